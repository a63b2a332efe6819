/*
 * Hosts the five bottom tabs. Whenever the RadioGroup selection changes, it shows one of five
 * lazily added fragments and colors the status bar for that tab. On creation it selects the first
 * tab, logs in again in the background with whatever credentials Login has stored, and adds the
 * update and permissions fragments. HomeFragment drives it through setBottomButtonClick and
 * setNewsIndex, and a news index that cannot be delivered yet is held in mNewsIndex and exposed by
 * getNewsIndex. Pausing releases videos, and destruction removes the fragments and clears the
 * cached login.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.SimpleCallback;
import cn.com.pelveno.administrator.myapplication.main.version.UpdateFragment;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsHomeFragment;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * 应用程序主页
 */

public class MainActivity extends BaseSuperActivity {

    private RadioGroup mRadioGroup;
    /**
     * The value -100 means no news sub-page is pending.
     */
    public int mNewsIndex =-100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideBackFinish(false);
        setStatusBarColor(getDrawableColor(R.color.colorPrimary));
        setContentView(R.layout.activity_main);
        mRadioGroup = findViewById(R.id.radio_group);
        // These arrays are indexed by the checked button's position in the RadioGroup, so the
        // group's children must match them in order and number.
        final Fragment[] fragments = {new HomeFragment(), new LiveBroadcastFragment(), new HeadlineFragment(), new WanDouFragment(), new CenterFragment()};
        final String[] tags = {"home", "live broadcast", "news", "wan dou", "center"};
        // Records whether each tab fragment has been added. The first selection adds it under its
        // tag; later selections only show it.
        final boolean fAddeds[] = new boolean[fragments.length];
        mRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int position = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            // Every fragment in the manager is hidden first, so on later switches the update and
            // permissions fragments are hidden too.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getFragmentTransaction().hide(fragment).commitAllowingStateLoss();
            }
            if (fAddeds[position]) {
                getFragmentTransaction().show(fragments[position]).commitAllowingStateLoss();
            } else {
                getFragmentTransaction().add(R.id.fm_container, fragments[position], tags[position]).commitAllowingStateLoss();
                fAddeds[position] = true;
            }
            setVariableStatusBarColor(position);
        });
        // Clicking the first button fires the listener above, so the home tab is added before the
        // update and permissions fragments.
        mRadioGroup.getChildAt(0).performClick();

        LoginUser();
        getFragmentTransaction().add(R.id.fm_container, new UpdateFragment()).commitAllowingStateLoss();
        getFragmentTransaction().add(R.id.fm_container,new PermissionsManagerFm()).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press, nothing else happens.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        int index = mRadioGroup.indexOfChild(mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId()));
        // On any other tab, back returns to home; only on the home tab does it leave the activity.
        if (index != 0) {
            mRadioGroup.getChildAt(0).performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            getFragmentTransaction().remove(f).commitAllowingStateLoss();
        }
        Login.setCache(this, null);
    }

    private void setVariableStatusBarColor(int index) {
        int color = getDrawableColor(R.color.colorAccent);
        boolean isLightStatusBar = false;
        // Tab colors: 0 is light blue; 2 is white with a light status bar, meaning dark icons; 1
        // and 3 keep colorAccent; 4 or any higher index uses blue.
        if (index == 0) {
            color = getDrawableColor(R.color.lightBlue);
        } else if (index == 1) {
        } else if (index == 2) {
            isLightStatusBar = true;
            color = Color.WHITE;
        } else if (index == 3) {
        } else {
            color = CenterFragment.getUserType() == 1 ? getDrawableColor(R.color.blue) : getDrawableColor(R.color.blue);
        }
        setStatusBarColor(color);
        LightStatusBarUtils.setLightStatusBar(this, isLightStatusBar);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, isLightStatusBar);
    }

    private SimpleCallback<Data<Login>> mLoginCallBack = new SimpleCallback<Data<Login>>() {
        @Override
        public void onResponse(Call<Data<Login>> call, Response<Data<Login>> response) {
            // Only an HTTP success with result code "200" caches the user and broadcasts the
            // login; anything else clears the cache.
            if (response.isSuccessful() && response.body().result.code.equals("200")) {
                Log.d("LoginFm", "login success");
                Login.setCache(MainActivity.this, response.body().data);
                LoginBroadcastReceiver.sendLoginSuccessReceiver(MainActivity.this);
            } else {
                Login.setCache(MainActivity.this, null);
            }
        }
    };

    private void LoginUser() {
        // A stored account login takes precedence. A stored third-party login is used only when
        // there is none, and with neither, no request is sent.
        Login.User user = Login.getUser(MainActivity.this);
        if (user == null) {
            Login.SanFangUser sanFangLoginUser = Login.getSanFangLoginUser(MainActivity.this);
            if (sanFangLoginUser != null) {
                ServiceApi.BUILD.loginForThree(sanFangLoginUser.access_token, sanFangLoginUser.head,
                        sanFangLoginUser.nickname, sanFangLoginUser.os, sanFangLoginUser.type).enqueue(mLoginCallBack);
            }
        } else {
            ServiceApi.BUILD.userLogin(user.username, user.md5pwd, 1).enqueue(mLoginCallBack);
        }

    }

    public void setBottomButtonClick(int index) {
        // Out-of-range indexes are ignored.
        if (mRadioGroup.getChildCount() > index) {
            mRadioGroup.getChildAt(index).performClick();
        }
    }

    public void setNewsIndex(int index) {
        // The index is stored first so it survives if the news fragment cannot take it yet. For
        // example, right after setBottomButtonClick the add may still be pending in an
        // asynchronous commit, and findFragmentByTag returns null.
        mNewsIndex = index;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("news");
        for (Fragment child : fragment != null && fragment.isAdded() ? fragment.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
            // The index is applied only to a NewsHomeFragment whose view exists. The pending value
            // is then reset to -100, so it is not applied twice.
            if (child instanceof NewsHomeFragment && child.getView() != null && index != -100) {
                ((NewsHomeFragment) child).setViewPagerIndex(index);
                mNewsIndex = -100;
            }
        }
    }
    /**
     * Returns the pending index, or -100 when none is pending.
     */
    public int getNewsIndex(){
        return mNewsIndex;
    }
}
