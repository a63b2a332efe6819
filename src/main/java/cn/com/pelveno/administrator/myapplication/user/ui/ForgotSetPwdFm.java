/*
 * Final step of password recovery: the user enters a new password twice and confirms. The phone
 * number arrives through the arguments created by newInstance. Two text watchers enable the
 * confirm button only while the password has at least six trimmed characters and both fields match
 * after trimming. Confirming shows a progress dialog and, two seconds later, sends the phone and
 * the value from Utils.getMd5 for the password. On code 200 the account is stored through
 * Login.setUser and a dialog finishes the activity when closed; every other outcome shows a
 * snackbar and re-enables the button.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.util.SimpleTextWatcher;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码 - 设置密码
 */
public class ForgotSetPwdFm extends BaseSuperFragment {
    /**
     * Shared by the watchers, the click handler and the request callback, which all toggle its
     * enabled state.
     */
    private Button mBtnDetermine;
    private ProgressDialog mProgressDialog;

    /**
     * @param phone 手机号码
     */
    public static ForgotSetPwdFm newInstance(String phone){
        // The phone is stored under the key "String", the same key read back in onViewCreated.
        Bundle args = new Bundle();
        args.putString("String",phone);
        ForgotSetPwdFm fragment = new ForgotSetPwdFm();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.fm_update_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mBtnDetermine = (Button) view.findViewById(R.id.btn_determine);
        EditText etPwd = (EditText) view.findViewById(R.id.et_pwd);
        EditText etPwdAgain = (EditText) view.findViewById(R.id.et_pwd_again);
        TextView errhint = (TextView) view.findViewById(R.id.tv_err_hint);
        String phone = getArguments().getString("String");
        mBtnDetermine.setOnClickListener((View view1) -> {
            // The dialog is created on the first tap and reused afterwards.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setMessage("正在操作");
            }
            mProgressDialog.show();
            // The update call runs two seconds after the tap, with the password text read at that
            // moment.
            view1.postDelayed(
                    () -> updatePwd(phone, getEditText(etPwd))
                    , 2_000L);
        });

        // Rules for the first field: under 6 trimmed characters shows the length hint; equal to
        // the second field enables the button; otherwise shows the mismatch hint. For example
        // "abc12" gives the length hint, and "abc123" against "abc123" enables the button.
        etPwd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s){
                super.afterTextChanged(s);
                if (s.toString().trim().length() < 6) {
                    errhint.setText("密码至少需要6位");
                    mBtnDetermine.setEnabled(false);
                } else if (s.toString().trim().equals(etPwdAgain.getText().toString().trim())) {
                    errhint.setText("");
                    mBtnDetermine.setEnabled(true);
                } else {
                    errhint.setText("两次密码输入不一致 !");
                    mBtnDetermine.setEnabled(false);
                }
            }
        });
        // The second field needs its own watcher because either field may be edited last, and each
        // compares against the other's current text; here a short entry shows the mismatch hint
        // instead of the length hint.
        etPwdAgain.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s){
                super.afterTextChanged(s);
                if (s.toString().trim().length() < 6) {
                    errhint.setText("两次密码输入不一致 !");
                    mBtnDetermine.setEnabled(false);
                } else if (s.toString().trim().equals(etPwd.getText().toString().trim())) {
                    errhint.setText("");
                    mBtnDetermine.setEnabled(true);
                } else {
                    errhint.setText("两次密码输入不一致 !");
                    mBtnDetermine.setEnabled(false);
                }
            }
        });
    }

    /**
     * 更新密码
     */
    private void updatePwd(String phone, String pwd){
        // The password goes through Utils.getMd5 before being sent, and the same value is stored
        // locally on success.
        ServiceApi.BUILD.forgetPwdRetpwd(phone, Utils.getMd5(pwd)).enqueue(new Callback<ResultData>() {
            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response){
                mProgressDialog.dismiss();
                if (response.isSuccessful()) {
                    String code = response.body().result.code;
                    if (code.equals("200")) {
                        // Kept disabled after success so the request cannot be submitted again
                        // while the dialog is open.
                        mBtnDetermine.setEnabled(false);
                        // Saves the phone as username; Login.setUser also clears the stored
                        // third-party login once its commit succeeds.
                        Login.setUser(getSuperActivity(), phone, Utils.getMd5(pwd));
                        // The dialog cannot be cancelled, and the "登录" button has no listener, so
                        // tapping it only dismisses the dialog, which in turn finishes the
                        // activity.
                        new AlertDialog.Builder(getContext())
                                .setTitle("提示")
                                .setMessage("密码修改成功!")
                                .setNegativeButton("登录", null)
                                .setCancelable(false)
                                .show()
                                .setOnDismissListener(dialog -> getActivity().finish()
                                );
                    } else {
                        // A non-200 code re-enables the button so the user can retry.
                        Snackbar.make(getView(), "请求有误 , 请稍后再试 !", Snackbar.LENGTH_SHORT).show();
                        mBtnDetermine.setEnabled(true);
                    }
                } else {
                    Snackbar.make(getView(), "请求有误 , 请稍后再试 !", Snackbar.LENGTH_SHORT).show();
                    mBtnDetermine.setEnabled(true);

                }
            }

            @Override
            public void onFailure(Call<ResultData> call, Throwable t){
                mProgressDialog.dismiss();
                // Network failure follows the same path as an error response: close the dialog,
                // show a snackbar and allow a retry.
                Snackbar.make(getView(), "请求有误 , 请稍后再试 !", Snackbar.LENGTH_SHORT).show();
                mBtnDetermine.setEnabled(true);
            }
        });
    }
}
