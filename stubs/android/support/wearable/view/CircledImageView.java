/*
 * Stand-in for the Wear support library's CircledImageView, used because that library is not
 * served here. Written from the project's calls.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled circle, an optional border around it and an image centred inside. The radius
 * ({@code circle_radius}) and colour ({@code circle_color}) come from the layout.
 */
public class CircledImageView extends View {

    private static final float BORDER_WIDTH_DP = 2f;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLayoutRadius;
    private float mRadius;
    private int mCircleColor;
    private Drawable mImage;

    /** Creates the view from code, with no circle. */
    public CircledImageView(Context context) {
        this(context, null);
    }

    /** Creates the view from XML. */
    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircledImageView);
        mLayoutRadius = a.getDimension(R.styleable.CircledImageView_circle_radius, 0f);
        mCircleColor = a.getColor(R.styleable.CircledImageView_circle_color, Color.BLACK);
        a.recycle();
        mRadius = mLayoutRadius;
        mFillPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(BORDER_WIDTH_DP * getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    /** @return the circle's current radius in pixels */
    public float getCircleRadius() {
        return mRadius;
    }

    /** Sets the circle's radius in pixels (the property {@code "circleRadius"}). */
    public void setCircleRadius(float radius) {
        if (radius != mRadius) {
            mRadius = radius;
            invalidate();
        }
    }

    /** Sets the circle's fill colour. */
    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    /** @return the circle's fill colour */
    public int getDefaultCircleColor() {
        return mCircleColor;
    }

    /** Sets the border colour; transparent (the default) draws no border. */
    public void setCircleBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /** Shows the given drawable resource inside the circle; 0 shows none. */
    public void setImageResource(int resId) {
        Drawable drawable = resId == 0 ? null : getContext().getDrawable(resId);
        // Mutated, so a tint set on it does not reach other users of the same resource.
        setImageDrawable(drawable != null ? drawable.mutate() : null);
    }

    /** Shows the given drawable inside the circle; null shows none. */
    public void setImageDrawable(Drawable drawable) {
        mImage = drawable;
        invalidate();
    }

    /** @return the drawable shown inside the circle, or null */
    public Drawable getImageDrawable() {
        return mImage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) Math.ceil(2 * Math.max(mLayoutRadius, mRadius) + mBorderPaint.getStrokeWidth());
        setMeasuredDimension(
                resolveSize(diameter + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        if (mRadius > 0) {
            mFillPaint.setColor(mCircleColor);
            canvas.drawCircle(cx, cy, mRadius, mFillPaint);
            if (Color.alpha(mBorderPaint.getColor()) != 0) {
                canvas.drawCircle(cx, cy, mRadius, mBorderPaint);
            }
        }
        if (mImage != null) {
            // The image keeps its own size, shrunk to fit the square inside the circle (or the
            // content box when there is no circle).
            float limit = mRadius > 0 ? mRadius * (float) Math.sqrt(2) : Math.min(contentWidth, contentHeight);
            float width = mImage.getIntrinsicWidth() > 0 ? mImage.getIntrinsicWidth() : limit;
            float height = mImage.getIntrinsicHeight() > 0 ? mImage.getIntrinsicHeight() : limit;
            float scale = Math.min(1f, limit / Math.max(width, height));
            int halfWidth = Math.round(width * scale / 2);
            int halfHeight = Math.round(height * scale / 2);
            mImage.setBounds(Math.round(cx) - halfWidth, Math.round(cy) - halfHeight,
                    Math.round(cx) + halfWidth, Math.round(cy) + halfHeight);
            mImage.draw(canvas);
        }
    }
}
