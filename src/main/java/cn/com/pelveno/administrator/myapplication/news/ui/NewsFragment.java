/*
 * Shows one channel's news list in a pull-to-refresh RecyclerView, loads pages from ServiceApi and
 * keeps a cache database for each channel. A refresh requests page 0 and replaces the adapter's
 * rows. A load-more requests page mStart and appends, and every non-empty response moves mStart
 * forward. Tapping a row opens an article, image or video screen by its type, and the video
 * screen's result is written back to the tapped row through mClickPosition. Like and play buttons
 * call the server and update the row's counts and TextView in place. When the fragment is
 * destroyed, the adapter's rows replace the cache table.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Activity;
import android.content.Intent;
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
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.OnItemChildClickListener;
import cn.com.pelveno.administrator.myapplication.base.Result;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.news.base.NewsActivityFragment;
import cn.com.pelveno.administrator.myapplication.news.bean.DaoMaster;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCache;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCacheDao;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends NewsActivityFragment implements Callback<DataList<News>>, BaseRecyclerAdapter.OnItemClickListener, OnItemChildClickListener, ShareHelper.CallShareSuccessListener {

    private CoordinatorLayout mSnackbarContainer;
    /**
     * Page number sent by load-more; starts at 0 and grows by one after each response that returns
     * at least one item, whether it came from a refresh or a load-more. A refresh restarts it from
     * page 0.
     */
    private int mStart;
    private NewsAdapter mAdapter;
    private long mChannelId;
    /**
     * Set just before a refresh request is sent, so that onResponse replaces the list instead of
     * appending; onResponse clears it once the refresh data is applied, onFailure when it fails.
     */
    private boolean mRefresh;
    /**
     * Rows read from this channel's cache database in reverse of the stored order; a non-empty
     * refresh replaces them, and onDestroy rebuilds them from the adapter before writing them
     * back.
     */
    private List<NewsCache> mCacheNews;
    private NewsCacheDao mNewsCacheDao;
    /**
     * Position of the last tapped row; onActivityResult applies the video screen's like and play
     * changes to this row.
     */
    private int mClickPosition;
    /**
     * Second argument to every newsArticle request, taken from the "Integer" argument.
     */
    private int mDis;

    /**
     * The channel id goes under "Long" and dis under "Integer"; onViewCreated reads them back with
     * the same keys, so the two places must stay in step.
     */
    public static NewsFragment newInstance(long channelId, int dis) {
        Bundle args = new Bundle();
        args.putLong("Long", channelId);
        args.putInt("Integer", dis);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new NewsAdapter(this); // 此类已经实现了OnItemClickListener，所以设置监听为自己
        recyclerView.setAdapter(mAdapter);
        mChannelId = getArguments().getLong("Long");
        mDis = getArguments().getInt("Integer");
        Log.d("NewsFragment", "mChannelId:"+mChannelId);
        mSnackbarContainer = view.findViewById(R.id.snackbar_container);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadmoreListener(this::onLoadmore);
        // autoRefresh leads to onRefresh, which only sends its request after a one-second post, so
        // the DAO and mCacheNews set up below already exist when onResponse first touches
        // mCacheNews.
        refreshLayout.autoRefresh();
        // The database name includes the converted channel id, so each channel keeps its rows in a
        // separate cache database.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(), "news-cache-" + Utils.numToLetter(mChannelId));
        mNewsCacheDao = new DaoMaster(helper.getWritableDb()).newSession().getNewsCacheDao();
        mCacheNews = mNewsCacheDao.queryBuilder().build().list();
        Collections.reverse(mCacheNews);
        mAdapter.setOnShareClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 刷新
     */
    public void onRefresh(RefreshLayout refreshLayout) {
        // The request runs one second later on the layout's handler. finishRefresh is called right
        // after enqueue, so the header closes without waiting for the response.
        refreshLayout.getLayout().postDelayed(() -> {
            mRefresh = true;
            ServiceApi.BUILD.newsArticle(mChannelId, mDis, 0).enqueue(NewsFragment.this);
            refreshLayout.finishRefresh();
        }, 1000);
    }

    /**
     * 加载
     */
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            // Asks for page mStart after 1.5 seconds; finishLoadmore runs as soon as the call is
            // queued, not when data arrives.
            ServiceApi.BUILD.newsArticle(mChannelId, mDis, mStart).enqueue(NewsFragment.this);
            refreshLayout.finishLoadmore();
        }, 1500);
    }

    @Override
    public void onResponse(Call<DataList<News>> call, Response<DataList<News>> response) {
        // Non-2xx responses are dropped without any message, and the list keeps what it shows.
        if (!response.isSuccessful() || response == null) return;
        List<News> data = response.body().data;
        if (data == null) {
            return;
        }
        // In a refresh the adapter is always cleared and refilled, so an empty page empties the
        // list. The cache is replaced only when the page has items, so an empty refresh leaves the
        // old cache for onDestroy to overwrite.
        if (mRefresh) {
            if (data != null && data.size() > 0) {
                mCacheNews.clear();
                mCacheNews.addAll(data);
            }
            mAdapter.removeAllItems().addItems(data);
            mRefresh = false;
            mStart = 0;
        } else {
            mAdapter.addItems(data);
        }
        // Example: a refresh returning 10 items moves mStart from 0 to 1, so the next load-more
        // asks for page 1; an empty page leaves mStart unchanged.
        if (data.size() > 0) {
            mStart++;
        }
    }

    @Override
    public void onFailure(Call<DataList<News>> call, Throwable t) {
        // Only a snackbar is shown; no retry is scheduled, so the user must pull again. A failed
        // refresh is over, so the next load-more appends again.
        mRefresh = false;
        Snackbar.make(mSnackbarContainer, "网络崩溃了, 请刷新试试", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        // Saved before navigating because only the video screen reports back, and its result
        // carries no position.
        mClickPosition = position;
        // setRead marks the row as read and returns the adapter, so the item is fetched from the
        // same adapter.
        NewsCache data = mAdapter.setRead(position).getItem(position);
        long id = data.Id;
        // 1 文章，3 图集，2 视频
        if (data.type == 1) {
            NewsArticleActivity.start(getContext(), id);
        }
        if (data.type == 3) {
            NewsImageActivity.start(getContext(), id);
        }
        if (data.type == 2) {
            // Only videos open for a result, with request code 0x65, which onActivityResult
            // matches to read the like and play changes.
            startActivityForResult(NewsVideoActivity.start(getContext(), id), 0x65);
        }
    }

    @Override
    public void onItemChildClick(int position) {
        NewsCache data = mAdapter.getItem(position);
        // Sharing is offered only for rows with a title; the title serves as both share title and
        // content, with filename and filephoto as the remaining share fields.
        if (!TextUtils.isEmpty(data.title)) {
            new ShareHelper(getSuperActivity())
                    .setShareInfo(2, data.title, data.title, data.filename, data.filephoto)
                    .setCallShareSuccessListener(this)
                    .create()
                    .show();
        }
    }

    /**
     * 点赞，服务器返回403时取消点赞
     */
    @Override
    public void onThumClickListener(int position, TextView view) {
        // Without a stored token the user is sent to login and no request is made.
        if (TextUtils.isEmpty(Login.getToken(getContext()))) {
            startActivity(LoginActivity.class);
            return;
        }
        NewsCache data = mAdapter.getItem(position);
        ServiceApi.BUILD.newsVideoZan(Login.getToken(getContext()), data.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) return;
                Result result = response.body().result;
                // "200" counts the like and swaps in the liked icon. "403" is taken to mean the
                // row was already liked and is passed to cancleZan to undo it. Network failures
                // are ignored.
                if (result.code.equals("200")) {
                    ToastUtils.show("点赞成功");
                    data.zannum++;
                    view.setText(data.zannum + "");
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum_yes);
                    // setCompoundDrawables draws nothing without bounds, so bounds are set to the
                    // drawable's own minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    view.setCompoundDrawables(drawable, null, null, null);
                } else if (result.code.equals("403")) {
                    cancleZan(data, position, view);
                } else {
                    ToastUtils.show("点赞失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {}
        });
    }

    @Override
    public void onPlayClickListener(int position, TextView view) {
        NewsCache data = mAdapter.getItem(position);
        ServiceApi.BUILD.newsVideoCount(data.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) return;
                Result result = response.body().result;
                // The play count rises only when the server answers "200"; other codes and
                // failures leave the row unchanged.
                if (result.code.equals("200")) {
                    data.playnum++;
                    view.setText(data.playnum + "");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {}
        });
    }

    /**
     * 取消赞操作
     */
    private void cancleZan(NewsCache data, int position, TextView view) {
        // Checks the token again because cancleZan can also be reached with no login.
        if (TextUtils.isEmpty(Login.getToken(getSuperActivity()))) {
            startActivity(LoginActivity.class);
            return;
        }
        ServiceApi.BUILD.newsVideoCancleZan(Login.getToken(getSuperActivity()), data.Id).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) return;
                Result result = response.body().result;
                String code = result.code;
                if (code.equals("200")) {
                    ToastUtils.show("取消点赞成功！");
                    // Clamped at zero: 5 becomes 4, and 0 stays 0 so the count never goes
                    // negative.
                    data.zannum = data.zannum == 0 ? 0 : data.zannum - 1;
                    view.setText(data.zannum + "");
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    view.setCompoundDrawables(drawable, null, null, null);
                } else if (code.equals("403")) {
                    // In this call "403" means the row had no like to remove.
                    ToastUtils.show("未点赞过！");
                } else {
                    ToastUtils.show("取消点赞失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {}
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x65 && resultCode == Activity.RESULT_OK) {
            int[] arr = data.getIntArrayExtra("key");
            // The array must have exactly two entries: arr[0] is 1 when a play was counted, and
            // arr[1] is 1 for a like added or 2 for a like removed. Example: {1, 2} adds one play
            // and removes one like if the count is above zero.
            if (arr == null || arr.length != 2) return;
            if (arr[NewsVideoActivity.ZAN] == NewsVideoActivity.CONFIRM) {
                mAdapter.getItem(mClickPosition).zannum++;
                mAdapter.notifyItemChanged(mClickPosition);
            }
            if (arr[NewsVideoActivity.ZAN] == NewsVideoActivity.CANCEL) {
                NewsCache item = mAdapter.getItem(mClickPosition);
                if (item.zannum > 0) item.zannum--;
                mAdapter.notifyItemChanged(mClickPosition);
            }
            if (arr[NewsVideoActivity.PLAY] == NewsVideoActivity.CONFIRM) {
                mAdapter.getItem(mClickPosition).playnum++;
                mAdapter.notifyItemChanged(mClickPosition);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every video player when the fragment leaves the foreground, so playback does not
        // go on off-screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // Snapshots the adapter's rows, empties the table and inserts them in one transaction, so
        // the cache ends up holding exactly the rows shown last.
        mCacheNews.clear();
        mCacheNews.addAll(mAdapter.getItems());
        mNewsCacheDao.deleteAll();
        mNewsCacheDao.insertInTx(mCacheNews);
        JCVideoPlayer.backPress();
        super.onDestroy();
    }

    @Override
    public void onShareSuccess() {
        ToastUtils.show("分享成功");
    }
}
