/*
 * Builds the news home screen: a ViewPager of NewsContainerFragment pages, one for each channel,
 * linked to a TabLayout. Channels are read from the local ChannelManagementlDb first. Only when it
 * is empty are they fetched from the server, and then each one is saved locally before the tabs
 * are built. initChannel restores the selected page from the "news_pref" preferences, and
 * onDestroy saves it again. Results from the channel management screen either jump to a page or
 * add a fresh NewsHomeFragment that rebuilds the tabs from the database.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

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

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsHomeFragment extends BaseSuperFragment implements Callback<Data<Channel>> {

    /**
     * Preferences key under which the selected page index is stored.
     */
    private final String VIEW_PAGER_INDEX = "vpi";
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Handler mHandler;
    private List<String> mContentFragmentTitles;
    private List<Fragment> mContentFragments;
    private SharedPreferences mSharedPrefs;
    /**
     * Local channel store: get returns the saved channels, and add saves one channel's id and
     * type.
     */
    private ChannelManagementlDb.ChannelSQL mDataBase;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler = new Handler();
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        mContentFragmentTitles = new ArrayList<>();
        mContentFragments = new ArrayList<>();
        view.findViewById(R.id.ib_channel_management).setOnClickListener(v -> channelManagement(v));
        //取数据 先本地后远程
        mDataBase = ChannelManagementlDb.build(getContext());
        List<Channel.Arr> channels = mDataBase.get();
        // A null or empty local list is the only case that goes to the network; otherwise the tabs
        // come from the database alone.
        if (channels == null || channels.size() == 0) {
            ServiceApi.BUILD.newsChannel().enqueue(this);
        } else {
            Log.d("NewsActivity","本地数据库");
            initChannel(channels);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 6, ITEM_CLICK only moves the pager to the page in "Integer", and
        // ITEM_CHANG rebuilds the screen.
        if (requestCode == 6) {
            Log.d("NewsActivity","START_REQUEST_CODE");
            if (resultCode == ChannelMgrActivity.ITEM_CLICK) {
                int index = data.getIntExtra("Integer", 0);
                mViewPager.setCurrentItem(index);
            }
            if (resultCode == ChannelMgrActivity.ITEM_CHANG) {
                int index = data.getIntExtra("Integer", 0);
                // The index is saved before the new NewsHomeFragment is added, so that fragment's
                // initChannel opens on the chosen page. The preferences are fetched here because
                // mSharedPrefs is still null when the channels never arrived.
                getSuperActivity().getSharedPreferences("news_pref", Context.MODE_PRIVATE).edit().putInt(VIEW_PAGER_INDEX, index).apply();
                getChildFragmentManager().beginTransaction().add(R.id.fm_container, new NewsHomeFragment()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onResponse(Call<Data<Channel>> call, Response<Data<Channel>> response) {
        if (response.isSuccessful()) {
            List<Channel.Arr> list = response.body().data.arr1;
            Log.d("NewsActivity","网络初始化");
            for (Channel.Arr arr : list) {
                // Each channel is stored before the tabs are built, so later launches take the
                // local path.
                mDataBase.add(arr.Id, arr.type);
            }
            initChannel(list);
        }
    }

    @Override
    public void onFailure(Call<Data<Channel>> call, Throwable t) {
        ToastUtils.show("网络有误，请稍后再试");
    }

    private void channelManagement(View view) {
        ChannelMgrActivity.start(this);
    }

    private void initChannel(List<Channel.Arr> list) {
        mContentFragmentTitles.clear();
        mContentFragments.clear();
        for (Channel.Arr arr : list) {
            // Titles and fragments are added at the same index, so ViewPagerAdapter can pair tab
            // names with pages by position.
            mContentFragmentTitles.add(arr.type);
            mContentFragments.add(NewsContainerFragment.newInstance(arr.Id));
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mContentFragments, mContentFragmentTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //预加载属性两边个数
        mViewPager.setOffscreenPageLimit(mContentFragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled fires on every scroll frame, so create() is called over and over
                // on the current page while the user swipes.
                if (mContentFragments.get(position) instanceof NewsContainerFragment) {
                    ((NewsContainerFragment) mContentFragments.get(position)).create();
                }
            }
        });
        mSharedPrefs = getSuperActivity().getSharedPreferences("news_pref", Context.MODE_PRIVATE);
        // With no saved value, the pager opens on page 1, the second tab.
        int index = mSharedPrefs.getInt(VIEW_PAGER_INDEX, 1);
        mViewPager.setCurrentItem(index);
        // When hosted by MainActivity and it holds a news index (not -100), that index is selected
        // and MainActivity's index is set back to -100.
        if (getSuperActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getSuperActivity();
            int newIndex = activity.getNewsIndex();
            if (newIndex != -100) {
                mViewPager.setCurrentItem(newIndex);
                activity.setNewsIndex(-100);
            }
        }
    }

    public void setViewPagerIndex(int index) {
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the page the user ended on, which the next initChannel reads back. mSharedPrefs is
        // set only by initChannel, so nothing is saved when the channels never arrived.
        if (mSharedPrefs != null)
            mSharedPrefs.edit().putInt(VIEW_PAGER_INDEX, mViewPager.getCurrentItem()).apply();
    }

}
