/*
 * Opens a screen for one category: start passes the type id in the intent, and onCreate hands it
 * to IndexTypeBannerFm inside the container.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

/**
 * 微头条分类: hosts the category post list (IndexTypeBannerFm) for one type id under a toolbar.
 */
public class IndexTypeBannerActivity extends BaseSuperActivity {

    public static void start(Context context, int typeId) {
        Intent intent = new Intent(context, IndexTypeBannerActivity.class);
        // The key "Integer" must match the one onCreate reads; a missing extra becomes type 0.
        intent.putExtra("Integer", typeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_container);
        setStatusBarColor(getDrawableColor(R.color.colorPrimary));
        setSupportActionBar(R.id.action_bar);
        // When recreated from saved state, the fragment manager restores the existing fragment, so
        // one is added only on the first creation.
        if (savedInstanceState == null) {
            getFragmentTransaction().replace(R.id.fm_container,
                    IndexTypeBannerFm.newInstance(getIntent().getIntExtra("Integer", 0))).commitAllowingStateLoss();
        }
    }
}
