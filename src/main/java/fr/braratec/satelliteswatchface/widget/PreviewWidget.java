package fr.braratec.satelliteswatchface.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.watchfacelibrary.WatchfaceDrawer;
import fr.braratec.watchfacelibrary.satellites.PlanetSystem;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Watch face preview drawn in a regular view. A click toggles ambient mode, and a handler redraws
 * it on each update interval.
 */
public class PreviewWidget extends View implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, WatchfaceDrawer.OnDrawListener {

    private static final String TAG = "PreviewWidget";

    public PreviewWidget(Context context) {
        super(context);
        construct();
        registerGlobalLayoutListener();
    }

    public PreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct();
        registerGlobalLayoutListener();
    }

    public PreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        construct();
        registerGlobalLayoutListener();
    }

    /**
     * The listener removes itself on the first layout pass, so connecting and starting the timer
     * happen once per view.
     */
    private void registerGlobalLayoutListener () {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Removed first so that later layout passes don't reconnect the client or
                    // restart the timer.
                    PreviewWidget.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    PreviewWidget.this.onVisibilityChanged(true);
                }
            });
        }
    }

    /** Interval in milliseconds between time updates in interactive mode. */
    private final long INTERACTIVE_UPDATE_RATE_MS =
            TimeUnit.SECONDS.toMillis(getResources().getInteger(R.integer.inner_config_interactive_update_rate_sec));

    /** Handler message id for updating the time periodically in interactive mode. */
    private static final int MSG_UPDATE_TIME = 0;

    private Rect     mBounds;

    private WatchfaceDrawer mDrawer;

    /** Paint with the black background color. */
    private Paint mBackgroundPaint;
    private Paint mTransparentPaint;

    /** Area outside the circle, cleared when we are on a round screen */
    private Path mConvexPath;

    /** Handler to update the time periodically in interactive mode. */
    private final Handler mUpdateTimeHandler = new EngineHandler(this);
    /**
     * Must stay positive, because handleUpdateTimeMessage divides by it.
     */
    private long mTimeUpdateDelayMs;
    /** Whether the the drawing method has been called once. */
    private boolean mFirstTimeDrawCalled = true;
    private boolean mAmbient = false;
    /** Whether all req data received*/
    private boolean mAllDataReceived;

    private boolean  mIsCircle;
    private float    mWearBattery;
    private float    mMobileBattery;

    /** Calendar holding the current time to draw. */
    private Calendar mCalendar;

    /** Client used to connect to the Wearable API */
    private GoogleApiClient mGoogleApiClient =
            new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(Wearable.API).build();

    /**
     * Holds the widget weakly so queued messages don't keep a detached view alive. Messages that
     * arrive after it is collected are dropped.
     */
    private static class EngineHandler extends Handler {
        private final WeakReference<PreviewWidget> mWeakReference;

        public EngineHandler (PreviewWidget reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            PreviewWidget widget = mWeakReference.get();
            if (widget != null) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        widget.handleUpdateTimeMessage();
                        break;
                }
            }
        }
    }

    private void construct () {

        mBounds = new Rect();

        mAmbient = false;

        // A software layer gives the view its own bitmap, so the CLEAR paint drawn over the
        // corners leaves them transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mTimeUpdateDelayMs = INTERACTIVE_UPDATE_RATE_MS;
        mCalendar          = Calendar.getInstance();

        createBoundObjects();
        createPaintObjects();
    }

    private void createBoundObjects () {
    }

    /**
     * Creates all paint objects
     */
    private void createPaintObjects () {

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode erases the destination whatever the paint color.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Only valid after the first onDraw, because mDrawer is null until then.
     */
    public void onAmbientModeChanged (boolean ambient) {

        mDrawer.ambientModeChanged(ambient);
    }

    /**
     * When visible, connects the client and refreshes the time zone; when hidden, disconnects it,
     * even while it is still connecting. The drawer's animations follow. In both cases the timer
     * restarts with an immediate tick, which reschedules itself only while the view is attached.
     */
    private void onVisibilityChanged(boolean visible) {

        if (visible) {
            mGoogleApiClient.connect();
            mCalendar.setTimeZone(TimeZone.getDefault());
        } else if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
        if (mDrawer != null) {
            // Hidden and ambient both stop the animations.
            mDrawer.visibilityChanged(visible && !mAmbient);
        }
        updateTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach, e.g. the card scrolled back into the list: restarts what
        // the detach stopped. The first attach is left to the first layout pass.
        if (mDrawer != null) {
            onVisibilityChanged(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is closed or the card left the list: the client, the timer and the
        // animations stop, so nothing keeps the view.
        onVisibilityChanged(false);
        super.onDetachedFromWindow();
    }

    private void onFirstTimeDrawCalled () {

        // Path.op needs KITKAT. On older versions mConvexPath stays null and the corners are never
        // cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mConvexPath = new Path();

            Path complimentaryPath = new Path();
            Path circlePath        = new Path();

            complimentaryPath.moveTo(0, 0);
            complimentaryPath.lineTo(mBounds.width(), 0);
            complimentaryPath.lineTo(mBounds.width(), mBounds.height());
            complimentaryPath.lineTo(0, mBounds.height());
            complimentaryPath.close();

            circlePath.addArc(new RectF(0, 0, mBounds.width(), mBounds.height()), 0, 360);
            // The rectangle minus its inscribed oval leaves only the four corners outside the
            // round face.
            mConvexPath.op(complimentaryPath, circlePath, Path.Op.DIFFERENCE);
        }

        // The drawer gets the shorter side; bounds of 320x280 give a size of 280.
        float size = mBounds.width() > mBounds.height() ?
                mBounds.height() : mBounds.width();
        // Create and init drawer
        mDrawer = new WatchfaceDrawer(getContext(), size, mIsCircle, this);
        // Set ambient mode
        onAmbientModeChanged(mAmbient);

        mFirstTimeDrawCalled = false;
        // Finally, ask the first update for timer
        updateTimer();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mFirstTimeDrawCalled) {
            // Bounds come from the first canvas only, so later size changes are not picked up.
            canvas.getClipBounds(mBounds);

            onFirstTimeDrawCalled ();
        }

        // Until setAllDataReceived(true), only the default background is drawn.
        if (!mAllDataReceived) {
            canvas.drawColor(ContextCompat.getColor(getContext(),
                    R.color.inner_config_background_default_color));
        } else {
            mDrawer.draw(canvas, mAmbient);
            if (mIsCircle && mConvexPath != null) {
                canvas.drawPath(mConvexPath, mTransparentPaint);
            }
        }
    }

    @Override
    public void onInvalidateRequested () {
        invalidate();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener passed in is ignored; the view always registers itself so clicks toggle
        // ambient mode.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Clicks before the first draw do nothing.
        if (mDrawer != null) {
            mAmbient = !mAmbient;
            mDrawer.ambientModeChanged(mAmbient);
            invalidate();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {}

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {}

    /**
     * configKey must not be null. Returns true for any handled key, even when no drawer exists yet
     * to apply the value, and false for unknown keys.
     */
    public boolean updateUiForKey(String configKey, int value) {

        Logger.vv(TAG, "updateUiForKey.configKey=" + configKey + ", value=" + value);
        boolean updated = false;

        if (configKey.equals(MainSettingsEnum.WEAR_FORMAT_SETTING.getDataKey())) {

            // Only value 1 selects the round format; any other value clears mIsCircle.
            updated = value == 1;
            mIsCircle = updated;

            if (mDrawer != null) {
                mDrawer.setWearFormat(mIsCircle);
            }
        } else if (configKey.equals(MainSettingsEnum.WEAR_BATTERY_LEVEL.getDataKey())) {

            // Converts a percentage to a fraction, so 75 becomes 0.75.
            mWearBattery = value / 100f;
        } else if (configKey.equals(MainSettingsEnum.MOBILE_BATTERY_LEVEL.getDataKey())) {

            mMobileBattery = value / 100f;
        } else if (configKey.equals(MainSettingsEnum.STARS_NUMBER_SETTING.getDataKey())) {

            // Before the first draw there is no drawer, so this value is dropped.
            if (mDrawer != null) {
                mDrawer.setStarsNumber(value);
            }
        } else if (configKey.equals(MainSettingsEnum.PLANETARY_SYSTEM_SETTING.getDataKey())) {

            if (mDrawer != null) {
                mDrawer.setPlanetarySystem(PlanetSystem.get(value));
            }
        } else {
            return false;
        }

        return true;
    }

    public void setAllDataReceived(boolean allDataReceived) {
        mAllDataReceived = allDataReceived;
    }

    /**
     * Restarts the {@link #mUpdateTimeHandler} timer with an immediate update.
     */
    private void updateTimer() {

        // Clearing pending messages first keeps a single tick chain; otherwise each call would
        // start another.
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
    }

    /**
     * Handle the MSG_UPDATE_TIME message call when it's time
     */
    private void handleUpdateTimeMessage() {

        Logger.vvv(TAG, "handleUpdateTimeMessage");
        // Get current time
        long timeMs = System.currentTimeMillis();
        mCalendar.setTimeInMillis(timeMs);

        if (mDrawer != null) {
            // Give to drawer new time to show
            mDrawer.setCurrentTime(mCalendar);
        }
        // Force to redraw our widget
        invalidate();

        // Reschedules only while the view is attached, so a detached view stops its timer.
        if (isAttachedToWindow()) {
            timeMs = System.currentTimeMillis();
            // Aligns the next tick to the interval boundary. With a 1000 ms interval and a time
            // ending in 12345, the delay is 1000 - 345 = 655, so the tick lands on 13000.
            long delayMs = mTimeUpdateDelayMs - (timeMs % mTimeUpdateDelayMs);
            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
        }
    }
}
