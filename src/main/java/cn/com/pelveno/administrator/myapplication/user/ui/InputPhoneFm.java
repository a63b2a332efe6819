/*
 * First step of registration: the user enters a phone number, and the get-code button is enabled
 * only when the trimmed text is exactly 11 characters. A tap disables the button, shows a progress
 * dialog and, two seconds later, asks the server to send a code; this fragment is the Retrofit
 * callback. On code 200 the verification-code page slides in with the server's code and the
 * register type, 403 reports the number as already registered, and other outcomes show a snackbar.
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
 * 注册 - 输入电话
 */
public class InputPhoneFm extends BaseSuperFragment implements Callback<Data<SendCode>> {
    private EditText        mEtPhone;
    private Button          mBtnGetCode;
    private ProgressDialog  mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.fm_input_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        mBtnGetCode = (Button) view.findViewById(R.id.btn_next);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        // Created once per view, unlike the forgot-password page, which creates its dialog on the
        // first request.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage("请稍候...");

        mEtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s){
                // Exact-length check, e.g. an 11-digit number enables the button and 12 digits
                // disable it again.
                mBtnGetCode.setEnabled(s.toString().trim().length() == 11);
            }
        });
        mBtnGetCode.setOnClickListener(v -> {
            // Disabling before the delayed call keeps repeated taps from queuing more requests.
            mBtnGetCode.setEnabled(false);
            mProgressDialog.show();
            v.postDelayed(() -> {
                ServiceApi.BUILD.sendCode(getEditText(mEtPhone)).enqueue(this);
            }, 2_000L);
        });
    }

    @Override
    public void onResponse(Call<Data<SendCode>> call, Response<Data<SendCode>> response){
        mProgressDialog.dismiss();
        if (response.isSuccessful()) {
            // Comparing with "200" first keeps this check from throwing on a null code.
            if ("200".equals(response.body().result.code)) {
                // The slide animations apply to this add, and the new page is placed over this one
                // in the shared container.
                getSuperActivity().getFragmentTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                        .add(R.id.fm_container,
                                VerificationCodeFm.newInstance(getEditText(mEtPhone), response.body().data.code, VerificationCodeFm.TYPE_REGISTER))
                        .commitAllowingStateLoss();
            } else if ("403".equals(response.body().result.code)) {
                Snackbar.make(getView(), "该号码已注册，请更换其他号码", Snackbar.LENGTH_SHORT).show();
                // The button is re-enabled so another number can be tried.
                mBtnGetCode.setEnabled(true);
            } else {
                // For other codes the button stays disabled until the text watcher enables it
                // again on the next edit.
                Snackbar.make(getView(), "出了点小问题，请稍后再试", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // An HTTP error re-enables the button at once, unlike the unknown-code branch above.
            mBtnGetCode.setEnabled(true);
            Snackbar.make(getView(), "出了点小问题，请稍后再试", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<Data<SendCode>> call, Throwable t){
        // Network failure re-enables the button, closes the dialog and shows a network error
        // message.
        mBtnGetCode.setEnabled(true);
        mProgressDialog.dismiss();
        Snackbar.make(getView(), "网络有误，请稍后再试", Snackbar.LENGTH_SHORT).show();
    }
}
