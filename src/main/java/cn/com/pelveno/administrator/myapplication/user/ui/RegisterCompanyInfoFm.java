/*
 * Handles the second step of company registration: it collects a contact name and a type index
 * from a radio group, then posts them with the token that RegisterCompanyFm cached in Login.
 * onViewCreated wires the checkbox to show or hide the radio group and records the checked
 * button's position in mRegType. settingCompanyInfo validates the contact, waits two seconds and
 * calls settingCompany with this fragment as the callback. On a "200" result, a non-cancelable
 * dialog announces success; closing it finishes the activity and sends the login-success
 * broadcast.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterCompanyInfoFm extends BaseSuperFragment implements Callback<ResultData> {

    private ProgressDialog mProgressDialog;
    private EditText mEtContacts;
    /**
     * Holds the checked button's position among the group's children, not its view id: checking
     * the second child gives 1, which is sent as "1".
     */
    private int mRegType;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_company_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CheckBox cbId = (CheckBox) view.findViewById(R.id.cb_id);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        cbId.setOnCheckedChangeListener((buttonView, isChecked) ->
                radioGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        // CompoundButton notifies only on a change, so the listener shows the group here only if
        // the layout left the box unchecked.
        cbId.setChecked(true);
        mEtContacts = (EditText) view.findViewById(R.id.et_contacts);
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                mRegType = group.indexOfChild(group.findViewById(checkedId)));
        // Clicking the first child makes mRegType 0 before any user choice; it keeps the last
        // index even after the checkbox hides the group.
        radioGroup.getChildAt(0).performClick();
        view.findViewById(R.id.btn_register).setOnClickListener(this::settingCompanyInfo);
    }

    private void settingCompanyInfo(View view) {
        String contacts = getEditText(mEtContacts);
        if (TextUtils.isEmpty(contacts)) {
            Snackbar.make(getView(), "请输入联系人", Snackbar.LENGTH_SHORT).show();
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("正在操作...");
        }
        mProgressDialog.show();
        // Read when the button is tapped, so Login.getCache must already hold the Login cached by
        // the previous step.
        String token = Login.getCache(getActivity()).token;
        view.postDelayed(() ->
            ServiceApi.BUILD.settingCompany(contacts, String.valueOf(mRegType), token)
            .enqueue(this), 2000);
    }

    @Override
    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
        mProgressDialog.dismiss();
        if (response.isSuccessful() && response.body().result.code.equals("200")) {
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("注册成功!")
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .show()
                    .setOnDismissListener(dialog -> {
                        // Runs after the user taps the dialog's only button, because
                        // setCancelable(false) blocks other ways of closing it.
                        getActivity().finish();
                        LoginBroadcastReceiver.sendLoginSuccessReceiver(getContext());
                    });

        }
    }

    @Override
    public void onFailure(Call<ResultData> call, Throwable t) {
        mProgressDialog.dismiss();
    }
}
