/*
 * Hosts the news list for one top-level channel. It fetches the sub-channels, then builds either a
 * single list or a row of radio buttons that switch between child list fragments. Building waits
 * for two events in either order: a call to create() and the end of the sub-channel request. If
 * the request is still pending, create() sets mWaitComplete, and onResponse or onFailure call it
 * again. mCreate makes sure the build happens only once for each view.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.base.NewsActivityFragment;
import cn.com.pelveno.administrator.myapplication.news.bean.ChannelTwo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsContainerFragment extends NewsActivityFragment implements Callback<Data<ChannelTwo>> {
    /**
     * Read from the arguments in onCreate; used both for the request and for the whole-channel
     * entry.
     */
    public long mChannelId; //一级频道ID
    private RadioGroup mRadioGroup;
    /**
     * The sub-channels to show, with a leading entry for the whole channel. It stays empty when
     * the request fails or returns none.
     */
    private List<ChannelTwo.Arr> mArr;
    private boolean mResponseComplete;   // 网络数据是否已经加载结束
    private boolean mWaitComplete;// 界面等待网络数据加载结束后再生成
    private boolean mCreate; //界面是否已经创建

    /**
     * The channel id is stored under the key "Long" and read back in onCreate.
     */
    public static NewsContainerFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong("Long", channelId);
        NewsContainerFragment fragment = new NewsContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannelId = getArguments().getLong("Long");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_container_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is recreated with each view, and the request is sent every time the view is
        // created, so a new view waits for it and is built again.
        mArr = new ArrayList<>();
        mResponseComplete = mCreate = false;
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        ServiceApi.BUILD.getTwoClass(mChannelId).enqueue(this);
    }

    public void create() {
        if (mResponseComplete) {
            // Nothing is built once the view is gone, e.g. after the user left the screen.
            if (!mCreate && getView() != null) {
                // 两级频道只有一级频道  没有二级频道
                if (mArr.size() == 0) {
                    // With no sub-channels, one NewsFragment for the top-level channel replaces any
                    // list an earlier view left and no radio buttons are made.
                    final NewsFragment fragment = NewsFragment.newInstance(mChannelId, 1);
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
                } else {
                    // 两级频道不只有一级频道
                    final List<Fragment> fragmentList = new ArrayList<>();
                    // Buttons and fragments are built in the same order, so a button's index in
                    // the group selects the fragment at that index. For example, two sub-channels
                    // give three entries: the first gets second argument 1 and the others get 2.
                    for (int i = 0; i < mArr.size(); i++) {
                        final RadioButton radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button, mRadioGroup, false);
                        radioButton.setText(mArr.get(i).type);
                        mRadioGroup.addView(radioButton);
                        final NewsFragment fragment = NewsFragment.newInstance(mArr.get(i).Id, i == 0 ? 1 : 2);
                        fragmentList.add(fragment);
                    }

                    mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                        final View checkView = group.findViewById(checkedId);
                        final int index = group.indexOfChild(checkView);
                        final Fragment fragment = fragmentList.get(index);

                        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                        // Every child fragment is hidden; a fragment that is already added is then
                        // shown, and one selected for the first time is added.
                        for (Fragment child : getChildFragmentManager().getFragments()) fragmentTransaction.hide(child);
                        if (getChildFragmentManager().getFragments().contains(fragment)) {
                            fragmentTransaction.show(fragment);
                        } else {
                            fragmentTransaction.add(R.id.fragment, fragment);
                        }
                        // Lets the switch go through even after the fragment state has been saved.
                        fragmentTransaction.commitAllowingStateLoss();
                    });
                    //延迟点击第一个按钮
                    mRadioGroup.postDelayed(() -> {
                        // Clicking the first button after 500 ms checks it, which fires the
                        // listener above and adds its fragment, unless the view is gone by then.
                        if (getView() == null) return;
                        mRadioGroup.getChildAt(0).performClick();
                    }, 500);
                }
                // Set in both branches, so further create() calls do nothing.
                mCreate = true;
            }

        } else {
            // The request is still pending, so onResponse or onFailure will call create() once it
            // finishes.
            mWaitComplete = true;
        }
    }


    @Override
    public void onResponse(Call<Data<ChannelTwo>> call, Response<Data<ChannelTwo>> response) {
        // Set before create() runs below, so the build is not deferred a second time.
        mResponseComplete = true;
        Log.d("NewsContainerFragment", "onResponse");
        if (response.isSuccessful()) {
            final List<ChannelTwo.Arr> arrList = response.body().data.arr;
            if (arrList != null && arrList.size() > 0) {
                // The whole channel is added first, under the top-level id, only when sub-channels
                // exist. A channel with none leaves mArr empty.
                mArr.add(new ChannelTwo.Arr(mChannelId, "全部"));
                mArr.addAll(arrList);
            }
        }
        // Builds only if create() was called earlier; otherwise the next create() call builds at
        // once.
        if (mWaitComplete) {
            create();
            mWaitComplete = false;
        }
    }

    @Override
    public void onFailure(Call<Data<ChannelTwo>> call, Throwable t) {
        Log.d("NewsContainerFragment", "onFailure");
        // A failure counts as finished with mArr empty, so create() falls back to the single-list
        // layout.
        mResponseComplete = true;
        if (mWaitComplete) {
            create();
            mWaitComplete = false;
        }
    }

}
