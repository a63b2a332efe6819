/*
 * Opens a product screen by id, fetches the product JSON through ServiceApi behind a progress
 * dialog, and on success builds both pages from the same JSON string. Tab taps then go through
 * showFragment, which hides the page held in mCurrentFragment and shows or adds the chosen one.
 * The tab listener is attached only inside a successful onResponse, so tapping a tab before the
 * data arrives, or after a failed request, changes nothing on screen.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 产品详情: loads the product JSON and shows it in two pages switched by the toolbar tabs,
 * "商品" (DetailInfoFragment) and "详情" (ProductDetailFragment). While DetailInfoFragment's
 * picture-text panel is open it hides the tabs and shows the mTvPull title instead.
 */
public class ProductDetailActivity extends BaseSuperActivity implements Callback<ResponseBody> {

    /**
     * Extra key that start writes the product id under and onCreate reads it back from.
     */
    private static final String KEY = "Long";

    public TabLayout mTab;
    public TextView mTvPull;

    /**
     * Shown when the request is enqueued and dismissed in both onResponse and onFailure.
     */
    private AlertDialog mDialog;
    /**
     * Page currently visible in fm_container; showFragment compares against it to skip a repeated
     * choice and hides it before showing another.
     */
    private Fragment mCurrentFragment;

    public static void start(Context context, long pid) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(KEY, pid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.WHITE);
        LightStatusBarUtils.setLightStatusBar(this, true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_product_detail);
        setSupportActionBar(R.id.action_bar);
        mTab = (TabLayout) findViewById(R.id.tab_layout);
        mTvPull = (TextView) findViewById(R.id.tv_pull);
        mTab.addTab(mTab.newTab().setText("商品"));
        mTab.addTab(mTab.newTab().setText("详情"));

        // A missing extra gives a pid of 0, and that value is still sent to the server.
        long pid = getIntent().getLongExtra(KEY, 0);
        mDialog = Utils.createDialog(this);
        mDialog.show();
        // The activity itself is the callback, so onResponse or onFailure runs once for this
        // request.
        ServiceApi.BUILD.productDetail(pid).enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Dismissed before the success check so the dialog also closes on an HTTP error; a non-2xx
        // response leaves the container empty and shows no toast.
        mDialog.dismiss();
        if (!response.isSuccessful()) {
            return;
        }
        String json;
        try {
            // The body is read fully into one string, which both fragments receive.
            json = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Fragment infoFragment = DetailInfoFragment.getInstance(json);
        Fragment detailFragment = ProductDetailFragment.getInstance(json);
        // infoFragment is recorded as current before the first transaction, so the first switch to
        // tab 1 hides it.
        mCurrentFragment = infoFragment;
        // commitAllowingStateLoss avoids the exception a plain commit throws if the response
        // arrives after the activity has saved its state.
        getFragmentTransaction().replace(R.id.fm_container, infoFragment).commitAllowingStateLoss();
        // The first tab was already selected by addTab, so no callback fires until the user picks
        // another tab.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        showFragment(infoFragment);
                        break;
                    case 1:
                        showFragment(detailFragment);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        mDialog.dismiss();
        showToast("网络有误，请稍后再试");
    }

    /**
     * Hides the current page and shows the given one, adding it on its first use.
     */
    private void showFragment(Fragment fragment) {
        // Guard for choosing the visible page again, e.g. tab 0 while infoFragment is current: no
        // transaction is made.
        if (mCurrentFragment == fragment) {
            return;
        }
        // The first switch to details adds detailFragment; later switches only hide and show, so
        // each page keeps its views instead of being rebuilt.
        if (fragment.isAdded()) {
            getFragmentTransaction().hide(mCurrentFragment).show(fragment).commitAllowingStateLoss();
        } else {
            getFragmentTransaction().hide(mCurrentFragment).add(R.id.fm_container, fragment).commitAllowingStateLoss();
        }
        mCurrentFragment = fragment;
    }
}
