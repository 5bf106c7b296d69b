/*
 * List picker that shows installed applications and returns the one tapped. onCreate hides the
 * list behind a loading animation and asks PackagesUtils for the installed applications. When the
 * full list arrives, it finds the entry whose name equals the current-application extra. Then, on
 * the UI thread, it swaps the spinner for the list, installs an ApplicationAdapter, scrolls to
 * that entry and sets a cancelled result as the default. Tapping a row reads the Application
 * stored in that row's SettingItem and returns its name with RESULT_OK. Each SettingItem shrinks
 * and fades when it leaves the centre of the WearableListView, and grows back when it returns.
 */
package fr.braratec.satelliteswatchface.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.List;

public class ApplicationPickerActivity extends Activity implements
        WearableListView.ClickListener, WearableListView.OnScrollListener {

    private static final String TAG = "ApplicationPickerActivity";

    /**
     * The caller supplies the header text through this extra, and the current application name
     * through the next one so the list can preselect it.
     */
    public static final String INTENT_EXTRA_SETTING_NAME = "extra.setting_name";
    public static final String INTENT_EXTRA_APPLICATION_CURRENT = "extra.application_current";

    /**
     * The result holds the picked Application's getName() value only.
     */
    public static final String RESULT_EXTRA_APPLICATION = "extra.picked_application";

    /**
     * Kept as a field so onAbsoluteScrollChange can move it with the list.
     */
    private TextView mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_layout);
        mHeader = findViewById(R.id.header);

        final WearableListView listView = findViewById(R.id.listView);

        final RelativeLayout rlProgress = findViewById(R.id.relativeLayout_progress);
        final AnimatedCircleLoadingView aclView = findViewById(R.id.circle_loading_view);

        final BoxInsetLayout content = findViewById(R.id.content);

        // The launching intent must carry extras, because getExtras() is dereferenced without a
        // check.
        mHeader.setText(getIntent().getExtras().getString(INTENT_EXTRA_SETTING_NAME));

        // OnApplyWindowInsetsListener and WindowInsets need API 20 (KITKAT_WATCH) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Adjust content padding, depending on if the window is round or not.
                    if (!insets.isRound()) {
                        // Only the start padding is replaced, and only on square screens; round
                        // screens keep the padding from the layout.
                        v.setPaddingRelative(
                                ApplicationPickerActivity.this.getResources().getDimensionPixelSize(
                                        R.dimen.content_padding_start),
                                v.getPaddingTop(),
                                v.getPaddingEnd(),
                                v.getPaddingBottom());
                    }
                    // Delegating to the view keeps the normal inset handling after the padding
                    // change.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }

        // The list's own size does not depend on the adapter content
        listView.setHasFixedSize(true);
        listView.setClickListener(this);
        listView.addOnScrollListener(this);
        // The list stays hidden until the applications are loaded; the loading view is shown in
        // the meantime.
        listView.setVisibility(View.GONE);

        aclView.startIndeterminate();

        // The list callback posts its view work with runOnUiThread, so that work runs on the UI
        // thread whichever thread delivers the list.
        PackagesUtils.getInstalledApplications(this,
                new PackagesUtils.ApplicationFetcherListener() {

                    @Override
                    public void onApplicationReady(PackagesUtils.Application application) {
                    }

                    @Override
                    public void onApplicationListReady(final List<PackagesUtils.Application> applications) {
                        final String appConfigCurrent = getIntent().getStringExtra(INTENT_EXTRA_APPLICATION_CURRENT);

                        // -1 means no match. Null entries are skipped, names must be exactly
                        // equal, and the first match wins.
                        int iFocusIndex = -1;
                        if (appConfigCurrent != null) {
                            for (int i = 0; i < applications.size(); i++) {
                                if (applications.get(i) != null && applications.get(i).getName().equals(appConfigCurrent)) {
                                    iFocusIndex = i;
                                    break;
                                }
                            }
                        }

                        // Final copy so the anonymous Runnable can capture it.
                        final int finalFocusIndex = iFocusIndex;

                        Logger.v(TAG, "current focus index : " + finalFocusIndex);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setVisibility(View.VISIBLE);
                                rlProgress.setVisibility(View.GONE);
                                aclView.stopOk();
                                listView.setAdapter(new ApplicationAdapter(applications));
                                // A match at index 3 scrolls to row 3. No match (-1) or a match at
                                // index 0 leaves the list at the top, where it already starts.
                                if (finalFocusIndex > 0) {
                                    listView.scrollToPosition(finalFocusIndex);
                                }

                                // Set only after loading finishes. Backing out then returns
                                // RESULT_CANCELED, and selectApplication replaces it with
                                // RESULT_OK.
                                setResult(Activity.RESULT_CANCELED);
                            }
                        });

                    }
                });
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The cast holds because the adapter only ever creates SettingItemViewHolder instances.
        SettingItemViewHolder settingItemViewHolder = (SettingItemViewHolder) viewHolder;
        selectApplication(settingItemViewHolder.mSettingItem.getApplication());
    }

    @Override
    public void onTopEmptyRegionClick() {
    }

    @Override
    public void onScroll(int scroll) {
    }

    @Override
    public void onAbsoluteScrollChange(int scroll) {
        // The header moves up with the list: a scroll of 40 gives a translation of -40. A negative
        // scroll is clamped to 0, so the header never moves below its resting place.
        float newTranslation = Math.min(-scroll, 0);
        mHeader.setTranslationY(newTranslation);
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
    }

    @Override
    public void onCentralPositionChanged(int centralPosition) {
    }

    // Selects an application and finishes the activity.
    private void selectApplication(PackagesUtils.Application application) {
        Logger.d(TAG, "selectApplication.application = " + application);

        Intent selectedApplicationIntent = new Intent();
        // Only the name is returned; the caller reads it as the package name.
        selectedApplicationIntent.putExtra(RESULT_EXTRA_APPLICATION, application.getName());
        setResult(Activity.RESULT_OK, selectedApplicationIntent);
        finish();

        // Called after finish() to set the exit transition for this activity.
        overridePendingTransition(R.anim.animation_in_alpha_rtl, R.anim.animation_out_alpha_ltr);
    }

    // The adapter for the applications WearableListView.
    private class ApplicationAdapter extends WearableListView.Adapter {

        /**
         * Held by reference; adapter positions index straight into this list.
         */
        private final List<PackagesUtils.Application> mApplications;

        public ApplicationAdapter(List<PackagesUtils.Application> applications) {
            mApplications = applications;
        }

        @Override
        public SettingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a new SettingItem, and the holder keeps a typed reference to it.
            return new SettingItemViewHolder(new SettingItem(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            final SettingItemViewHolder settingItemViewHolder = (SettingItemViewHolder) holder;
            settingItemViewHolder.mSettingItem.setApplication(mApplications.get(position));

            // Set the margin of the item views so the first and last items are fully visible
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            final int colorPickerItemMargin = (int) getResources()
                    .getDimension(R.dimen.digital_config_color_picker_item_margin);

            // With a single application, position 0 is also the last, so only the first branch
            // runs and the row gets a top margin only.
            if (position == 0) {
                // Add a margin to the first item so it is fully visible and not cut off when top
                // scrolling
                layoutParams.setMargins(0, colorPickerItemMargin, 0, 0);
            } else if (position == mApplications.size() - 1) {
                // Add a margin to the last item so it is fully visible and not cut off when bottom
                // scrolling
                layoutParams.setMargins(0, 0, 0, colorPickerItemMargin);
            } else {
                // Do not set any margins for any view in between the top and bottom
                layoutParams.setMargins(0, 0, 0, 0);
            }
            // New LayoutParams on every bind replace any margins a recycled view had. A former
            // first row rebound in the middle therefore loses its top margin.
            settingItemViewHolder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return mApplications.size();
        }
    }

    private static class SettingItemViewHolder extends WearableListView.ViewHolder {
        private final SettingItem mSettingItem;

        public SettingItemViewHolder(SettingItem settingItem) {
            super(settingItem);
            mSettingItem = settingItem;
        }
    }

    // A view containing a circle with a label or text indicating function.
    private static class SettingItem extends LinearLayout
            implements WearableListView.OnCenterProximityListener {

        private final CircledImageView mCircle;
        private final TextView mLabel;

        /**
         * Read from the inflated circle once, at construction; the shrink radius is 0.75 of it, so
         * 40px becomes 30px.
         */
        private final float mExpandCircleRadius;
        private final float mShrinkCircleRadius;

        private static final int ANIMATION_DURATION_MS = 150;

        private static final float SHRINK_CIRCLE_RATIO = .75f;

        private static final float EXPAND_ALPHA = 1f;
        private static final float SHRINK_ALPHA= 0.5f;

        /**
         * Each set plays three ObjectAnimators together for 150 ms. The animators target the
         * "circleRadius" and "alpha" properties by name, which ObjectAnimator resolves to
         * setCircleRadius and setAlpha.
         */
        private final AnimatorSet mExpandAnimator;
        private final AnimatorSet mShrinkAnimator;
        private final ObjectAnimator mExpandCircleAnimator;
        private final ObjectAnimator mExpandCircleAlphaAnimator;
        private final ObjectAnimator mExpandLabelAnimator;
        private final ObjectAnimator mShrinkCircleAnimator;
        private final ObjectAnimator mShrinkCircleAlphaAnimator;
        private final ObjectAnimator mShrinkLabelAnimator;

        public SettingItem(Context context) {
            super(context);
            View.inflate(context, R.layout.picker_item, this);
            mLabel = findViewById(R.id.label);
            mCircle = findViewById(R.id.circle);

            mExpandCircleRadius = mCircle.getCircleRadius();
            mShrinkCircleRadius = mExpandCircleRadius * SHRINK_CIRCLE_RATIO;

            // These start and end values are overwritten with the live values before each animated
            // start.
            mShrinkCircleAnimator = ObjectAnimator.ofFloat(mCircle, "circleRadius",
                    mExpandCircleRadius, mShrinkCircleRadius);

            mShrinkCircleAlphaAnimator = ObjectAnimator.ofFloat(mCircle, "alpha",
                    EXPAND_ALPHA, SHRINK_ALPHA);

            mShrinkLabelAnimator = ObjectAnimator.ofFloat(mLabel, "alpha",
                    EXPAND_ALPHA, SHRINK_ALPHA);

            mShrinkAnimator = new AnimatorSet().setDuration(
                    ANIMATION_DURATION_MS);
            mShrinkAnimator.playTogether(mShrinkCircleAnimator,
                    mShrinkLabelAnimator,
                    mShrinkCircleAlphaAnimator);

            mExpandCircleAnimator = ObjectAnimator.ofFloat(mCircle, "circleRadius",
                    mShrinkCircleRadius, mExpandCircleRadius);

            mExpandCircleAlphaAnimator = ObjectAnimator.ofFloat(mCircle, "alpha",
                    SHRINK_ALPHA, EXPAND_ALPHA);

            mExpandLabelAnimator = ObjectAnimator.ofFloat(mLabel, "alpha",
                    SHRINK_ALPHA, EXPAND_ALPHA);

            mExpandAnimator = new AnimatorSet().setDuration(
                    ANIMATION_DURATION_MS);
            mExpandAnimator.playTogether(mExpandCircleAnimator,
                    mExpandLabelAnimator,
                    mExpandCircleAlphaAnimator);
        }

        // WearableListView.OnCenterProximityListener implementation

        @Override
        public void onCenterPosition(boolean animate) {
            // When animated, any shrink in progress is cancelled and the expand starts from the
            // current values. A shrink stopped at radius 35 therefore grows 35 to 40 instead of
            // jumping. If an expand is already running, it is left alone.
            if (animate) {
                mShrinkAnimator.cancel();

                if (!mExpandAnimator.isRunning()) {
                    // Needs to expand to the normal size and opaque regardless of the current
                    // values.
                    mExpandCircleAnimator.setFloatValues(mCircle.getCircleRadius(),
                            mExpandCircleRadius);
                    mExpandCircleAlphaAnimator.setFloatValues(mCircle.getAlpha(),
                            EXPAND_ALPHA);
                    mExpandLabelAnimator.setFloatValues(mLabel.getAlpha(),
                            EXPAND_ALPHA);
                    mExpandAnimator.start();
                }
            } else {
                // The expand is cancelled first so that it cannot overwrite the values set
                // directly below.
                mExpandAnimator.cancel();
                mCircle.setCircleRadius(mExpandCircleRadius);
                mCircle.setAlpha(EXPAND_ALPHA);
                mLabel.setAlpha(EXPAND_ALPHA);
            }
        }

        @Override
        public void onNonCenterPosition(boolean animate) {
            // Mirrors onCenterPosition: it cancels the expand and shrinks from the current radius
            // and alpha down to the shrink radius and 0.5 alpha.
            if (animate) {
                mExpandAnimator.cancel();

                if (!mShrinkAnimator.isRunning()) {
                    // Needs to shrink to the mini size and translucent regardless of the current
                    // values.
                    mShrinkCircleAnimator.setFloatValues(
                            mCircle.getCircleRadius(), mShrinkCircleRadius);
                    mShrinkCircleAlphaAnimator.setFloatValues(mCircle.getAlpha(),
                            SHRINK_ALPHA);
                    mShrinkLabelAnimator.setFloatValues(mLabel.getAlpha(),
                            SHRINK_ALPHA);
                    mShrinkAnimator.start();
                }
            } else {
                // Without animation the shrink is cancelled and the final shrunk values are set at
                // once.
                mShrinkAnimator.cancel();
                mCircle.setCircleRadius(mShrinkCircleRadius);
                mCircle.setAlpha(SHRINK_ALPHA);
                mLabel.setAlpha(SHRINK_ALPHA);
            }
        }

        /**
         * Shows the application's name and icon and binds the application to this item.
         */
        private void setApplication(PackagesUtils.Application application) {
            mLabel.setText(application.getName());
            mCircle.setImageDrawable(application.getIcon());
            // The Application is stored as the circle's tag; getApplication reads it back, so
            // onClick gets whichever application was bound last.
            mCircle.setTag(application);
            mCircle.setCircleBorderColor(Color.TRANSPARENT);
        }

        /**
         * Gets the application bound to this item.
         */
        private PackagesUtils.Application getApplication() {
            // Returns null if setApplication was never called on this item.
            return (PackagesUtils.Application) mCircle.getTag();
        }

    }
}
