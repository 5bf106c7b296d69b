/*
 * Shows the watch face settings as a list of cards and keeps that list, a live preview and the
 * remote configuration in step with each other. The settings adapter gets one entry per
 * SettingViews value, taken from the owning activity's configuration. It reports each bound view
 * back through onComponentReady, and the fragment then attaches itself as that view's listener.
 * Incoming DataMaps go through updateUiForConfigDataMap, which updates the adapter's value lists,
 * any bound widgets and the preview. User edits take the opposite path and are sent with
 * PATH_COMPANION_CHANGES. onCreateView must run before onViewCreated, because building the adapter
 * reads the resource arrays and mParent that onCreateView stores.
 */
package fr.braratec.satelliteswatchface.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.florent37.materialviewpager.adapter.RecyclerViewMaterialAdapter;
import com.google.android.gms.wearable.DataMap;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.satelliteswatchface.SatellitesWatchfaceActivity;
import fr.braratec.satelliteswatchface.adapter.ComponentReadyListener;
import fr.braratec.satelliteswatchface.adapter.SettingsRecyclerViewAdapter;
import fr.braratec.satelliteswatchface.setting.SettingViews;
import fr.braratec.satelliteswatchface.widget.PreviewWidget;
import fr.braratec.watchfacelibrary.satellites.PlanetSystem;
import fr.braratec.watchfacelibrary.specific.Category;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.ArrayList;

/**
 * Fragment that both builds the settings list and listens to every slider, spinner and checkbox
 * the list binds.
 */
public class SettingsRecyclerViewFragment
        extends RecyclerViewFragment
        implements SeekBar.OnSeekBarChangeListener,
                   AdapterView.OnItemSelectedListener,
                   CompoundButton.OnCheckedChangeListener,
                   ComponentReadyListener {

    // Members.
    // ---------------------------------------------------------------------------------------------

    /**
     * The logger tag.
     */
    private static final String TAG = "SettingsRecyclerViewFragment";

    /**
     * Becomes true after the first configuration DataMap has been applied, and stays true. It is
     * kept here so that a preview widget bound later still receives the flag in onComponentReady.
     */
    private boolean mAllDataReceived;

    /**
     * The owner activity.
     */
    private SatellitesWatchfaceActivity mParent;

    /**
     * The main adapter.
     */
    private RecyclerViewMaterialAdapter mAdapter;

    /**
     * The inner adapter, which mAdapter wraps. Its current and possible value lists are indexed by
     * SettingViews ordinal, so the update methods write to a card with set(ordinal, value).
     */
    private SettingsRecyclerViewAdapter mSettingsAdapter;

    /**
     * Stays null until the adapter reports the preview component, so every use is guarded by a
     * null check.
     */
    private PreviewWidget mPreviewWidget;

    /**
     * Star counts that a slider can select. The slider's progress is an index into this array,
     * while the configuration stores the count itself.
     */
    private int[] mStarsNumberArray;

    /**
     * Planetary system labels. A position in this array is treated as a PlanetSystem ordinal, both
     * when the adapter is built and in PlanetSystem.get(pos).
     */
    private String[] mPlanetarySystemNames;


    // Methods.
    // ---------------------------------------------------------------------------------------------

    /**
     * Static call to instantiate this class.
     * @return The settings recycler view fragment.
     */
    public static SettingsRecyclerViewFragment newInstance() {
        // Takes no arguments. Everything the fragment needs is read from the host activity and
        // resources once the view is created.
        return new SettingsRecyclerViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be a SatellitesWatchfaceActivity; any other host throws
        // ClassCastException here. The two resource arrays are loaded now because
        // buildSettingsAdapter in onViewCreated reads them.
        mParent             = (SatellitesWatchfaceActivity) getActivity();
        mStarsNumberArray   = getResources().getIntArray(R.array.array_stars_number_values);
        mPlanetarySystemNames = getResources().getStringArray(R.array.array_planetary_system_labels);
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Builds the list, registers it with MaterialViewPagerHelper, and only then calls
        // mParent.onFragmentViewCreated. Calling last matters because updateUiForConfigDataMap
        // relies on mAdapter and mSettingsAdapter already being set.
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // A vertical linear layout, so cards appear in SettingViews order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        //Create your RecyclerView.Adapter
        mSettingsAdapter = buildSettingsAdapter();

        // The settings adapter is wrapped, and the wrapper is the one attached to the
        // RecyclerView. Later refreshes therefore go through mAdapter.notifyDataSetChanged.
        mAdapter = new RecyclerViewMaterialAdapter(mSettingsAdapter);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        //Add a RecyclerView on MaterialViewPager
        MaterialViewPagerHelper.registerRecyclerView(getActivity(), recyclerView, null);

        // Callback.
        mParent.onFragmentViewCreated(this);
    }

    /**
     * Build the settings adapter.
     * @return The settings adapter.
     */
    private SettingsRecyclerViewAdapter buildSettingsAdapter() {

        // Four parallel lists filled in SettingViews.values() order. Entry i of each list
        // describes the setting with ordinal i, and the ordinal-based set calls further down
        // depend on this.
        final ArrayList<Object>    cardCurrentValues = new ArrayList<>(SettingViews.size());
        final ArrayList<Object>    cardPossibleValues = new ArrayList<>(SettingViews.size());
        final ArrayList<String>    cardLabels = new ArrayList<>(SettingViews.size());
        final ArrayList<Category>  cardCategories = new ArrayList<>(SettingViews.size());

        // Labels are added for every setting before the switch. A label resource id of 0 means the
        // card has no title and is stored as null.
        for (SettingViews setting : SettingViews.values()) {

            // Common data.
            cardLabels.add((setting.getLabel() != 0) ? getString(setting.getLabel()) : null);

            // Specific.
            switch (setting) {

                // The preview header is hidden from the category grouping. It has a placeholder
                // current value of 0 and no choices.
                case HEADER_PREVIEW:
                    cardCategories.add(Category.HIDDEN);
                    cardCurrentValues.add(0);
                    cardPossibleValues.add(null);
                    break;

                case CELL_PLANETARY_SYSTEM:
                    cardCategories.add(Category.GENERAL_SETTINGS);
                    // Stored as the enum ordinal, so it indexes directly into
                    // mPlanetarySystemNames.
                    cardCurrentValues.add(mParent.getConfiguration().getPlanetarySystem().ordinal());
                    cardPossibleValues.add(mPlanetarySystemNames);
                    break;

                case CELL_STARS_NUMBER:
                    cardCategories.add(Category.GENERAL_SETTINGS);
                    // Stored as the star count itself, not a slider index. updateUiForKey converts
                    // the count to a slider position with ArrayUtils.retrieveIndex.
                    cardCurrentValues.add(mParent.getConfiguration().getStarsNumber());
                    cardPossibleValues.add(mStarsNumberArray);
                    break;

                case CELL_APPLICATION:
                    cardCategories.add(Category.GENERAL_SETTINGS);
                    // The current application and the list offered for it both come from the
                    // configuration. This list is replaced later when an available-applications
                    // array arrives in a DataMap.
                    cardCurrentValues.add(mParent.getConfiguration().getTapsForAppApplication());
                    cardPossibleValues.add(mParent.getConfiguration().getAvailableApplications());
                    break;

            }
        }

        // Passes this fragment to the adapter, which reports bound components back to it through
        // onComponentReady.
        return new SettingsRecyclerViewAdapter(this,
                                               cardLabels,
                                               cardCategories,
                                               cardCurrentValues,
                                               cardPossibleValues);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onComponentReady(final SettingViews view, final View component) {
        // Attaches this fragment as the listener that matches each component's runtime type.
        // Components of any other type are left unwired.
        Logger.v(TAG, "onComponentReady.view = " + view.name());

        if (component instanceof PreviewWidget) {
            mPreviewWidget = (PreviewWidget) component;
            // Passes the current flag so that a preview bound after the data arrived does not keep
            // waiting for it. The preview's click listener is also cleared.
            mPreviewWidget.setAllDataReceived(mAllDataReceived);
            mPreviewWidget.setOnClickListener(null);
        } else if (component instanceof CheckBox) {
            ((CheckBox) component).setOnCheckedChangeListener(this);
        } else if (component instanceof SeekBarCompat) {
            ((SeekBarCompat) component).setOnSeekBarChangeListener(this);
        } else if (component instanceof Spinner) {
            ((Spinner) component).setOnItemSelectedListener(this);
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void updateUiForConfigDataMap(final DataMap config) {
        // Sends each entry to an updateUiForKey overload chosen by its runtime type: Integer,
        // String[] or String. Values of any other type are skipped.
        Logger.v(TAG, "updateUiForConfigDataMap.map = " + config);
        Object   value;

        for(String configKey: config.keySet()){
            if (config.containsKey(configKey)) {

                // The key order of the map does not matter. The String[] handler reads the
                // selected application straight from config, and the String handler reads the
                // available list straight from the map.
                value = config.get(configKey);

                if (value instanceof Integer) {
                    updateUiForKey(configKey, (int) value);
                } else if (value instanceof String[]) {
                    updateUiForKey(config, configKey, (String[]) value);
                } else if (value instanceof String) {
                    updateUiForKey(config, configKey, (String) value);
                }
            }
        }

        // One refresh after every key is applied, so rebound cards read the updated current and
        // possible value lists. This needs onViewCreated to have run, because mAdapter is only set
        // there.
        mAdapter.notifyDataSetChanged();

        // Mark that all the data has been received
        mAllDataReceived = true;

        // Transfer it to the preview widget if it has been created.
        if (null != mPreviewWidget) {
            mPreviewWidget.setAllDataReceived(true);
        }
    }

    /**
     * Update the UI for the specified configuration key using the specified int value.
     * @param configKey The configuration key to take into account.
     * @param value     The int value matching the specified key.
     */
    private void updateUiForKey(final String configKey, final int value) {
        // Updates the preview before the card. For the stars key, the list keeps the raw count and
        // the slider moves to that count's index in mStarsNumberArray. For the planetary system
        // key, the ordinal is used as the progress directly. Other integer keys reach only the
        // preview.
        Logger.vv(TAG, "updateUiForKey." + configKey + ", value = " + value);

        // Update the preview first, if it has been created.
        if (null != mPreviewWidget) {
            mPreviewWidget.updateUiForKey(configKey, value);
            mPreviewWidget.invalidate();
        }

        // Then update the view component itself.
        if (configKey.equals(MainSettingsEnum.STARS_NUMBER_SETTING.getDataKey())) {
            final int position = SettingViews.CELL_STARS_NUMBER.ordinal();
            mSettingsAdapter.getCurrentValues().set(position, value);
            // A card that is not bound yet has no slider. The stored current value is then applied
            // when the card is next bound.
            if (null != mSettingsAdapter.getSliderItem(SettingViews.CELL_STARS_NUMBER)) {
                final SeekBarCompat seekBar = mSettingsAdapter.getSliderItem(SettingViews.CELL_STARS_NUMBER).getSlider();
                seekBar.setProgress(ArrayUtils.retrieveIndex(mStarsNumberArray, value));
            }
        } else if (configKey.equals(MainSettingsEnum.PLANETARY_SYSTEM_SETTING.getDataKey())) {
            final int position = SettingViews.CELL_PLANETARY_SYSTEM.ordinal();
            mSettingsAdapter.getCurrentValues().set(position, value);

            if (null != mSettingsAdapter.getSliderItem(SettingViews.CELL_PLANETARY_SYSTEM)) {
                final SeekBarCompat seekBar = mSettingsAdapter.getSliderItem(SettingViews.CELL_PLANETARY_SYSTEM).getSlider();
                seekBar.setProgress(value);
            }
        }

    }

    /**
     * Update the UI for the specified configuration key using the specified String value.
     * @param configKey The configuration key to take into account.
     * @param value     The String value matching the specified key.
     */
    private void updateUiForKey(
            final DataMap map,
            final String configKey,
            final String value) {
        Logger.vvv(TAG, "updateUiForKey.configKey=" + configKey + ", value=" + value);
        // Only the tap-for-app key is handled. The spinner position is the index of the
        // application name in the map's available-applications array.
        if (configKey.equals(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey())) {
            if (null != mSettingsAdapter.getSpinnerItem(SettingViews.CELL_APPLICATION)) {
                final Spinner spinner = mSettingsAdapter.getSpinnerItem(SettingViews.CELL_APPLICATION).getSpinner();
                mSettingsAdapter.changeSpinnerSelection(spinner,
                                                        ArrayUtils.retrieveIndex(map.getStringArray(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey()), value));
            }
            // The current value is written even when the spinner is not bound, so a later bind
            // shows the new selection.
            mSettingsAdapter.getCurrentValues().set(SettingViews.CELL_APPLICATION.ordinal(), value);
        }
    }

    /**
     * Update the UI for the specified configuration key using the specified String array value.
     * @param configKey The configuration key to take into account.
     * @param value     The String array value matching the specified key.
     */
    private void updateUiForKey(final DataMap   config,
                                final String    configKey,
                                final String[]  value) {
        Logger.vvv(TAG, "updateUiForKey.configKey=" + configKey + ", value=" + ((null != value) ? value : "null"));

        // Replaces the card's list of choices. When the map has no selected application, the
        // current value becomes an empty string.
        if (configKey.equals(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey())) {
            if (config.containsKey(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey())) {
                mSettingsAdapter.getCurrentValues().set(SettingViews.CELL_APPLICATION.ordinal(), config.getString(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey()));
                mSettingsAdapter.getPossibleValues().set(SettingViews.CELL_APPLICATION.ordinal(), value);
            } else {
                mSettingsAdapter.getCurrentValues().set(SettingViews.CELL_APPLICATION.ordinal(), "");
                mSettingsAdapter.getPossibleValues().set(SettingViews.CELL_APPLICATION.ordinal(), value);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Acts only on changes the user makes. Progress set from code, as in updateUiForKey, reports
     * fromUser as false and is ignored here. Only the stars slider is matched; any other slider
     * leaves viewOwner null, and nothing happens.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar,
                                  final int progress,
                                  final boolean fromUser) {
        Logger.d(TAG, "onProgressChanged.seekBar = " + seekBar + ", from user = " + fromUser);
        if (fromUser) {
            SettingViews viewOwner = null;
            SettingsRecyclerViewAdapter.SliderViewHolder sliderItem;

            sliderItem = mSettingsAdapter.getSliderItem(SettingViews.CELL_STARS_NUMBER);
            if (null != sliderItem && seekBar.equals(sliderItem.getSlider())) {
                viewOwner = sliderItem.getViewOwner();
            }

            // Method that is called when the progress has changed.
            onSeekBarTracking(viewOwner, progress);
        }
    }

    /**
     * Runs while the user is dragging. It updates only the preview and the local value, with
     * nothing sent yet. The progress is used as an index, so it must lie within mStarsNumberArray.
     */
    private void onSeekBarTracking(final SettingViews    viewOwner,
                                   final int            progress) {
        if (null != viewOwner) {
            switch (viewOwner) {
                case CELL_STARS_NUMBER:
                    this.updateUiForKey(MainSettingsEnum.STARS_NUMBER_SETTING.getDataKey(), mStarsNumberArray[progress]);
                    break;
            }
        }
    }


    /**
     * The value is sent once, when the finger is lifted, not on every step. If the seek bar is not
     * the stars slider, viewOwner stays null and progression stays 0, so nothing is sent.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

        Logger.d(TAG, "onStopTrackingTouch.seekBar = " + seekBar);

        SettingViews viewOwner = null;
        int progression = 0;

        SettingsRecyclerViewAdapter.SliderViewHolder sliderItem;
        sliderItem = mSettingsAdapter.getSliderItem(SettingViews.CELL_STARS_NUMBER);
        if (null != sliderItem && seekBar.equals(sliderItem.getSlider())) {
            viewOwner   = sliderItem.getViewOwner();
            progression = sliderItem.getSlider().getProgress();
        }

        // Method that is called when the progress has changed.
        onSeekBarChanged(viewOwner, progression);
    }

    /**
     * Sends the star count, not the slider index. For example, a progress of 2 sends
     * mStarsNumberArray[2].
     */
    private void onSeekBarChanged(final SettingViews    viewOwner,
                                  final int             progress) {
        if (null != viewOwner) {
            switch (viewOwner) {
                case CELL_STARS_NUMBER:
                    mParent.getConfiguration().sendStarsNumber(
                            ConfigurationKeys.PATH_COMPANION_CHANGES, mStarsNumberArray[progress]);
                    break;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onItemSelected(final AdapterView<?> parent,
                               final View view,
                               final int pos,
                               final long id) {
        // Assumes each spinner item view is a TextView. Its text is used as the application name.
        Logger.d(TAG, "onItemSelected.spinner = " + parent + " pos = " + pos + " view = " + ((TextView) view).getText());

        final Spinner spinner = (Spinner) parent;
        SettingViews viewOwner = null;
        SettingsRecyclerViewAdapter.SpinnerViewHolder spinnerItem;

        // Both known spinners are compared with the one that fired. If neither matches, viewOwner
        // stays null and onSpinnerChanged does nothing.
        spinnerItem = mSettingsAdapter.getSpinnerItem(SettingViews.CELL_APPLICATION);
        if (null != spinnerItem && spinner.equals(spinnerItem.getSpinner())) {
            viewOwner = spinnerItem.getViewOwner();
        }

        spinnerItem = mSettingsAdapter.getSpinnerItem(SettingViews.CELL_PLANETARY_SYSTEM);
        if (null != spinnerItem && spinner.equals(spinnerItem.getSpinner())) {
            viewOwner = spinnerItem.getViewOwner();
        }

        Logger.d(TAG, "onItemSelected.view owner = " + ((null != viewOwner) ? viewOwner.name() : "null"));


        final String text = ((TextView) view).getText().toString();

        // Method that simplify the business call.
        onSpinnerChanged(viewOwner, pos, text);
    }

    /**
     * For the planetary system, pos is used as the PlanetSystem ordinal, both for the local update
     * and for the value sent. For the application, the selected text is the only data carried: the
     * Application is built with just its name. The local update looks up that name's index in the
     * parent configuration's DataMap.
     */
    private void onSpinnerChanged(
            final SettingViews  viewOwner,
            final int           pos,
            final String        text) {
        if (null != viewOwner) {
            switch (viewOwner) {
                case CELL_PLANETARY_SYSTEM:
                    this.updateUiForKey(MainSettingsEnum.PLANETARY_SYSTEM_SETTING.getDataKey(), pos);
                    mParent.getConfiguration().sendPlanetarySystem(
                            ConfigurationKeys.PATH_COMPANION_CHANGES, PlanetSystem.get(pos));
                    break;
                case CELL_APPLICATION:
                    final PackagesUtils.Application application = new PackagesUtils.Application(null, text, null);
                    this.updateUiForKey(mParent.getConfiguration().getDataMap(), MainSettingsEnum.TAPSFORAPP_APP_SETTING.getDataKey(), text);
                    mParent.getConfiguration().sendTapsForAppApplication(ConfigurationKeys.PATH_COMPANION_CHANGES, application);
                    break;
            }
        }
    }

    /**
     * Nothing changes when the spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCheckedChanged(final CompoundButton checkbox,
                                 final boolean value) {
        // Only logs. No checkbox setting is acted on here.
        Logger.d(TAG, "onCheckedChanged.checkbox = " + checkbox);
    }

    private void onCheckBoxChanged(final SettingViews   viewOwner,
                                   final boolean        value) {
    }


}
