/*
 * Runs a third-party social login. The caller picks a platform through start, and onCreate shows a
 * centered spinner while the Umeng share SDK fetches that platform's user profile. The auth
 * listener turns the returned map into an id, nickname and avatar url. onSuccess then swaps in a
 * confirmation layout, and its login button sends those values to the server through ServiceApi,
 * with this activity as the Retrofit callback. A result code of "200" caches the Login and the
 * third-party user, broadcasts login success and closes the activity; any other outcome only
 * dismisses the dialog.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;

import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SanFangLoginAct extends BaseSuperActivity implements Callback<Data<Login>> {

    /**
     * Platform codes travel in the intent extra "Integer" and are also sent to the server as the
     * login type.
     */
    public static final int WEIXIN = 1; //微信
    public static final int QQ = 2;     //QQ
    public static final int WEIBO = 3;  //微博
    /**
     * Dialog for the server login request, created on the first button tap and reused on later
     * taps; the auth listener keeps a separate dialog of its own.
     */
    private ProgressDialog mDialogMessage;
    /**
     * Built just before the request is enqueued and written to the cache only when the response
     * succeeds.
     */
    private Login.SanFangUser mSanFangUser;

    /**
     * type should be WEIXIN, QQ or WEIBO; onCreate treats a missing extra as WEIXIN.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SanFangLoginAct.class);
        intent.putExtra("Integer", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        setStatusBarColor(Color.WHITE);
        // Until authorization finishes, the screen is only a white frame with a centered spinner,
        // built in code so no layout file is needed.
        FrameLayout frameLayout = new FrameLayout(getBaseContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.addView(new ProgressBar(getBaseContext()), layoutParams);
        setContentView(frameLayout);

        // A missing extra defaults to WEIXIN. A value other than 1, 2 or 3 matches no branch
        // below, so the spinner stays up and no authorization starts.
        int type = getIntent().getIntExtra("Integer", WEIXIN);

        //微信登陆
        if (type == WEIXIN) {
            // If the platform app is not installed, the user is told to install it and the
            // activity closes at once; otherwise the profile request reports back to
            // mUMAuthListener.
            if (UMShareAPI.get(getContext()).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                UMShareAPI.get(getContext()).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, mUMAuthListener);
            } else {
                showToast("请先安装微信");
                finish();
            }
        }

        //QQ登陆
        if (type == QQ) {
            if (UMShareAPI.get(getContext()).isInstall(this, SHARE_MEDIA.QQ)) {
                UMShareAPI.get(getContext()).getPlatformInfo(this, SHARE_MEDIA.QQ, mUMAuthListener);
            } else {
                showToast("请先安装QQ");
                finish();
            }
        }

        //微博登陆
        if (type == WEIBO) {
            if (UMShareAPI.get(getContext()).isInstall(this, SHARE_MEDIA.SINA)) {
                UMShareAPI.get(getContext()).getPlatformInfo(this, SHARE_MEDIA.SINA, mUMAuthListener);
            } else {
                showToast("请先安装新浪微博");
                finish();
            }
        }
    }

    /**
     * Receives the SDK's authorization result. Each final callback runs its dialog work one second
     * later through a new Handler.
     */
    private UMAuthListener mUMAuthListener = new UMAuthListener() {

        ProgressDialog mDialogMessage;

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (mDialogMessage == null) {
                mDialogMessage = new ProgressDialog(getContext());
                mDialogMessage.setMessage("正在授权...");
            }
            mDialogMessage.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            int logintype = 0;

            // access_token is only the fallback id. Each of the three handled platforms replaces
            // it below, so it is kept only for some other SHARE_MEDIA value, and logintype then
            // stays 0.
            String openId = map.get("access_token");
            String nickName = map.get("name");
            String headUrl = map.get("iconurl");

            //微信和QQ用unionid作为唯一标识
            if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
                openId = map.get("unionid");
                logintype = WEIXIN;
            }

            //新浪微博
            if (SHARE_MEDIA.SINA.equals(share_media)) {
                openId = map.get("uid");//唯一表示
                logintype = WEIBO;
            }

            if (SHARE_MEDIA.QQ.equals(share_media)) {
                openId = map.get("unionid");
                logintype = QQ;
            }

            // The gender argument is always 1 here. The dismissal is posted after onSuccess, so
            // the confirmation layout is already in place when the spinner goes.
            onSuccess(openId, nickName, headUrl, 1, logintype);
            new Handler().postDelayed(() -> mDialogMessage.dismiss(), 1000);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Error and cancel both close the activity after one second, so the user returns to
            // the previous screen with a toast.
            new Handler().postDelayed(() -> {
                mDialogMessage.dismiss();
                finish();
                showToast("授权失败 , 请稍候再试");
            }, 1000);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            new Handler().postDelayed(() -> {
                mDialogMessage.dismiss();
                finish();
                showToast("您已经取消授权");
            }, 1000);
        }
    };

    /**
     * Replaces the spinner with the confirmation layout, which shows the nickname and a
     * circle-cropped avatar; the default head image appears while loading or on error. It also
     * arms the login button, and nothing is sent until that button is tapped.
     */
    private void onSuccess(String openId, String nickName, String headUrl, int gender, int logintype) {

        setContentView(R.layout.activity_sanfang_login);
        setSupportActionBar(R.id.action_bar);

        ((TextView) findViewById(R.id.tv_hello)).setText(nickName);
        ImageView header = (ImageView) findViewById(R.id.iv_head);

        Picasso.with(this)
                .load(headUrl)
                .transform(new CircleTransform())
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def)
                .into(header);

        findViewById(R.id.btn_login).setOnClickListener(v -> {

            if (mDialogMessage == null) {
                mDialogMessage = new ProgressDialog(getContext());
                mDialogMessage.setMessage("正在登陆");
            }
            mDialogMessage.show();

            mSanFangUser = new Login.SanFangUser(openId, nickName, headUrl, 1, logintype);
            // Arguments go in the order id, avatar url, nickname, gender, type; the result comes
            // back to onResponse or onFailure on this activity.
            ServiceApi.BUILD.loginForThree(openId, headUrl, nickName, 1, logintype).enqueue(this);
        });

    }

    @Override
    public void onResponse(Call<Data<Login>> call, Response<Data<Login>> response) {
        // Success needs both an HTTP success status and a body result code equal to the string
        // "200". An HTTP 500, or a body code such as "201", falls to the else branch.
        if (response.isSuccessful() && response.body().result.code.equals("200")) {
            //缓存信息
            Login login = response.body().data;
            Login.setCache(getContext(), login);
            Login.setSanFangLoginUser(getContext(), mSanFangUser);
            // Caching happens at once, while the broadcast and finish wait one second.
            new Handler().postDelayed(() -> {
                LoginBroadcastReceiver.sendLoginSuccessReceiver(getContext());
                mDialogMessage.dismiss();
                finish();
            }, 1000);
        } else {
            // The activity stays open on the confirmation layout, so the user can tap login again,
            // and the existing dialog is reused.
            new Handler().postDelayed(() -> mDialogMessage.dismiss(), 1000);
        }
    }

    @Override
    public void onFailure(Call<Data<Login>> call, Throwable t) {
        new Handler().postDelayed(() -> {
            mDialogMessage.dismiss();
        }, 1000);
    }
}
