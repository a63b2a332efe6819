package cn.com.pelveno.administrator.myapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of text tabs bound to a ViewPager: one tab per page title, a tap
 * selects its page, the selected tab's text takes the selected colour, and an indicator bar under
 * the tabs (drawn over them) follows the pager as it scrolls. A thin underline runs along the whole bottom edge.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;

    private int mSelectedPosition;
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    private float mIndicatorHeight;
    private int mIndicatorColor = Color.BLACK;
    private boolean mIndicatorFollowsText;
    private float mUnderlineHeight;
    private int mUnderlineColor = Color.TRANSPARENT;
    private int mTextColor = Color.BLACK;
    private int mSelectedTextColor = Color.BLACK;
    private int mTextSize;
    private int mTabBackground;
    private boolean mShouldExpand;
    private final int mTabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = 2 * density;
        mTabPadding = (int) (12 * density);
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentPositionOffset = positionOffset;
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                updateTabStyles();
            }
        });
        mTabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab);
        }
        mCurrentPosition = mSelectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setLayoutParams(mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setBackgroundResource(mTabBackground);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

        TextView tab = (TextView) mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) return;
        float[] bounds = indicatorBounds(tab);
        TextView next = (TextView) mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentPositionOffset > 0f) {
            float[] nextBounds = indicatorBounds(next);
            bounds[0] += (nextBounds[0] - bounds[0]) * mCurrentPositionOffset;
            bounds[1] += (nextBounds[1] - bounds[1]) * mCurrentPositionOffset;
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(bounds[0], height - mIndicatorHeight, bounds[1], height, mPaint);
    }

    /**
     * Left and right of the indicator under a tab: the whole tab, or only its text when the
     * indicator follows the text.
     */
    private float[] indicatorBounds(TextView tab) {
        if (!mIndicatorFollowsText) {
            return new float[]{tab.getLeft(), tab.getRight()};
        }
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        return new float[]{center - textWidth / 2, center + textWidth / 2};
    }

    public void setIndicatorHeight(float indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorColorResource(int colorRes) {
        mIndicatorColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * true: the indicator is as wide as the tab's text instead of the whole tab.
     */
    public void setIndicatorinFollowerTv(boolean followText) {
        mIndicatorFollowsText = followText;
        invalidate();
    }

    /**
     * Text colour of the tabs that are not selected. Its one caller (FocusManagerActivity) passes a
     * colour resource id, so the value is read as one.
     */
    public void setTextColor(int colorRes) {
        mTextColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabStyles();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int colorRes) {
        mSelectedTextColor = ContextCompat.getColor(getContext(), colorRes);
        updateTabStyles();
    }

    public void setUnderlineHeight(float underlineHeight) {
        mUnderlineHeight = underlineHeight;
        invalidate();
    }

    public void setUnderlineColorResource(int colorRes) {
        mUnderlineColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /**
     * Background drawable resource for each tab; 0 for none.
     */
    public void setTabBackground(int resId) {
        mTabBackground = resId;
        updateTabStyles();
    }

    /**
     * true: the tabs share the strip's width equally; false: each tab is as wide as its title.
     */
    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        updateTabStyles();
    }
}
