/*
 * Lists the signed-in user's fans in a pull-to-refresh, load-more list and lets the user follow or
 * unfollow each fan from the row. onCreate builds the adapter and fetches page 0. onRefresh resets
 * mStart and sets isRefresh before requesting page 0 again, and onLoadmore requests the page in
 * mStart. All three feed the shared onResponse, which replaces or appends rows and advances mStart
 * after each non-empty page. The follow button's look and action depend on the fan's state field;
 * on success, addFollow and cancleFollow update that field, redraw the row and send a local
 * broadcast.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.FansListData;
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
import retrofit2.Response;

/**
 * @desc 我的粉丝
 */

public class FansListActivity extends BaseSuperActivity implements retrofit2.Callback<DataList<FansListData>>,
        OnRefreshListener, OnLoadmoreListener {

    private SmartRefreshLayout mRefreshLayout;
    /**
     * Index of the next page to request. It is 0 on start and after a refresh, and goes up by one
     * for every page that returns fans.
     */
    private int mStart;
    private BaseRecyclerAdapter mAdapter;
    /**
     * Set by onRefresh so that onResponse knows the next reply should replace the list instead of
     * being appended.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wtt);
        setSupportActionBar(R.id.action_bar);
        setText(R.id.tv_title, "我的粉丝");
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<FansListData> data = new ArrayList<>();
        // The list passed in starts empty; rows are filled later through mAdapter.refresh and
        // mAdapter.loadmore.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<FansListData>(data, R.layout.item_center_fans, new BaseRecyclerAdapter.BindViewHolder<FansListData>() {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, FansListData model, int position) {
                holder.text(R.id.tv_nickname, model.nickname);
                holder.text(R.id.tv_truduct, model.intro);
                holder.text(R.id.tv_fans, "粉丝：" + model.fansnum);
                holder.text(R.id.tv_zanNum, "点赞：" + model.zannum);
                holder.text(R.id.tv_forwordNum, "关注：" + model.follownum);

                holder.findViewById(R.id.tv_nickname).setBackgroundColor(Color.TRANSPARENT);
                holder.findViewById(R.id.tv_truduct).setBackgroundColor(Color.TRANSPARENT);


                Picasso.with(FansListActivity.this).load(model.head).placeholder(R.mipmap.user_head_def)
                        .error(R.mipmap.user_head_def)
                        .transform(new CircleTransform())
                        .into((ImageView) holder.findViewById(R.id.img_head));

                TextView guanzhuView = (TextView) holder.findViewById(R.id.tv_guanzhu);
                // State 2 shows the mutual-follow label in grey; any other state shows a blue
                // follow button.
                if (model.state == 2) {
                    guanzhuView.setText("互相关注");
                    guanzhuView.setBackgroundResource(R.drawable.square_shape_gray_bg);
                    guanzhuView.setTextColor(ContextCompat.getColor(FansListActivity.this, R.color.font_66));
                } else {
                    guanzhuView.setText("关注");
                    guanzhuView.setBackgroundResource(R.drawable.square_button_blue_bg);
                    guanzhuView.setTextColor(ContextCompat.getColor(FansListActivity.this, R.color.white));
                }
                // The tap reads the state at click time, so after a successful call and rebind the
                // same button acts the other way.
                guanzhuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.state == 2) {
                            cancleFollow(model, position);
                        } else {
                            addFollow(model, position);
                        }
                    }
                });
            }
        }));
        //网络请求代码
        ServiceApi.BUILD.centerFansList(Login.getToken(this), mStart)
                .enqueue(this);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        // Waits 1.5 seconds, then resets paging and closes the refresh header before asking for
        // page 0. isRefresh must be set before the request so that the reply replaces the list.
        refreshlayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefresh = true;
                mStart = 0;
                refreshlayout.finishRefresh();
                ServiceApi.BUILD.centerFansList(Login.getToken(FansListActivity.this), mStart)
                        .enqueue(FansListActivity.this);
            }
        }, 1500);
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        refreshlayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests the page in mStart after a one-second delay; the footer is closed later
                // in onResponse or onFailure.
                ServiceApi.BUILD.centerFansList(Login.getToken(FansListActivity.this), mStart)
                        .enqueue(FansListActivity.this);
            }
        }, 1000);
    }

    @Override
    public void onResponse(Call<DataList<FansListData>> call, Response<DataList<FansListData>> response) {
        // The load-more footer is closed on every reply, whether or not it succeeded.
        mRefreshLayout.finishLoadmore();
        if (response.isSuccessful() && null != response) {
            List<FansListData> data = response.body().data;
            // The no-result view is shown only when page 0 comes back empty.
            if (data.size() == 0 && mStart == 0) {
                findViewById(R.id.tv_no_result).setVisibility(View.VISIBLE);
            }
            if (data.size() == 0) {
                mRefreshLayout.finishLoadmoreWithNoMoreData();
            }
            // A refresh replaces the rows only when the new first page has fans; an empty refresh
            // leaves the old rows on screen. In both cases isRefresh is cleared so that later
            // pages append.
            if (isRefresh) {
                if (data.size() > 0) {
                    mAdapter.refresh(data);
                }
                isRefresh = false;
            } else {
                mAdapter.loadmore(data);
            }
            // Example: page 0 returns 20 fans, so mStart goes from 0 to 1 and the next load-more
            // asks for page 1. An empty page leaves mStart unchanged and shows no more data.
            if (data.size() > 0) {
                mStart += 1;
            }
        }
    }

    @Override
    public void onFailure(Call<DataList<FansListData>> call, Throwable t) {
        mRefreshLayout.finishLoadmore();
    }

    /**
     * 关注某个人
     */
    private void addFollow(final FansListData data, int position) {
        // Sends the fan's uid to the follow endpoint and acts on the result code in the body,
        // checked after the HTTP status.
        ServiceApi.BUILD.addoFllow(Login.getToken(FansListActivity.this), data.uid)
                .enqueue(new retrofit2.Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful()) return;
                        String code = response.body().result.code;
                        // On "200" the fan becomes mutual (state 2), the row is rebound at the
                        // position captured when it was bound, and a refresh broadcast is sent
                        // through localBroadcastManager.
                        if (code.equals("200")) {
                            ToastUtils.show("关注成功！");
                            data.state = 2;
                            mAdapter.notifyItemChanged(position);
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                        } else if (code.equals("406")) {
                            cancleFollow(data, position);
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

    /**
     * 取消关注某个人
     */
    private void cancleFollow(final FansListData listData, int position) {
        // The uid is sent here as a string, while addFollow passes it unchanged.
        ServiceApi.BUILD.cancleFollow(Login.getToken(FansListActivity.this),
                String.valueOf(listData.uid)).enqueue(new retrofit2.Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (response.isSuccessful() && null != response) {
                    ResultData body = response.body();
                    boolean success = body.result.code.equals("200");
                    if (success) {
                        ToastUtils.show("取消关注成功！");
                        // State 1 puts the row back to the blue follow button, since any state
                        // other than 2 renders that way.
                        listData.state = 1;
                        mAdapter.notifyItemChanged(position);
                        localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                    } else {
                        ToastUtils.show("取消关注失败！");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }


}
