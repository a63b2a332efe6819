/*
 * Chooses at launch between a one-time guide and a splash screen, using a boolean in the "guiSave"
 * preferences. On first run it pages through three guide images, and tapping the last one stores
 * the flag and opens MainActivity. Once the flag is set, each later launch shows the splash image
 * for three seconds and then opens MainActivity. Both paths end in toMainActivity, which starts
 * MainActivity with a scale-up animation and finishes this activity.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 引导页
 */
public class FlashActivity extends BaseSuperActivity {

    private static final String GUISAVE = "guiSave";
    private static final String ISSAVE = "isSave";
    /**
     * Guide images in page order. Only the image built from the last entry gets the click that
     * ends the guide.
     */
    private int[] mImgArray = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
    private ViewPager mViewPager;
    private ImageView mImgFlash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideBackFinish(false);
        // These window flags let the content draw under a transparent status bar and a translucent
        // navigation bar, so the images fill the whole screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setStatusBarColor(getDrawableColor(R.color.transparent));
        setContentView(R.layout.activity_flash);

        mViewPager = findViewById(R.id.view_pager);
        mImgFlash = findViewById(R.id.img_flash);

        SharedPreferences sp = getSharedPreferences(GUISAVE, MODE_PRIVATE);
        // A missing or false flag means the guide has not been completed, so the pager branch
        // runs.
        if (sp.getBoolean(ISSAVE, false)) {
            mImgFlash.setVisibility(View.VISIBLE);
            mImgFlash.setImageResource(R.mipmap.splash);
            // Posting on the view runs toMainActivity on the main thread after 3000 ms.
            mImgFlash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toMainActivity();
                }
            }, 3000);
        } else {
            final List<ImageView> imgList = new ArrayList<>();
            // Each ImageView is built once here and reused by the adapter for its position. FIT_XY
            // stretches every image to the full page size.
            for (int i : mImgArray) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(i);
                imgList.add(imageView);
            }

            mViewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return imgList.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Returns the view itself as the page key, which is why isViewFromObject
                    // compares by identity.
                    container.addView(imgList.get(position));
                    return imgList.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(imgList.get(position));
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            });

            // Only the last guide page responds to taps, so the user must page to the end to leave
            // the guide.
            imgList.get(imgList.size() - 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // commit writes synchronously, so the flag is stored before MainActivity
                    // starts and the guide is not shown again.
                    sp.edit().putBoolean(ISSAVE, true).commit();
                    toMainActivity();
                }
            });
        }
    }

    private void toMainActivity() {
        // The scale-up starts at the centre of mImgFlash, with the new activity beginning at
        // 1000×1000 pixels.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(mImgFlash
                , mImgFlash.getWidth() / 2, mImgFlash.getHeight() / 2, 1000, 1000);
        ActivityCompat.startActivity(FlashActivity.this, new Intent(this, MainActivity.class), optionsCompat.toBundle());
        // Finishing removes this screen, so Back from MainActivity does not return to the guide or
        // splash.
        finish();
    }
}
