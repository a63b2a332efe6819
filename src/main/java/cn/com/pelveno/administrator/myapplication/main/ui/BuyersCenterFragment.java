/*
 * Shows the cached login's nickname and, when a head url is cached, its round avatar. The layout
 * is inflated in onCreateView and filled once in onViewCreated from Login.getCache. The screen
 * therefore shows the cache as it was when the view was built and does not refresh when the login
 * changes.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;

import com.squareup.picasso.Picasso;

/**
 * 买家中心: the logged-in user's avatar and nickname from the login cache.
 */
public class BuyersCenterFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_buyers_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Login login = Login.getCache(getContext());
        ((TextView) view.findViewById(R.id.tv_name)).setText(login.nickname);
        ImageView head = view.findViewById(R.id.iv_head);
        // With an empty or null head no image request is made, and the image view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(login.head)) {
            // The same default head shows while loading and on error; Picasso applies resize
            // before the transform, so CircleTransform receives a 120 by 120 bitmap.
            Picasso.with(getContext())
                    .load(login.head)
                    .placeholder(R.mipmap.user_head_def)
                    .error(R.mipmap.user_head_def)
                    .resize(120, 120)
                    .transform(new CircleTransform())
                    .into(head);
        }
    }
}
