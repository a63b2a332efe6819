/*
 * Shows identity verification as two swipeable pages, a personal one and a company one, with a tab
 * bar kept in step with the pager. The status bar is switched to light mode before the layout is
 * set.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.main.ui.BuyersCenterFragment;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

/**
 * 身份认证
 */
public class AuthenticationActivity extends BaseSuperActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Both helpers are called with true to request light status bar styling.
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);   // 状态栏颜色
        LightStatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_authentication);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Fragments and titles are paired by index, so "个人" labels AuthenticationPersonalFm and
        // "企业" labels BuyersCenterFragment.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{new AuthenticationPersonalFm(), new BuyersCenterFragment()}, new String[]{"个人", "企业"}));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are created from the pager's pages, and selecting a tab switches the page and the
        // reverse.
        tabLayout.setupWithViewPager(viewPager);
    }
}
