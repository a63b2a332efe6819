/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
 * registry serves. A small pull-to-refresh / load-more layout with only the members the app calls.
 * Its one XML child is the content (the list). A pull down at the top of the list shows a header and
 * calls onRefresh; a pull up at its end, or a RecyclerView scrolled to its end, shows a footer and
 * calls onLoadmore. Only one refresh or load-more runs at a time; finishRefresh/finishLoadmore end it.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, whose header and footer are pluggable refresh views, this stub always shows
 * a bare ProgressBar in each.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int ANIMATION_DURATION = 250;

    private final int mTouchSlop;
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private final View mHeader;
    private final View mFooter;
    private View mContent;
    private View mScrollTarget;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private float mDownY;
    private boolean mDragging;
    private boolean mPullingDown;
    /** Offset of the content: above 0 the header is pulled out, below 0 the footer. */
    private float mSpinner;
    private ValueAnimator mAnimator;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && canLoadmore()) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mFooterHeight = (int) (50 * density);
        mHeader = createIndicator(context, mHeaderHeight, Gravity.TOP);
        mFooter = createIndicator(context, mFooterHeight, Gravity.BOTTOM);
    }

    private static View createIndicator(Context context, int height, int gravity) {
        FrameLayout indicator = new FrameLayout(context);
        indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, gravity));
        int size = height * 3 / 5;
        indicator.addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
        return indicator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        // Header and footer go after the content so that they are drawn over it.
        addView(mHeader);
        addView(mFooter);
        moveSpinner(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mScrollTarget == null && mContent != null) {
            View target = findScrollTarget(mContent);
            mScrollTarget = target != null ? target : mContent;
            if (mScrollTarget instanceof RecyclerView) {
                ((RecyclerView) mScrollTarget).addOnScrollListener(mScrollListener);
            }
        }
    }

    /** The first vertically scrolling view inside the content, which decides whether a pull may start. */
    private static View findScrollTarget(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView.LayoutManager manager = ((RecyclerView) view).getLayoutManager();
            return manager != null && manager.canScrollVertically() ? view : null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View target = findScrollTarget(group.getChildAt(i));
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean pulling = trackPull(ev);
        return pulling || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && (canRefresh() || canLoadmore()));
    }

    /** Follows a vertical drag; true while the header or footer is being pulled out. */
    private boolean trackPull(MotionEvent ev) {
        if (mScrollTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    if (dy > mTouchSlop && canRefresh() && !mScrollTarget.canScrollVertically(-1)) {
                        mDragging = true;
                        mPullingDown = true;
                        mDownY += mTouchSlop;
                    } else if (dy < -mTouchSlop && canLoadmore() && !mScrollTarget.canScrollVertically(1)) {
                        mDragging = true;
                        mPullingDown = false;
                        mDownY -= mTouchSlop;
                    }
                    if (mDragging && mAnimator != null) {
                        mAnimator.cancel();
                    }
                } else {
                    // The content moves by half the finger's travel with no upper limit, whereas
                    // the library damps the pull more the further it goes.
                    dy /= 2;
                    moveSpinner(mPullingDown ? Math.max(0, dy) : Math.min(0, dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mPullingDown && mSpinner >= mHeaderHeight && canRefresh()) {
                        startRefresh();
                    } else if (!mPullingDown && -mSpinner >= mFooterHeight && canLoadmore()) {
                        startLoadmore();
                    } else {
                        animateSpinner(0);
                    }
                    return true;
                }
                break;
        }
        return mDragging;
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading && mRefreshListener != null;
    }

    private boolean canLoadmore() {
        return mEnableLoadmore && !mNoMoreData && !mRefreshing && !mLoading && mLoadmoreListener != null;
    }

    private void startRefresh() {
        mRefreshing = true;
        animateSpinner(mHeaderHeight);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        mLoading = true;
        animateSpinner(-mFooterHeight);
        mLoadmoreListener.onLoadmore(this);
    }

    private void animateSpinner(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> moveSpinner((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        // Hidden indicators are INVISIBLE so that their progress animation stops.
        mHeader.setVisibility(spinner > 0 ? VISIBLE : INVISIBLE);
        mFooter.setVisibility(spinner < 0 ? VISIBLE : INVISIBLE);
        mHeader.setTranslationY(Math.max(spinner, 0) - mHeaderHeight);
        mFooter.setTranslationY(Math.min(spinner, 0) + mFooterHeight);
        if (mContent != null) {
            mContent.setTranslationY(spinner > 0 && !mEnableHeaderTranslationContent ? 0 : spinner);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    /** Whether the header pushes the content down (true) or is drawn over it (false). */
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        mEnableHeaderTranslationContent = enable;
        moveSpinner(mSpinner);
        return this;
    }

    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /**
     * Starts a refresh after the delay (once the layout is attached), as if pulled down; false if
     * refresh is off or a refresh or load-more is running.
     */
    public boolean autoRefresh(int delayed) {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        postDelayed(() -> {
            if (canRefresh()) {
                startRefresh();
            }
        }, delayed);
        return true;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (mLoading) {
            mLoading = false;
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }
}
