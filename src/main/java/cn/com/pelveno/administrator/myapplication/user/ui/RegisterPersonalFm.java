/*
 * Collects the password and user name for a personal account; the phone number arrives as the
 * "key" argument from newInstance. register validates both fields, shows a progress dialog and,
 * two seconds later, sends personalRegister with the hashed password, using this fragment as the
 * callback. On a "200" result, onResponse caches the returned Login, stores the phone and hashed
 * password, and shows a success dialog; closing it finishes the activity and sends the
 * login-success broadcast. A "403" result clears the name field.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 个人注册
 *
 */
public class RegisterPersonalFm extends BaseSuperFragment implements Callback<Data<Login>>{

    private EditText mEtPwd;
    private EditText mEtName;
    /**
     * Comes only from the arguments bundle, so the fragment must be built with newInstance.
     */
    private String mPhone;
    private ProgressDialog mProgressDialog;

    public static RegisterPersonalFm newInstance(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("key", phone);
        RegisterPersonalFm fm = new RegisterPersonalFm();
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_register_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhone = getArguments().getString("key");
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        view.findViewById(R.id.btn_register).setOnClickListener(this::register);
    }

    private void register(View view) {
        String pwd = getEditText(mEtPwd);
        String name = getEditText(mEtName);
        // The password is checked first: "12345" fails the 6-character minimum and no name check
        // runs. A name such as "abcd" then fails the 5-character minimum.
        if (pwd.length() < 6) {
            Snackbar.make(getView(), "您的密码不符合要求", Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (name.length() < 5) {
            Snackbar.make(getView(), "用户名至少要5位字符", Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("注册中...");
        }
        mProgressDialog.show();
        // The request goes out 2000 ms after the tap while the dialog is showing; onResponse or
        // onFailure dismisses it.
        view.postDelayed(() ->
                ServiceApi.BUILD.personalRegister(mPhone, Utils.getMd5(pwd), name, 1)
                .enqueue(this),
                2000);
    }

    @Override
    public void onResponse(Call<Data<Login>> call, Response<Data<Login>> response) {
        // Dismissed before the checks; an HTTP failure, or a code other than "200" or "403", ends
        // without telling the user anything.
        mProgressDialog.dismiss();
        if (!response.isSuccessful()) return;

        String code = response.body().result.code;

        if (code.equals("403")) {
            Snackbar.make(getView(), "用户名重复,请重新输入", Snackbar.LENGTH_SHORT).show();
            mEtName.setText("");
        }

        if (code.equals("200")) {
            Login data = response.body().data;
            // The cache and credential writes below run in this same callback, so they finish
            // before the user can close the dialog and trigger finish and the broadcast.
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("注册成功!")
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .show()
                    .setOnDismissListener(dialog -> {
                        getActivity().finish();
                        LoginBroadcastReceiver.sendLoginSuccessReceiver(getContext());
                    });

            Login.setCache(getSuperActivity(), data);
            Login.setUser(getSuperActivity(), mPhone, Utils.getMd5(getEditText(mEtPwd)));
        }

    }

    @Override
    public void onFailure(Call<Data<Login>> call, Throwable t) {
        mProgressDialog.dismiss();
    }
}
