/*
 * Shows news search results for a query passed in the intent extra, in a read-only input box above
 * a list filled from ServiceApi.newsSearch. onCreate requests page 0 behind a progress dialog, and
 * each pull-up load requests the page held in mStart. onResponse appends each page and moves
 * mStart forward only when the page had items, so an empty page is asked for again on the next
 * pull. Tapping a row opens an article or image screen by view type. The adapter's like and play
 * callbacks call the server and update both the row's cached counts and the tapped TextView, and
 * any playing video is released on pause.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.OnItemChildClickListener;
import cn.com.pelveno.administrator.myapplication.base.Result;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCache;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsSearchResultActivity extends BaseSuperActivity implements Callback<DataList<News>>,
        BaseRecyclerAdapter.OnItemClickListener, OnItemChildClickListener
{

    /**
     * Extra key under which start() passes the query and onCreate reads it back.
     */
    private static final String RESULT = "result";
    private RecyclerView mRecycleView;
    private NewsSearchAdapter mAdapter;
    private ProgressDialog mDialog;
    private EditText mEditStr;
    private TextView mTvNo;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page index for the next load-more request; it starts at 0, the page onCreate fetches, and
     * rises by one after each non-empty page.
     */
    private int mStart;

    /**
     * Launches the screen with the query text, which becomes both the displayed text and the
     * search term for every page.
     */
    public static void start(Context context, String result)
    {
        Intent intent= new Intent(context,NewsSearchResultActivity.class);
        intent.putExtra(RESULT,result);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setLightStatusBar(this,true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_news_search);
        String search = getIntent().getStringExtra(RESULT);
        setSupportActionBar(R.id.action_bar);
        mEditStr = findViewById(R.id.et_input);
        // The search button and history block are hidden because this screen only shows results
        // for a fixed query.
        findViewById(R.id.tv_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_hository).setVisibility(View.GONE);
        mTvNo = findViewById(R.id.tv_no_result);
        mEditStr.setText(search);
        // The input is made non-focusable and disabled so the query cannot change; onLoadmore
        // reads the query back from this field.
        mEditStr.setFocusable(false);
        mEditStr.setFocusableInTouchMode(false);
        mEditStr.setEnabled(false);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        // Only pull-up loading is enabled; there is no pull-down refresh.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadmoreListener(this::onLoadmore);
        mRecycleView = findViewById(R.id.recycler_view);
        mDialog= new ProgressDialog(this);
        mDialog.setMessage("搜索中...");
        mDialog.show();
        ServiceApi.BUILD.newsSearch(search,0).enqueue(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewsSearchAdapter(this,this);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnShareClickListener(this);
    }

    /**
     * 上拉加载更多
     * @param refreshlayout
     */
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The request is delayed 1500 ms, and the footer is closed right after enqueueing rather
        // than when the response arrives; the response is handled by onResponse like the first
        // page.
        refreshlayout.getLayout().postDelayed(() -> {
            ServiceApi.BUILD.newsSearch(mEditStr.getText().toString(),mStart).enqueue(this);
            refreshlayout.finishLoadmore();
        },1500);
    }
    @Override
    public void onResponse(Call<DataList<News>> call, Response<DataList<News>> response) {
        // The dialog is dismissed on every response, including load-more ones where it is already
        // hidden.
        mDialog.dismiss();
        if(response==null||response.body()==null){
            return;
        }
        List<News> newsLists = response.body().data;
        // The no-result text and the disabling of further loading apply only when the very first
        // page is empty. An empty later page just leaves mStart unchanged: if pages 0 and 1 return
        // items, mStart is 2, and when page 2 returns none the next pull requests page 2 again.
        if(newsLists.size()==0&&mStart==0){
            mTvNo.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        }
        mAdapter.addData(newsLists);
        if(newsLists.size()>0){
            mStart++;
        }
    }

    @Override
    public void onFailure(Call<DataList<News>> call, Throwable t) {
        mDialog.dismiss();
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        // setRead marks the row as read and returns the adapter, so the item is then fetched from
        // the same position.
        NewsCache item = mAdapter.setRead(position).getItem(position);
        int type = mAdapter.getItemViewType(position);
        long id = item.Id;
        // View types 1, 2 and 3 open the article screen and type 5 the image screen; any other
        // type does nothing on tap.
        switch (type) {
            case 1:
            case 2:
            case 3:
                NewsArticleActivity.start(this, id);
                break;
        }
        switch (type) {
            case 5:
                NewsImageActivity.start(this, id);
                break;
        }
    }


    /*
     *视频点赞
     */
    @Override
    public void onThumClickListener(final int position, final TextView textView) {
        // Liking needs a login token; without one the login screen opens and no request is sent.
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
            return;
        }
        NewsCache item = mAdapter.getItem(position);
        ServiceApi.BUILD.newsVideoZan(Login.getToken(this), item.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                Result result = response.body().result;
                // Code "200" counts the like locally, so a row showing 7 becomes 8 and gets the
                // liked icon. Code "403" from the like call leads to a cancel-like request, so a
                // tap toggles the like.
                if (result.code.equals("200")) {
                    ToastUtils.show("点赞成功");
                    item.zannum += 1;
                    textView.setText(item.zannum + "");
                    // setBounds is needed because setCompoundDrawables draws the drawable with its
                    // own bounds.
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum_yes);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                } else if (result.code.equals("403")) {
                    cancleZan(item, position, textView);
                } else {
                    ToastUtils.show("点赞失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /*
     * 视频播放数量
     */
    @Override
    public void onPlayClickListener(int position, final TextView textView) {
        // Sends a play-count request for the row; on "200" the cached playnum and the tapped text
        // both rise by one, while other codes and failures change nothing.
        final NewsCache item = mAdapter.getItem(position);
        ServiceApi.BUILD.newsVideoCount(item.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                Result result = response.body().result;
                if (result.code.equals("200")) {
                    item.playnum += 1;
                    textView.setText(item.playnum + "");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
            }
        });
    }

    @Override
    public void onItemChildClick(int position) {
    }

    /**
     * Sends the cancel-like request for the row; "200" lowers the count and restores the unliked
     * icon, and "403" reports that there was no like to cancel.
     */
    private void cancleZan(final NewsCache data, final int position, final TextView textView) {
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
            return;
        }
        ServiceApi.BUILD.newsVideoCancleZan(Login.getToken(this), data.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                Result result = response.body().result;
                String code = result.code;
                if (code.equals("200")) {
                    ToastUtils.show("取消点赞成功！");
                    // The count is clamped at zero: 3 becomes 2, but 0 stays 0.
                    data.zannum = (data.zannum == 0) ? 0 : (data.zannum - 1);
                    textView.setText(data.zannum + "");
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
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

    @Override
    public void onBackPressed()
    {
        // When the video player handles the back press itself, the activity stays open.
        if(JCVideoPlayer.backPress()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Videos are stopped whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }
}
