/*
 * Builds a tabbed pager with one page per news channel. Channels come from a local database, or on
 * first run from the network, in which case each channel is saved to the database first.
 * initChannel turns the list into one NewsContainerFragment and one custom tab per channel, then
 * restores the last page index from shared preferences; onDestroy writes the current index back.
 * The channel management screen is started from here, and its result codes either jump to a page
 * or store an index and add a fresh NewsFragment.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import cn.com.pelveno.administrator.myapplication.news.ui.ChannelMgrActivity;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsContainerFragment;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseSuperFragment implements Callback<Data<Channel>> {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mContentFragments;
    private List<String> mContentFragmentTitles;
    /**
     * Holds channel ids and titles across launches. Rows are added only from the network response.
     */
    private ChannelManagementlDb.ChannelSQL mDataBase;
    private Handler mHandler;
    private SharedPreferences mSharedPrefs;
    /**
     * Preference key for the selected page. initChannel reads it; onDestroy and the result handler
     * write it.
     */
    private final String VIEW_PAGER_INDEX = "vpi";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler = new Handler();
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        mContentFragmentTitles = new ArrayList<>();
        mContentFragments = new ArrayList<>();

        view.findViewById(R.id.ib_channel_management).setOnClickListener(this::channelManagement);

        // 优先使用本地数据库中的频道, 没有时从网络获取
        mDataBase = ChannelManagementlDb.build(getContext());
        List<Channel.Arr> results = mDataBase.get();
        // An empty table is treated like a missing one, so the network fetch runs.
        if (results != null && results.size() != 0) {
            Log.d("NewsActivity", "本地数据库");
            initChannel(results);
        } else {
            ServiceApi.BUILD.newsChannel().enqueue(this);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 6 is handled. Result -6 moves to the page index in the "Integer" extra
        // (default 0). Result 16 stores that index and adds a new NewsFragment to fm_container;
        // that fragment reads the stored index when its channels load.
        if (requestCode == 6) {
            Log.d("NewsActivity", "START_REQUEST_CODE");
            if (resultCode == ChannelMgrActivity.ITEM_CLICK) {
                int i = data.getIntExtra("Integer", 0);
                mViewPager.setCurrentItem(i);
            }
            if (resultCode == ChannelMgrActivity.ITEM_CHANG) {
                int i = data.getIntExtra("Integer", 0);
                // mSharedPrefs is assigned only in initChannel, and the channels may never have
                // loaded, so the preferences are opened here.
                getSuperActivity().getSharedPreferences("news_pref", Context.MODE_PRIVATE).edit().putInt(VIEW_PAGER_INDEX, i).apply();
                getChildFragmentManager().beginTransaction().add(R.id.fm_container, new NewsFragment()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onFailure(Call<Data<Channel>> call, Throwable t) {
        ToastUtils.show("网络有误，请稍后再试");
    }

    @Override
    public void onResponse(Call<Data<Channel>> call, Response<Data<Channel>> response) {
        if (response.isSuccessful()) {
            List<Channel.Arr> result = response.body().data.arr1;
            Log.d("NewsActivity", "网络初始化");
            for (Channel.Arr arr : result) {
                // Every channel from the network is inserted before the tabs are built, so the
                // next launch takes the database path.
                mDataBase.add(arr.Id, arr.type);
            }
            initChannel(result);
        }
    }

    private void channelManagement(View v) {
        ChannelMgrActivity.start(this);
    }

    private void initChannel(List<Channel.Arr> results) {
        // Clearing both lists prevents duplicates if this runs again. Titles and fragments are
        // appended in step, so tab i shows title i for page i.
        mContentFragmentTitles.clear();
        mContentFragments.clear();
        for (Channel.Arr result : results) {
            mContentFragmentTitles.add(result.type);
            mContentFragments.add(NewsContainerFragment.newInstance(result.Id));
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mContentFragments, mContentFragmentTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Setting the limit to the page count keeps every channel page alive once it has been
        // created.
        mViewPager.setOffscreenPageLimit(mContentFragments.size());

        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                // setupWithViewPager builds the tabs from the adapter, so the custom views are
                // applied only after that call.
                tab.setCustomView(R.layout.simple_text_2);
                View v = tab.getCustomView();
                TextView tv = (TextView) v.findViewById(R.id.text);
                tv.setText(mContentFragmentTitles.get(i));
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // onPageScrolled fires repeatedly while a page is dragged, so create() is called many
            // times on the page at position.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                ((NewsContainerFragment) mContentFragments.get(position)).create();
            }
        });
        mSharedPrefs = getSuperActivity().getSharedPreferences("news_pref", Context.MODE_PRIVATE);
        // With nothing stored, the default index 1 selects the second channel. ViewPager clamps an
        // index that is out of range.
        int index = mSharedPrefs.getInt(VIEW_PAGER_INDEX, 1);
        mViewPager.setCurrentItem(index);
        // When hosted in MainActivity, any news index other than 100 re-selects the stored index
        // and resets the activity's value to -100.
        if (getSuperActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getSuperActivity();
            int i = activity.getNewsIndex();
            if (i != 100) {
                mViewPager.setCurrentItem(index);
                activity.setNewsIndex(-100);
            }
        }
    }

    /**
     * Works only after onViewCreated has assigned mViewPager.
     */
    public void setViewPagerIndex(int index) {
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The index is saved only if initChannel ran, since that is where mSharedPrefs is
        // assigned.
        if (mSharedPrefs != null) {
            int index = mViewPager.getCurrentItem();
            mSharedPrefs.edit().putInt(VIEW_PAGER_INDEX, index).apply();
        }
    }
}
