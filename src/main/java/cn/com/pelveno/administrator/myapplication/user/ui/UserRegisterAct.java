/*
 * Container activity for phone registration. start stores the signup type in the intent, onCreate
 * puts InputPhoneFm into the container, and later fragments call getRegisterType to choose between
 * the personal and company steps.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

public class UserRegisterAct extends BaseSuperActivity {

    /**
     * The value passed to start is the one getRegisterType returns later.
     */
    public static final int REGISTER_PERSONAL = 1;        //个人注册
    public static final int REGISTER_COMPANY = 3;         //公司注册

    public static void start(Context context, int registerType) {
        Intent intent = new Intent(context, UserRegisterAct.class);
        intent.putExtra("Integer", registerType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getDrawableColor(R.color.colorPrimary));
        setContentView(R.layout.activity_user);
        setSupportActionBar(R.id.action_bar);

        getFragmentTransaction().add(R.id.fm_container, new InputPhoneFm()).commitAllowingStateLoss();
    }

    public int getRegisterType() {
        // Read from the intent on every call; a missing extra means REGISTER_PERSONAL.
        return getIntent().getIntExtra("Integer", REGISTER_PERSONAL);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity or pops a fragment by itself;
        // only the confirm button finishes it.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您还没有完成注册 , 是否确定退出注册页面 ?")
                .setPositiveButton("确定", (dialog, which) -> finish())
                .setNegativeButton("取消", null)
                .show();
    }
}
