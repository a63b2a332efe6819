package cn.com.pelveno.administrator.myapplication.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-size panels stacked vertically, the second (details) below the first. Pulling up once
 * the first panel cannot scroll further down slides the second one in (OPEN); pulling down once
 * the second panel cannot scroll further up slides back to the first (CLOSE). A drag shorter than
 * a fifth of the height springs back. The listener hears every change of status.
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {OPEN, CLOSE}

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    private static final float THRESHOLD = 0.2f;

    private final int mTouchSlop;
    private View mFrontView;
    private View mBehindView;
    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mListener;
    /** Vertical shift of both panels: 0 shows the first, -height the second. */
    private float mOffset;
    private boolean mDragging;
    private float mDownX, mDownY, mDragStartY;
    private ValueAnimator mAnimator;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFrontView = getChildAt(0);
        mBehindView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mFrontView.measure(childWidth, childHeight);
        mBehindView.measure(childWidth, childHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mFrontView.layout(0, 0, width, height);
        mBehindView.layout(0, height, width, height * 2);
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            setOffset(mStatus == Status.OPEN ? -height : 0);
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        mFrontView.setTranslationY(offset);
        mBehindView.setTranslationY(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDragStart(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || checkDragStart(ev)) {
                    float start = mStatus == Status.OPEN ? -getHeight() : 0;
                    setOffset(Math.max(-getHeight(), Math.min(0, start + ev.getY() - mDragStartY)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float dragged = mStatus == Status.OPEN ? getHeight() + mOffset : -mOffset;
                    Status other = mStatus == Status.OPEN ? Status.CLOSE : Status.OPEN;
                    animateTo(dragged > getHeight() * THRESHOLD ? other : mStatus);
                }
                break;
        }
        return true;
    }

    /**
     * Starts a drag once the finger has moved vertically past the touch slop in the direction that
     * switches panels, and the panel under the finger cannot scroll that way itself.
     */
    private boolean checkDragStart(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || (mAnimator != null && mAnimator.isRunning())) break;
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) break;
                if (mStatus == Status.CLOSE
                        ? dy < 0 && !canScroll(mFrontView, 1, ev.getX(), ev.getY())
                        : dy > 0 && !canScroll(mBehindView, -1, ev.getX(), ev.getY())) {
                    mDragging = true;
                    mDragStartY = ev.getY();
                }
                break;
        }
        return mDragging;
    }

    /**
     * Whether the view, or a descendant of it under the point (in the view's coordinates), can
     * scroll vertically in the direction (positive: towards the bottom of its content).
     */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void animateTo(final Status target) {
        mAnimator = ValueAnimator.ofFloat(mOffset, target == Status.OPEN ? -getHeight() : 0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mStatus != target) {
                    mStatus = target;
                    if (mListener != null) mListener.onStatucChanged(target);
                }
            }
        });
        mAnimator.start();
    }
}
