/*
 * Final form of phone registration. It reads the phone and code passed in by newInstance, asks the
 * host UserRegisterAct whether this is a personal or company signup, and shapes the form to match.
 * Tapping the button checks the password, the user name and, for companies, the company field, in
 * that order. It stops at the first failure with a Snackbar and shows the progress dialog only
 * when every check passes.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

public class SetPwdFm extends BaseSuperFragment {

    private EditText mEtPwd;
    private EditText mEtName;
    private EditText mEtCompany;
    private String mPhone;
    private String mVerificationCode;
    private ProgressDialog mProgressDialog;
    /**
     * Kept when the host is not a UserRegisterAct.
     */
    private int mRegisterType = UserRegisterAct.REGISTER_PERSONAL;       //默认注册类型为个人注册

    public static SetPwdFm newInstance(String phone, String verificationCode) {
        Bundle bundle = new Bundle();
        // The keys "key" and "String" must match the reads in onViewCreated.
        bundle.putString("key", phone);
        bundle.putString("String", verificationCode);
        SetPwdFm fm = new SetPwdFm();
        fm.setArguments(bundle);
        return fm;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_set_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取注册类型
        if (getSuperActivity() instanceof UserRegisterAct) {
            // Read before the views are set up, because both the button label and the company
            // field's visibility depend on it.
            mRegisterType = ((UserRegisterAct) getSuperActivity()).getRegisterType();
        }

        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage("正在操作");
        //获取手机号
        mPhone = getArguments().getString("key");
        //获得验证码
        mVerificationCode = getArguments().getString("String");

        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtCompany = (EditText) view.findViewById(R.id.et_company_info);
        Button btnDetermine = (Button) view.findViewById(R.id.btn_determine);

        // Company signups see "下一步" and the company field; personal signups see "注册" and the field
        // is gone.
        btnDetermine.setText(mRegisterType == UserRegisterAct.REGISTER_COMPANY ? "下一步" : "注册");
        btnDetermine.setOnClickListener(v -> registerVer());

        //如果为企业注册 , 显示公司信息
        view.findViewById(R.id.et_company_info).setVisibility(mRegisterType == UserRegisterAct.REGISTER_COMPANY ? View.VISIBLE : View.GONE);
    }

    private void registerVer() {

        //数据校验
        String pwd = mEtPwd.getText().toString().trim();
        String name = mEtName.getText().toString().trim();
        String companyInfo = mEtCompany.getText().toString().trim();

        // Lengths are counted after trim, so "  abc12 " counts as 5 and is rejected. A password
        // needs 6 or more characters and a name needs 5 or more.
        if (pwd.length() < 6) {
            Snackbar.make(getView(), "您的密码不符合要求", Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (name.length() < 5) {
            Snackbar.make(getView(), "用户名至少要5位字符", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The company field is checked only for REGISTER_COMPANY; for personal signups its hidden,
        // empty value is ignored.
        if (mRegisterType == UserRegisterAct.REGISTER_COMPANY && TextUtils.isEmpty(companyInfo)) {
            Snackbar.make(getView(), "公司名称不能为空 !", Snackbar.LENGTH_SHORT).show();
            return;
        }

        //数据校验通过
        mProgressDialog.show();
    }
}
