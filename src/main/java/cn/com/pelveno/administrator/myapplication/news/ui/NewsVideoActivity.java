/*
 * Plays one video whose id arrives in the intent and shows its title, play and like counts, share
 * button and a list of recommended videos, all filled from a single details response. Tapping the
 * like count sends a like request, and a "403" reply turns it into a cancel-like request, so the
 * count and icon toggle; the count is read from and written back to the TextView itself. Likes,
 * cancels and a fully played video are recorded in mActivityResult, which finish() always returns
 * as the activity result so the opener can update its own data. Tapping a recommended item opens a
 * new instance for that id and closes this one.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.Result;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.news.bean.SmallVideo;
import cn.com.pelveno.administrator.myapplication.news.bean.SmallVideo.RecList;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter.BindViewHolder;
import cn.com.pelveno.administrator.myapplication.view.FitXYTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.OnVideoClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description :视频
 * 视频播放
 * 信息点赞
 */
public class NewsVideoActivity extends BaseSuperActivity implements Callback<Data<SmallVideo>>, OnClickListener,
        BindViewHolder<RecList>, OnVideoClickListener
{
    private JCVideoPlayerStandard mJCVideoPlayer;
    private long mId;
    private TextView mTvThum;
    private TextView mTvPlayNum;
    private RecyclerView mRecycleView;
    /**
     * The four share fields start null and are filled from the details response; sharing does
     * nothing until all four are non-empty.
     */
    private String shareContent;
    private String shareTitle;
    private String sharePhoto;
    private String shareUrl;
    /**
     * PLAY and ZAN are indexes into mActivityResult, while CONFIRM and CANCEL are the values
     * stored there, with 0 meaning nothing happened. ZAN and CONFIRM share the value 1 but serve
     * different roles.
     */
    public static final int PLAY = 0;
    public static final int ZAN = 1;
    public static final int CONFIRM = 1;
    public static final int CANCEL = 2;
    /**
     * Result array returned by finish(): the PLAY slot becomes CONFIRM after a counted playback,
     * and the ZAN slot becomes CONFIRM after a like or CANCEL after a cancel, with the last action
     * winning.
     */
    private final int[] mActivityResult = new int[2];
    /**
     * Builds the intent but does not start it, so the caller chooses how to launch it, such as for
     * a result. The id travels under the key "String".
     */
    public static Intent start(Context context,long id)
    {
        Intent intent = new Intent(context,NewsVideoActivity.class);
        intent.putExtra("String",id);
        return intent;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideBackFinish(false);
        setStatusBarColor(Color.WHITE);
        LightStatusBarUtils.setLightStatusBar(this,true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_news_video);
        // A missing id reads as 0, and that value is still sent to the details request.
        mId = getIntent().getLongExtra("String",0);
        mJCVideoPlayer = findViewById(R.id.jcvPlayer);
        mJCVideoPlayer.backButton.setVisibility(View.GONE);
        mTvThum=  findViewById(R.id.tv_zanNum);
        mTvPlayNum = findViewById(R.id.tv_readnum);
        mRecycleView = findViewById(R.id.recycler_view);
        mTvThum.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.ibn_share).setOnClickListener(this);
        mJCVideoPlayer.setOnVideoClickListener(this);
        // The details request sends the login token, which may be empty, along with the id; the
        // response sets the like icon from iszan.
        ServiceApi.BUILD.newsVideoDetails(Login.getToken(this),mId).enqueue(this);
    }

    @Override
    public void onResponse(Call<Data<SmallVideo>> call, Response<Data<SmallVideo>> response) {
        if(!response.isSuccessful()){
            return;
        }
        SmallVideo data = response.body().data;
        // setText returns the view, so its background can be cleared in the same statement.
        setText(R.id.tv_VideoTitle,data.title).setBackgroundColor(Color.TRANSPARENT);
        mTvPlayNum.setVisibility(View.VISIBLE);
        mTvThum.setVisibility(View.VISIBLE);
        mTvPlayNum.setText(data.readnum+"");
        mTvThum.setText(data.zannum+"");
        findViewById(R.id.ibn_share).setVisibility(View.VISIBLE);
        // The counts and share button become visible only here, once the details have arrived, and
        // the player gets its source and thumbnail at the same time.
        mJCVideoPlayer.setUp(data.filename, 0,"");
        ImageView imageView = mJCVideoPlayer.thumbImageView;
        Picasso.with(this).load(data.filephoto).transform(new FitXYTransform(imageView)).into(imageView);
        if(data.iszan==1){
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum_yes);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            mTvThum.setCompoundDrawables(drawable,null,null,null);
        }else {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            mTvThum.setCompoundDrawables(drawable,null,null,null);
        }
        shareContent = data.shareContent;
        shareTitle = data.shareTitle;
        sharePhoto = data.sharePhoto;
        shareUrl = data.shareUrl;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setNestedScrollingEnabled(false);
        // The list's layout manager is always set, but an adapter is attached only when there is
        // at least one recommendation, leaving the list empty otherwise.
        if(data.list.size()==0){
            return;
        }
        mRecycleView.setAdapter(new BaseRecyclerAdapter<RecList>(data.list,R.layout.item_news_video_recomand,this));
    }

    @Override
    public void onFailure(Call<Data<SmallVideo>> call, Throwable t) {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_zanNum:{
                // Liking requires a login token; without one the login screen opens and no request
                // is sent.
                if(TextUtils.isEmpty(Login.getToken(this)))
                {
                    startActivity(LoginActivity.class);
                    return;
                }
                ServiceApi.BUILD.newsVideoZan(Login.getToken(this),mId).enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if(!response.isSuccessful()){
                            return;
                        }
                        Result result = response.body().result;
                        if(result.code.equals("200")){
                            ToastUtils.show("点赞成功");
                            // The new count is the displayed number plus one, so "12" becomes
                            // "13"; this relies on the text holding a plain integer, which
                            // onResponse writes from zannum.
                            mTvThum.setText(String.valueOf(Integer.valueOf(mTvThum.getText().toString())+1));
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum_yes);
                            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                            mTvThum.setCompoundDrawables(drawable,null,null,null);
                            mActivityResult[ZAN] = CONFIRM;
                        }else if(result.code.equals("403")){
                            // A "403" reply leads to a cancel-like request, so tapping an
                            // already-liked count removes the like.
                            cancleZan();
                        }else {
                            ToastUtils.show("点赞失败！");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultData> call, Throwable t) {

                    }
                });
                break;
            }
            case R.id.ibn_share:
                // The non-short-circuit | evaluates all four checks, and any empty field stops the
                // share.
                boolean shareInfoMissing = TextUtils.isEmpty(shareContent) | TextUtils.isEmpty(shareTitle) | TextUtils.isEmpty(sharePhoto) |
                        TextUtils.isEmpty(shareUrl);
                if(shareInfoMissing){
                    return;
                }
                new ShareHelper(this).setShareInfo(2,shareTitle,shareContent,shareUrl,sharePhoto).create().show();
                break;
        }
    }

    private void cancleZan()
    {
        if(TextUtils.isEmpty(Login.getToken(this)))
        {
            startActivity(LoginActivity.class);
            return;
        }
        ServiceApi.BUILD.newsVideoCancleZan(Login.getToken(this),mId).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if(!response.isSuccessful()){
                    return;
                }
                Result result = response.body().result;
                String code = result.code;
                if(code.equals("200")){
                    ToastUtils.show("取消点赞成功！");
                    // The count is lowered from the displayed text and clamped at zero: "5"
                    // becomes "4", but "0" stays "0".
                    Integer num= Integer.valueOf(mTvThum.getText().toString());
                    mTvThum.setText(String.valueOf((num==0)?0:(num-1)));
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_news_thum);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    mTvThum.setCompoundDrawables(drawable,null,null,null);
                    mActivityResult[ZAN] = CANCEL;
                }else if(code.equals("403")){
                    ToastUtils.show("未点赞过！");
                }else {
                    ToastUtils.show("取消点赞失败！");
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final RecList model, int position) {
        // Fills one recommended-video row from its RecList entry.
        holder.text(R.id.tv_title, model.list_title)
                .text(R.id.tv_from, model.list_source)
                .text(R.id.tv_readnum, model.list_readnum)
                .text(R.id.tv_reviewNum, model.list_reviewnum)
                .text(R.id.tv_time, model.list_timer)
                .image(R.id.img_bg, model.list_filephoto,120, 85);
        // Opening a recommendation starts a fresh instance for its list_id and finishes this one,
        // which still delivers this screen's result to its own opener.
        holder.getContentView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(start(NewsVideoActivity.this,model.list_id));
                finish();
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

    @Override
    public void finish() {
        // Runs on every close, including the back key, the back image and opening a
        // recommendation, so the opener always receives RESULT_OK with the int array under "key".
        Intent intent = new Intent();
        intent.putExtra("key", mActivityResult);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onVideoClickToStart() {

    }

    @Override
    public void onAutoCompletionListener() {
        // Called when playback runs to the end; a "200" reply to the count request marks PLAY as
        // CONFIRM, and the displayed play count is left unchanged.
        ServiceApi.BUILD.newsVideoCount(mId).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if(!response.isSuccessful()){
                    return;
                }
                Result result = response.body().result;
                if(result.code.equals("200")){
                    mActivityResult[PLAY] = CONFIRM;
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {
            }
        });
    }
}
