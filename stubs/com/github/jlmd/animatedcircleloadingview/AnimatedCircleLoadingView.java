/*
 * Stand-in for the AnimatedCircleLoadingView widget of the AnimatedCircleLoadingView library, used
 * because that library is not served by any registry reachable here. Written from this project's
 * callers only.
 */
package com.github.jlmd.animatedcircleloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading view: a turning arc while loading, then a complete circle once done.
 */
public class AnimatedCircleLoadingView extends View {

    private static final long TURN_DURATION_MS = 1000L;
    private static final float ARC_SWEEP = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    private ValueAnimator mAnimator;
    private float mAngle;
    private boolean mRunning;
    private boolean mDone;

    /**
     * XML constructor.
     * @param context The context.
     * @param attrs The XML attributes.
     */
    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(6f * getResources().getDisplayMetrics().density);
    }

    /**
     * Starts turning the arc until {@link #stopOk()}.
     */
    public void startIndeterminate() {
        mRunning = true;
        mDone = false;
        startAnimator();
    }

    /**
     * Stops turning and shows a complete circle.
     */
    public void stopOk() {
        mRunning = false;
        mDone = true;
        stopAnimator();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning && mAnimator == null) {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps mRunning, so the arc turns again once re-attached.
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning && !mDone) {
            return;
        }
        final float inset = mPaint.getStrokeWidth() / 2f;
        final float size = Math.min(getWidth(), getHeight());
        final float left = (getWidth() - size) / 2f + inset;
        final float top = (getHeight() - size) / 2f + inset;
        mBounds.set(left, top, left + size - 2f * inset, top + size - 2f * inset);
        if (mDone) {
            canvas.drawOval(mBounds, mPaint);
        } else {
            canvas.drawArc(mBounds, mAngle - 90f, ARC_SWEEP, false, mPaint);
        }
    }

    private void startAnimator() {
        stopAnimator();
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(TURN_DURATION_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
