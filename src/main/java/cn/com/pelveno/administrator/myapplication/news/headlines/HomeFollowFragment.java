/*
 * Shows a paged feed of items in one list and, above it, a separate list of users with round
 * avatars and nicknames, each loaded by its own request. onViewCreated sets up both lists, starts
 * the refresh animation and sends both requests. The fragment is its own callback for the feed:
 * each non-empty page either replaces the adapter's items (after a pull-to-refresh) or is
 * appended, and then mStart moves to the next page. The follow button checks login and self-follow
 * first, then calls follow; a 406 reply switches to an unfollow call, and either success updates
 * the item's isguanzhu flag and redraws the list.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeTopData;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWTTData;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFollowFragment extends BaseSuperFragment implements BaseRecyclerAdapter
        .OnItemClickListener, Callback<DataList<HomeWTTData>>, OnLoadmoreListener, OnGuanzhuListener, OnRefreshListener {
    private RecyclerView mReycleView;
    private RecyclerView mReycleView1;
    /**
     * Position of the item most recently opened in the detail screen, recorded before the activity
     * is started for result.
     */
    private int mClickPosition;
    private List<HomeWTTData> mData;
    private HomeFollowAdapter mAdapter;
    /**
     * Set by onRefresh and cleared by onResponse. An empty page returns before the flag is
     * cleared, so it stays set until a non-empty page arrives, and that page then replaces the
     * list instead of being appended.
     */
    private boolean isRefresh;
    // page index sent to the list request
    private int mStart;
    private TextView mTvEmpty;
    private SmartRefreshLayout mRefreshLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_news_home_follow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mReycleView1 = (RecyclerView) view.findViewById(R.id.recycler_view1);
        mReycleView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_no_result);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // autoRefresh fires onRefresh, which after its delay reloads page 0 with isRefresh set.
        // That runs alongside the direct loadData call below, which uses the current mStart.
        mRefreshLayout.autoRefresh();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mReycleView.setLayoutManager(manager);
        mReycleView.setHasFixedSize(true);
        // Turned off so this list scrolls together with its parent inside the refresh layout
        // rather than on its own.
        mReycleView.setNestedScrollingEnabled(false);
        mData = new ArrayList<>();
        mAdapter = new HomeFollowAdapter(getSuperActivity(), this);
        mReycleView.setAdapter(mAdapter);
        mAdapter.setOnGuanzhuListener(this);
        loadData();
        loadTopData();

    }

    private void loadTopData() {
        ServiceApi.BUILD.weitoutiaoTop().enqueue(new Callback<DataList<HomeTopData>>() {
            @Override
            public void onResponse(Call<DataList<HomeTopData>> call, Response<DataList<HomeTopData>> response) {
                // A missing body leaves the top list without an adapter, and onFailure below
                // ignores errors, so the top list stays empty in both cases.
                if (response == null || response.body() == null) {
                    return;
                }
                // The layout manager and adapter are created only when the response arrives, so
                // each successful call replaces the whole top list.
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setSmoothScrollbarEnabled(true);
                manager.setAutoMeasureEnabled(true);
                mReycleView1.setLayoutManager(manager);
                mReycleView1.setHasFixedSize(true);
                mReycleView1.setLayoutManager(manager);
                mReycleView1.setAdapter(new BaseRecyclerAdapter<HomeTopData>(response.body().data, R.layout.item_follow_top,
                        new BaseRecyclerAdapter.BindViewHolder<HomeTopData>() {
                            @Override
                            public void onBindViewHolder(RecyclerViewHolder holder, HomeTopData data, int position) {
                                ImageView view = (ImageView) holder.findViewById(R.id.img_head);
                                Picasso.with(getContext()).load(data.head).transform(new CircleTransform()).into(view);
                                holder.text(R.id.tv_userName, data.nickname);
                            }
                        }));
            }

            @Override
            public void onFailure(Call<DataList<HomeTopData>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The reload is delayed by 2000 ms. isAdded guards against the fragment being detached
        // before the runnable runs. finishRefresh is called right after the request is queued, so
        // the spinner stops before the data arrives.
        refreshlayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                isRefresh = true;
                mStart = 0;
                loadData();
                refreshlayout.finishRefresh();
            }
        }, 2000);

    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        // Requests the page at the current mStart, which onResponse has already advanced. The
        // load-more spinner is stopped in onResponse or onFailure, not here.
        layout.getLayout().postDelayed(()->{
            if (!isAdded()) return;
            loadData();
        },1500);
    }

    private void loadData() {
        // The token comes from the stored login and may be empty. mStart selects the page, and the
        // reply goes to onResponse or onFailure below.
        ServiceApi.BUILD.weiTouTiao(Login.getToken(getSuperActivity()), mStart).enqueue(this);
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        mClickPosition = position;
        // Opens the detail screen for the tapped item's Id with request code 6.
        startActivityForResult(WTTDetailActivity.starter(getContext(), mAdapter.getItem(position).Id), 6);
    }

    @Override
    public void onResponse(Call<DataList<HomeWTTData>> call, Response<DataList<HomeWTTData>> response) {
        // The spinner is stopped first so it ends even when the body is missing and the method
        // returns early.
        mRefreshLayout.finishLoadmore();
        if (response == null || response.body() == null) {
            return;
        }
        List<HomeWTTData> data = response.body().data;
        // The empty text is shown only for an empty first page. With mStart 0 and no items the
        // empty text appears; with mStart 3 and no items only load-more is turned off and the list
        // already shown stays as it is.
        if (data.size() == 0 && mStart == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnableLoadmore(false);
        }
        if (data.size() == 0) {
            mRefreshLayout.setEnableLoadmore(false);
            return;
        }

        // Load-more is re-enabled on any non-empty page, undoing an earlier empty result.
        mRefreshLayout.setEnableLoadmore(true);

        if (isRefresh) {
            if (data.size() > 0) {
                mAdapter.cleanData().addData(data);
            }
            isRefresh = false;
        } else {
            mAdapter.addData(data);
        }
        // Counts pages that returned items. A refresh sets mStart to 0, page 0 arrives and mStart
        // becomes 1, so the next load-more asks for page 1 and then mStart becomes 2.
        if (data.size() > 0) mStart++;
    }

    @Override
    public void onItemClickListener(int position) {
        mClickPosition = position;
        startActivityForResult(WTTDetailActivity.starter(getContext(), mAdapter.getItem(position).Id), 6);
    }

    @Override
    public void onFailure(Call<DataList<HomeWTTData>> call, Throwable t) {
        // Only the load-more spinner needs stopping here, because the refresh spinner has already
        // been finished in onRefresh.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onMessageClickListener(int position) {

    }

    @Override
    public void onShareClickListener(int position) {

    }

    @Override
    public void onThumClickListener(int position, TextView tv) {

    }

    @Override
    public void onCollectClickListener(int position, TextView tv) {

    }

    @Override
    public void onGuanzhuListener(int position) {
        HomeWTTData data = mAdapter.getItem(position);
        // An empty token is taken to mean the user is not logged in, so the login screen opens
        // instead of sending a request.
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
        } else {
            // Compares the cached user's Id with the item's uid; when they match, a toast is shown
            // and no follow request is sent.
            if (Login.getCache(getContext()).Id == data.uid) {
                ToastUtils.show("不能关注自己哦");
                return;
            }
            ServiceApi.BUILD.addoFllow(Login.getToken(getSuperActivity()), data.uid).enqueue(new Callback<ResultData>() {
                @Override
                public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                    if (response.body() == null) {
                        return;
                    }
                    // 200 marks the item as followed, 406 means it is already followed and
                    // triggers an unfollow, 401 sends the user to login, and any other code shows
                    // a failure toast.
                    String code = response.body().result.code;
                    if (code.equals("200")) {
                        ToastUtils.show("关注成功！");
                        data.isguanzhu = 1;
                        // The whole list is redrawn because the callback only holds the item, not
                        // its adapter position.
                        mAdapter.notifyDataSetChanged();
                    } else if (code.equals("406")) {
                        // already followed: toggle off instead
                        cancleFollow(data);
                    } else if (code.equals("401")) {
                        ToastUtils.show("用户未登陆验证!");
                        startActivity(LoginActivity.class);
                    } else {
                        ToastUtils.show("关注失败！");
                    }
                }

                @Override
                public void onFailure(Call<ResultData> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Unfollows the item's author, passing uid as a string. A 200 reply sets isguanzhu to 0 and
     * redraws the list; any other code shows a failure toast, and a missing body or network
     * failure changes nothing.
     */
    private void cancleFollow(HomeWTTData data) {
        ServiceApi.BUILD.cancleFollow(Login.getToken(getSuperActivity()),
                String.valueOf(data.uid)).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (response == null || response.body() == null) {
                    return;
                }
                if (response.body().result.code.equals("200")) {
                    ToastUtils.show("取消关注成功！");
                    data.isguanzhu = 0;
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show("取消关注失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }
}
