/*
 * Shows one article fetched by id. The response supplies the page URL loaded into a WebView, the
 * share fields, and the header, label, recommended-article and comment data. createView fills in
 * the header and lists only once the WebView reports full progress, so the page and its
 * surrounding details appear together. A failed request shows a restart container whose button
 * repeats the same request. The activity itself is the Retrofit callback, the binder and click
 * listener for the recommended list, the share button listener and the share success callback.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.news.bean.Article;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 文章页面
 */
public class NewsArticleActivity extends BaseSuperActivity implements retrofit2.Callback<Data<Article>>, BaseRecyclerAdapter.BindViewHolder<Article.RecArticle>, BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, ShareHelper.CallShareSuccessListener {

    /**
     * Created in createView, and onItemClick reads recommended articles from it. It is therefore
     * only used after the page has loaded.
     */
    private BaseRecyclerAdapter<Article.RecArticle> mAdapter;
    private View mRestartContainer;
    private ProgressBar mProgressBar;
    private ImageButton mIbnShare;
    /**
     * The share fields stay null until a response arrives, and onClick skips sharing while the
     * title is empty.
     */
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mSharePhoto;

    /**
     * 启动文章Activity
     */
    public static void start(Context context, long Id) {
        // The id travels under the extra key "Long", which onCreate reads back with 0 as the
        // default.
        Intent intent = new Intent(context, NewsArticleActivity.class);
        intent.putExtra("Long", Id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_news_article);
        setSupportActionBar(R.id.action_bar, 0);

        mIbnShare = (ImageButton) findViewById(R.id.ibn_share);
        mIbnShare.setOnClickListener(this);
        mRestartContainer = findViewById(R.id.restart_container);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        final NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        // A missing extra yields id 0, and that id is still requested.
        final long id = getIntent().getLongExtra("Long", 0);
        Log.d("NewsArticleActivity", "id:" + id);

        // The request is sent at once; its result comes back to onResponse or onFailure on this
        // activity.
        ServiceApi.BUILD.newsArticleDetails(id).enqueue(this);
        // Tapping the action bar scrolls the article back to the top.
        findViewById(R.id.action_bar).setOnClickListener(v -> nestedScrollView.fullScroll(View.FOCUS_UP));
        // Retry hides the restart container and repeats the request with the same id and callback.
        findViewById(R.id.tv_restart).setOnClickListener(v -> {
            mRestartContainer.setVisibility(View.GONE);
            ServiceApi.BUILD.newsArticleDetails(id).enqueue(this);
        });

    }


    @Override
    public void onResponse(Call<Data<Article>> call, Response<Data<Article>> response) {
        // An error status has no body: it is shown like a failure, with the retry container.
        if (!response.isSuccessful()) {
            mRestartContainer.setVisibility(View.VISIBLE);
            return;
        }
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.articleURL));
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.crtime));
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.sharePhoto));
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.title));

        // Also hides the container again after a successful retry.
        mRestartContainer.setVisibility(View.GONE);

        final Article data = response.body().data;
        // Stored for onClick; a non-empty title is what enables the share dialog.
        mShareTitle = data.title;
        mShareContent = data.shareContent;
        mShareUrl = data.shareUrl;
        mSharePhoto = data.sharePhoto;

        final WebView webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(data.articleURL);
        // Loading the URL and returning true keeps link navigation inside this WebView rather than
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress bar follows page loading until createView hides it.
                mProgressBar.setProgress(newProgress);
                // createView and the reveal run each time progress reaches 100, including after
                // following a link. That is why createView clears the label container before
                // rebuilding it.
                if (newProgress == 100) {
                    createView(data);
                    webView.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    @Override
    public void onFailure(Call<Data<Article>> call, Throwable t) {
        // Only the restart container is shown; the progress bar and placeholder keep their current
        // state.
        mRestartContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 网页加载完成后填充文章信息、标签、推荐文章和评论
     */
    private void createView(Article data) {
        mIbnShare.setVisibility(View.VISIBLE); //显示分享按钮

        setText(R.id.tv_title, data.title);
        // setText returns the view, so its background can be cleared in the same statement.
        setText(R.id.tv_source, data.source).setBackgroundColor(Color.TRANSPARENT);

        setText(R.id.tv_crtime, data.crtime);

        setTextVisible(R.id.tv_zannum, data.zannum);
        setTextVisible(R.id.tv_readnum, data.readnum);

        findViewById(R.id.tv_title).setBackgroundColor(Color.TRANSPARENT);
        mProgressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.view_placeholder).setVisibility(View.GONE);

        /////////////////////////////////////标签//////////////////////////////////////////////////

        final List<String> labels = data.lable;

        final LinearLayout llLabel = (LinearLayout) this.findViewById(R.id.ll_label); //标签
        // Cleared first so that a repeated createView call does not duplicate labels. Every label
        // is shown here, with no limit of three.
        llLabel.removeAllViews();
        // A null label list and an empty one both hide the row.
        llLabel.setVisibility((labels == null || labels.size() == 0) ? View.GONE : View.VISIBLE);
        if (labels != null) {
            for (final String label : labels) {
                final TextView textView = (TextView) LayoutInflater.from(llLabel.getContext()).inflate(R.layout.item_lable, llLabel, false);
                textView.setText(label);
                llLabel.addView(textView);
                textView.setOnClickListener(v -> NewsSearchResultActivity.start(v.getContext(), label));
            }
        }


        ////////////////////////////////////推荐文章/////////////////////////////////////
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure, together with nested scrolling turned off below, lets the list take its
        // full height and scroll with the surrounding NestedScrollView.
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The activity binds each row through onBindViewHolder and handles clicks through
        // onItemClick.
        mAdapter = new BaseRecyclerAdapter<>(data.list, R.layout.item_news_article, this, this);
        recyclerView.setAdapter(mAdapter);

        // The heading shows only when recommendations exist.
        findViewById(R.id.tv_recommend).setVisibility(data.list != null && data.list.size() > 0 ? View.VISIBLE : View.GONE); // 推荐文章标题

        //////////////////////////////////评论//////////////////////////////////////////////////////
        findViewById(R.id.tv_comment).setVisibility(data.reviewlist != null && data.reviewlist.size() > 0 ? View.VISIBLE : View.GONE); // 热点评论标题
        // Both comment headings use the same non-empty check on reviewlist.
        findViewById(R.id.tv_more_comment).setVisibility(data.reviewlist != null && data.reviewlist.size() > 0 ? View.VISIBLE : View.GONE);// 更多评论
        RecyclerView recyclerView2 = (RecyclerView) this.findViewById(R.id.recycler_view2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setHasFixedSize(true);
        // Same setup as the recommended list, so the comments also scroll with the outer view.
        recyclerView2.setNestedScrollingEnabled(false);


        // Comment rows are bound inline with the nickname, the content and a head image cropped to
        // a circle.
        recyclerView2.setAdapter(new BaseRecyclerAdapter<>(data.reviewlist, R.layout.item_news_comment, (holder, review, position) -> {
            holder.text(R.id.tv_review_nickname, review.review_nickname).text(R.id.tv_review_content, review.review_content);
            final ImageView imageView = (ImageView) holder.findViewById(R.id.iv_review_head);
            Picasso.with(this).load(review.review_head).transform(new CircleTransform()).into(imageView);
        }));
        findViewById(R.id.tv_more_comment).setOnClickListener(v -> startActivity(ArticleCommentActivity.class));
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, Article.RecArticle item, int position) {
        // Recommended rows reuse the news article layout but hide its like count.
        holder.findViewById(R.id.tv_zan_num).setVisibility(View.GONE);
        holder.text(R.id.tv_title, item.list_title).text(R.id.tv_source, item.list_source);
        // list_photo is loaded at 120 by 85, the same size the news list uses for thumbnails.
        holder.text(R.id.tv_read_num, item.list_readnum).image(R.id.iv_picture, item.list_photo, 120, 85);
    }


    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        // Opens a new instance of this activity for the recommended article, on top of the current
        // one.
        final Article.RecArticle item = mAdapter.getItem(position);
        NewsArticleActivity.start(this, item.list_id);
    }

    @Override
    public void onClick(View v) {
        // Sharing is skipped until a response has filled mShareTitle, and also when the article
        // title is empty.
        if (v.getId() == R.id.ibn_share && !TextUtils.isEmpty(mShareTitle)) {
            new ShareHelper(this)
                    .setShareInfo(1, mShareTitle, mShareContent, mShareUrl, mSharePhoto)
                    .setCallShareSuccessListener(this)
                    .create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onShareSuccess() {
        ToastUtils.show("分享成功");
    }
}
