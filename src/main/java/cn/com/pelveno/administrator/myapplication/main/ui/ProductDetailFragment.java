/*
 * Shows a product's detail screen as two child fragments in one container, switched by a tab bar.
 * The JSON passed to getInstance travels through the arguments Bundle and is read back in
 * onCreate. In onViewCreated it is parsed, and its data.detail string goes to the web fragment
 * while the whole JSON goes to the config fragment. The tab listener then swaps between the two by
 * hiding and showing them. mCurrentFragment records which child is visible and is shared by the
 * listener and isShowFragment.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailFragment extends BaseSuperFragment {
    /**
     * Bundle key under which getInstance stores the JSON and onCreate reads it back.
     */
    private static final String DATA_JSON = "json";
    private TabLayout mTab;
    private List<Fragment> fragmentList;
    /**
     * The child currently shown in R.id.fl_content; isShowFragment compares against it to decide
     * whether any transaction is needed.
     */
    private Fragment mCurrentFragment;
    private DetailWebFragment webFragment;
    private DetailConfigFragment configFragment;
    private FragmentManager childFragmentManager;
    private FragmentTransaction fragmentTransaction;

    private String mJson;

    public ProductDetailFragment() {
    }

    /**
     * Factory that passes the JSON through arguments, so onCreate finds it again even when the
     * system recreates the fragment.
     */
    public static ProductDetailFragment getInstance(String json) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_JSON, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_detail_detail, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the no-argument constructor and no arguments makes getArguments()
        // null here.
        mJson = getArguments().getString(DATA_JSON);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTab = view.findViewById(R.id.tablayout);

        // Without JSON the tab bar is found but gets no listener and no child fragment is added,
        // so the content area stays empty.
        if (mJson == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mJson);
            // Expects an object shaped like {"data":{"detail":"..."}}; a missing key throws
            // JSONException, which skips both the fragment setup and the tab listener.
            JSONObject data = jsonObject.getJSONObject("data");
            initFragment(data.getString("detail"));

            mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 maps to the web fragment and position 1 to the config fragment;
                    // other positions do nothing.
                    switch (tab.getPosition()) {
                        case 0:
                            // isShowFragment must run before mCurrentFragment is reassigned,
                            // because it compares the target against the old value.
                            isShowFragment(mCurrentFragment, webFragment);
                            mCurrentFragment = webFragment;
                            break;
                        case 1:
                            isShowFragment(mCurrentFragment, configFragment);
                            mCurrentFragment = configFragment;
                            break;
                        default:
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds both children up front and shows only the web one; the config one is added later, on
     * its first tab selection.
     */
    private void initFragment(String html) {
        fragmentList = new ArrayList<>();
        webFragment = DetailWebFragment.getInstance(html);
        configFragment = DetailConfigFragment.getInstance(mJson);
        fragmentList.add(webFragment);
        fragmentList.add(configFragment);
        mCurrentFragment = webFragment;
        childFragmentManager = getChildFragmentManager();
        // replace clears anything already in the container, so the web fragment is the only child
        // when the screen starts.
        childFragmentManager.beginTransaction().replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }

    /**
     * Does nothing when toFragment is already current, so reselecting a tab costs no transaction.
     */
    private void isShowFragment(Fragment fromFragment, Fragment toFragment) {
        if (mCurrentFragment != toFragment) {
            fragmentTransaction = childFragmentManager.beginTransaction();
            if (!toFragment.isAdded()) {    // 先判断是否被add过
                // Hiding instead of removing keeps the old child's view and state alive for when
                // its tab is chosen again.
                fragmentTransaction.hide(fromFragment).add(R.id.fl_content, toFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss();
            }
        }
    }
}
