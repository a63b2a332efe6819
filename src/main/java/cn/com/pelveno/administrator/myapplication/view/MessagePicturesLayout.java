/*
 * Shows up to nine picture thumbnails in a grid of square cells, three columns with 4dp gaps. set
 * keeps one ImageView per shown thumbnail, reusing, adding or removing views, and starts a Picasso
 * load into each. onMeasure sizes every cell from the available width and onLayout places them row
 * by row in mImageViews order, the same order onClick uses to report the tapped position with the
 * view list and urls.
 */
package cn.com.pelveno.administrator.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of up to nine square thumbnails, three per row, for a post's pictures. set() shows the
 * thumbnails; tapping one reports its position, the thumbnail views and the full-size urls to the
 * callback. The views are reused when the layout is rebound in a list.
 */
public class MessagePicturesLayout extends ViewGroup implements View.OnClickListener {

    private static final int MAX = 9;
    private static final int COLUMNS = 3;

    private final int mSpace;
    private final ArrayList<ImageView> mImageViews = new ArrayList<>();
    private ArrayList<String> mUrls = new ArrayList<>();
    private Callback mCallback;

    public MessagePicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, e.g. 12 px at density 3; used between cells both across and down.
        mSpace = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void set(List<String> thumbs, List<String> urls) {
        mUrls = new ArrayList<>(urls);
        // Thumbnails beyond nine are ignored; an empty list removes every view.
        int count = Math.min(thumbs.size(), MAX);
        while (mImageViews.size() < count) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(this);
            mImageViews.add(image);
            addView(image);
        }
        // Removes from the end so the remaining views keep their indexes and grid places.
        while (mImageViews.size() > count) {
            removeView(mImageViews.remove(mImageViews.size() - 1));
        }
        for (int i = 0; i < count; i++) {
            Picasso.with(getContext()).load(thumbs.get(i)).fit().centerCrop().into(mImageViews.get(i));
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            // A copy of the view list is passed so the callback's changes to it do not reach this
            // layout's own list.
            mCallback.onThumbPictureClick(mImageViews.indexOf(v), new ArrayList<>(mImageViews), mUrls);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For a width of 1000 px with no padding and 12 px gaps, each cell is (1000 - 24) / 3 =
        // 325 px.
        int cell = (width - getPaddingLeft() - getPaddingRight() - mSpace * (COLUMNS - 1)) / COLUMNS;
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (ImageView image : mImageViews) {
            image.measure(childSpec, childSpec);
        }
        // Rounds up: four pictures need (4 + 2) / 3 = 2 rows, giving a height of 2 * 325 + 12 =
        // 662 px.
        int rows = (mImageViews.size() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mSpace;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < mImageViews.size(); i++) {
            ImageView image = mImageViews.get(i);
            int cell = image.getMeasuredWidth();
            // Index 4 lands in column 1 of row 1, so with 325 px cells and 12 px gaps its left and
            // top are both 337 plus padding.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mSpace);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mSpace);
            image.layout(left, top, left + cell, top + cell);
        }
    }

    public interface Callback {
        void onThumbPictureClick(int position, ArrayList<ImageView> imageViews, ArrayList<String> urls);
    }
}
