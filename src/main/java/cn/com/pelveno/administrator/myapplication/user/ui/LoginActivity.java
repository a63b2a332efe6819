/*
 * Hosts the user login screen: it inflates the login layout, installs its action bar, paints the
 * status bar white and turns on light status bar mode through both LightStatusBarUtils calls.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;

/**
 * 用户登录页面
 *
 */
public class LoginActivity extends BaseSuperActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        setSupportActionBar(R.id.action_bar);
        setStatusBarColor(Color.WHITE);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
    }
}
