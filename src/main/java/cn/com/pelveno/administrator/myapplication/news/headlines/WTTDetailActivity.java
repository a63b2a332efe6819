/*
 * Shows one headline post in full: it fetches the post by id, fills the author header, counters,
 * text and images from the JSON reply, and lets the user like, collect, share, forward, follow the
 * author or post a comment. The post id comes from the intent built by starter and is reused by
 * every later request, while mUserId, set only after the detail reply arrives, drives the follow
 * and profile actions. Each action is sent asynchronously through ServiceApi and, on a server code
 * of "200", updates the on-screen counter by parsing its current text and adding or subtracting
 * one. Outcomes are also written as flags into the shared MainConstant.mActivityResult array,
 * which finish hands back to the caller. A "403" on like or collect, or a "406" on follow, is read
 * as already done and triggers the matching cancel call, so each button acts as a toggle.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.main.bean.Photo;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.MainConstant;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.MessagePicturesLayout;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own callback for the detail request, its own click listener for every action
 * button and its own share-success listener, so all three paths end in methods of this class.
 */
public class WTTDetailActivity extends BaseSuperActivity implements Callback<ResponseBody>, View.OnClickListener, ShareHelper.CallShareSuccessListener {
    /**
     * Post id read from the "Long" extra; every request about this post uses it.
     */
    private long mHeadId;
    private TextView mTvWTT;
    private ImageView mImgHead1, mImgHead2;
    private TextView mTvUserName1, mTvUserName2;
    private TextView mTvFenNum;
    private TextView mTvCtrtime;
    private TextView mTvReviewNum, mTvThumNum, mTvCollectNum, mTvShareNum;
    private ImageButton mIbnThum, mIbnCollect;
    private RadioButton mRbnFroword, mRbnComment;
    private MessagePicturesLayout messagePicturesLayout;
    /**
     * Author's user id, 0 until the detail reply is parsed; addFollow does nothing while it is 0,
     * and the follow buttons are hidden when it equals the logged-in user's id.
     */
    private long mUserId;
    private TextView mTvGZ1, mTvGZ2;
    /**
     * Share data from the detail reply; null until then, so both share buttons do nothing before
     * the post has loaded.
     */
    private Share mShare;
    /**
     * Photos parsed from the detail reply, appended to the list created in initView; forwarding
     * uses the first entry as its thumbnail.
     */
    private List<Photo> photoList;
    private DetailForwardFragment forwardFragment;//转发的fragment
    private DetailReviewFragment detailReviewFragment;//评论的fragment
    /**
     * Comment count from the reply, used as the base when a posted comment raises the tab label by
     * one.
     */
    private int reviewnum;//评论数
    /**
     * Loading dialog shared by the detail request and comment submission; each reply path
     * dismisses it.
     */
    private AlertDialog dialog;
    /**
     * Author nickname and post text from the reply, joined as "nickname:content" when forwarding.
     */
    private String nickname, content;

    /**
     * Builds the intent that opens this screen; the id goes under the key "Long", the same key
     * onCreate reads back.
     */
    public static Intent starter(Context context, long mId) {
        Intent intent = new Intent(context, WTTDetailActivity.class);
        intent.putExtra("Long", mId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Arrays.fill(MainConstant.mActivityResult, 0);
        setSlideBackFinish(false);
        // A white status bar is followed by light-status-bar mode, which draws dark icons so they
        // stay visible on it.
        setStatusBarColor(Color.WHITE);
        LightStatusBarUtils.setLightStatusBar(this, true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_wtt_detail);
        setSupportActionBar(R.id.action_bar);
        // With no extra the default 0 is used, and the requests go out for id 0.
        mHeadId = getIntent().getLongExtra("Long", 0l);
        // initView must run before the request is sent, because the reply handlers write to the
        // views it looks up.
        initView();
        dialog = Utils.createDialog(this);
        dialog.show();
        // Asynchronous; the reply arrives in this activity's onResponse or onFailure, and both
        // dismiss the dialog shown just above.
        ServiceApi.BUILD.headDetail(Login.getToken(this), mHeadId).enqueue(this);
    }

    /**
     * Looks up the views, registers this activity as click listener for the actions and builds the
     * tab pager.
     */
    private void initView() {
        mTvWTT = (TextView) findViewById(R.id.tv_wtt);
        mImgHead1 = (ImageView) findViewById(R.id.img_head);
        mImgHead2 = (ImageView) findViewById(R.id.img_head2);
        mTvUserName1 = (TextView) findViewById(R.id.tv_userName);
        mTvUserName2 = (TextView) findViewById(R.id.tv_userName2);
        mTvFenNum = (TextView) findViewById(R.id.tv_fenNum);
        mTvGZ1 = (TextView) findViewById(R.id.tv_guanzhu);
        mTvGZ2 = (TextView) findViewById(R.id.tv_guanzhu2);

        mTvCtrtime = (TextView) findViewById(R.id.tv_ctrTime);
        mTvReviewNum = (TextView) findViewById(R.id.tv_reviewNum);
        mTvThumNum = (TextView) findViewById(R.id.tv_zanNum);
        mTvCollectNum = (TextView) findViewById(R.id.tv_collectNum);
        mTvShareNum = (TextView) findViewById(R.id.tv_shareNum);
        mIbnThum = (ImageButton) findViewById(R.id.ibn_bottom2);
        mIbnCollect = (ImageButton) findViewById(R.id.ibn_bottom3);
        mRbnFroword = (RadioButton) findViewById(R.id.rbn_forword);
        mRbnComment = (RadioButton) findViewById(R.id.rbn_comment);
        messagePicturesLayout = (MessagePicturesLayout) findViewById(R.id.messageLayout);

        findViewById(R.id.ibn_share).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        findViewById(R.id.ibn_bottom4).setOnClickListener(this);
        findViewById(R.id.ibn_bottom1).setOnClickListener(this);
        findViewById(R.id.tv_restart).setOnClickListener(this);//当加载不出的时候，点击重新加载
        mTvGZ1.setOnClickListener(this);
        mTvGZ2.setOnClickListener(this);
        mImgHead1.setOnClickListener(this);
        mImgHead2.setOnClickListener(this);
        mIbnThum.setOnClickListener(this);
        mIbnCollect.setOnClickListener(this);
        // Created here rather than in the reply handler, so onClick can read its size even before
        // the post loads.
        photoList = new ArrayList<>();
        initFragment();
    }

    /**
     * Wires a two-page pager (forwards first, then comments) to a radio group, so swiping checks
     * the matching button and checking a button moves the pager to that button's index in the
     * group. It also swaps the large title for a compact author row as the app bar collapses.
     */
    private void initFragment() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        String[] title = {"商品", "详情"};
        List<Fragment> fragmentList = new ArrayList<>();

        // Both fragments are built from the post id and kept in fields alongside the pager.
        forwardFragment = DetailForwardFragment.getFragment(mHeadId);
        detailReviewFragment = DetailReviewFragment.getFragment(mHeadId);
        fragmentList.add(forwardFragment);
        fragmentList.add(detailReviewFragment);
        // The title array is handed to the adapter together with the fragment list, matched by
        // position.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, title));
        // The page index is used directly as a child index of the radio group, so the group's
        // children must be exactly the radio buttons in page order.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ((RadioButton) (radioGroup.getChildAt(position))).setChecked(true);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked id into its position in the group, e.g. checking the second
                // button gives index 1 and shows the comments page.
                View radioButton = group.findViewById(checkedId);
                int index = group.indexOfChild(radioButton);
                viewPager.setCurrentItem(index);
            }
        });
        // Opens on the comments page, index 1 in fragmentList.
        viewPager.setCurrentItem(1);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses; e.g. -250 gives 250 > 200, so the title is hidden and the compact
                // author row with avatar, name and fan count appears.
                if (Math.abs(verticalOffset) > 200) {
                    mTvWTT.setVisibility(View.GONE);
                    mImgHead1.setVisibility(View.VISIBLE);
                    mTvUserName1.setVisibility(View.VISIBLE);
                    mTvFenNum.setVisibility(View.VISIBLE);
                    // The small follow button stays hidden when the author is the logged-in user;
                    // the cached login is read again on every offset change.
                    if (mUserId == Login.getCache(getContext()).Id) {
                        mTvGZ1.setVisibility(View.INVISIBLE);
                    } else {
                        mTvGZ1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // At or under 200 pixels of collapse the title returns and the compact row is
                    // hidden with INVISIBLE, which keeps its layout space, unlike GONE.
                    mTvWTT.setVisibility(View.VISIBLE);
                    mImgHead1.setVisibility(View.INVISIBLE);
                    mTvUserName1.setVisibility(View.INVISIBLE);
                    mTvFenNum.setVisibility(View.INVISIBLE);
                    mTvGZ1.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Handles the detail reply: hides the retry panel, dismisses the loading dialog and, on HTTP
     * success, parses the JSON. Only a result code of "200" with data type 1 fills the screen; any
     * other code or type leaves the views as they are, and any parse error or missing key is
     * caught and only printed.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Hidden on every reply, so a retry that reaches the server clears the panel that
        // onFailure had shown.
        findViewById(R.id.restart_container).setVisibility(View.GONE);
        dialog.dismiss();
        if (response != null && response.isSuccessful()) {
            try {
                // The body can be read as a string only once, so it is kept in a local for both
                // logging and parsing.
                String string = response.body().string();
                Log.d("WTTDetailActivity", string);
                JSONObject jsonObject = new JSONObject(string);
                JSONObject result = jsonObject.getJSONObject("result");
                String code = result.getString("code");
                if (code.equals("200")) {
                    // Flag 5 marks that the detail loaded with code "200"; finish returns the
                    // whole array to the caller.
                    MainConstant.mActivityResult[MainConstant.READNUM] = MainConstant.CONFIRM;
                    JSONObject data = jsonObject.getJSONObject("data");
                    int type = data.getInt("type");
                    if (type == 1) {//type为1 显示头条数据
                        data.getLong("Id");
                        mUserId = data.getLong("uid");
                        nickname = data.getString("nickname");
                        String head = data.getString("head");
                        // Each element must carry photo, width and height, or getString/getInt
                        // throws and the rest of the reply is skipped by the catch below.
                        JSONArray photoList_json = data.getJSONArray("photoList");// 图片数组
                        // Holds the same addresses as photoList in the same order, so an index
                        // into one matches the other.
                        ArrayList<String> urls = new ArrayList<>();//url集合，在ImageBrowser界面中需要用到
                        for (int i = 0; i < photoList_json.length(); i++) {//图片数组
                            JSONObject o = photoList_json.getJSONObject(i);
                            String photo = o.getString("photo");//图片地址
                            int width = o.getInt("width");//图片宽度
                            int height = o.getInt("height");//图片高度
                            photoList.add(new Photo(photo, width, height));
                            urls.add(photo);
                        }
                        content = data.getString("content");
                        String crtime = data.getString("crtime");
                        reviewnum = data.getInt("reviewnum");//评论数
                        int zannum = data.getInt("zannum");//点赞数
                        int collectnum = data.getInt("collectnum");//收藏数
                        int sharenum = data.getInt("sharenum");//分享数
                        int readnum = data.getInt("readnum");//浏览数
                        int fansnum = data.getInt("fansnum");//粉丝数
                        int forwardnum = data.getInt("forwardnum");//转发数
                        int iszan = data.getInt("iszan");//是否点赞 1是 0否
                        int iscollect = data.getInt("iscollect");//是否收藏 1是 0否
                        // Per its comment, 1 means already following and 2 mutual follow; any
                        // other value falls into the not-following branch below.
                        int isguanzhu = data.getInt("isguanzhu");//已关注 1 互相关注 2 其他为未关注
                        //分享资料
                        mShare = new Share(1, data.getString("shareurl"), data.getString("sharecontent"), data.getString("sharephoto"));
                        mTvUserName1.setText(nickname);
                        mTvUserName2.setText(nickname);
                        mTvCtrtime.setText(crtime);
                        mTvFenNum.setText(fansnum + "粉丝");
                        if (isguanzhu == 1) {
                            mTvGZ1.setText("已关注");
                            mTvGZ2.setText("已关注");
                        } else if (isguanzhu == 2) {
                            mTvGZ1.setText("互相关注");
                            mTvGZ2.setText("互相关注");
                        } else {
                            mTvGZ1.setText("关注");
                            mTvGZ2.setText("关注");
                            // Only the not-following state gets the plus icon; setBounds is
                            // required because setCompoundDrawables, unlike its
                            // WithIntrinsicBounds variant, uses the drawable's own bounds.
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_blue);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvGZ1.setCompoundDrawables(drawable, null, null, null);
                            mTvGZ2.setCompoundDrawables(drawable, null, null, null);
                        }
                        // Hides the large follow button when the logged-in user is the author;
                        // INVISIBLE keeps the row from shifting.
                        if (mUserId == Login.getCache(getContext()).Id) {
                            mTvGZ2.setVisibility(View.INVISIBLE);
                        } else {
                            mTvGZ2.setVisibility(View.VISIBLE);
                        }
                        // Both avatars load the same URL, cropped to a circle by CircleTransform,
                        // with the default head image shown while loading and on error.
                        Picasso.with(this).load(head).placeholder(R.mipmap.user_head_def).error(R.mipmap.user_head_def).transform(new CircleTransform()).into(mImgHead1);
                        Picasso.with(this).load(head).placeholder(R.mipmap.user_head_def).error(R.mipmap.user_head_def).transform(new CircleTransform()).into(mImgHead2);

                        // setText comes from BaseSuperActivity; the view it returns gets
                        // background colour 0, fully transparent.
                        setText(R.id.tv_content, content).setBackgroundColor(0);
                        setText(R.id.tv_readnum, readnum + "次浏览");
                        mTvReviewNum.setText(String.valueOf(forwardnum));
                        // Tab labels join a word and a count, e.g. reviewnum 3 shows "评论3".
                        mRbnComment.setText("评论" + reviewnum);
                        mRbnFroword.setText("转发" + forwardnum);
                        mTvThumNum.setText(String.valueOf(zannum));
                        mTvCollectNum.setText(String.valueOf(collectnum));
                        mTvShareNum.setText(String.valueOf(sharenum));

                        // Only the value 1 selects the filled icon; every other value shows the
                        // plain one, and the same holds for iscollect below.
                        if (iszan == 1)
                            mIbnThum.setImageResource(R.mipmap.ic_news_thum_yes);
                        else
                            mIbnThum.setImageResource(R.mipmap.ic_news_thum);
                        if (iscollect == 1)
                            mIbnCollect.setImageResource(R.mipmap.ic_news_collect_yes);
                        else
                            mIbnCollect.setImageResource(R.mipmap.ic_news_collect);

                        //添加图片
                        if (photoList.size() > 0) {
                            final ImageView imgPhoto = (ImageView) findViewById(R.id.img_photo);
                            // A single photo gets its own ImageView sized from the screen width;
                            // two or more are handed to MessagePicturesLayout instead.
                            if (photoList.size() == 1) {
                                // The list holds exactly one photo here, so the loop body runs
                                // once.
                                for (final Photo photo : photoList) {
                                    messagePicturesLayout.setVisibility(View.GONE);
                                    imgPhoto.setVisibility(View.VISIBLE);
                                    // Wide photos narrower than the screen get a 2:1 box, all
                                    // others a square; e.g. on a 1080-pixel screen an 800×600
                                    // photo loads at 1080×540, while 1200×800 or 600×900 loads at
                                    // 1080×1080.
                                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                    if (photo.width < screenWidth && photo.width > photo.height) {
                                        Glide.with(this).load(photo.photo).override(screenWidth, screenWidth / 2).centerCrop().into(imgPhoto);
                                    } else {
                                        Glide.with(this).load(photo.photo).override(screenWidth, screenWidth).centerCrop().into(imgPhoto);
                                    }
                                    imgPhoto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the image browser on the url list without a
                                            // start position.
                                            ImageBrowser.create(WTTDetailActivity.this, urls);
                                        }
                                    });
                                }
                            } else {
                                imgPhoto.setVisibility(View.GONE);
                                messagePicturesLayout.setVisibility(View.VISIBLE);
                                // The same url list is passed for both arguments of set.
                                messagePicturesLayout.set(urls, urls);
                                messagePicturesLayout.setCallback(new MessagePicturesLayout.Callback() {
                                    @Override
                                    public void onThumbPictureClick(int position, ArrayList<ImageView> imageViews, ArrayList<String> urls) {
                                        // Opens the browser at the tapped picture's position,
                                        // using the url list the callback supplies.
                                        ImageBrowser.create(WTTDetailActivity.this, urls, position);
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a network failure the loading dialog goes away and the retry panel appears; its restart
     * button repeats the detail request.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        dialog.dismiss();
        findViewById(R.id.restart_container).setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches each click registered in initView by view id. Like and collect open the login
     * screen when there is no token; forward, share and the avatars do not check the token here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibn_bottom1://转发
                // The forward text is the nickname, a colon and the post text; the first photo, if
                // any, is the thumbnail, otherwise null.
                ForWardingActivity.start(this, mHeadId, photoList.size() > 0 ? photoList.get(0).photo : null, nickname + ":" + content, null, 1);
                break;
            case R.id.ibn_bottom2://点赞
                if (TextUtils.isEmpty(Login.getToken(this))) {
                    startActivity(LoginActivity.class);
                } else {
                    ServiceApi.BUILD.headZan(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
                        @Override
                        public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                            // An HTTP error is ignored; otherwise the result code in the body
                            // decides what happens.
                            if (!response.isSuccessful()) return;
                            ResultData body = response.body();
                            String code = body.result.code;
                            if (code.equals("200")) {//成功
                                ToastUtils.show("点赞成功！");
                                // The new count is the shown text plus one, e.g. "12" becomes
                                // "13"; the text must be a plain integer for Integer.valueOf to
                                // parse it.
                                mTvThumNum.setText(String.valueOf(Integer.valueOf(mTvThumNum.getText().toString().trim()) + 1));
                                mIbnThum.setImageResource(R.mipmap.ic_news_thum_yes);
                                // Flag 1 set to 1 records a like; cancleZan writes 2 into the same
                                // slot.
                                MainConstant.mActivityResult[MainConstant.ZAN] = MainConstant.CONFIRM;
                            } else if (code.equals("403")) {//已经点赞过的用户
                                // "403" means this user had already liked the post, so the tap
                                // becomes an unlike.
                                cancleZan();
                            } else {
                                ToastUtils.show("点赞失败！");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultData> call, Throwable t) {
                        }
                    });
                }
                break;
            case R.id.ibn_bottom3://收藏
                if (TextUtils.isEmpty(Login.getToken(this))) {
                    startActivity(LoginActivity.class);
                } else {
                    ServiceApi.BUILD.headCollect(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
                        @Override
                        public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                            if (!response.isSuccessful()) return;
                            ResultData body = response.body();
                            String code = body.result.code;
                            if (code.equals("200")) {//成功
                                ToastUtils.show("收藏成功！");
                                mTvCollectNum.setText(String.valueOf(Integer.valueOf(mTvCollectNum.getText().toString().trim()) + 1));
                                mIbnCollect.setImageResource(R.mipmap.ic_news_collect_yes);
                                // Flag 2 set to 1 records a collect, and the local broadcast that
                                // follows asks listeners of the refresh action to reload.
                                MainConstant.mActivityResult[MainConstant.COLLECTION] = MainConstant.CONFIRM;
                                //发送广播，刷新我的收藏
                                localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                            } else if (code.equals("403")) {//已经收藏过的用户
                                // "403" means the post was already collected, so the tap becomes
                                // an uncollect.
                                cancleCollect();
                            } else {
                                ToastUtils.show("收藏失败！");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultData> call, Throwable t) {

                        }
                    });
                }
                break;
            // Both share buttons open the same dialog; nothing happens until a successful detail
            // load has set mShare, and this activity is registered to hear when a share completes.
            case R.id.ibn_bottom4://分享
                if (mShare != null) {
                    new ShareHelper(this)
                            .setShareInfo(mShare.type, "微头条", mShare.sharecontent, mShare.shareurl, mShare.sharephoto)
                            .setCallShareSuccessListener(this)
                            .create().show();
                }
                break;
            case R.id.ibn_share://分享
                if (mShare != null) {
                    new ShareHelper(this)
                            .setShareInfo(mShare.type, "微头条", mShare.sharecontent, mShare.shareurl, mShare.sharephoto)
                            .setCallShareSuccessListener(this)
                            .create().show();
                }
                break;
            // Both avatars open the author's profile using mUserId, which is 0 before the detail
            // loads.
            case R.id.img_head:
            case R.id.img_head2:
                OthersCenterActivity.start(this, mUserId);
                break;
            // Either follow button goes through addFollow, which picks follow or unfollow from the
            // server's reply.
            case R.id.tv_guanzhu:
                addFollow();
                break;
            case R.id.tv_guanzhu2:
                addFollow();
                break;
            case R.id.tv_message:
                showReviewDialog();
                break;
            case R.id.tv_restart://当加载不出的时候，点击重新加载
                // The retry reuses this activity as callback, so its reply runs through the same
                // onResponse; the loading dialog is not shown again for it.
                ServiceApi.BUILD.headDetail(Login.getToken(this), mHeadId).enqueue(this);
                break;
        }
    }

    /**
     * Opens the comment input dialog; the text it returns is posted only when a token exists, with
     * the shared loading dialog shown until the reply.
     */
    private void showReviewDialog() {
        ReviewFragmentDialog dialog = new ReviewFragmentDialog();
        dialog.show(getSupportFragmentManager(), "tag");
        dialog.setOnResultListener(new ReviewFragmentDialog.OnResultListener() {
            @Override
            public void onResutl(String result) {
                if (TextUtils.isEmpty(Login.getToken(WTTDetailActivity.this))) {
                    startActivity(LoginActivity.class);
                } else {
                    // The activity's field must be named through WTTDetailActivity.this because
                    // the local variable called dialog hides it here.
                    WTTDetailActivity.this.dialog.show();
                    ServiceApi.BUILD.headSendReview(Login.getToken(WTTDetailActivity.this), mHeadId, result).enqueue(new Callback<ResultData>() {
                        @Override
                        public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                            if (!response.isSuccessful()) {
                                ToastUtils.show("评论失败！");
                                WTTDetailActivity.this.dialog.dismiss();
                                return;
                            }
                            ResultData body = response.body();
                            String code = body.result.code;
                            if (code.equals("200")) {//成功
                                ToastUtils.show("评论成功！");
                                MainConstant.mActivityResult[MainConstant.COMMENT] = MainConstant.CONFIRM;
                                // The label is the count loaded with the post plus one, e.g.
                                // reviewnum 3 shows "评论4" while the field stays 3; initFragment
                                // then rebuilds both fragments and the adapter so the lists
                                // reload.
                                mRbnComment.setText("评论" + (reviewnum + 1));
                                //刷新
                                initFragment();
                            } else if (code.equals("403")) {
                                ToastUtils.show("已经评论过了！");
                            } else {
                                ToastUtils.show("评论失败！");
                            }
                            // Dismissed after any result code; onFailure below dismisses it on a
                            // network error.
                            WTTDetailActivity.this.dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ResultData> call, Throwable t) {
                            WTTDetailActivity.this.dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancleZan() {
        // Reached from a "403" on like, and repeats the caller's token check. On "200" the count
        // drops by one, e.g. "13" becomes "12", the plain icon returns and flag 1 becomes 2.
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
        }
        else{
            ServiceApi.BUILD.headCancleZan(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
                @Override
                public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                    if (!response.isSuccessful()) return;
                    ResultData body = response.body();
                    String code = body.result.code;
                    if (code.equals("200")) {//成功
                            ToastUtils.show("取消点赞成功！");
                            mTvThumNum.setText(String.valueOf(Integer.valueOf(mTvThumNum.getText().toString().trim()) - 1));
                            mIbnThum.setImageResource(R.mipmap.ic_news_thum);
                            MainConstant.mActivityResult[MainConstant.ZAN] = MainConstant.CANCEL;
                    }
                    else if(code.equals("403")){
                        // "403" here means there was no like to remove.
                        ToastUtils.show("未点赞过！");
                    }
                    else {
                        ToastUtils.show("取消点赞失败！");
                    }
                }

                @Override
                public void onFailure(Call<ResultData> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 取消收藏
     */
    private void cancleCollect() {
        // Reached from a "403" on collect. On "200" the count drops by one, the plain icon
        // returns, flag 2 becomes 2 and the same refresh broadcast as a collect is sent.
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
        }
        else{
            ServiceApi.BUILD.headCancleCollect(Login.getToken(this), mHeadId).enqueue(new Callback<ResultData>() {
                @Override
                public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                    if (!response.isSuccessful()) return;
                    ResultData body = response.body();
                    String code = body.result.code;
                    if (code.equals("200")) {//成功
                        ToastUtils.show("取消收藏成功！");
                        mTvCollectNum.setText(String.valueOf(Integer.valueOf(mTvCollectNum.getText().toString().trim()) - 1));
                        mIbnCollect.setImageResource(R.mipmap.ic_news_collect);
                        MainConstant.mActivityResult[MainConstant.COLLECTION] = MainConstant.CANCEL;
                        //发送广播，刷新我的收藏
                        localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                    }
                    else if(code.equals("403")){
                        // "403" here means the post was not in the user's collection.
                        ToastUtils.show("未收藏过！");
                    }
                    else {
                        ToastUtils.show("取消收藏失败！");
                    }
                }

                @Override
                public void onFailure(Call<ResultData> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 添加关注
     */
    private void addFollow() {
        // Requires, in this order, a token, a loaded author id (non-zero) and an author other than
        // the logged-in user; the self check shows a toast and sends nothing.
        if (TextUtils.isEmpty(Login.getToken(this))) {
            startActivity(LoginActivity.class);
        }
        else{
            if (mUserId ==0) return;
            if (Login.getCache(this).Id ==mUserId){
                 ToastUtils.show("不能关注自己哦");
                 return;//不能关注自己哦
            }
            ServiceApi.BUILD.addoFllow(Login.getToken(this), mUserId).enqueue(new Callback<ResultData>() {
                @Override
                public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                    if (!response.isSuccessful()) return;
                    ResultData body = response.body();
                    String code = body.result.code;
                    if (code.equals("200")) {//关注成功
                        ToastUtils.show("关注成功！");
                        mTvGZ1.setText("已关注");
                        mTvGZ2.setText("已关注");
                        // Flag 4 set to 1 records a follow; cancleFollow writes 2 into the same
                        // slot.
                        MainConstant.mActivityResult[MainConstant.GUANZHU] = MainConstant.CONFIRM;
                        //发送广播，刷新个人中心
                        localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                    }
                    else if(code.equals("406")){//已经关注过了
                               // "406" is read as already following, so the tap becomes an
                               // unfollow of the same author.
                               cancleFollow(mUserId);
                    }
                    else if(code.equals("401")){//请登陆
                        // "401" means the token was rejected, so the login screen opens.
                        ToastUtils.show("用户未登陆验证!");
                        startActivity(LoginActivity.class);
                    }
                    else {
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
     * 进行取消关注 操作
     */
    private void cancleFollow(long uid){
        // Sends the author id as a string. On "200" both buttons go back to the follow text with
        // the plus icon, flag 4 becomes 2 and a refresh broadcast is sent; any other code shows a
        // failure toast.
        ServiceApi.BUILD.cancleFollow(Login.getToken(this),String.valueOf(uid)).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (!response.isSuccessful()) return;
                ResultData body = response.body();
                String code = body.result.code;
                if (code.equals("200")) {
                            ToastUtils.show("取消关注成功！");
                            mTvGZ1.setText("关注");
                            mTvGZ2.setText("关注");
                            MainConstant.mActivityResult[MainConstant.GUANZHU] = MainConstant.CANCEL;
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_add_blue);
                            // Bounds are set for the same reason as in onResponse, since
                            // setCompoundDrawables uses them as given.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvGZ1.setCompoundDrawables(drawable, null, null, null);
                            mTvGZ2.setCompoundDrawables(drawable, null, null, null);
                            //发送广播，刷新个人中心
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
     * Closing the screen returns RESULT_OK with the flag array under "key": slots 0 to 5 are
     * comment, like, collect, share, follow and load, 1 meaning done and 2 undone. The array is a
     * static field of MainConstant, cleared in onCreate, so it holds this visit's changes only.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("key", MainConstant.mActivityResult);
        setResult(RESULT_OK, i);
        super.finish();
    }

    /**
     * Called by ShareHelper after a share completes; reports it to the server without a token and,
     * only on HTTP success with code "200", sets flag 3 and adds one to the shown share count.
     */
    @Override
    public void onShareSuccess() {
        ServiceApi.BUILD.shareSuccess(mHeadId).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (response.isSuccessful()) {
                    if (response.body().result.code.equals("200")) {//同步成功
                        ToastUtils.show("分享成功");
                        MainConstant.mActivityResult[MainConstant.SHARE] = MainConstant.CONFIRM;
                        //分享数加1
                        mTvShareNum.setText(String.valueOf(Integer.valueOf(mTvShareNum.getText().toString().trim()) + 1));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t) {

            }
        });
    }

    /**
     * Holds the share url, text and photo from the detail reply plus a type, which onResponse
     * always sets to 1; its fields are passed to ShareHelper.setShareInfo.
     */
    private static class Share {
        int type;
        String shareurl;
        String sharecontent;
        String sharephoto;

        public Share(int type, String shareurl, String sharecontent, String sharephoto) {
            this.type = type;
            this.shareurl = shareurl;
            this.sharecontent = sharecontent;
            this.sharephoto = sharephoto;
        }
    }
}
