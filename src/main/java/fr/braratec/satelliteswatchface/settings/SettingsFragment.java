/*
 * A fragment that shows one category of watch-face settings as a list. Its screen, setting types
 * and current values come from the arguments built by newInstance. A click on a row calls
 * startConfigScreenFor. That method gathers the labels, values and icons the setting needs, then
 * either starts a picker activity for result through the parent activity or, for boolean settings,
 * toggles the value in the adapter at once. updateAt writes a picker's returned value into the
 * adapter and refreshes the rows. While the list scrolls, the header slides up with it.
 */
package fr.braratec.satelliteswatchface.settings;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.braratec.satelliteswatchface.R;
import fr.braratec.satelliteswatchface.SatellitesWatchFaceSettingsActivity;
import fr.braratec.satelliteswatchface.activity.ApplicationPickerActivity;
import fr.braratec.satelliteswatchface.activity.ColorPickerActivity;
import fr.braratec.satelliteswatchface.activity.DimenPickerActivity;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.util.ArrayUtils;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements WearableListView.ClickListener, WearableListView.OnScrollListener
{
    private static final String TAG = "SettingsFragment";

    /**
     * These are the keys of the Bundle that newInstance fills and onViewCreated reads back.
     */
    private static final String ARG_SETTINGS_TYPES = "arg.settings_types";
    private static final String ARG_SETTINGS_VALUES = "arg.settings_values";
    private static final String ARG_SCREEN_TYPE = "arg.screen_type";

    private TextView mHeader;
    private WearableListView mListView;
    private BoxInsetLayout mContent;

    private SettingsAdapter mWearAdapter;

    private SatellitesWatchFaceSettingsActivity mParent;


    // Instance creator

    public static SettingsFragment newInstance(SettingsScreen screenIndex, ArrayList<MainSettingsEnum> setTypes, ArrayList<Object> setValues)
    {
        Logger.d(TAG, "getInstance");

        final SettingsFragment newFragment = new SettingsFragment();

        final Bundle args = new Bundle();
        // The screen, types and values travel as Serializable arguments, so they are restored
        // along with the fragment. The two lists must be index-aligned with the screen's labels.
        args.putSerializable(ARG_SCREEN_TYPE,      screenIndex);
        args.putSerializable(ARG_SETTINGS_TYPES,   setTypes);
        args.putSerializable(ARG_SETTINGS_VALUES,  setValues);

        newFragment.setArguments(args);

        return newFragment;
    }


    // Fragment internal methods

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The hosting activity must be a SatellitesWatchFaceSettingsActivity, or this cast throws.
        // Its API client and user configuration are read on each click.
        mParent = (SatellitesWatchFaceSettingsActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.settings_layout, container, false);

        mHeader = view.findViewById(R.id.header);
        mListView = view.findViewById(R.id.listView);
        mContent = view.findViewById(R.id.content);

        final RelativeLayout rlProgress = view.findViewById(R.id.relativeLayout_progress);

        // The list is shown at once and the progress overlay hidden, because all the data already
        // comes in the arguments.
        mListView.setVisibility(View.VISIBLE);
        rlProgress.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Logger.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        final SettingsScreen screen = (SettingsScreen) getArguments().getSerializable(ARG_SCREEN_TYPE);

        // ArrayUtils turns the deserialized objects back into typed lists.
        final ArrayList<MainSettingsEnum> types = ArrayUtils.getMainSettingEnumList(getArguments().getSerializable(ARG_SETTINGS_TYPES));
        final ArrayList<Object> values          = ArrayUtils.getObjectList         (getArguments().getSerializable(ARG_SETTINGS_VALUES));

        // Make the configuration match user's screen shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            mContent.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Only non-round screens get extra start padding; round ones keep the layout
                    // padding. The insets are still handed to the view, so its default handling
                    // runs.
                    if (!insets.isRound()) {
                        v.setPaddingRelative(
                                getResources().getDimensionPixelSize(R.dimen.content_padding_start),
                                v.getPaddingTop(),
                                v.getPaddingEnd(),
                                v.getPaddingBottom());
                    }
                    return v.onApplyWindowInsets(insets);
                }
            });
        }

        // Header [ Category ]
        mHeader.setText(screen != null ? screen.getCategory(getActivity()) : getString(R.string.category_settings_general));

        mListView.setHasFixedSize(true);
        mListView.setGreedyTouchMode(true);
        // Row clicks and scroll events come back to this fragment through the two listener
        // interfaces it implements.
        mListView.setClickListener(this);
        mListView.addOnScrollListener(this);

        // With no screen, the labels are empty and the icons null. The adapter then reports zero
        // rows, so onBindViewHolder never reads the null icons.
        String[] settings = (screen != null) ? screen.getLabels(getActivity()) : new String[0];
        TypedArray icons  = (screen != null) ? screen.getIcons(getActivity()) : null;

        mWearAdapter = new SettingsAdapter(getActivity(), settings, icons, values, types);
        mListView.setAdapter(mWearAdapter);
    }


    // WearableListView.ClickListener implementation

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder)
    {
        // The adapter only creates SettingItemViewHolder instances, so this cast holds for every
        // row.
        final SettingItemViewHolder holder = (SettingItemViewHolder) viewHolder;
        final SettingItem settingItem = holder.getSettingItem();

        startConfigScreenFor(settingItem.getSetting());
    }

    @Override
    public void onTopEmptyRegionClick() {
        // do nothing
    }


    // WearableListView.OnScrollListener implementation

    @Override
    public void onScroll(int i) {
        // do nothing
    }

    @Override
    public void onAbsoluteScrollChange(int scrollPosition)
    {
        // The header moves up with the list and never drops below its resting place. A scroll of
        // 30 gives -30, and a negative scroll gives 0.
        float newTranslation = Math.min(-scrollPosition, 0);
        mHeader.setTranslationY(newTranslation);
    }

    @Override
    public void onScrollStateChanged(int i) {
        // do nothing
    }

    @Override
    public void onCentralPositionChanged(int i) {
        // do nothing
    }


    // SettingsFragment internal methods

    private void startConfigScreenFor(final MainSettingsEnum setting)
    {
        Logger.d(TAG, "startConfigScreenFor.setting = " + setting.name());

        // Clicks are silently ignored until the API client is connected and the user configuration
        // is loaded.
        if (!mParent.getGoogleApiClient().isConnected() || mParent.getUserConfiguration() == null)
            return;

        // Settings with no case in the first switch keep these defaults: no labels, values or
        // icons, and a current value of 0.
        String[] labels = null;
        int[] values    = null;
        int valuesRes   = 0;
        int iconsRes    = 0;

        boolean iconsAsArray = false;

        Object currentSettingValue = 0;

        // prepare parameters required by each screen.

        switch (setting)
        {
            case STARS_NUMBER_SETTING:
            {
                currentSettingValue = mParent.getUserConfiguration().getStarsNumber();
                labels                    = getResources().getStringArray(R.array.array_stars_number_labels);
                values                    = getResources().getIntArray(R.array.array_stars_number_values);
                iconsRes                  = R.array.array_stars_number_icons;
                iconsAsArray              = true;
                break;
            }

            case PLANETARY_SYSTEM_SETTING:
            {
                // The planetary system is passed as its ordinal, an Integer, so the DIMEN branch
                // forwards it instead of 0.
                currentSettingValue = mParent.getUserConfiguration().getPlanetarySystem().ordinal();
                labels                    = getResources().getStringArray(R.array.array_planetary_system_labels);
                values                    = getResources().getIntArray(R.array.array_planetary_system_values);
                iconsRes                  = R.array.array_planetary_system_icons;
                iconsAsArray              = true;
                break;
            }

            case TAPSFORAPP_APP_SETTING:
            {
                // This current value is forwarded to the application picker as a String.
                currentSettingValue = mParent.getUserConfiguration().getTapsForAppApplication();
                break;
            }

            default:
            {
                // do nothing
                break;
            }
        }

        // The second switch picks the screen from the setting's value type. Each picker is started
        // from the parent activity with the setting's request code, so its result goes to that
        // activity.
        switch (setting.getType())
        {
            case COLOR:
            {
                // Launch activity for color
                final Intent colorPicker = new Intent(getActivity(), ColorPickerActivity.class);
                colorPicker.putExtra(ColorPickerActivity.INTENT_EXTRA_SETTING_NAME,  setting.getLabel(getActivity()));
                colorPicker.putExtra(ColorPickerActivity.INTENT_EXTRA_COLOR_LABELS,  labels);
                colorPicker.putExtra(ColorPickerActivity.INTENT_EXTRA_COLOR_VALUES,  valuesRes);
                // A current value that is not an Integer is sent as 0.
                colorPicker.putExtra(ColorPickerActivity.INTENT_EXTRA_COLOR_CURRENT, (currentSettingValue instanceof Integer) ? (int) currentSettingValue : 0);
                mParent.startActivityForResult(colorPicker, setting.getRequestCode());
                break;
            }

            case DIMEN:
            {
                // Launch activity for dimension
                final Intent dimenPicker = new Intent(getActivity(), DimenPickerActivity.class);
                dimenPicker.putExtra(DimenPickerActivity.INTENT_EXTRA_SETTING_NAME,         setting.getLabel(getActivity()));
                dimenPicker.putExtra(DimenPickerActivity.INTENT_EXTRA_DIMEN_LABELS,         labels);
                dimenPicker.putExtra(DimenPickerActivity.INTENT_EXTRA_DIMEN_VALUES,         values);
                dimenPicker.putExtra(DimenPickerActivity.INTENT_EXTRA_DIMEN_ICONS,          iconsRes);
                // This flag tells the picker that iconsRes names an array resource of icons.
                dimenPicker.putExtra(DimenPickerActivity.INTENT_EXTRA_DIMEN_ICONS_AS_ARRAY, iconsAsArray);
                dimenPicker.putExtra(DimenPickerActivity.INTENT_EXTRA_DIMEN_CURRENT,        (currentSettingValue instanceof Integer) ? (int) currentSettingValue : 0);
                mParent.startActivityForResult(dimenPicker, setting.getRequestCode());
                break;
            }

            case APPLICATION:
            {
                // Launch activity for application
                final Intent applicationPicker = new Intent(getActivity(), ApplicationPickerActivity.class);
                applicationPicker.putExtra(ApplicationPickerActivity.INTENT_EXTRA_SETTING_NAME,  setting.getLabel(getActivity()));
                applicationPicker.putExtra(ApplicationPickerActivity.INTENT_EXTRA_APPLICATION_CURRENT, (String) currentSettingValue);
                mParent.startActivityForResult(applicationPicker, setting.getRequestCode());
                break;
            }

            case BOOLEAN:
            {
                // Update current setting adapter value. The first switch sets no value for this
                // type, so the row's own current value is read.
                currentSettingValue = mWearAdapter.getCurrentValueAt(setting.getIndexOnCategory());
                // The value flips: an Integer 1 becomes 0, and anything else (0, null or a String)
                // becomes 1.
                final int newSettingValue = Integer.valueOf(1).equals(currentSettingValue) ? 0 : 1;

                ((SettingsAdapter) mListView.getAdapter()).changeCurrentValueAt(setting.getIndexOnCategory(), newSettingValue);
                mListView.getAdapter().notifyDataSetChanged();
                break;
            }

            default:
            {
                // do nothing
                break;
            }
        }
    }


    /**
     * Stores a picker result at row index: Integers and Strings are written, other types are
     * skipped. The adapter is refreshed in every case.
     */
    public void updateAt(int index, Object newValue)
    {
        if (newValue instanceof Integer)
            mWearAdapter.changeCurrentValueAt(index, (int) newValue);
        else if (newValue instanceof String)
            mWearAdapter.changeCurrentValueAt(index, (String)newValue);

        mWearAdapter.notifyDataSetChanged();
    }
}
