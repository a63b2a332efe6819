/*
 * Drives the login form and the entry points to registration, password recovery and third-party
 * login. onViewCreated binds the views, builds the register-type dialog whose three buttons route
 * to onClick, and obtains a LoginBroadcastReceiver with this fragment as its listener. login()
 * sends the trimmed account and the hashed password through ServiceApi. On a "200" result it
 * caches the returned Login, stores the credentials and sends the login-success broadcast.
 * onLoginReceive is the receiver's callback: it unregisters the receiver, shows a progress dialog
 * for two seconds and finishes the host activity when that dialog closes.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFm extends BaseSuperFragment implements View.OnClickListener,
        LoginBroadcastReceiver.ActionListener{

    private AlertDialog mDialogRegisterInquiry;//注册选择类型dialog
    private EditText mEtAccount;
    private EditText mEtPwd;
    /**
     * Kept as a field so onLoginReceive can unregister the same receiver obtained in
     * onViewCreated.
     */
    private LoginBroadcastReceiver mBroadcastReceiver;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_user_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //account
        mEtAccount = (EditText) view.findViewById(R.id.et_account);

        //password
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);

        //注册选择对话框
        View registerView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_register_inquiry, null);
        // Built once per view and reused: the register button shows it and onClick dismisses it.
        mDialogRegisterInquiry = new AlertDialog.Builder(getContext())
                .setView(registerView).create();
        // Applied before the dialog is first shown; with the transparent window background, only
        // the inflated layout is visible.
        mDialogRegisterInquiry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogRegisterInquiry.getWindow().setBackgroundDrawableResource(R.color.transparent);

        //注册类型选择按钮事件
        registerView.findViewById(R.id.btn_enterprise).setOnClickListener(this);
        registerView.findViewById(R.id.btn_personal).setOnClickListener(this);

        //取消按钮
        registerView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        //注册广播
        mBroadcastReceiver = LoginBroadcastReceiver.getBroadcastReceiver(getContext(), this);

        //登录按钮点击事件
        view.findViewById(R.id.btn_login).setOnClickListener(v -> login());

        //忘记密码
        view.findViewById(R.id.rbtn_forget_pwd)
            .setOnClickListener(v -> startActivity(ForgotPwdAct.class));

        //注册事件
        view.findViewById(R.id.rbtn_register)
            .setOnClickListener(v -> mDialogRegisterInquiry.show());

        //微信登录
        view.findViewById(R.id.ib_weixin).setOnClickListener(v ->
            SanFangLoginAct.start(getContext(), SanFangLoginAct.WEIXIN)//1微信 2QQ 3 微博
        );

        //QQ登录
        view.findViewById(R.id.ib_qq).setOnClickListener(v ->
            SanFangLoginAct.start(getContext(), SanFangLoginAct.QQ)
        );

        //新浪登录
        view.findViewById(R.id.ib_weibo).setOnClickListener(v ->
            SanFangLoginAct.start(getContext(), SanFangLoginAct.WEIBO)
        );
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rbtn_forget_pwd) {
            mDialogRegisterInquiry.show();
            return;
        }
        // Cancel only dismisses the dialog. btn_enterprise maps to REGISTER_COMPANY, and any other
        // id, btn_personal included, maps to REGISTER_PERSONAL; the dialog is then dismissed on
        // every path.
        if (v.getId() != R.id.btn_cancel) {
            int regType = v.getId() == R.id.btn_enterprise ? UserRegisterAct.REGISTER_COMPANY : UserRegisterAct.REGISTER_PERSONAL;
            UserRegisterAct.start(getContext(), regType);
        }
        mDialogRegisterInquiry.dismiss();
    }

    /**
     * 登录
     */
    private void login() {
        // Both fields are trimmed but not validated, so empty strings still reach the server; the
        // password travels only as its Utils.getMd5 hash, and that same hash is stored on success.
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPwd.getText().toString().trim();
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("正在登陆");
        dialog.show();
        ServiceApi.BUILD.userLogin(account, Utils.getMd5(password), 1)
                .enqueue(new Callback<Data<Login>>() {
            @Override
            public void onResponse(Call<Data<Login>> call, Response<Data<Login>> response) {
                // An HTTP error, or any result code other than "200" or "404", shows the same
                // generic retry message; "404" tells the user the account does not exist or the
                // password is wrong.
                if (response.isSuccessful()) {
                    String code = response.body().result.code;
                    if (code.equals("200")) {
                        Log.d("LoginFm", response.body().data.toString());
                        // The cache and credentials are written before the broadcast goes out, so
                        // anything reacting to it can already read them.
                        Login.setCache(getSuperActivity(), response.body().data);
                        Login.setUser(getSuperActivity(), account, Utils.getMd5(password));
                        LoginBroadcastReceiver.sendLoginSuccessReceiver(getContext());
                    }else if(code.equals("404")) {
                        Snackbar.make(getView(), "帐号不存在或密码错误", Snackbar.LENGTH_SHORT).show();
                    }else {
                        Snackbar.make(getView(),"登录失败,请稍候再试", Snackbar.LENGTH_SHORT).show();
                    }
                }else {
                    Snackbar.make(getView(),"登录失败,请稍候再试", Snackbar.LENGTH_SHORT).show();
                }
                // Dismissed after every branch; onFailure only dismisses, so a network error
                // closes the dialog without any message.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<Data<Login>> call, Throwable t) {
                dialog.dismiss();

            }
        });

    }

    @Override
    public void onLoginReceive(Intent intent) {
        // Unregistered first so a repeated success broadcast cannot start a second dialog and
        // finish call.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        ProgressDialog loginDialog = new ProgressDialog(getContext());
        loginDialog.setMessage("正在登陆...");
        loginDialog.show();
        // Example: the broadcast arrives at t=0; the Handler bound to the calling thread's looper
        // dismisses the dialog at t=2000 ms, and this listener then finishes the host activity.
        loginDialog.setOnDismissListener(dialog -> getActivity().finish());
        new Handler().postDelayed(loginDialog::dismiss, 2000);
    }
}
