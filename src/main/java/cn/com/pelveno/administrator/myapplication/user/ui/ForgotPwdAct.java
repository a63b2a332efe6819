/*
 * Hosts the password recovery flow, starting it by adding the phone input page to the shared
 * fragment container after setting the status bar color, layout and action bar.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

/**
 * 忘记密码
 */
public class ForgotPwdAct extends BaseSuperActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStatusBarColor(getDrawableColor(R.color.colorPrimary));
        setContentView(R.layout.activity_user);
        setSupportActionBar(R.id.action_bar);
        getFragmentTransaction()
                .add(R.id.fm_container, new ForgotInputPhoneFm())
                .commitAllowingStateLoss();
    }
}
