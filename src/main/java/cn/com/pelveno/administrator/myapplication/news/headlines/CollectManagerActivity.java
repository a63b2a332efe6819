/*
 * Shows the signed-in user's collected posts as a paged list with pull-to-refresh and load-more.
 * autoRefresh at startup runs onRefresh, which after a second resets to page 0 and marks the next
 * response as a refresh. loadData requests the page in mStart with the login token. onResponse
 * either replaces the list (refresh) or appends to it, then advances mStart. An empty page ends
 * loading. mStart and isRefresh are the state these callbacks share.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.base.CollectData;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @desc 我的收藏
 */

public class CollectManagerActivity extends BaseSuperActivity implements retrofit2.Callback<DataList<CollectData>>,
        OnRefreshListener, OnLoadmoreListener {

    /**
     * Kind of collected post asked for: 0 = all (1 would keep text/picture posts only, 2 videos),
     * since both kinds are listed and opened below.
     */
    private static final int TYPE_ALL = 0;

    private SmartRefreshLayout mRefreshLayout;
    private BaseRecyclerAdapter<CollectData> mAdapter;
    /**
     * Page number, not a row offset: each non-empty page adds 1. A refresh returning 10 items
     * moves it from 0 to 1; a following empty page leaves it at 1.
     */
    private int mStart;
    /**
     * Set just before a refresh request so onResponse replaces the list instead of appending;
     * cleared once that response or a failure arrives.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wtt);
        setSupportActionBar(R.id.action_bar);
        setText(R.id.tv_title, "我的收藏");
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<CollectData> data = new ArrayList<>();
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<>(data, R.layout.item_collect_manager,
                new BaseRecyclerAdapter.BindViewHolder<CollectData>() {
                    @Override
                    public void onBindViewHolder(RecyclerViewHolder holder, CollectData model, int position) {
                        holder.text(R.id.tv_content, model.content);
                        // Type 2 uses filephoto; any other type uses the first entry of photo.
                        // With no photos the value is null.
                        String photo = model.type == 2 ? model.filephoto
                                : (model.photo != null && model.photo.size() > 0 ? model.photo.get(0) : null);
                        ImageView imageView = (ImageView) holder.findViewById(R.id.img_photo);
                        // TextUtils.isEmpty covers both null and "", so either hides the image.
                        if (TextUtils.isEmpty(photo)) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            Picasso.with(CollectManagerActivity.this).load(photo).resize(200, 200).centerCrop().into(imageView);
                        }
                    }
                }, new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewHolder holder, int position) {
                        CollectData model = mAdapter.getItem(position);
                        // Clicks on types other than 1 and 2 do nothing.
                        if (model.type == 1) {
                            startActivity(WTTDetailActivity.starter(CollectManagerActivity.this, model.Id));
                        } else if (model.type == 2) {
                            startActivity(WTTVideoDetailActivity.starter(CollectManagerActivity.this, model.Id));
                        }
                    }
                }));
        // Starts the first load through onRefresh, so it follows the same reset path as a user
        // pull.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // The refresh indicator is finished here, before the request's response returns.
        refreshlayout.getLayout().postDelayed(() -> {
            isRefresh = true;
            // A refresh always restarts from page 0.
            mStart = 0;
            refreshlayout.finishRefresh();
            loadData();
        }, 1000);
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        refreshlayout.getLayout().postDelayed(() -> {
            loadData();
        }, 1000);
    }

    private void loadData() {
        ServiceApi.BUILD.headCollects(Login.getToken(this), mStart, TYPE_ALL).enqueue(this);
    }

    @Override
    public void onResponse(Call<DataList<CollectData>> call, Response<DataList<CollectData>> response) {
        // Ends a load-more indicator on every response, including a refresh response or an
        // unsuccessful one.
        mRefreshLayout.finishLoadmore();
        if (!response.isSuccessful()) {
            return;
        }
        List<CollectData> data = response.body().data;
        if (isRefresh) {
            mAdapter.refresh(data);
            // The no-result view is updated only on refresh; an empty later page leaves the list
            // and the view as they are.
            findViewById(R.id.tv_no_result).setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);
            // Re-enables load-more after an earlier page ended it with no more data.
            mRefreshLayout.resetNoMoreData();
            isRefresh = false;
        } else {
            mAdapter.loadmore(data);
        }
        if (data.size() == 0) {
            // An empty page leaves mStart unchanged and stops further load-more until the next
            // refresh.
            mRefreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            mStart += 1;
        }
    }

    @Override
    public void onFailure(Call<DataList<CollectData>> call, Throwable t) {
        // Clearing the flag makes the next successful response append rather than replace.
        isRefresh = false;
        mRefreshLayout.finishLoadmore();
    }
}
