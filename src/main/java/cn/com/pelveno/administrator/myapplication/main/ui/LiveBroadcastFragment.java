/*
 * Returns only the inflated fm_live_broadcast layout, with no data loading or listeners. The view
 * is not attached here, because the fragment manager adds it to the container.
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
 * 直播 (tab 1 of MainActivity)
 */
public class LiveBroadcastFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_live_broadcast, container, false);
    }
}
