/*
 * Shows news as one ViewPager page and tab per channel, each page a NewsContainerFragment for that
 * channel's Id. Channels come from ChannelManagementlDb; when it is empty, the channelRecommend
 * request fills it and the reply is shown. The channel button opens ChannelMgrActivity, whose
 * result either selects a tab or rebuilds the pages from the database it rewrote. The current page
 * index is saved to the news_pref preferences in onDestroy and restored each time the pages are
 * built, defaulting to 1.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NewsActivity extends BaseSuperActivity implements retrofit2.Callback<DataList<Channel.Arr>> {
    /**
     * Preference key for the last shown page.
     */
    private final String VIEW_PAGER_INDEX = "vpi";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mContentFragmentTitles;
    private List<Fragment> mContentFragments;
    private SharedPreferences mSharedPrefs;
    private ChannelManagementlDb.ChannelSQL mDataBase;
    private Handler mHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_news);
        mHandler = new Handler();
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mContentFragmentTitles = new ArrayList<>();
        mContentFragments = new ArrayList<>();
        findViewById(R.id.ib_channel_management).setOnClickListener(this::channelManagement);
        mDataBase = ChannelManagementlDb.build(this);// 数据库打开
        List<Channel.Arr> arrs = mDataBase.get();// 获取数据库的频道
        // A null or empty database means there are no saved channels yet, so the recommended
        // channels are requested and stored in onResponse instead.
        if (arrs == null || arrs.size() == 0) {
            // 请求网络数据
            ServiceApi.BUILD.channelRecommend().enqueue(this);
        } else {
            Log.d("NewsActivity", "本地数据库");
            initChannel(arrs);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 为 ChannelMgrActivity 的请求码
        if (requestCode == 6) {
            Log.d("NewsActivity", "START_REQUEST_CODE");
            // ITEM_CLICK leaves the pages as they are and only selects the tapped channel's index.
            if (resultCode == ChannelMgrActivity.ITEM_CLICK) {
                int i = data.getIntExtra("Integer", 0);
                mViewPager.setCurrentItem(i);
            }
            if (resultCode == ChannelMgrActivity.ITEM_CHANG) {
                // ITEM_CHANG rebuilds titles and fragments from the database, which
                // ChannelMgrActivity.finish rewrote before returning, then selects the reported
                // index. This repeats initChannel, except that the index comes from the result
                // rather than from preferences.
                int index = data.getIntExtra("Integer", 0);
                mContentFragmentTitles.clear();
                mContentFragments.clear();
                List<Channel.Arr> arrs = mDataBase.get();
                for (Channel.Arr item : arrs) {
                    mContentFragmentTitles.add(item.type);
                    mContentFragments.add(NewsContainerFragment.newInstance(item.Id));
                }
                //设置适配器
                final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mContentFragments, mContentFragmentTitles);
                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager);
                // Keeping every page alive off-screen means no channel fragment is destroyed while
                // switching tabs.
                mViewPager.setOffscreenPageLimit(mContentFragments.size());
                mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                        // The page under the scroll is asked to create its content, and slide-back
                        // finishing gets true only on the first page.
                        NewsContainerFragment containerFragment = (NewsContainerFragment) mContentFragments.get(position);
                        containerFragment.create();
                        setSlideBackFinish(position == 0);
                    }
                });
                mViewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void onResponse(Call<DataList<Channel.Arr>> call, Response<DataList<Channel.Arr>> response) {
        if (response.isSuccessful()) {
            List<Channel.Arr> body = response.body().data;
            Log.d("NewsActivity", "网络初始化");
            // The recommended channels are written to the database in server order, so the next
            // launch reads them locally.
            for (Channel.Arr item : body) {
                mDataBase.add(item.Id, item.type);
            }
            initChannel(body);
        }

    }

    @Override
    public void onFailure(Call<DataList<Channel.Arr>> call, Throwable t) {
        showToast("网络有误，请稍后再试");
    }

    private void channelManagement(View view) {

        ChannelMgrActivity.start(this);
    }

    private void initChannel(List<Channel.Arr> body) {
        mContentFragmentTitles.clear();
        mContentFragments.clear();
        for (Channel.Arr item : body) {
            mContentFragmentTitles.add(item.type);
            mContentFragments.add(NewsContainerFragment.newInstance(item.Id));
        }
        //设置适配器
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), mContentFragments,
                mContentFragmentTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(mContentFragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                NewsContainerFragment containerFragment = (NewsContainerFragment) mContentFragments.get(position);
                containerFragment.create();
                setSlideBackFinish(position == 0);
            }
        });
        //设置viewpager当前
        mSharedPrefs = getSharedPreferences("news_pref", MODE_PRIVATE);
        // Defaults to page 1, the second channel. ViewPager clamps an index past the end to the
        // last page, e.g. a saved 9 with five channels shows page 4.
        int i = mSharedPrefs.getInt(VIEW_PAGER_INDEX, 1);
        mViewPager.setCurrentItem(i);
    }

    /**
     * Main-thread Handler created in onCreate, shared with other code through this getter.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSharedPrefs is set only by initChannel, so the index is saved only after pages were
        // built; apply writes it asynchronously.
        if (mSharedPrefs != null) {
            mSharedPrefs.edit().putInt(VIEW_PAGER_INDEX, mViewPager.getCurrentItem())
                    .apply();
        }
    }
}
