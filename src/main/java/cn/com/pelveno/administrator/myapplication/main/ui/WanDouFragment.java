/*
 * Static page: onCreateView only inflates fm_wan_dou without attaching it, leaving the container
 * to the fragment manager, and keeps no state or listeners.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelveno.administrator.myapplication.R;

/**
 * 玩豆 (tab 3 of MainActivity)
 */
public class WanDouFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_wan_dou, container, false);
    }
}
