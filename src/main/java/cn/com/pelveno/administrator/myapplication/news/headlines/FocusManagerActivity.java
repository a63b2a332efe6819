/*
 * Hosts two FocusFragment pages in a ViewPager under a tab strip and turns the toolbar's share
 * button into a multi-select toggle for the visible page. onCreate builds one fragment per title,
 * hands them to the pager adapter and attaches the tab strip. onPageSelected records which page is
 * current, so onClick can call showSnackBar on that fragment.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.view.PagerSlidingTabStrip;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */

public class FocusManagerActivity extends BaseSuperActivity implements View.OnClickListener, ViewPager
        .OnPageChangeListener {

    private PagerSlidingTabStrip mPagerTab;
    private ViewPager mViewPager;
    private String[] mTitle = new String[]{"个人", "企业"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the visible page; starts at 0, matching the pager's initial page, and changes only
     * in onPageSelected.
     */
    private int currentItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_manager);
        setSupportActionBar(R.id.action_bar);
        setText(R.id.tv_title, "我的关注");
        View button = findViewById(R.id.ibn_share);
        // The share button is made visible and used to toggle multi-select on the current page
        // instead of sharing.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        mPagerTab = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // Types are offset by one: the page at index 0 gets type 1 and the page at index 1 gets
        // type 2, the values FoucsAdapter compares against 1.
        for (int i = 0; i < mTitle.length; i++) {
            fragments.add(FocusFragment.newsInstance(i + 1));
        }

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitle));
        mPagerTab.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        //设置自定义tab样式
        setUpMaterialTab();
    }

    public void setUpMaterialTab() {

        final DisplayMetrics scale = getResources().getDisplayMetrics();
        // Indicator height is given in dp and converted to pixels for the current screen; at a
        // density of 2.0, 2.5 dp becomes 5 px.
        mPagerTab.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, scale));
        mPagerTab.setIndicatorColorResource(R.color.colorPrimary);
        mPagerTab.setIndicatorinFollowerTv(true);
        mPagerTab.setTextColor(R.color.font_66);
        // Text size is 16 sp converted to pixels and truncated to an int.
        mPagerTab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, scale));
        mPagerTab.setSelectedTextColorResource(R.color.colorPrimary);
        mPagerTab.setUnderlineHeight(0.5f);
        mPagerTab.setUnderlineColorResource(R.color.font_99);
        mPagerTab.setTabBackground(0);
        mPagerTab.setShouldExpand(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibn_share:
                // The instanceof test guards the cast; every fragment built in onCreate is a
                // FocusFragment.
                if (fragments.get(currentItem) instanceof FocusFragment) {
                    ((FocusFragment) fragments.get(currentItem)).showSnackBar();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentItem = mViewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
