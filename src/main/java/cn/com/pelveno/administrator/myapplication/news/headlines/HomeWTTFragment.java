/*
 * Shows a paged, pull-to-refresh feed of short posts, with a horizontal strip of followed users
 * and an online-count header above it. On start and on each refresh it fires three independent
 * Retrofit calls: the count, the feed page and the top strip. The feed callback is the fragment
 * itself, and the mStart and isRefresh fields decide whether a page replaces the list or is
 * appended to it. Taps on like, collect, follow, share and forward go to the server, and the
 * matching item is updated in place. When a detail screen opened with request code 6 returns, its
 * six-flag result is applied to the item that was tapped.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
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
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeTopData;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWTTData;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;
import cn.com.pelveno.administrator.myapplication.util.MainConstant;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.MessagePicturesLayout;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微头条
 */
public class HomeWTTFragment extends BaseSuperFragment
        implements BaseRecyclerAdapter.OnItemClickListener, Callback<DataList<HomeWTTData>>, OnLoadmoreListener, OnGuanzhuListener, OnRefreshListener, View.OnClickListener,MessagePicturesLayout.Callback {


    /**
     * The main vertical feed list; mReycleView1 below is the horizontal strip of followed users
     * above it.
     */
    private RecyclerView mReycleView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Zero-based page index sent with each feed request. It is reset to 0 on refresh and advanced
     * by one only after a non-empty page arrives.
     */
    private int mStart;
    private List<HomeWTTData> mData;
    private HomeFollowAdapter mAdapter;
    /**
     * Set just before a refresh reloads page 0, and read and cleared by the feed onResponse so
     * that page replaces the list instead of being appended.
     */
    private boolean isRefresh;
    /**
     * Adapter position of the last post opened in a detail screen; onActivityResult applies the
     * returned changes to this position.
     */
    private int mClickPosition;
    private RecyclerView mReycleView1;
    private TextView mTvNumber;
    private AppBarLayout appBarLayout;
    private TextView mTvEmpty;
    /**
     * mType1 and mType2 become visible only when the online-count request answers with code 200.
     */
    private View mType1;
    private View mType2;

    /**
     * Created in onCreate and unregistered in onDestroy, so it lives for the whole fragment, not
     * just its view.
     */
    private UploadSucceesReceiver uploadSucceesReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uploadSucceesReceiver = new UploadSucceesReceiver();
        // Listens for the upload-refresh action so the feed scrolls to the top and reloads after
        // something is posted elsewhere in the app.
        localBroadcastManager.registerReceiver(uploadSucceesReceiver, new IntentFilter("com.zhaotoys.upload.refresh"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_news_home_follow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBarLayout = view.findViewById(R.id.appbarLayout);
        mType1 = view.findViewById(R.id.ll_type1);
        mType2 = view.findViewById(R.id.ll_type2);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mReycleView1 = view.findViewById(R.id.recycler_view1);
        mReycleView = view.findViewById(R.id.recycler_view);
        mTvNumber = view.findViewById(R.id.tv_number);
        mTvEmpty = view.findViewById(R.id.tv_no_result);
        view.findViewById(R.id.rl_type1).setOnClickListener(this);
        view.findViewById(R.id.rl_type2).setOnClickListener(this);
        view.findViewById(R.id.rl_type3).setOnClickListener(this);
        view.findViewById(R.id.rl_type4).setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // autoRefresh starts the same delayed reload path as a manual pull, through onRefresh
        // below.
        mRefreshLayout.autoRefresh();
        mData = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mAdapter = new HomeFollowAdapter(getSuperActivity(), this);
        mReycleView.setLayoutManager(manager);
        mReycleView.setAdapter(mAdapter);
        mAdapter.setOnGuanzhuListener(this);
        mAdapter.setCallback(this);
        // The local broadcast manager is used by the follow, collect and unfollow callbacks to
        // tell the user center to refresh, and by onDestroy to unregister the receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        lineNumber();
        // Loads page 0 right away; the refresh triggered by autoRefresh later resets mStart and
        // replaces this page through cleanData.
        loadData();
        loadTopData();
    }

    /**
     * Fetches the online count as raw JSON. The header views are shown and the count text is set
     * only when result.code is "200".
     */
    private void lineNumber() {
        ServiceApi.BUILD.headLineNumber().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) return;
                try {
                    // The raw body is parsed by hand, so any missing key or bad JSON throws into
                    // the catch below and leaves the header views as they were.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    JSONObject result = jsonObject.getJSONObject("result");
                    String code = result.getString("code");
                    if (code.equals("200")) {
                        mType1.setVisibility(View.VISIBLE);
                        mType2.setVisibility(View.VISIBLE);
                        mTvNumber.setVisibility(View.VISIBLE);
                        String data = jsonObject.getJSONObject("data").getString("count");
                        mTvNumber.setText("在线人数： " + data);
                    } else {
                        // On a non-200 code only the count text is hidden; mType1 and mType2 keep
                        // whatever visibility they already had.
                        mTvNumber.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a fresh horizontal adapter on every call, so each refresh replaces the followed-user
     * strip instead of adding to the old one. It then loads the list with the saved login token.
     */
    private void loadTopData() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mReycleView1.setLayoutManager(manager);
        BaseRecyclerAdapter<HomeTopData> adapter = new BaseRecyclerAdapter<>(R.layout.item_follow_wtt_top, (holder, data, p) -> {
            ImageView view = holder.findViewById(R.id.img_head);
            // Each avatar is resized to 60 by 60 and cropped by CircleTransform, and the default
            // head image is shown while loading or on error.
            Picasso.with(getContext())
                    .load(data.head)
                    .placeholder(R.mipmap.user_head_def)
                    .error(R.mipmap.user_head_def)
                    .resize(60, 60)
                    .transform(new CircleTransform())
                    .into(view);
            holder.text(R.id.tv_userName, data.nickname);

        });
        mReycleView1.setAdapter(adapter);
        // Tapping a followed user opens that user's center using the uid from the item.
        adapter.setOnItemClickListener((holder, position) -> {
            HomeTopData data = adapter.getItem(position);
            OthersCenterActivity.start(getContext(), data.uid);
        });

        ServiceApi.BUILD.headGZnumber(Login.getToken(getContext())).enqueue(new Callback<DataList<HomeTopData>>() {
            @Override
            public void onResponse(Call<DataList<HomeTopData>> call, Response<DataList<HomeTopData>> response) {
                if (!response.isSuccessful()) return;
                List<HomeTopData> data;
                // A null data list is treated the same as an empty one, so the strip is hidden
                // rather than the code failing on size().
                if(response.body().data != null){
                    data = response.body().data;
                }else {
                    data = new ArrayList<HomeTopData>();
                }
                if (data.size() > 0) {
                    adapter.addAllItem(data);
                    mReycleView1.setVisibility(View.VISIBLE);
                } else {
                    mReycleView1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DataList<HomeTopData>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The reload runs after a 2000 ms delay. The isAdded check stops it from touching a
        // fragment that was detached while waiting.
        refreshlayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                // Setting isRefresh and resetting mStart before loadData makes the page-0 response
                // clear the adapter first.
                isRefresh = true;
                mStart = 0;
                lineNumber();
                loadData();
                loadTopData();
                // finishRefresh is called as soon as the three requests are queued, not when their
                // responses arrive.
                refreshlayout.finishRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadmore(RefreshLayout layout) {
        // Waits 1500 ms before requesting the next page. The footer is closed in onResponse or
        // onFailure, not here.
        layout.getLayout().postDelayed(() -> {
            if (!isAdded()) return;
            loadData();
        }, 1500);
    }

    /**
     * Requests the page at the current mStart. Responses go to this fragment's onResponse and
     * onFailure, so they are shared by the first load, refresh and load-more.
     */
    private void loadData() {
        ServiceApi.BUILD.weiTouTiao1(Login.getToken(getSuperActivity()), mStart)
                .enqueue(this);
    }

    @Override
    public void onFailure(Call<DataList<HomeWTTData>> call, Throwable t) {
        mRefreshLayout.finishLoadmore();
    }

    /**
     * 详情页面
     */
    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        // Saved so onActivityResult knows which row the returned flags belong to.
        mClickPosition = position;
        HomeWTTData data = mAdapter.getItem(position);
        if (data.type == 1) {
            startActivityForResult(WTTDetailActivity.starter(getContext(), data.Id),6);
        } else if (data.type == 2) {
            startActivityForResult(WTTVideoDetailActivity.starter(getContext(), mAdapter.getItem(position).Id),6);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screens started with code 6 and ending with RESULT_OK are
        // handled.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // The detail screen returns six int flags, indexed by the MainConstant slot constants.
            // Anything other than exactly six entries is ignored.
            int[] datas = data.getIntArrayExtra("key");
            if (datas == null || datas.length != 6)return;
            if (datas[MainConstant.READNUM] == MainConstant.CONFIRM) {
                // A read flag only bumps the local read count and redraws that row.
                mAdapter.getData(mClickPosition).readnum++;
                mAdapter.notifyItemChanged(mClickPosition);
            }
            if (datas[MainConstant.COLLECTION] == MainConstant.CONFIRM) {
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                data1.collectnum += 1;
                data1.iscollect = 1;
                mAdapter.setData(mClickPosition, data1);
            }
            if (datas[MainConstant.COLLECTION] == MainConstant.CANCEL) {
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                // Counts are never taken below zero. For example, a collectnum of 0 with a cancel
                // flag stays 0 while iscollect becomes 0.
                if (data1.collectnum > 0) data1.collectnum -= 1;
                data1.iscollect = 0;
                mAdapter.setData(mClickPosition, data1);
            }

            if (datas[MainConstant.ZAN] == MainConstant.CONFIRM) {
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                data1.zannum += 1;
                data1.iszan = 1;
                mAdapter.setData(mClickPosition, data1);
            }
            if (datas[MainConstant.ZAN] == MainConstant.CANCEL) {
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                if (data1.zannum > 0) data1.zannum -= 1;
                data1.iszan = 0;
                mAdapter.setData(mClickPosition, data1);
            }
            if (datas[MainConstant.COMMENT] == MainConstant.CONFIRM) {
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                data1.reviewnum += 1;
                mAdapter.setData(mClickPosition, data1);
            }
            if (datas[MainConstant.SHARE] == MainConstant.CONFIRM) {
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                data1.sharenum += 1;
                mAdapter.setData(mClickPosition, data1);
            }

            // A follow state applies to the author, not the post, so every loaded post with the
            // same uid is updated and the whole list is redrawn.
            if (datas[MainConstant.GUANZHU] == MainConstant.CONFIRM) {//关注
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                for (HomeWTTData data2 : mAdapter.getAllData()) {
                    if (data2.uid == data1.uid) {
                        data2.isguanzhu = 1;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            if (datas[MainConstant.GUANZHU] == MainConstant.CANCEL) {//取消关注
                HomeWTTData data1 = mAdapter.getData(mClickPosition);
                for (HomeWTTData data2 : mAdapter.getAllData()) {
                    if (data2.uid == data1.uid) {
                        data2.isguanzhu = 0;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }


        }
    }


    @Override
    public void onResponse(Call<DataList<HomeWTTData>> call, Response<DataList<HomeWTTData>> response) {
        // The load-more footer is closed first, so it also stops when the response is
        // unsuccessful.
        mRefreshLayout.finishLoadmore();
        if (!response.isSuccessful()) return;
        List<HomeWTTData> homeWTTData = response.body().data;
        // An empty first page shows the empty-result text and turns off load-more. An empty later
        // page leaves the current list visible.
        if (homeWTTData.size() == 0 && mStart == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnableLoadmore(false);
        } else {
            mTvEmpty.setVisibility(View.GONE);
        }
        // Any empty page ends paging without touching the adapter or mStart, so later pulls repeat
        // nothing until the next refresh enables load-more again.
        if (homeWTTData.size() == 0) {
            mRefreshLayout.setEnableLoadmore(false);
            return;
        }
        mRefreshLayout.setEnableLoadmore(true);
        // On a refresh the adapter is cleared and refilled with this page; otherwise the page is
        // appended after the items already shown.
        if (isRefresh) {
            if (homeWTTData.size() > 0) {
                mAdapter.cleanData().addData(homeWTTData);
            }
            isRefresh = false;
        } else {
            mAdapter.addData(homeWTTData);
        }
        // Example: after a refresh reloads page 0 with results, mStart becomes 1, so the next
        // load-more asks for page 1.
        if (homeWTTData.size() > 0) mStart++;
    }

    /**
     * Tapping a post's author opens that user's center page using the item's uid.
     */
    @Override
    public void onItemClickListener(int position) {
        /**
         * 进入用户个人中心
         */
        HomeWTTData data = mAdapter.getItem(position);
        OthersCenterActivity.start(getContext(), data.uid);

    }

    @Override
    public void onGuanzhuListener(int position) {
        HomeWTTData data = mAdapter.getItem(position);
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }
        if (Login.getCache(getContext()).Id == data.uid) {
            ToastUtils.show("不能关注自己哦");
            return;
        }
        ServiceApi.BUILD.addoFllow(Login.getToken(getSuperActivity()), data.uid)
                .enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful() || !isAdded()) return;
                        String code = response.body().result.code;
                        // Code 200 means the follow succeeded. Code 406 makes the same button
                        // unfollow through cancleFollow, and code 401 sends the user to login.
                        if (code.equals("200")) {
                            ToastUtils.show("关注成功！");
                            for (HomeWTTData data2 : mAdapter.getAllData()) {
                                if (data2.uid == data.uid) {
                                    data2.isguanzhu = 1;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // Tells the user center to reload so its follow data matches this
                            // screen.
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                        } else if (code.equals("406")) {//取消关注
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

    @Override
    public void onThumClickListener(int position, TextView textView) {
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }
        HomeWTTData data = mAdapter.getItem(position);
        ServiceApi.BUILD.headZan(Login.getToken(getSuperActivity()), data.Id)
                .enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        // isAdded is checked because getResources below needs the fragment to
                        // still be attached when the response arrives.
                        if (!response.isSuccessful() || !isAdded()) return;
                        String code = response.body().result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("点赞成功！");
                            data.zannum = data.zannum + 1;
                            textView.setText(data.zannum + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum_yes);
                            // setCompoundDrawables draws nothing unless the drawable has bounds,
                            // so they are set to its minimum size first.
                            drawable.setBounds(0, 0,
                                    drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            textView.setCompoundDrawables(drawable, null, null, null);
                        } else if (code.equals("403")) {
                            cancleZan(data, position, textView);
                        } else {
                            ToastUtils.show("点赞失败！");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultData> call, Throwable t) {

                    }

                });
    }

    @Override
    public void onCollectClickListener(int position, TextView textView) {
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }
        HomeWTTData data = mAdapter.getItem(position);
        ServiceApi.BUILD.headCollect(Login.getToken(getSuperActivity()), data.Id)
                .enqueue(new Callback<ResultData>() {

                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful() || !isAdded()) return;
                        String code = response.body().result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("收藏成功！");
                            data.collectnum = data.collectnum + 1;
                            textView.setText(data.collectnum + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_collect_yes);
                            drawable.setBounds(0, 0,
                                    drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            textView.setCompoundDrawables(drawable, null, null, null);
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                        } else if (code.equals("403")) {
                            cancleCollect(data, position, textView);
                        } else {
                            ToastUtils.show("收藏失败！");
                        }

                    }

                    @Override
                    public void onFailure(Call<ResultData> call, Throwable t) {

                    }

                });
    }

    @Override
    public void onMessageClickListener(int position) {
        HomeWTTData homeData = mAdapter.getItem(position);
        if(homeData.type == 1){
            String turnImage = null;
            // When isforward is 2, forward_Id is sent instead of the post's own Id.
            if(homeData.isforward == 2){
                // Image posts use their first photo as the preview, or null when the photo list is
                // empty; video posts use filephoto instead.
                if(homeData.photo.size()>0){
                    turnImage = homeData.photo.get(0).photo;
                }
                ForWardingActivity.start(getSuperActivity(),  homeData.forward_Id, turnImage,homeData.nickname + ":" +homeData.content,null,homeData.type);
            }else {
                if(homeData.photo.size()>0){
                    turnImage = homeData.photo.get(0).photo;
                }
                ForWardingActivity.start(getSuperActivity(),  homeData.Id, turnImage,homeData.nickname + ":" +homeData.content,null,homeData.type);
            }
        }else if(homeData.type == 2){
            if(homeData.isforward == 2){
                ForWardingActivity.start(getSuperActivity(),  homeData.forward_Id, homeData.filephoto,homeData.nickname + ":" +homeData.content,null,homeData.type);
            }else {
                ForWardingActivity.start(getSuperActivity(),  homeData.Id, homeData.filephoto,homeData.nickname + ":" +homeData.content,null,homeData.type);
            }
        }
    }

    @Override
    public void onShareClickListener(int position) {
        HomeWTTData data = mAdapter.getItem(position);
        new ShareHelper(getSuperActivity()).setShareInfo(data.type,"微头条",data.sharecontent,data.shareurl,data.sharephoto)
                .setCallShareSuccessListener(new ShareHelper.CallShareSuccessListener() {
                    @Override
                    public void onShareSuccess() {
                        onSuccess(data, position);
                    }
                })
                .create()
                .show();
    }

    /**
     * 取消点赞
     */
    private void cancleZan(HomeWTTData data, int position, TextView textView) {
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }
        ServiceApi.BUILD.headCancleZan(Login.getToken(getSuperActivity()), data.Id)
                .enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful() || !isAdded()) return;
                        String code = response.body().result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("取消点赞成功！");
                            // Example: a zannum of 3 becomes 2, while a count already at 0 stays
                            // 0.
                            data.zannum = data.zannum != 0 ? data.zannum - 1 : 0;
                            textView.setText(data.zannum + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum);
                            drawable.setBounds(0, 0,
                                    drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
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
     * 取消收藏
     */
    private void cancleCollect(HomeWTTData data, int position, TextView textView) {
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);

            return;
        }
        ServiceApi.BUILD.headCancleCollect(Login.getToken(getSuperActivity()), data.Id)
                .enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful() || !isAdded()) return;
                        String code = response.body().result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("取消收藏成功！");
                            data.collectnum = data.collectnum != 0 ? data.collectnum - 1 : 0;
                            textView.setText(data.collectnum + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_collect);
                            drawable.setBounds(0, 0,
                                    drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                            textView.setCompoundDrawables(drawable, null, null, null);
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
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
     * 取消关注
     */
    private void cancleFollow(HomeWTTData data) {
        // The uid is sent as a string here, while addoFllow takes it as is.
        ServiceApi.BUILD.cancleFollow(Login.getToken(getSuperActivity()), String.valueOf(data.uid))
                .enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call,
                                           Response<ResultData> response) {
                        if (!response.isSuccessful()) return;
                        ResultData body = response.body();
                        String code = body.result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("取消关注成功！");
                            for (HomeWTTData data2 : mAdapter.getAllData()) {
                                if (data2.uid == data.uid) {
                                    data2.isguanzhu = 0;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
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
     * 用户分享成功
     */
    private void onSuccess(HomeWTTData model, int position) {
        ServiceApi.BUILD.shareSuccess(model.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) return;
                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("分享成功");
                    model.sharenum = model.sharenum + 1;
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_type1:
                IndexTypeBannerActivity.start(getContext(), 3);
                break;
            case R.id.rl_type2:
                IndexTypeBannerActivity.start(getContext(), 4);
                break;
            case R.id.rl_type3:
                IndexTypeBannerActivity.start(getContext(), 5);
                break;
            case R.id.rl_type4:
                IndexTypeBannerActivity.start(getContext(), 0);
                break;
        }
    }

    @Override
    public void onThumbPictureClick(int position, ArrayList<ImageView> thumbViewsList, ArrayList<String> urlList) {
        ImageBrowser.create(getSuperActivity(), urlList, position);
    }

    /**
     * Triggered by the upload-refresh broadcast registered in onCreate.
     */
    private class UploadSucceesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("UploadSucceesReceiver");
            mReycleView.scrollToPosition(0);
            // autoRefresh with 1000 goes through onRefresh, so the reload runs about 1000 ms plus
            // onRefresh's 2000 ms after the broadcast.
            mRefreshLayout.autoRefresh(1000);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate with the same manager; the null check covers the
        // case where it was never created.
        if(uploadSucceesReceiver != null) {
            localBroadcastManager.unregisterReceiver(uploadSucceesReceiver);
        }
    }
}
