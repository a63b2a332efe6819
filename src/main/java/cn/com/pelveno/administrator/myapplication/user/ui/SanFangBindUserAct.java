/*
 * Shows the bind-account screen for a third-party login and picks the provider logo from the type
 * passed to start. start stores the type under the "Integer" extra. onCreate reads it back with
 * WEIXIN as the default and swaps in the logo for QQ or WEIBO, otherwise keeping the layout's own
 * image.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;

/**
 * 第三方登录绑定用户
 *
 */
public class SanFangBindUserAct extends BaseSuperActivity {
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SanFangBindUserAct.class);
        intent.putExtra("Integer", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanfang_bind);
        setSupportActionBar(R.id.action_bar);
        setStatusBarColor(Color.WHITE);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        // A missing extra yields WEIXIN, which, like any value other than QQ or WEIBO, keeps the
        // layout logo.
        int type = getIntent().getIntExtra("Integer", SanFangLoginAct.WEIXIN);
        ImageView ivLogo = (ImageView) findViewById(R.id.iv_sanfang_logo);
        if (type == SanFangLoginAct.QQ) {
            ivLogo.setImageDrawable(getDrawableResource(R.mipmap.qq));
        }
        if (type == SanFangLoginAct.WEIBO) {
            ivLogo.setImageDrawable(getDrawableResource(R.mipmap.weibo));
        }
    }
}
