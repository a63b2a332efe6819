/*
 * Hosts the headline tab: a pager of two child fragments, "首页" and "微头条", linked to a TabLayout,
 * plus a search button and an upload button. The upload button drops down a popup that initPopu
 * builds once. The popup's three buttons share btnArt, which starts the screen matching the tapped
 * id and then closes the popup.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.news.headlines.GraphicActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.HomeWTTFragment;
import cn.com.pelveno.administrator.myapplication.news.headlines.RecordVideoActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.VideoSelectorActivity;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsHomeFragment;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsSearchActivity;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

/**
 * description: 主页-头条
 */
public class HeadlineFragment extends BaseSuperFragment {

    private ImageButton mIbnUpload;
    /**
     * Built once in onViewCreated and reused for every showing.
     */
    private PopupWindow mPopu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_headline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager viewPager = view.findViewById(R.id.view_pager);

        Fragment[] fragments = new Fragment[]{new NewsHomeFragment(), new HomeWTTFragment()};
        String[] titles = new String[]{"首页", "微头条"};
        // The titles array runs parallel to the fragments array, and setupWithViewPager then
        // builds the tabs from the adapter's pages.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);

        // A limit of 2 keeps both child fragments alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.length);

        //进入资讯搜索界面
        view.findViewById(R.id.ib_news_search).setOnClickListener(view1 -> {
            startActivity(NewsSearchActivity.class);
        });

        mIbnUpload = view.findViewById(R.id.img_upload);
        mIbnUpload.setOnClickListener(this::popuShow);
        initPopu();
    }

    private void popuShow(View view) {
        if (mPopu != null) {
            // Drops below the tapped button and shifts 110 dp to the left, so the 170 dp wide
            // popup extends left of its anchor.
            mPopu.showAsDropDown(view, -dp2px(110), 0);
        }
    }

    private void initPopu() {
        mPopu = new PopupWindow(getContext());
        mPopu.setWidth(dp2px(170));
        mPopu.setHeight(dp2px(190));
        // Inflated with no parent, so the popup's size comes only from setWidth and setHeight, not
        // from the layout's root.
        View conview = getActivity().getLayoutInflater().inflate(R.layout.news_popuwindow_layout, null);
        mPopu.setContentView(conview);
        conview.findViewById(R.id.btn_art).setOnClickListener(this::btnArt);
        conview.findViewById(R.id.btn_img).setOnClickListener(this::btnArt);
        conview.findViewById(R.id.btn_video).setOnClickListener(this::btnArt);
        // The transparent background drawable leaves only the inflated layout visible. Being
        // focusable lets the popup take key events such as Back.
        mPopu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopu.setOutsideTouchable(false);
        mPopu.setFocusable(true);
    }

    private void btnArt(View view) {
        // Routes by id: btn_art opens GraphicActivity, btn_img opens RecordVideoActivity and
        // btn_video opens VideoSelectorActivity, each passed 66.
        switch (view.getId()) {
            case R.id.btn_art:
                GraphicActivity.start(getSuperActivity(), 66);
                break;
            case R.id.btn_img:
                RecordVideoActivity.start(getSuperActivity(), 66);
                break;
            case R.id.btn_video:
                VideoSelectorActivity.start(getSuperActivity(), 66);
                break;
        }
        // Closes the popup after every click, including an id not matched above.
        if (mPopu != null)
            mPopu.dismiss();
    }
}
