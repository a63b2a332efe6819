package cn.com.pelveno.administrator.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView placed inside a scrolling parent (the product detail panel). While the page can still
 * scroll in the direction of the drag it keeps the touch to itself; at the top or bottom edge it
 * lets the parent take over the gesture.
 */
public class ItemWebView extends WebView {

    private float mLastY;

    public ItemWebView(Context context) {
        super(context);
    }

    public ItemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                // dy > 0 drags the page down, which scrolls towards the top (direction -1).
                if (dy != 0) {
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(dy > 0 ? -1 : 1));
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
