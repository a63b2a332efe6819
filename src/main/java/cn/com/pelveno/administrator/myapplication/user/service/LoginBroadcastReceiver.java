/*
 * Delivers a login-success broadcast to one listener. getBroadcastReceiver creates a receiver,
 * attaches the listener and registers it on the given context for the login-success action.
 * sendLoginSuccessReceiver broadcasts that action, and onReceive forwards the intent to the
 * listener if one is set. The returned instance is the one to pass to unregisterReceiver on that
 * same context.
 */
package cn.com.pelveno.administrator.myapplication.user.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action string shared by the sender and the registered filter; both must match for delivery.
     */
    private static final String ACTION_LOGIN_SUCCESS = "action_login_success";
    public               ActionListener mActionListener;

    public LoginBroadcastReceiver(){

    }

    public static LoginBroadcastReceiver getBroadcastReceiver(Context context, ActionListener actionListener){
        LoginBroadcastReceiver loginBroadcastReceiver = new LoginBroadcastReceiver();
        loginBroadcastReceiver.setActionListener(actionListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN_SUCCESS);
        context.registerReceiver(loginBroadcastReceiver, filter);
        return loginBroadcastReceiver;
    }

    public static void sendLoginSuccessReceiver(Context context){
        context.sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
    }


    @Override
    public void onReceive(Context context, Intent intent){
        // Without a listener the broadcast is silently ignored.
        if (mActionListener != null)
            mActionListener.onLoginReceive(intent);
    }

    public LoginBroadcastReceiver setActionListener(ActionListener actionListener){
        this.mActionListener = actionListener;
        return this;
    }

    public interface ActionListener {
        void onLoginReceive(Intent intent);
    }
}
