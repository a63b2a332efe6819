/*
 * Hosts a SellerCenterFragment in the fl_center container and swaps in a fresh one whenever the
 * login receiver fires. The receiver is obtained in onCreate and unregistered in onDestroy, so it
 * spans the fragment's whole life, not just its view. getUserType is a static read of the cached
 * login's type through the application context.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.MainApplication;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;

/**
 * 个人中心 (tab 4 of MainActivity): holds the seller centre, which serves personal and company
 * users and visitors alike (posts, follows, fans and the login button). A successful login
 * rebuilds the centre.
 */
public class CenterFragment extends Fragment {

    /**
     * Lives from onCreate to onDestroy, so a login can arrive while the view is gone or state is
     * already saved.
     */
    private LoginBroadcastReceiver mLoginReceiver;

    /**
     * 当前登录用户的类型 (1 个人, 3 企业, 0 未登录)
     */
    public static int getUserType() {
        return Login.getCache(MainApplication.mContext).type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback rebuilds the centre, so the new SellerCenterFragment reads the login data
        // fresh.
        mLoginReceiver = LoginBroadcastReceiver.getBroadcastReceiver(getContext(), intent -> showCenter());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager restores the previous SellerCenterFragment,
        // so adding another here would only replace it with a copy.
        if (savedInstanceState == null) {
            showCenter();
        }
    }

    private void showCenter() {
        // commitAllowingStateLoss keeps a login broadcast arriving after onSaveInstanceState from
        // throwing IllegalStateException.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_center, new SellerCenterFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        if (mLoginReceiver != null) {
            // Unregistered before super.onDestroy, while getContext still returns the host.
            getContext().unregisterReceiver(mLoginReceiver);
        }
        super.onDestroy();
    }
}
