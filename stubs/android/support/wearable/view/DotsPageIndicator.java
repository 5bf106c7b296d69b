/*
 * Stand-in for the Wear support library's DotsPageIndicator, used because that library is not
 * served here. Written from the project's calls.
 */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per column of a {@link GridViewPager}'s current row, the current column's dot
 * brighter, and follows the pager's page changes.
 */
public class DotsPageIndicator extends View {

    private static final float DOT_RADIUS_DP = 3f;
    private static final float DOT_SPACING_DP = 12f;
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_UNSELECTED = 0x80FFFFFF;
    private static final long FADE_DELAY_MS = 2000;
    private static final long FADE_DURATION_MS = 250;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotSpacing;
    private GridViewPager mPager;
    private boolean mDotFadeWhenIdle = true;

    private final Runnable mPageChanged = new Runnable() {
        @Override
        public void run() {
            onPageChanged();
        }
    };

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_DURATION_MS);
        }
    };

    /** Creates the indicator from code. */
    public DotsPageIndicator(Context context) {
        this(context, null);
    }

    /** Creates the indicator from XML. */
    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotRadius = DOT_RADIUS_DP * density;
        mDotSpacing = DOT_SPACING_DP * density;
    }

    /** Follows the given pager. */
    public void setPager(GridViewPager pager) {
        mPager = pager;
        pager.addPageListener(mPageChanged);
        onPageChanged();
    }

    /** When on (the default), the dots fade out a while after each page change. */
    public void setDotFadeWhenIdle(boolean fade) {
        mDotFadeWhenIdle = fade;
        onPageChanged();
    }

    private void onPageChanged() {
        removeCallbacks(mFadeOut);
        animate().cancel();
        setAlpha(1f);
        if (mDotFadeWhenIdle) {
            postDelayed(mFadeOut, FADE_DELAY_MS);
        }
        requestLayout();
        invalidate();
    }

    private int getDotCount() {
        if (mPager == null || mPager.getAdapter() == null || mPager.getAdapter().getRowCount() == 0) {
            return 0;
        }
        return mPager.getAdapter().getColumnCount(mPager.getCurrentItem().y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(getDotCount() * mDotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(mDotSpacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        if (count == 0) {
            return;
        }
        int current = mPager.getCurrentItem().x;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * mDotSpacing) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == current ? COLOR_SELECTED : COLOR_UNSELECTED);
            canvas.drawCircle(left + (i + 0.5f) * mDotSpacing, cy, mDotRadius, mPaint);
        }
    }
}
