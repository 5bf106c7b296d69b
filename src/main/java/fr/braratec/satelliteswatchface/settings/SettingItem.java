/*
 * A settings list row that shows a label and a circled icon, and animates between an expanded and
 * a shrunk look as the list reports it entering or leaving the center. The row animates the
 * circle's radius and the alpha of both circle and label. setLabelIconTypeValue binds the row: it
 * picks the icon from the setting's type and value, then stores the setting's ordinal as the
 * circle's tag, which getSetting later reads back. The two animator sets are built once and
 * reused. Before each run they are retargeted to start from the views' current values.
 */
package fr.braratec.satelliteswatchface.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.List;

public class SettingItem extends LinearLayout implements WearableListView.OnCenterProximityListener
{
    private static final float SHRINK_ALPHA = 0.5f;
    private static final float EXPAND_ALPHA = 1f;
    private static final float SHRINK_CIRCLE_RATIO = 0.75f;

    private static final int ANIMATION_DURATION_MS = 150;

    private final TextView mLabel;
    private final CircledImageView mCircle;

    private final float mExpandCircleRadius;
    private final float mShrinkCircleRadius;
    private final ObjectAnimator mShrinkCircleAnimator;
    private final ObjectAnimator mShrinkCircleAlphaAnimator;
    private final ObjectAnimator mShrinkLabelAnimator;
    private final AnimatorSet mShrinkAnimator;

    private final ObjectAnimator mExpandCircleAnimator;
    private final ObjectAnimator mExpandCircleAlphaAnimator;
    private final ObjectAnimator mExpandLabelAnimator;
    private final AnimatorSet mExpandAnimator;


    public SettingItem(Context context) {
        super(context);

        View.inflate(context, R.layout.picker_item, this);

        mLabel = findViewById(R.id.label);
        mCircle = findViewById(R.id.circle);

        // The radius the inflated layout gives the circle is the expanded size, and the shrunk
        // size is three quarters of it: a 40 px radius shrinks to 30 px.
        mExpandCircleRadius = mCircle.getCircleRadius();
        mShrinkCircleRadius = mExpandCircleRadius * SHRINK_CIRCLE_RATIO;

        // ObjectAnimator resolves "circleRadius" and "alpha" to the views' setters. These start
        // values are overwritten before every run in the proximity callbacks.
        mShrinkCircleAnimator = ObjectAnimator.ofFloat(mCircle, "circleRadius", mExpandCircleRadius, mShrinkCircleRadius);
        mShrinkCircleAlphaAnimator = ObjectAnimator.ofFloat(mCircle, "alpha", EXPAND_ALPHA, SHRINK_ALPHA);
        mShrinkLabelAnimator = ObjectAnimator.ofFloat(mLabel, "alpha", EXPAND_ALPHA, SHRINK_ALPHA);
        // The three animators in each set share the 150 ms duration and play together.
        mShrinkAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);
        mShrinkAnimator.playTogether(mShrinkCircleAnimator, mShrinkLabelAnimator, mShrinkCircleAlphaAnimator);

        mExpandCircleAnimator = ObjectAnimator.ofFloat(mCircle, "circleRadius", mShrinkCircleRadius, mExpandCircleRadius);
        mExpandCircleAlphaAnimator = ObjectAnimator.ofFloat(mCircle, "alpha", SHRINK_ALPHA, EXPAND_ALPHA);
        mExpandLabelAnimator = ObjectAnimator.ofFloat(mLabel, "alpha", SHRINK_ALPHA, EXPAND_ALPHA);
        mExpandAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);
        mExpandAnimator.playTogether(mExpandCircleAnimator, mExpandLabelAnimator, mExpandCircleAlphaAnimator);
    }


    // WearableListView.OnCenterProximityListener implementation

    @Override
    public void onCenterPosition(boolean animate) {

        // Any pending shrink is cancelled, then the expand starts from the radius and alpha the
        // views have right now. A half-finished shrink therefore reverses without a jump, and an
        // expand already under way is left to finish.
        if (animate) {

            mShrinkAnimator.cancel();

            if (!mExpandAnimator.isRunning()) {
                mExpandCircleAnimator.setFloatValues(mCircle.getCircleRadius(), mExpandCircleRadius);
                mExpandCircleAlphaAnimator.setFloatValues(mCircle.getAlpha(), EXPAND_ALPHA);
                mExpandLabelAnimator.setFloatValues(mLabel.getAlpha(), EXPAND_ALPHA);
                mExpandAnimator.start();
            }
        }
        else {
            // The running expand is cancelled first, so it cannot overwrite these snapped
            // full-size values on a later frame.
            mExpandAnimator.cancel();
            mCircle.setCircleRadius(mExpandCircleRadius);
            mCircle.setAlpha(EXPAND_ALPHA);
            mLabel.setAlpha(EXPAND_ALPHA);
        }
    }

    @Override
    public void onNonCenterPosition(boolean animate) {

        if (animate) {

            // This mirrors onCenterPosition: a pending expand is cancelled and the shrink starts
            // from the current view values, unless a shrink is already running.
            mExpandAnimator.cancel();

            if (!mShrinkAnimator.isRunning()) {
                mShrinkCircleAnimator.setFloatValues(mCircle.getCircleRadius(), mShrinkCircleRadius);
                mShrinkCircleAlphaAnimator.setFloatValues(mCircle.getAlpha(), SHRINK_ALPHA);
                mShrinkLabelAnimator.setFloatValues(mLabel.getAlpha(), SHRINK_ALPHA);
                mShrinkAnimator.start();
            }
        }
        else {
            // The shrink is cancelled before snapping to the shrunk state, so no running animation
            // changes the values afterwards.
            mShrinkAnimator.cancel();
            mCircle.setCircleRadius(mShrinkCircleRadius);
            mCircle.setAlpha(SHRINK_ALPHA);
            mLabel.setAlpha(SHRINK_ALPHA);
        }
    }

    @Override
    public void setActivated(boolean activated) {
        // Activation is passed on to the circle, so its appearance follows the row's state.
        super.setActivated(activated);
        mCircle.setActivated(activated);
    }

    public void setLabelIconTypeValue(String label, int resID, MainSettingsEnum type, Object value)
    {
        // A non-Integer value gives 0. For COLOR settings this value is the tint, and for the
        // planetary system it is an index into the icon array.
        final int valueColor = value instanceof Integer ? (int)value : 0;

        switch (type.getType())
        {
            case BOOLEAN:
            {
                // Every value except an Integer 0 counts as checked, including null or a String,
                // so an Integer 1 shows the "on" box.
                final boolean checked = !Integer.valueOf(0).equals(value);
                setActivated(checked);
                mCircle.setImageResource(checked ?
                        R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off);
                break;
            }

            case DIMEN:
            {
                if (type == MainSettingsEnum.PLANETARY_SYSTEM_SETTING) {
                    final TypedArray icons = getContext().getResources().obtainTypedArray(R.array.array_planetary_system_icons);
                    // The value indexes the planetary icon array, and an index with no resource
                    // falls back to the earth drawing. The array is recycled as soon as the id is
                    // read.
                    mCircle.setImageResource(icons.getResourceId(valueColor, R.drawable.ic_earth_drawing));
                    icons.recycle();
                }
                else {
                    setActivated(true);
                    mCircle.setImageResource(resID);
                }
                break;
            }

            case COLOR:
            {
                setActivated(true);
                mCircle.setImageResource(resID);
                // Tinting only happens on Lollipop and later, so older versions show the drawable
                // untinted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mCircle.getImageDrawable().setTint(valueColor);
                break;
            }

            case APPLICATION:
            {
                setActivated(true);
                if (value instanceof String) {
                    // The old icon is cleared to an empty placeholder before the asynchronous
                    // lookup, so a recycled row does not show another setting's icon while
                    // waiting. When the value is not a String, nothing here replaces the earlier
                    // icon.
                    mCircle.setImageDrawable(null);
                    mCircle.setImageResource(R.drawable.empty);
                    mCircle.invalidate();
                    final PackagesUtils.ApplicationFetcherListener listener = new PackagesUtils.ApplicationFetcherListener() {
                        @Override
                        public void onApplicationReady(PackagesUtils.Application application) {
                            // A row rebound to another setting meanwhile keeps its own icon.
                            if (!Integer.valueOf(type.ordinal()).equals(mCircle.getTag())) {
                                return;
                            }
                            mCircle.setImageDrawable(null);
                            // A null application leaves the circle with no image.
                            mCircle.setImageDrawable(application != null ? application.getIcon() : null);
                            mCircle.invalidate();
                        }

                        @Override
                        public void onApplicationListReady(List<PackagesUtils.Application> applicationsList) {
                            // do nothing
                        }
                    };
                    // Fetch the application icon
                    PackagesUtils.findApplicationByName(getContext(), (String) value, listener);
                }
                break;
            }

            default:
            {
                setActivated(true);
                mCircle.setImageResource(resID);
                break;
            }
        }

        // The ordinal is stored after every branch. getSetting and the application icon callback
        // both compare against this tag.
        mCircle.setTag(type.ordinal());
        mLabel.setText(label);
    }

    public MainSettingsEnum getSetting()
    {
        // The row must have been bound first. The stored ordinal maps back to its constant, so a
        // tag of 3 returns values()[3].
        final int settingIndex = (int)mCircle.getTag();
        return MainSettingsEnum.values()[settingIndex];
    }
}
