/*
 * Collects the password, user name and company name for a company account; the phone number
 * arrives as the "key" argument from newInstance. register validates the fields, shows a progress
 * dialog and, two seconds later, sends CompanyRegister with the hashed password, using this
 * fragment as the Retrofit callback. On a "200" result, onResponse slides RegisterCompanyInfoFm
 * over fm_container and caches the returned Login, whose token the next step reads. A "403" result
 * clears the name field so a new one can be entered.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterCompanyFm extends BaseSuperFragment implements Callback<Data<Login>> {

    private EditText mEtPwd;
    private EditText mEtName;
    private EditText mEtCompanyName;
    /**
     * Read from the arguments in onViewCreated, so the fragment must be built with newInstance; a
     * bare constructor sets no arguments bundle.
     */
    private String mPhone;
    private ProgressDialog mProgressDialog;

    public static RegisterCompanyFm newInstance(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("key", phone);
        RegisterCompanyFm fm = new RegisterCompanyFm();
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_register_company, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtCompanyName = (EditText) view.findViewById(R.id.et_company_name);
        mPhone = getArguments().getString("key");
        view.findViewById(R.id.btn_next).setOnClickListener(this::register);
    }

    private void register(View view) {
        String pwd = getEditText(mEtPwd);
        String name = getEditText(mEtName);
        String companyName = getEditText(mEtCompanyName);
        // Checks stop at the first failure. A 5-character password is rejected before the name is
        // looked at, and a 4-character name such as "abcd" stops before the company name is
        // checked.
        if (pwd.length() < 6) {
            Snackbar.make(getView(), "您的密码不符合要求", Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (name.length() < 5) {
            Snackbar.make(getView(), "用户名至少要5位字符", Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (companyName.length() < 5) {
            Snackbar.make(getView(), "公司名称至少要5位字符", Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("注册中...");
        }
        mProgressDialog.show();
        // The call is enqueued only 2000 ms after the tap; the dialog stays up through that delay
        // until onResponse or onFailure dismisses it.
        view.postDelayed(
            () -> ServiceApi.BUILD.CompanyRegister(
                mPhone, Utils.getMd5(pwd), name, companyName, 1).enqueue(this),
            2000);
    }

    @Override
    public void onResponse(Call<Data<Login>> call, Response<Data<Login>> response) {
        // Dismissed before any check, so it closes on every outcome; a non-2xx reply, or a code
        // other than "200" or "403", ends with no message.
        mProgressDialog.dismiss();
        if (!response.isSuccessful()) return;
        String code = response.body().result.code;

        if (code.equals("403")) {
            Snackbar.make(getView(), "用户名重复,请重新输入", Snackbar.LENGTH_SHORT).show();
            mEtName.setText("");
        }
        if (code.equals("200")) {
            Login data = response.body().data;
            // The info fragment is added on top of this one rather than replacing it;
            // commitAllowingStateLoss lets the transaction run even if the activity state was
            // already saved.
            getSuperActivity().getFragmentTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_right)
                    .add(R.id.fm_container, new RegisterCompanyInfoFm())
                    .commitAllowingStateLoss();
            // This cached Login must exist before the user taps register in RegisterCompanyInfoFm,
            // which reads its token from Login.getCache.
            Login.setCache(getSuperActivity(), data);
            Login.setUser(getSuperActivity(), mPhone, Utils.getMd5(getEditText(mEtPwd)));
        }

    }

    @Override
    public void onFailure(Call<Data<Login>> call, Throwable t) {
        mProgressDialog.dismiss();
    }
}
