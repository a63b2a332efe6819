/*
 * Shows one video post: it reads a post id from the launching intent, requests the post's detail
 * and, when the reply's data has type 2, fills the video player, the author's follow button and
 * the counters for comments, likes, favourites and shares. The like, favourite and follow buttons
 * act as toggles: each first sends the "add" request, and when the server answers that the action
 * was already done it sends the matching cancel request. Every successful change writes a marker
 * into the shared MainConstant.mActivityResult array, and finish() returns that array to the
 * caller as the activity result. A pager with two fragments, kept in step with a radio group, sits
 * below the player, and a dialog lets the user post a comment.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;
import cn.com.pelveno.administrator.myapplication.util.MainConstant;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the Retrofit callback for the detail request and as the click listener for every button
 * it registers. It also receives the share-success callback from ShareHelper.
 */
public class WTTVideoDetailActivity extends BaseSuperActivity implements Callback<ResponseBody>, View.OnClickListener, ShareHelper.CallShareSuccessListener {

    /**
     * Intent extra key that starter() writes and onCreate() reads, so both sides must keep using
     * this constant.
     */
    private static final String HEAD_ID = "headId";
    /**
     * Id of the displayed post, taken from the intent; it defaults to 0 when the extra is missing
     * and is sent with every request this screen makes.
     */
    private long mHeadId;
    private JCVideoPlayerStandard mJCVPlayer;
    private TextView mTvReviewNum;
    private TextView mTvZanNum;
    private TextView mTvCollectNum;
    private TextView mTvShareNum;
    private RadioButton mRbnFroword;
    private RadioButton mRbnComment;
    private TextView mTvGuanzhu2;
    private ImageButton mIbnThum;
    private ImageButton mIbnCollect;
    /**
     * Comment count from the last detail reply; after a successful comment the tab label shows
     * this value plus one.
     */
    private int reviewnum;
    /**
     * Author name, post text and cover image URL are kept from the detail reply so the forward
     * button can pass them on. They stay null until a type 2 reply arrives.
     */
    private String nickname;
    private String content;
    private String filephoto;
    private LinearLayout mLlResartError;

    /**
     * Builds the launch intent with the post id under HEAD_ID, for example starter(ctx, 42) yields
     * an intent that opens this screen on post 42.
     */
    public static Intent starter(Context context, long headId) {
        Intent intent = new Intent(context, WTTVideoDetailActivity.class);
        intent.putExtra(HEAD_ID, headId);
        return intent;
    }

    /**
     * Author's user id from the detail reply; it stays 0 until then, and addFollow() returns early
     * while it is 0.
     */
    private long mUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Arrays.fill(MainConstant.mActivityResult, 0);
        // Turns off swipe-to-close and sets a white status bar with dark icons before the layout
        // is inflated.
        setSlideBackFinish(false);
        setStatusBarColor(Color.WHITE);
        LightStatusBarUtils.setLightStatusBar(this, true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_wtt_video_detail);
        setSupportActionBar(R.id.action_bar);
        mHeadId = getIntent().getLongExtra(HEAD_ID, 0);
        initView();
        // The views must exist before this request goes out, because onResponse() writes into
        // them; so initView() runs first.
        ServiceApi.BUILD.headDetail(Login.getToken(this), mHeadId).enqueue(this);
        // The loading dialog is created here, after the request was enqueued, and
        // onResponse()/onFailure() dismiss it. The comment flow reuses this same dialog.
        dialog = Utils.createDialog(this);
        dialog.show();
    }

    private ImageView mImgHead2;
    private Share mShare;

    /**
     * Looks up the views and points the clickable ones at onClick(). It also stores the screen
     * width and builds the pager, so it must run after setContentView().
     */
    private void initView() {
        mTvGuanzhu2 = (TextView) findViewById(R.id.tv_guanzhu2);
        mIbnThum = (ImageButton) findViewById(R.id.ibn_bottom2);
        mIbnCollect = (ImageButton) findViewById(R.id.ibn_bottom3);
        mImgHead2 = (ImageView) findViewById(R.id.img_head2);
        mTvReviewNum = (TextView) findViewById(R.id.tv_reviewNum);
        mTvZanNum = (TextView) findViewById(R.id.tv_zanNum);
        mTvCollectNum = (TextView) findViewById(R.id.tv_collectNum);
        mTvShareNum = (TextView) findViewById(R.id.tv_shareNum);
        mJCVPlayer = (JCVideoPlayerStandard) findViewById(R.id.jcvPlayer);
        mLlResartError = (LinearLayout) findViewById(R.id.restart_container);
        mRbnFroword = (RadioButton) findViewById(R.id.rbn_forword);
        mRbnComment = (RadioButton) findViewById(R.id.rbn_comment);
        mImgHead2.setOnClickListener(this);
        mIbnThum.setOnClickListener(this);
        mIbnCollect.setOnClickListener(this);
        mTvGuanzhu2.setOnClickListener(this);
        findViewById(R.id.tv_restart).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        findViewById(R.id.ibn_bottom1).setOnClickListener(this);
        findViewById(R.id.ibn_bottom4).setOnClickListener(this);

        // Reads the display metrics to record the screen width in pixels.
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;
        initFragment();
    }

    private int widthPixels;

    /**
     * Builds a pager adapter holding a forward-list fragment and a review-list fragment for
     * mHeadId, with two fixed titles. The pager and radio group are linked both ways: swiping
     * checks the radio button at the same child index, and checking a button moves the pager to
     * that button's index. The radio group's child order must therefore match the fragment order.
     * The method is called again after a successful comment, which sets a fresh adapter so the
     * review list reloads.
     */
    private void initFragment() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        String[] titles = new String[]{"商品", "详情"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DetailForwardFragment.getFragment(mHeadId));
        fragments.add(DetailReviewFragment.getFragment(mHeadId));
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The page position is used as the child index, so the radio group is expected to
                // hold exactly one RadioButton per page, with nothing else between them.
                RadioButton button = (RadioButton) radioGroup.getChildAt(position);
                button.setChecked(true);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View button = group.findViewById(checkedId);
                int index = group.indexOfChild(button);
                viewPager.setCurrentItem(index);
            }
        });
        // Opens on page 1, the review fragment, rather than on the forward list.
        viewPager.setCurrentItem(1);
    }

    /**
     * Loading dialog shared by the detail request and the comment request; it is created in
     * onCreate().
     */
    private AlertDialog dialog;

    /**
     * Handles the detail reply: it hides the retry panel, closes the loading dialog and parses the
     * raw body as JSON. Only a result code of "200" with data.type 2 fills the screen; type 1 and
     * any other type leave it unchanged.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        mLlResartError.setVisibility(View.GONE);
        dialog.dismiss();
        if (!response.isSuccessful())
            return;
        // Any exception while parsing or reading a field, such as a missing key, is caught and
        // printed, so fields read before the failure may already be applied.
        try {
            String string = response.body().string();
            Log.d("WTTVideoDetailActivity", string);
            JSONObject object = new JSONObject(string);
            String code = object.getJSONObject("result").getString("code");

            if (code.equals("200")) {
                // Slot 5 of the shared result array is set to 1 once a detail reply with code 200
                // arrives.
                MainConstant.mActivityResult[MainConstant.READNUM] = MainConstant.CONFIRM;
                JSONObject datas = object.getJSONObject("data");
                int type = datas.getInt("type");
                switch (type) {
                    case 1:
                        break;
                    case 2:
                        long id = datas.getLong("Id");
                        mUserId = datas.getLong("uid");
                        nickname = datas.getString("nickname");
                        String head = datas.getString("head");
                        String filename = datas.getString("filename");
                        filephoto = datas.getString("filephoto");
                        content = datas.getString("content");
                        String timer = datas.getString("timer");
                        String crtime = datas.getString("crtime");
                        reviewnum = datas.getInt("reviewnum");
                        int zannum = datas.getInt("zannum");
                        int collectnum = datas.getInt("collectnum");
                        int sharenum = datas.getInt("sharenum");
                        int readnum = datas.getInt("readnum");
                        int fansnum = datas.getInt("fansnum");
                        int forwardnum = datas.getInt("forwardnum");
                        int iszan = datas.getInt("iszan");
                        int iscollect = datas.getInt("iscollect");
                        int isguanzhu = datas.getInt("isguanzhu");
                        // Share info is kept for the share button. Until a type 2 reply sets it,
                        // mShare is null and the share button does nothing.
                        mShare = new Share(2, datas.getString("shareurl"), datas.getString("sharecontent"), datas.getString("sharephoto"));
                        // isguanzhu 1 shows "followed" and 2 shows "mutual follow". Any other
                        // value shows "follow" with a plus icon on the left. setBounds is required
                        // because setCompoundDrawables draws nothing for a drawable without
                        // bounds.
                        if (isguanzhu == 1) {
                            mTvGuanzhu2.setText("已关注");
                        } else if (isguanzhu == 2) {
                            mTvGuanzhu2.setText("互相关注");
                        } else {
                            mTvGuanzhu2.setText("关注");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_blue);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvGuanzhu2.setCompoundDrawables(drawable, null, null, null);
                        }
                        // The follow button is hidden when the author is the logged-in user.
                        // INVISIBLE is used rather than GONE, so the layout keeps the button's
                        // space.
                        if (mUserId == Login.getCache(getContext()).Id)
                            mTvGuanzhu2.setVisibility(View.INVISIBLE);
                        else
                            mTvGuanzhu2.setVisibility(View.VISIBLE);
                        mRbnComment.setText("评论" + reviewnum);
                        mRbnFroword.setText("转发" + forwardnum);
                        // mTvReviewNum is filled with forwardnum, while the comment tab shows
                        // reviewnum.
                        mTvReviewNum.setText(String.valueOf(forwardnum));
                        mTvZanNum.setText(String.valueOf(zannum));
                        mTvCollectNum.setText(String.valueOf(collectnum));
                        mTvShareNum.setText(String.valueOf(sharenum));
                        TextView mTvVideoContent = (TextView) findViewById(R.id.tv_videoContent);
                        mTvVideoContent.setVisibility(View.VISIBLE);
                        mTvVideoContent.setText(content);
                        if (iszan == 1)
                            mIbnThum.setImageResource(R.mipmap.ic_news_thum_yes);
                        else
                            mIbnThum.setImageResource(R.mipmap.ic_news_thum);
                        if (iscollect == 1)
                            mIbnCollect.setImageResource(R.mipmap.ic_news_collect_yes);
                        else
                            mIbnCollect.setImageResource(R.mipmap.ic_news_collect);
                        // Glide loads the cover image into the player's thumbnail view. setUp
                        // gives the player the video URL from "filename" with an empty title, and
                        // the player's own back button is hidden.
                        Glide.with(this).load(filephoto).centerCrop().into(mJCVPlayer.thumbImageView);
                        mJCVPlayer.setUp(filename, 0, "");
                        mJCVPlayer.backButton.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A network failure shows the retry panel; its tv_restart button sends the detail request
     * again.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        mLlResartError.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }

    /**
     * Dispatches clicks by view id. The like, favourite and comment actions send the user to
     * LoginActivity when no token is stored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                OthersCenterActivity.start(this, mUserId);
                break;
            case R.id.img_head2:
                OthersCenterActivity.start(this, mUserId);
                break;
            case R.id.tv_guanzhu:
                addFollow();
                break;
            case R.id.tv_guanzhu2:
                addFollow();
                break;
            // Forwarding passes the post id, the cover image and a "nickname:content" text built
            // from the detail reply, with type 2.
            case R.id.ibn_bottom1:
                ForWardingActivity.start(this, mHeadId, filephoto, nickname + ":" + content, null, 2);
                break;
            // Like toggle: code 200 adds one to the displayed count, and code 403 is taken to mean
            // the post is already liked, so the like is cancelled instead.
            case R.id.ibn_bottom2:
                if (TextUtils.isEmpty(Login.getToken(this))) {
                    startActivity(LoginActivity.class);
                    return;
                }
                ServiceApi.BUILD.headZan(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful())
                            return;
                        String code = response.body().result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("点赞成功！");
                            // The new count is read back from the TextView rather than kept in a
                            // field. For example, "12" becomes 13, which is then written back.
                            int count = Integer.valueOf(mTvZanNum.getText().toString().trim()) + 1;
                            mTvZanNum.setText(String.valueOf(count));
                            mIbnThum.setImageResource(R.mipmap.ic_news_thum_yes);
                            // A 1 in slot 1 marks a like added; cancleZan() writes 2 into the same
                            // slot.
                            MainConstant.mActivityResult[MainConstant.ZAN] = MainConstant.CONFIRM;
                        } else if (code.equals("403")) {
                            cancleZan();
                            return;
                        } else
                            ToastUtils.show("点赞失败！");
                    }

                    @Override
                    public void onFailure(Call<ResultData> call, Throwable t) {

                    }
                });
                break;
            // Favourite toggle, built like the like toggle: code 200 adds one, and code 403 falls
            // through to cancleCollect().
            case R.id.ibn_bottom3:
                if (TextUtils.isEmpty(Login.getToken(this))) {
                    startActivity(LoginActivity.class);
                    return;
                }
                ServiceApi.BUILD.headCollect(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful())
                            return;
                        String code = response.body().result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("收藏成功！");
                            int count = Integer.valueOf(mTvCollectNum.getText().toString().trim()) + 1;
                            mTvCollectNum.setText(String.valueOf(count));
                            mIbnCollect.setImageResource(R.mipmap.ic_news_collect_yes);
                            MainConstant.mActivityResult[MainConstant.COLLECTION] = MainConstant.CONFIRM;
                            // Sends a local broadcast so other screens listening for the
                            // user-center refresh action can reload.
                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                        } else if (code.equals("403")) {
                            cancleCollect();
                        } else
                            ToastUtils.show("收藏失败！");
                    }

                    @Override
                    public void onFailure(Call<ResultData> call, Throwable t) {

                    }
                });
                break;
            // Opens the share sheet with the stored share info, the fixed title "微头条" and this
            // activity as listener, so a completed share reaches onShareSuccess().
            case R.id.ibn_bottom4:
                if (mShare != null) {
                    new ShareHelper(this).setShareInfo(mShare.type, "微头条", mShare.sharecontent,
                            mShare.shareurl, mShare.sharephoto).
                            setCallShareSuccessListener(this).create().show();
                }
                break;
            case R.id.tv_message:
                showReviewDialog();
                break;
            // The retry button re-enqueues the detail request with this activity as callback. No
            // loading dialog is shown for this retry.
            case R.id.tv_restart:
                ServiceApi.BUILD.headDetail(Login.getToken(this), mHeadId).enqueue(this);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a review input dialog and, once it returns text, posts it as a comment on mHeadId. The
     * login check runs only after the user has typed, inside the result listener.
     */
    private void showReviewDialog() {
        ReviewFragmentDialog dialog = new ReviewFragmentDialog();
        dialog.show(getSupportFragmentManager(), "tag");
        dialog.setOnResultListener(new ReviewFragmentDialog.OnResultListener() {
            @Override
            public void onResutl(String content) {
                if (TextUtils.isEmpty(Login.getToken(WTTVideoDetailActivity.this))) {
                    startActivity(LoginActivity.class);
                    return;
                }
                // The outer class is named explicitly because the local variable "dialog" shadows
                // the loading-dialog field here.
                WTTVideoDetailActivity.this.dialog.show();
                ServiceApi.BUILD.headSendReview(Login.getToken(WTTVideoDetailActivity.this), mHeadId, content).enqueue(new Callback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if (!response.isSuccessful()) {
                            ToastUtils.show("评论失败！");
                            WTTVideoDetailActivity.this.dialog.dismiss();
                            return;
                        }
                        String code = response.body().result.code;
                        if (code.equals("200")) {
                            ToastUtils.show("评论成功！");
                            MainConstant.mActivityResult[MainConstant.COMMENT] = MainConstant.CONFIRM;
                            // Shows reviewnum + 1. reviewnum itself is not updated, so a second
                            // successful comment in the same session shows the same number again.
                            mRbnComment.setText("评论" + (reviewnum + 1));
                            // Rebuilding the pager reloads the review fragment so the new comment
                            // can appear.
                            initFragment();
                        } else if (code.equals("403")) {
                            ToastUtils.show("已经评论过了！");
                        } else
                            ToastUtils.show("评论失败！");
                        WTTVideoDetailActivity.this.dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResultData> call, Throwable t) {
                        WTTVideoDetailActivity.this.dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Cancels the like. On code 200 it subtracts one from the displayed count, for example "13"
     * becomes 12, resets the icon and writes 2 into slot 1. Code 403 means the post was not liked.
     */
    private void cancleZan() {
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
            return;
        }
        ServiceApi.BUILD.headCancleZan(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful())
                    return;
                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("取消点赞成功！");
                    int count = Integer.valueOf(mTvZanNum.getText().toString().trim()) - 1;
                    mTvZanNum.setText(String.valueOf(count));
                    mIbnThum.setImageResource(R.mipmap.ic_news_thum);
                    MainConstant.mActivityResult[MainConstant.ZAN] = MainConstant.CANCEL;
                } else if (code.equals("403")) {
                    ToastUtils.show("未点赞过！");
                } else
                    ToastUtils.show("取消点赞失败！");
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });

    }

    /**
     * Cancels the favourite, in the same way as cancleZan(): one is subtracted, the icon is reset,
     * slot 2 gets 2 and the user-center refresh broadcast is sent.
     */
    private void cancleCollect() {
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
            return;
        }
        ServiceApi.BUILD.headCancleCollect(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful())
                    return;
                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("取消收藏成功！");
                    int count = Integer.valueOf(mTvCollectNum.getText().toString().trim()) - 1;
                    mTvCollectNum.setText(String.valueOf(count));
                    mIbnCollect.setImageResource(R.mipmap.ic_news_collect);
                    MainConstant.mActivityResult[MainConstant.COLLECTION] = MainConstant.CANCEL;
                    localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                } else if (code.equals("403")) {
                    ToastUtils.show("未收藏过！");
                } else
                    ToastUtils.show("取消收藏失败！");
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });

    }

    /**
     * Follows the author. Before any request it checks three things in order: that a token exists,
     * that the author id is known (non-zero) and that the author is not the current user.
     */
    private void addFollow() {
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
            return;
        }
        if (mUserId == 0)
            return;
        if (Login.getCache(this).Id == mUserId) {
            ToastUtils.show("不能关注自己哦");
            return;
        }
        ServiceApi.BUILD.addoFllow(Login.getToken(this), mUserId).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful())
                    return;
                String code = response.body().result.code;
                if (code.equals("200")) {
                    ToastUtils.show("关注成功！");
                    mTvGuanzhu2.setText("已关注");
                    MainConstant.mActivityResult[MainConstant.GUANZHU] = MainConstant.CONFIRM;
                    localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                } else if (code.equals("406")) {
                    cancleFollow(mUserId);
                    return;
                } else if (code.equals("401")) {
                    ToastUtils.show("用户未登陆验证!");
                    startActivity(LoginActivity.class);
                } else
                    ToastUtils.show("关注失败！");
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /**
     * Unfollows the given user id, which is sent as a string. On success it resets the button to
     * "follow" with the plus icon, writes 2 into slot 4 and sends the user-center refresh
     * broadcast.
     */
    private void cancleFollow(long followId) {
        ServiceApi.BUILD.cancleFollow(Login.getToken(this), String.valueOf(followId)).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful())
                    return;
                if (response.body().result.code.equals("200")) {
                    ToastUtils.show("取消关注成功！");
                    mTvGuanzhu2.setText("关注");
                    MainConstant.mActivityResult[MainConstant.GUANZHU] = MainConstant.CANCEL;
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_blue);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvGuanzhu2.setCompoundDrawables(drawable, null, null, null);
                    localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                } else
                    ToastUtils.show("取消关注失败！");
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /**
     * Every exit path goes through finish(), so the caller always receives the shared marker array
     * under "key" with RESULT_OK.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("key", MainConstant.mActivityResult);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * JCVideoPlayer.backPress() returns true when the player handles the press itself, for example
     * by leaving full screen; only otherwise does the activity go back.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Releases every player when the activity pauses, so video playback does not go on in the
     * background.
     */
    @Override
    protected void onPause() {
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    /**
     * Reports the completed share to the server. Only a successful HTTP reply with code 200 adds
     * one to the displayed share count and writes 1 into slot 3.
     */
    @Override
    public void onShareSuccess() {
        ServiceApi.BUILD.shareSuccess(mHeadId).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful())
                    return;
                LogUtils.i("respone:" + response.body().result.code);
                if (response.isSuccessful() && response.body().result.code.equals("200")) {
                    ToastUtils.show("分享成功");
                    MainConstant.mActivityResult[MainConstant.SHARE] = MainConstant.CONFIRM;
                    // As with likes, the share count is parsed from the TextView. For example, "5"
                    // becomes 6.
                    int count = Integer.valueOf(mTvShareNum.getText().toString().trim()) + 1;
                    mTvShareNum.setText(String.valueOf(count));
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /**
     * Holder for the share fields taken from the detail reply; onCreate's request builds it with
     * type 2.
     */
    private class Share {
        public Share(int type, String shareurl, String sharecontent, String sharephoto) {
            this.type = type;
            this.shareurl = shareurl;
            this.sharecontent = sharecontent;
            this.sharephoto = sharephoto;
        }

        int type;
        String shareurl;
        String sharecontent;
        String sharephoto;

    }
}
