/*
 * Callback set for the rows of a post list: follow, open, message and share by position, plus like
 * and collect, which also pass the TextView to update.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.widget.TextView;

public interface OnGuanzhuListener {
    void onGuanzhuListener(int position);
    void onItemClickListener(int position);
    void onMessageClickListener(int position);
    void onShareClickListener(int position);
    void onThumClickListener(int position, TextView textView);
    void onCollectClickListener(int position, TextView textView);
}
