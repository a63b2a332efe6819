package cn.com.pelveno.administrator.myapplication.base;

import android.widget.TextView;

/**
 * Clicks on child views inside a list row (share, like, video finished playing).
 */
public interface OnItemChildClickListener {
    void onItemChildClick(int position);

    void onThumClickListener(int position, TextView textView);

    void onPlayClickListener(int position, TextView textView);
}
