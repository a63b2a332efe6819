/*
 * Shows the image gallery for one news id. It fetches picture details, pages the images in a
 * ViewPager under an "n/total title" header, and fills in the source, time, read count and
 * clickable labels. Tapping any image toggles a full-screen mode by sliding the top and bottom
 * bars out or back in. The share dialog is built only when the details arrive, so ibnShare does
 * nothing before then.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ImageFragment;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.news.bean.Picture;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.ExpandedBottomSheetDialog;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NewsImageActivity extends BaseSuperActivity implements retrofit2.Callback<Data<Picture>>, View.OnClickListener, ShareHelper.CallShareSuccessListener {

    /**
     * Its pages are built only after the details response arrives.
     */
    private ViewPager mViewPager;
    private TextView mTvTitle;
    /**
     * True while the top and bottom bars are hidden; starts false, so the first tap hides them.
     */
    private boolean mFullScreen;
    private ExpandedBottomSheetDialog shareDialog;
    private String mTitle;

    /**
     * The id goes under "Long", and onCreate reads it with a default of 0.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, NewsImageActivity.class);
        intent.putExtra("Long", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_news_image);
        mViewPager = findViewById(R.id.view_pager);
        mTvTitle = findViewById(R.id.tv_title);
        long id = getIntent().getLongExtra("Long", 0);
        ServiceApi.BUILD.newsPictureDetails(id).enqueue(this);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // mTitle already holds the "/total" suffix and title, so only the one-based page
                // number is put in front; position 2 of 5 shows "3/5" then the title.
                mTvTitle.setText(String.valueOf(position + 1) + mTitle);
            }
        });
    }

    @Override
    public void onResponse(Call<Data<Picture>> call, Response<Data<Picture>> response) {
        if (!response.isSuccessful()) return;
        Picture data = response.body().data;
        // Example: 5 photos titled T give mTitle "/5\rT", and the header starts as "1/5\rT" for
        // the first page.
        mTitle = "/" + data.filephoto.size() + "\r" + data.title;
        mTvTitle.setText("1" + mTitle);
        setText(R.id.tv_source, data.source);
        setText(R.id.tv_crtime, data.crtime);
        setText(R.id.tv_readnum, data.readnum);
        List<String> lable = data.lable;
        LinearLayout container = findViewById(R.id.ll_label);
        container.removeAllViews();
        // The label row is hidden when the list is null or empty, and removeAllViews clears any
        // earlier labels before new ones are added.
        container.setVisibility(lable != null && lable.size() != 0 ? View.VISIBLE : View.GONE);
        if (lable != null) {
            for (String item : lable) {
                TextView tv_label = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_lable, container, false);
                tv_label.setText(item);
                container.addView(tv_label);
                // Each label opens the search results screen with that label's text as the query.
                tv_label.setOnClickListener(v -> NewsSearchResultActivity.start(v.getContext(), item));
            }
        }
        List<Fragment> list = new ArrayList<>();
        for (String item : data.filephoto) {
            // Every image page reports taps to this activity, so a tap on any image reaches
            // onClick and toggles the bars.
            list.add(ImageFragment.newInstance(item).setGravity(Gravity.CENTER).setClickListener(this));
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        // The limit is set to the photo count so all image pages stay loaded while swiping.
        mViewPager.setOffscreenPageLimit(data.filephoto.size());
        // Share type 1 uses the share fields from the response; the dialog is created here and
        // only shown by ibnShare.
        shareDialog = new ShareHelper(this).setShareInfo(1, data.shareTitle, data.shareContent, data.shareUrl, data.sharePhoto).setCallShareSuccessListener(this).create();
    }

    @Override
    public void onFailure(Call<Data<Picture>> call, Throwable t) {
    }

    @Override
    public void onClick(View v) {
        View ln_top = findViewById(R.id.top_view);
        View ln_bottom = findViewById(R.id.ll_bottom_view);
        // Showing slides the top bar down from one own-height above and the bottom bar up from one
        // parent-height below, each over 500 ms. Hiding reverses both moves and then sets them
        // GONE.
        if (mFullScreen) {
            TranslateAnimation animationTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animationTop.setDuration(500);
            ln_top.startAnimation(animationTop);
            ln_top.setVisibility(View.VISIBLE);
            TranslateAnimation animationBottom = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            animationBottom.setDuration(500);
            ln_bottom.startAnimation(animationBottom);
            ln_bottom.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation animationTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            animationTop.setDuration(500);
            ln_top.startAnimation(animationTop);
            ln_top.setVisibility(View.GONE);
            TranslateAnimation animationBottom = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
            animationBottom.setDuration(500);
            ln_bottom.startAnimation(animationBottom);
            ln_bottom.setVisibility(View.GONE);
        }
        // Flipped after the animations, so the next tap does the opposite move.
        mFullScreen = !mFullScreen;
    }

    public void ibnShare(View view) {
        // Before the details arrive shareDialog is null, so a tap does nothing.
        if (shareDialog != null) shareDialog.show();
    }

    @Override
    public void onShareSuccess() {
        ToastUtils.show("分享成功");
    }
}
