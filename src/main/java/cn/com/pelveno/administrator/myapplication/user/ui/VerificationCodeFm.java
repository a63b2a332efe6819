/*
 * Checks an SMS code for either registration or password reset. newInstance passes the phone, the
 * code already sent and the flow type. onViewCreated starts a 120-second countdown that locks the
 * resend label, and when it ends the stored code is cleared so it can no longer match. Resending
 * restarts the countdown and fetches a new code, which onResponse stores. A correct entry adds the
 * next fragment on top of this one, chosen by flow and signup type.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.SendCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationCodeFm extends BaseSuperFragment implements Callback<Data<SendCode>> {

    /**
     * Only TYPE_REGISTER is tested. Any other type, including 0 from a missing argument, takes the
     * password-reset path.
     */
    public static final int TYPE_FORGOT_PWD = 1;    //忘记密码
    public static final int TYPE_REGISTER = -1;      //注册验证码验证

    private TextView mTvTime;
    private ProgressDialog mProgressDialog;
    /**
     * The code the entry is compared with. It becomes null when the countdown ends and is replaced
     * on each successful resend.
     */
    private String mVerificationCode;

    public static VerificationCodeFm newInstance(String phone, String verificationCode, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("key", phone);
        bundle.putString("String", verificationCode);
        bundle.putInt("Integer", type);
        VerificationCodeFm fm = new VerificationCodeFm();
        fm.setArguments(bundle);
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_verification_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取手机号
        final String phone = getArguments().getString("key");
        Log.d("VerificationCodeFm", "手机号"+phone);
        //获得验证码
        mVerificationCode = getArguments().getString("String");
        //获取是忘记密码调的还是注册调的
        final int type = getArguments().getInt("Integer");

        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        EditText etCode = (EditText) view.findViewById(R.id.et_code);

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage("请稍候...");

        // 120000 ms with 1000 ms ticks: the first tick shows about 120 seconds, and integer
        // division floors the value, so 119999 ms reads as 119.
        CountDownTimer countDownTimer = new CountDownTimer(1000 * 120, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A disabled label does not deliver clicks, so resend only works after onFinish
                // enables it again.
                mTvTime.setEnabled(false);
                mTvTime.setText(millisUntilFinished / 1000 + "秒后重新获取"); //单位为毫秒 , 除以1000转换为秒
            }

            @Override
            public void onFinish() {
                mTvTime.setEnabled(true);
                mTvTime.setText("点击重新获取");
                mVerificationCode = null;
            }
        };
        countDownTimer.start();

        //重新获取验证码
        mTvTime.setOnClickListener(v -> {
            mProgressDialog.show();
            countDownTimer.start();
            // The countdown restarts at once, but the request is sent two seconds after the tap,
            // with this fragment as the callback.
            v.postDelayed(() -> (type == TYPE_REGISTER ? ServiceApi.BUILD.sendCode(phone) : ServiceApi.BUILD.forgetPwdVerPhone(phone)).enqueue(this), 2 * 1000);
        });

        //下一步
        view.findViewById(R.id.btn_next).setOnClickListener(v -> {

            if (getEditText(etCode).equals(mVerificationCode)) {

                BaseSuperFragment nextFm = null;

                if(type == TYPE_REGISTER) {
                    //正在注册
                    //获取注册类型
                    int registerType = ((UserRegisterAct) getSuperActivity()).getRegisterType();
                    // The cast needs the host to be UserRegisterAct in the register flow. Any
                    // signup type other than REGISTER_PERSONAL gets the company form.
                    nextFm = registerType == UserRegisterAct.REGISTER_PERSONAL ?
                            RegisterPersonalFm.newInstance(phone) :
                            RegisterCompanyFm.newInstance(phone);
                } else {
                    //忘记密码
                    nextFm = ForgotSetPwdFm.newInstance(phone);
                }

                // add, not replace, keeps this fragment in the container beneath the next one.
                getSuperActivity().getFragmentTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right)
                        .add(R.id.fm_container, nextFm)
                        .commitAllowingStateLoss();
            } else {
                Snackbar.make(getView(), "验证码不正确或者已过期", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResponse(Call<Data<SendCode>> call, Response<Data<SendCode>> response) {
        mProgressDialog.dismiss();
        // The stored code changes only on HTTP success with a result code of "200"; otherwise the
        // previous value, possibly null, stays.
        if (response.isSuccessful() && response.body().result.code.equals("200")) {
            mVerificationCode = response.body().data.code;
        }
    }

    @Override
    public void onFailure(Call<Data<SendCode>> call, Throwable t) {
        mProgressDialog.dismiss();
    }
}
