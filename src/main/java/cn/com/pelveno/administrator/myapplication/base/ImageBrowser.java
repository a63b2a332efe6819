/*
 * Opens a full-screen pager of images. The static create overloads pack a url list and a start
 * position into the launching Intent, and onCreate reads them back, builds one centred,
 * tap-to-close ImageFragment per url and shows the pager at that position.
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen image viewer: pages through the given image urls starting at the given position.
 * Tapping an image closes the viewer.
 */
public class ImageBrowser extends AppCompatActivity {

    private static final String URLS = "urls";
    private static final String POSITION = "position";

    public static void create(Activity activity, String url) {
        create(activity, Collections.singletonList(url), 0);
    }

    public static void create(Activity activity, List<String> urls) {
        create(activity, urls, 0);
    }

    public static void create(Activity activity, List<String> urls, int position) {
        Intent intent = new Intent(activity, ImageBrowser.class);
        // putStringArrayListExtra only takes an ArrayList, so any List, such as the single-element
        // list from the one-url overload, is copied into one first.
        intent.putStringArrayListExtra(URLS, new ArrayList<>(urls));
        intent.putExtra(POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_browser);
        List<Fragment> fragments = new ArrayList<>();
        // One listener is shared by every page, so a tap on any image finishes the whole viewer.
        View.OnClickListener close = v -> finish();
        for (String url : getIntent().getStringArrayListExtra(URLS)) {
            // Setting a gravity switches each page from crop mode to width-fitted mode, and
            // Gravity.CENTER places the image in the middle of the page.
            fragments.add(ImageFragment.newInstance(url).setGravity(Gravity.CENTER).setClickListener(close));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        // ViewPager clamps the index to the page range, so position 5 with three urls shows the
        // last image.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}
