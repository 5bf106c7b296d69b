/*
 * Presents a list of integer values, each with a label and an optional icon, and returns the
 * tapped value through the activity result. onCreate takes labels, values and the current value
 * from the launching intent with no fallback. It builds an icon array from either a typed-array
 * resource or one repeated drawable, scrolls to the current value and presets a cancelled result.
 * DimensAdapter binds each position to a SettingItem that stores its value in the circle's tag.
 * SettingItem shrinks and fades items away from the list center. onClick reads that tag back and
 * selectDimen returns it and finishes.
 */
package fr.braratec.satelliteswatchface.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.watchfacelibrary.util.Logger;

/**
 * Shows a list of dimension values, optionally with icons, and returns the one picked by the
 * user as the activity result.
 */
public class DimenPickerActivity extends Activity implements WearableListView.ClickListener,
        WearableListView.OnScrollListener {

    private static final String TAG = "DimenPickerActivity";

    /**
     * Key under which selectDimen stores the picked value, as an int, in the result intent.
     */
    public static final String RESULT_EXTRA_DIMEN = "extra.picked_dimen";

    /**
     * Key of the header text; onCreate reads it through getExtras, so the launching intent must
     * carry extras.
     */
    public static final String INTENT_EXTRA_SETTING_NAME = "extra.setting_name";

    /**
     * Required string array of labels, paired by index with the values; item count follows its
     * length.
     */
    public static final String INTENT_EXTRA_DIMEN_LABELS = "extra.dimen_labels";
    /**
     * Required int array of values; onCreate iterates it without a null check.
     */
    public static final String INTENT_EXTRA_DIMEN_VALUES = "extra.dimen_values";
    /**
     * Drawable or typed-array resource id for icons; 0 or absent means every item uses
     * R.drawable.empty.
     */
    public static final String INTENT_EXTRA_DIMEN_ICONS = "extra.dimen_icons";
    /**
     * When true, the icon id names a typed array with one drawable per item; otherwise it is a
     * single drawable repeated for every item.
     */
    public static final String INTENT_EXTRA_DIMEN_ICONS_AS_ARRAY = "extra.dimen_icons_as_array";
    /**
     * Int value to focus first, matched by exact equality against each listed value.
     */
    public static final String INTENT_EXTRA_DIMEN_CURRENT = "extra.dimen_current";

    private TextView mHeader;

    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);
        setContentView(R.layout.settings_layout);

        mHeader = findViewById(R.id.header);
        final WearableListView listView = findViewById(R.id.listView);
        final RelativeLayout rlProgress = findViewById(R.id.relativeLayout_progress);
        final BoxInsetLayout content = findViewById(R.id.content);

        // The shared layout also holds a progress indicator; the list is shown and the progress
        // hidden because the data is available at once.
        listView.setVisibility(View.VISIBLE);
        rlProgress.setVisibility(View.GONE);

        mHeader.setText(
                getIntent().getExtras().getString(
                        INTENT_EXTRA_SETTING_NAME));

        // WindowInsets.isRound exists only from API 20, so older devices keep the layout's own
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            content.setOnApplyWindowInsetsListener(
                    new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            // On square screens the start padding becomes content_padding_start;
                            // round screens leave padding as it is.
                            if (!insets.isRound()) {
                                v.setPaddingRelative(
                                        getResources().getDimensionPixelSize(
                                                R.dimen.content_padding_start),
                                        v.getPaddingTop(),
                                        v.getPaddingEnd(),
                                        v.getPaddingBottom());
                            }
                            // Passing the insets on keeps the view's default inset handling after
                            // the padding change.
                            return v.onApplyWindowInsets(insets);
                        }
                    });
        }

        listView.setHasFixedSize(true);
        listView.setClickListener(this);
        listView.addOnScrollListener(this);

        final String[] dimenLabels = getIntent().getStringArrayExtra(INTENT_EXTRA_DIMEN_LABELS);
        final int[] dimenValues = getIntent().getIntArrayExtra(INTENT_EXTRA_DIMEN_VALUES);
        final int currentDimen = getIntent().getIntExtra(INTENT_EXTRA_DIMEN_CURRENT, 0);
        final int[] dimenIcons;

        if(getIntent().getIntExtra(INTENT_EXTRA_DIMEN_ICONS, 0) != 0) {
            if(getIntent().getBooleanExtra(INTENT_EXTRA_DIMEN_ICONS_AS_ARRAY, false)) {
                // Each entry's drawable id is copied into a plain int array, so the typed array
                // can be recycled right away and nothing needs releasing in onDestroy.
                final TypedArray array = getResources().obtainTypedArray(
                        getIntent().getIntExtra(INTENT_EXTRA_DIMEN_ICONS, 0));

                dimenIcons = new int [array.length()];
                for (int i = 0; i < array.length(); i++) {
                    dimenIcons[i] = array.getResourceId(i, 0);
                }

                array.recycle();
            } else {
                // Sized from the values: with three values and one icon id, all three items show
                // that same icon.
                dimenIcons = new int[dimenValues.length];
                for (int i = 0; i < dimenIcons.length; i++) {
                    dimenIcons[i] = getIntent().getIntExtra(INTENT_EXTRA_DIMEN_ICONS, 0);
                }
            }
        } else {
            // Null tells the adapter to fall back to R.drawable.empty per item.
            dimenIcons = null;
        }

        int currentFocusIndex = 0;

        // With values {8, 12, 16} and current 16 the scan stops at index 2; a value found nowhere
        // leaves focus on item 0.
        for(int i = 0 ; i < dimenValues.length ; i++) {
            if(dimenValues[i] == currentDimen) {
                currentFocusIndex = i;
                break;
            }
        }

        Logger.v(TAG, "current focus index : " + currentFocusIndex + " for value : " + currentDimen);
        listView.setAdapter(new DimensAdapter(dimenLabels, dimenValues, dimenIcons));

        listView.scrollToPosition(currentFocusIndex);

        // Preset so that leaving with back, without a tap, reports RESULT_CANCELED; selectDimen
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // Every holder is built by DimensAdapter.onCreateViewHolder, so the cast holds.
        SettingItemViewHolder holder = (SettingItemViewHolder) v;
        selectDimen(holder.mSettingItem.getDimen());
    }

    @Override
    public void onTopEmptyRegionClick() { }

    @Override
    public void onScroll(int offset) { }

    @Override
    public void onAbsoluteScrollChange(int offset) {
        // Moves the header up with the list and never down: offset 40 gives -40, while a negative
        // offset gives 0 and leaves the header in place.
        float newTranslation = Math.min(-offset, 0);
        mHeader.setTranslationY(newTranslation);
    }

    @Override
    public void onScrollStateChanged(int scrollState) { }

    @Override
    public void onCentralPositionChanged(int centralPosition) { }

    /** Selects the given dimension and terminates the activity. */
    private void selectDimen(int dimenValue) {

        Logger.d(TAG, "selectDimen.dimen = " + dimenValue);

        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_DIMEN, dimenValue);
        // The result is set before finish so the caller receives the picked value.
        setResult(RESULT_OK, intent);
        finish();

        // Called right after finish to replace the default exit transition with the app's alpha
        // animations.
        overridePendingTransition(R.anim.animation_in_alpha_rtl, R.anim.animation_out_alpha_ltr);
    }

    // List view items.
    private static class SettingItem extends LinearLayout
            implements WearableListView.OnCenterProximityListener {

        /**
         * Centered items show at full size and opacity; others shrink the circle to three quarters
         * of its radius and fade circle and label to half opacity, over 150 ms.
         */
        private static final float EXPAND_ALPHA = 1f;
        private static final float SHRINK_CIRCLE_RATIO = .75f;
        private static final float SHRINK_ALPHA = .5f;
        private static final int ANIMATION_DURATION_MS = 150;

        /**
         * Full radius comes from the inflated layout and the shrunk one is derived from it: a 20
         * px circle shrinks to 15 px.
         */
        private final float mExpandCircleRadius;
        private final float mShrinkCircleRadius;

        private final TextView mLabel;
        private final CircledImageView mCircle;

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
            inflate(context, R.layout.picker_item, this);

            mLabel = findViewById(R.id.label);
            mCircle = findViewById(R.id.circle);

            mExpandCircleRadius = mCircle.getCircleRadius();
            mShrinkCircleRadius = mExpandCircleRadius * SHRINK_CIRCLE_RATIO;

            mShrinkCircleAnimator =
                    ObjectAnimator.ofFloat(mCircle, "circleRadius", mExpandCircleRadius, mShrinkCircleRadius);
            mShrinkCircleAlphaAnimator =
                    ObjectAnimator.ofFloat(mCircle, "alpha", EXPAND_ALPHA, SHRINK_ALPHA);
            mShrinkLabelAnimator =
                    ObjectAnimator.ofFloat(mLabel, "alpha", EXPAND_ALPHA, SHRINK_ALPHA);

            // The three animators play together in one set so circle radius, circle alpha and
            // label alpha stay in step.
            mShrinkAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);
            mShrinkAnimator.playTogether(
                    mShrinkCircleAnimator, mShrinkLabelAnimator, mShrinkCircleAlphaAnimator);

            mExpandCircleAnimator =
                    ObjectAnimator.ofFloat(mCircle, "circleRadius", mShrinkCircleRadius, mExpandCircleRadius);
            mExpandCircleAlphaAnimator =
                    ObjectAnimator.ofFloat(mCircle, "alpha", SHRINK_ALPHA, EXPAND_ALPHA);
            mExpandLabelAnimator =
                    ObjectAnimator.ofFloat(mLabel, "alpha", SHRINK_ALPHA, EXPAND_ALPHA);

            mExpandAnimator = new AnimatorSet().setDuration(ANIMATION_DURATION_MS);
            mExpandAnimator.playTogether(
                    mExpandCircleAnimator, mExpandLabelAnimator, mExpandCircleAlphaAnimator);
        }

        @Override
        public void onCenterPosition(boolean animate) {
            // When animated, a running shrink is cancelled and the expand set restarts from the
            // current radius and alphas, so an interrupted shrink reverses smoothly; an expand
            // already running is left to finish.
            if (animate) {
                mShrinkAnimator.cancel();
                if (!mExpandAnimator.isRunning()) {
                    mExpandCircleAnimator.setFloatValues(
                            mCircle.getCircleRadius(), mExpandCircleRadius);
                    mExpandCircleAlphaAnimator.setFloatValues(mCircle.getAlpha(), EXPAND_ALPHA);
                    mExpandLabelAnimator.setFloatValues(mLabel.getAlpha(), EXPAND_ALPHA);
                    mExpandAnimator.start();
                }
            } else {
                // Without animation the running expand is cancelled and the item jumps straight to
                // full radius and opacity.
                mExpandAnimator.cancel();
                mCircle.setCircleRadius(mExpandCircleRadius);
                mCircle.setAlpha(EXPAND_ALPHA);
                mLabel.setAlpha(EXPAND_ALPHA);
            }
        }

        @Override
        public void onNonCenterPosition(boolean animate) {
            // Mirror of onCenterPosition: cancels any expansion and shrinks from the current
            // values, or jumps to the shrunk values when not animating.
            if (animate) {
                mExpandAnimator.cancel();
                if (!mShrinkAnimator.isRunning()) {
                    mShrinkCircleAnimator.setFloatValues(
                            mCircle.getCircleRadius(), mShrinkCircleRadius);
                    mShrinkCircleAlphaAnimator.setFloatValues(mCircle.getAlpha(), SHRINK_ALPHA);
                    mShrinkLabelAnimator.setFloatValues(mLabel.getAlpha(), SHRINK_ALPHA);
                    mShrinkAnimator.start();
                }
            } else {
                mShrinkAnimator.cancel();
                mCircle.setCircleRadius(mShrinkCircleRadius);
                mCircle.setAlpha(SHRINK_ALPHA);
                mLabel.setAlpha(SHRINK_ALPHA);
            }
        }

        private void setLabelAndIcon(String label, int dimenValue, int iconRes) {
            mLabel.setText(label);
            mCircle.setImageResource(iconRes);
            // The value rides in the circle's tag, boxed as an Integer, so getDimen can read it
            // back on click.
            mCircle.setTag(dimenValue);
        }

        private int getDimen() {
            // Unboxes the tag set by setLabelAndIcon; it holds a value once the item has been
            // bound.
            return (Integer)mCircle.getTag();
        }
    }

    private static class SettingItemViewHolder extends WearableListView.ViewHolder {
        /**
         * Typed reference so onClick reaches getDimen without casting itemView.
         */
        private final SettingItem mSettingItem;

        public SettingItemViewHolder(SettingItem settingItem) {
            super(settingItem);
            mSettingItem = settingItem;
        }
    }

    private class DimensAdapter extends WearableListView.Adapter {
        private final String[] mDimenLabels;
        private final int[] mDimenValues;
        private int[] mDimenIcons;

        public DimensAdapter(String[] labels, int[] values, int[] icons) {
            mDimenLabels = labels;
            mDimenValues = values;
            mDimenIcons = icons;
        }

        @Override
        public SettingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SettingItemViewHolder(new SettingItem(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {

            SettingItemViewHolder settingItemViewHolder = (SettingItemViewHolder) holder;
            // Labels, values and any icon array are indexed by the same position, so each must
            // cover every index below getItemCount.
            settingItemViewHolder.mSettingItem.setLabelAndIcon(
                    mDimenLabels[position],
                    mDimenValues[position],
                            mDimenIcons != null ? mDimenIcons[position] : R.drawable.empty);

            // Set vertical spacing between items
            RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

            int colorPickerItemMargin = (int)
                    getResources().getDimension(R.dimen.digital_config_color_picker_item_margin);

            // First item gets a top margin, last item a bottom margin
            if (position == 0) {
                // With a single item, position 0 is also the last, and only the top margin applies
                // because this branch is tested first.
                layoutParams.setMargins(0, colorPickerItemMargin, 0, 0);
            } else if (position == mDimenLabels.length - 1) {
                layoutParams.setMargins(0, 0, 0, colorPickerItemMargin);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }

            // Layout params are rebuilt on each bind, so a reused holder never keeps margins from
            // an earlier position.
            settingItemViewHolder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            // Item count follows the labels alone.
            return mDimenLabels.length;
        }
    }

}
