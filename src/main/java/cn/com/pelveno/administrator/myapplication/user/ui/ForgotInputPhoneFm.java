/*
 * First step of password recovery: the user types a phone number, and once it is exactly 11
 * characters the next button is enabled. Pressing it shows a progress dialog and, after a
 * two-second delay, asks the server to send a code for that number; this fragment is the Retrofit
 * callback. On result code 200 the verification-code page is added on top in the shared container
 * with the server's code and the forgot-password type; 403 shows an unregistered-number hint.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.SendCode;
import cn.com.pelveno.administrator.myapplication.util.SimpleTextWatcher;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码 - 输入电话
 */
public class ForgotInputPhoneFm extends BaseSuperFragment implements Callback<Data<SendCode>> {
    /**
     * Created on the first request and reused for later ones.
     */
    private ProgressDialog mProgressDialog;
    private EditText mEtPhone;
    private TextView mTvErrHint;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.fm_forgot_input_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        Button btnNext = (Button) view.findViewById(R.id.btn_next);
        mTvErrHint = (TextView) view.findViewById(R.id.tv_err_hint);

        mEtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s){
                super.afterTextChanged(s);
                // Any edit clears the previous error hint.
                mTvErrHint.setText("");
                // The button is enabled only when the trimmed text is exactly 11 characters, e.g.
                // "13800000000" passes and a 10-digit entry does not.
                btnNext.setEnabled(s.toString().trim().length() == 11);
            }
        });
        btnNext.setOnClickListener(v -> getCode(v, getEditText(mEtPhone)));
    }

    /**
     * 获取验证码
     */
    private void getCode(View view, String phoneNumber){
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("请稍候...");
        }
        mProgressDialog.show();

        // The request is sent two seconds after the dialog appears, posted on the clicked view.
        view.postDelayed(() -> {
            ServiceApi.BUILD.forgetPwdVerPhone(phoneNumber).enqueue(this);
        }, 2_000L);
    }

    @Override
    public void onResponse(Call<Data<SendCode>> call, Response<Data<SendCode>> response){
        // Dismissed first so the dialog closes on every response, successful or not.
        mProgressDialog.dismiss();
        if (response.isSuccessful()) {
            String code = response.body().result.code;
            // Only the result code decides the next step; a non-successful HTTP response just
            // closes the dialog.
            if (code.equals("200")) {
                mTvErrHint.setText("");
                // add() places the next page over this one in the same container rather than
                // replacing it.
                getSuperActivity().getFragmentTransaction()
                        .add(R.id.fm_container, //进入输入验证码的fragment
                                VerificationCodeFm
                                        .newInstance(getEditText(mEtPhone), response.body().data.code, VerificationCodeFm.TYPE_FORGOT_PWD))
                        .commitAllowingStateLoss();
            } else if (code.equals("403"))
                mTvErrHint.setText("该手机号码未注册平台账号!");
            else {
                // Any code other than 200 or 403 gets a generic snackbar.
                Snackbar.make(getView(), "未知错误", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<Data<SendCode>> call, Throwable t){
        // A failed call only closes the dialog and shows no message.
        mProgressDialog.dismiss();
    }
}
