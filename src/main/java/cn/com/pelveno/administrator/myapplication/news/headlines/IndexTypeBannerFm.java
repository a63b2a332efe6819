/*
 * Shows one paged feed of posts for a single type id and handles the actions a user takes on each
 * post. Pull-to-refresh and load-more both go through SmartRefreshLayout to ServiceApi.gongYing,
 * with the page index kept in mStart. Each result fills WeiHeadAdapter2. The adapter reports row
 * taps back through the listener methods, which call the server for follow, like, collect and
 * share, then patch the row's model and views. Opening a post starts a detail screen with request
 * code 6 and remembers the row in mClickPosition. onActivityResult later applies the returned
 * action flags to that row. A local broadcast with action "com.zhaotoys.upload.refresh" triggers a
 * fresh reload.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWeiHead;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;
import cn.com.pelveno.administrator.myapplication.util.MainConstant;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own refresh, load-more and row-action listener, so every network call and UI update
 * for the list starts from one of these callbacks.
 */
public class IndexTypeBannerFm extends BaseSuperFragment implements OnRefreshListener
        , OnLoadmoreListener, OnGuanzhuListener {

    /**
     * Feed type read from the arguments in onViewCreated and sent as the second argument of every
     * gongYing request.
     */
    private int mTypeId;

    /**
     * The "Integer" key written here must match the key read in onViewCreated, so create instances
     * through this method or getArguments() there has nothing to read.
     */
    public static IndexTypeBannerFm newInstance(int typeId) {
        Bundle args = new Bundle();
        args.putInt("Integer", typeId);
        IndexTypeBannerFm fragment = new IndexTypeBannerFm();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        // Registered here and unregistered in onDestroy; it reloads the list whenever a broadcast
        // with action "com.zhaotoys.upload.refresh" arrives.
        mUploadSucceesReceiver = new UploadSucceesReceiver();
        localBroadcastManager.registerReceiver(mUploadSucceesReceiver, new IntentFilter(
                "com.zhaotoys.upload.refresh"));

        return inflater.inflate(R.layout.fm_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On devices with a navigation bar, pads the bottom by the navigationBarSize dimension and
        // paints the view black so the bar area does not cover the last rows.
        if (Utils.hasNavigationBar(getContext())) {
            int navigationBarSize = (int) getContext().getResources().getDimension(R
                    .dimen.navigationBarSize);
            view.setPadding(0, 0, 0, navigationBarSize);
            view.setBackgroundColor(Color.BLACK);
        }

        mCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.snackbar_container);

        // getArguments() is dereferenced directly, so the fragment must have been built with
        // newInstance.
        mTypeId = getArguments().getInt("Integer");

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Passing this as the listener routes all row actions (follow, like, collect, forward,
        // share, open) back to the methods below.
        mAdapter = new WeiHeadAdapter2(getSuperActivity(), this);
        recyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        // Starts the first load at once: autoRefresh drives the layout into refresh, which calls
        // onRefresh.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The request runs after a 1000 ms delay. The isAdded check guards against the fragment
        // being detached by then, when getContext() would return null.
        refreshlayout.getLayout().postDelayed(() -> {
            if (!isAdded()) return;
            // Refresh always asks for page index 0.
            ServiceApi.BUILD.gongYing(Login.getToken(getContext()), mTypeId, 0).enqueue(new Callback<DataList<HomeWeiHead>>() {
                @Override
                public void onResponse(Call<DataList<HomeWeiHead>> call, Response<DataList<HomeWeiHead>>
                        response) {
                    // On an unsuccessful response or a null list only the spinner stops, and the
                    // rows already shown stay as they were.
                    if (!response.isSuccessful() || response.body().data == null) {
                        refreshlayout.finishRefresh();
                        return;
                    }
                    // Replaces the whole list and sets the next page to 1. For example, refresh
                    // loads page 0, the first load-more asks for 1, the next for 2, and so on.
                    mAdapter.cleanData();
                    mAdapter.addData(response.body().data);
                    mStart = 1;

                    // Clears any earlier finishLoadmoreWithNoMoreData so load-more works again
                    // after a refresh.
                    refreshlayout.resetNoMoreData();
                    refreshlayout.finishRefresh();

                    // An empty first page shows a long snackbar in the coordinator layout instead
                    // of a blank list.
                    if (response.body().data.size() == 0) {
                        Snackbar.make(mCoordinatorLayout, "暂无数据", Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<DataList<HomeWeiHead>> call, Throwable t) {
                    refreshlayout.finishRefresh();
                }
            });
        }, 1000);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Uses the same 1000 ms delay and detached-fragment guard as onRefresh.
        refreshlayout.getLayout().postDelayed(() -> {
            if (!isAdded()) return;
            // Requests the page index in mStart, which onRefresh resets to 1.
            ServiceApi.BUILD.gongYing(Login.getToken(getContext()), mTypeId, mStart).enqueue(new
                                                                                                     Callback<DataList<HomeWeiHead>>() {
                @Override
                public void onResponse(Call<DataList<HomeWeiHead>> call, Response<DataList<HomeWeiHead>>
                        response) {
                    if (!response.isSuccessful()) {
                        refreshlayout.finishLoadmore();
                        return;
                    }
                    Log.d("IndexTypeBannerFm", "response.body().data.size():" + (response.body().data != null ? response.body().data.size() : 0));
                    List<HomeWeiHead> data = response.body().data;
                    // mStart advances only when rows arrive, so a failed or unsuccessful call
                    // retries the same page next time. An empty or null page marks the end of the
                    // feed until the next refresh.
                    if (data != null && data.size() > 0) {
                        mAdapter.addData(data);
                        mStart++;
                    } else {
                        refreshlayout.finishLoadmoreWithNoMoreData();
                    }
                    // finishLoadmore runs in both branches, so the footer spinner always stops.
                    refreshlayout.finishLoadmore();
                }

                @Override
                public void onFailure(Call<DataList<HomeWeiHead>> call, Throwable t) {
                    refreshlayout.finishLoadmore();
                }
            });
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the detail screens started in onItemClickListener with code 6 are
        // handled. The extra "key" must be an int array of exactly six flags, indexed by the
        // MainConstant positions READNUM, COLLECTION, ZAN, COMMENT, SHARE and GUANZHU.
        if (requestCode != 6 || resultCode != Activity.RESULT_OK) return;
        int[] result = data.getIntArrayExtra("key");
        if (result == null || result.length != 6) return;

        //阅读数量加1
        if (result[MainConstant.READNUM] == MainConstant.CONFIRM) {//阅读
            // Each flag edits the row at the position recorded when the detail screen was opened,
            // so the counts shown match what happened there without reloading.
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            model.readnum++;
            mAdapter.notifyItemChanged(mClickPosition);
        }

        //收藏 增加
        if (result[MainConstant.COLLECTION] == MainConstant.CONFIRM) {
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            model.collectnum++;
            model.iscollect = 1;
            mAdapter.setData(mClickPosition, model);
        }
        //收藏 减少
        if (result[MainConstant.COLLECTION] == MainConstant.CANCEL) {
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            // The counter never drops below zero. A count of 0 stays 0, and 3 becomes 2.
            if (model.collectnum > 0) {
                model.collectnum--;
            }
            model.iscollect = 0;
            mAdapter.setData(mClickPosition, model);
        }

        //点赞增加
        if (result[MainConstant.ZAN] == MainConstant.CONFIRM) {
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            model.zannum++;
            model.iszan = 1;
            mAdapter.setData(mClickPosition, model);
        }
        //点赞减少
        if (result[MainConstant.ZAN] == MainConstant.CANCEL) {
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            if (model.zannum > 0) {
                model.zannum--;
            }
            model.iszan = 0;
            mAdapter.setData(mClickPosition, model);
        }

        //评论+1
        if (result[MainConstant.COMMENT] == MainConstant.CONFIRM) {
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            model.reviewnum++;
            mAdapter.setData(mClickPosition, model);
        }

        //转发+1
        if (result[MainConstant.SHARE] == MainConstant.CONFIRM) {
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            model.sharenum++;
            mAdapter.setData(mClickPosition, model);
        }

        //关注
        if (result[MainConstant.GUANZHU] == MainConstant.CONFIRM) {
            // A follow change applies to every row by the same author uid, so the whole list is
            // redrawn rather than one item.
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            for (HomeWeiHead m : mAdapter.getAllData()) {
                if (m.uid == model.uid) {
                    m.isguanzhu = 1;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        //取消关注
        if (result[MainConstant.GUANZHU] == MainConstant.CANCEL) {
            HomeWeiHead model = mAdapter.getData(mClickPosition);
            for (HomeWeiHead m : mAdapter.getAllData()) {
                if (m.uid == model.uid) {
                    m.isguanzhu = 0;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private WeiHeadAdapter2 mAdapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Index of the next page for load-more. It is set to 1 after each refresh and goes up by one
     * for every non-empty page.
     */
    private int mStart;
    /**
     * Row last opened in a detail screen, read back in onActivityResult.
     */
    private int mClickPosition;

    /**
     * Toggles following a post's author. Without a token it opens login. It refuses when the
     * cached login Id equals the author uid. Otherwise it calls addoFllow and branches on the
     * result code: 200 marks all rows by that uid as followed and sends the user-center refresh
     * broadcast. 406 means the author is already followed, so it switches to cancleFollow. 401
     * sends the user to login.
     */
    @Override
    public void onGuanzhuListener(int postiion) {
        HomeWeiHead model = mAdapter.getItem(postiion);

        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }

        if (Login.getCache(getContext()).Id == model.uid) {
            ToastUtils.show("不能关注自己哦");
            return;
        }

        ServiceApi.BUILD.addoFllow(Login.getToken(getSuperActivity()), model.uid).enqueue(new
                                                                                                   Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                // The isAdded check skips the update when the response arrives after the fragment
                // has left its activity.
                if (!response.isSuccessful() || !isAdded()) return;
                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("关注成功！");
                    for (HomeWeiHead m : mAdapter.getAllData()) {
                        if (m.uid == model.uid) {
                            m.isguanzhu = 1;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    localBroadcastManager.sendBroadcast(new Intent(
                            "com.zhaotoys.usercenter.refresh"));
                } else if (code.equals("406")) {
//                    关注过了，取消关注
                    cancleFollow(model);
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
     * Toggles a like on a post. Code 200 adds one to zannum and updates the passed TextView's
     * number and icon directly, without rebinding the row. Code 403 means the post is already
     * liked, so it calls cancleZan with the same model and view.
     */
    @Override
    public void onThumClickListener(int postiion, TextView textView) {

        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }

        HomeWeiHead model = mAdapter.getItem(postiion);
        ServiceApi.BUILD.headZan(Login.getToken(getSuperActivity()), model.Id).enqueue(new
                                                                                               Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                if (!response.isSuccessful() || !isAdded()) return;

                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("点赞成功！");
                    model.zannum++;
                    textView.setText("" + model.zannum);
                    model.iszan = 1;
                    // setCompoundDrawables uses the drawable's own bounds, so the bounds are set
                    // to its minimum size first. Without that the icon would have no size.
                    Drawable drawable = getResources().getDrawable(R.mipmap
                                                                           .ic_news_thum_yes);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                } else if (code.equals("403")) {
//                    点过赞了，取消点赞
                    cancleZan(model, postiion, textView);
                } else {
                    ToastUtils.show("点赞失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
            }
        });
    }

    /**
     * Toggles collecting a post the same way as likes. Code 200 adds one to collectnum, swaps the
     * icon and sends the user-center refresh broadcast. Code 403 means it is already collected and
     * calls cancleCollect.
     */
    @Override
    public void onCollectClickListener(int postiion, TextView textView) {

        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }

        HomeWeiHead model = mAdapter.getItem(postiion);
        ServiceApi.BUILD.headCollect(Login.getToken(getSuperActivity()), model.Id).enqueue(new
                                                                                                   Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {

                if (!response.isSuccessful() || !isAdded()) return;

                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("收藏成功！");
                    model.collectnum++;
                    textView.setText("" + model.collectnum);
                    localBroadcastManager.sendBroadcast(new Intent(
                            "com.zhaotoys.usercenter.refresh"));

                    model.iscollect = 1;
                    Drawable drawable = getResources().getDrawable(R.mipmap
                                                                           .ic_news_collect_yes);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                } else if (code.equals("403")) {
//                    收藏过了，取消收藏
                    cancleCollect(model, postiion, textView);
                } else {
                    ToastUtils.show("收藏失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the forward screen. For a post that is itself a forward (isforward == 2) it passes
     * forward_Id, so the new forward points at the source post. The text is "nickname:content".
     * Image posts (type 1) pass the first photo or null when there are none, and video posts (type
     * 2) pass filephoto. Any other type does nothing.
     */
    @Override
    public void onMessageClickListener(int postiion) {
        HomeWeiHead model = mAdapter.getData(postiion);
        if (model.type == 1) {//转发图文
            ForWardingActivity.start(getSuperActivity(), model.isforward == 2 ? model.forward_Id : model
                    .Id, model.photo.size() > 0 ? model.photo.get(0).photo : null, model
                    .nickname + ":" + model.content, null, model.type);
        } else if (model.type == 2) {//转发视频
            ForWardingActivity.start(getSuperActivity(), model.isforward == 2 ? model.forward_Id : model
                    .Id, model.filephoto, model.nickname + ":" + model.content, null, model.type);
        }
    }

    /**
     * Opens the share sheet with the post's share text, url and photo. Only a reported success
     * reaches onSuccess, which records the share on the server.
     */
    @Override
    public void onShareClickListener(int postiion) {

        HomeWeiHead model = mAdapter.getItem(postiion);

        new ShareHelper(getSuperActivity())
                .setShareInfo(model.type, "微头条", model.sharecontent, model.shareurl, model.sharephoto)
                .setCallShareSuccessListener(new ShareHelper.CallShareSuccessListener() {
                    @Override
                    public void onShareSuccess() {
                        onSuccess(model, postiion);
                    }
                })
                .create()
                .show();

    }

    /**
     * Opens the image or video detail screen by type with request code 6, which onActivityResult
     * checks. The position is stored for any type, and the result comes back later, so it is still
     * set in time.
     */
    @Override
    public void onItemClickListener(int postiion) {
        HomeWeiHead model = mAdapter.getItem(postiion);
        if (model.type == 1) {//微头条图文结构
            Intent intent = WTTDetailActivity.starter(getContext(), model.Id);
            startActivityForResult(intent, 6);
        } else if (model.type == 2) {//微头条视频结构
            Intent intent = WTTVideoDetailActivity.starter(getContext(), model.Id);
            startActivityForResult(intent, 6);
        }
        mClickPosition = postiion;
    }

    /**
     * Undoes a like after the server reported it already exists. On 200 the count is floored at
     * zero (5 becomes 4, 0 stays 0) and the icon goes back to the unliked image. A 403 here means
     * the post was not liked.
     */
    private void cancleZan(HomeWeiHead model, int postiion, TextView textView) {
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }

        ServiceApi.BUILD.headCancleZan(Login.getToken(getSuperActivity()), model.Id).enqueue(new
                                                                                                     Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful() || !isAdded()) return;
                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("取消点赞成功！");
                    model.zannum = model.zannum != 0 ? model.zannum - 1 : 0;
                    textView.setText("" + model.zannum);
                    model.iszan = 0;
                    Drawable drawable = getResources().getDrawable(R.mipmap
                                                                           .ic_news_thum);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                } else if (code.equals("403")) {
                    ToastUtils.show("未点赞过！");
                } else {
                    ToastUtils.show("取消点赞失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /**
     * Undoes a collect like cancleZan does, with the same zero floor. It also sends the
     * user-center refresh broadcast so other screens update their collection views.
     */
    private void cancleCollect(HomeWeiHead model, int postiion, TextView textView) {

        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }

        ServiceApi.BUILD.headCancleCollect(Login.getToken(getSuperActivity()), model.Id).enqueue(new
                                                                                                         Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful() || !isAdded()) return;
                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("取消收藏成功！");
                    model.collectnum = model.collectnum != 0 ? model.collectnum - 1 : 0;
                    textView.setText("" + model.collectnum);
                    localBroadcastManager.sendBroadcast(new Intent(
                            "com.zhaotoys.usercenter.refresh"));
                    model.iscollect = 0;
                    Drawable drawable = getResources().getDrawable(R.mipmap
                                                                           .ic_news_collect);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                            .getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                } else if (code.equals("403")) {
                    ToastUtils.show("未收藏过！");
                } else {
                    ToastUtils.show("取消收藏失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
            }
        });
    }

    /**
     * Reached only from onGuanzhuListener on code 406. On 200 it marks every row by that author
     * uid as not followed, redraws the list and broadcasts the user-center refresh.
     */
    private void cancleFollow(HomeWeiHead model) {
        ServiceApi.BUILD.cancleFollow(Login.getToken(getSuperActivity()), String.valueOf(model.uid)).enqueue(new
                                                                                                                     Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) return;

                if (response.body().result.code.equals("200")) {
                    ToastUtils.show("取消关注成功！");
                    for (HomeWeiHead m : mAdapter.getAllData()) {
                        if (m.uid == model.uid) {
                            m.isguanzhu = 0;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    localBroadcastManager.sendBroadcast(new Intent(
                            "com.zhaotoys.usercenter.refresh"));
                } else {
                    ToastUtils.show("取消关注失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /**
     * Reports a completed share to the server by post Id alone. The share count and that single
     * row change only when the server answers 200.
     */
    private void onSuccess(HomeWeiHead model, int postiion) {

        //将数据添加保存到后台服务器
        ServiceApi.BUILD.shareSuccess(model.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (response.isSuccessful() && response.body().result.code.equals("200")) {
                    ToastUtils.show("分享成功");
                    model.sharenum++;
                    mAdapter.notifyItemChanged(postiion);
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
            }
        });

    }

    /**
     * Handles the upload broadcast by calling autoRefresh with a 1000 ms argument; onRefresh then
     * adds its own 1000 ms delay before reloading page 0.
     */
    private class UploadSucceesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("UploadSucceesReceiver");
            recyclerView.scrollTo(0, 0);
            mSmartRefreshLayout.autoRefresh(1000);
        }
    }

    private UploadSucceesReceiver mUploadSucceesReceiver;

    /**
     * Pairs with the registration in onCreateView. The null check covers a fragment whose view was
     * never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUploadSucceesReceiver != null)
            localBroadcastManager.unregisterReceiver(mUploadSucceesReceiver);
    }

    /**
     * Snackbar host found in onViewCreated and used by onRefresh for the empty-feed message.
     */
    private CoordinatorLayout mCoordinatorLayout;
}
