package cn.com.pelveno.administrator.myapplication.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One pager page showing one image loaded by Picasso. Without a gravity the image fills and crops
 * to the page (carousels); with setGravity it is fitted to the page width, keeping its
 * proportions, and placed by that gravity (image viewers). A tap anywhere on the page goes to the
 * click listener.
 */
public class ImageFragment extends Fragment {

    private static final String URL = "url";

    private Integer mGravity;
    private View.OnClickListener mClickListener;

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public ImageFragment setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public ImageFragment setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        ImageView image = new ImageView(getContext());
        if (mGravity == null) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
        }
        root.setOnClickListener(mClickListener);
        Picasso.with(getContext()).load(getArguments().getString(URL)).into(image);
        return root;
    }
}
