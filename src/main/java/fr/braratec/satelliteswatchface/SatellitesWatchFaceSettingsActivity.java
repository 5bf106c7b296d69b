/*
 * Settings screen on the watch that reads the watch-face configuration over the Wearable data
 * layer and edits it. onCreate only builds a GoogleApiClient; onStart connects it and onStop
 * disconnects it. Once connected, the stored DataMap is fetched, wrapped in a UserConfiguration
 * and flattened into parallel lists of setting types and values, and only then is the grid pager
 * adapter installed. The adapter creates one SettingsFragment per SettingsScreen column on demand
 * and caches it. Results reaching onActivityResult write the chosen value into the configuration,
 * refresh the matching row of the GENERAL fragment and submit the settings.
 */
package fr.braratec.satelliteswatchface;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.support.wearable.view.GridViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.satelliteswatchface.activity.ApplicationPickerActivity;
import fr.braratec.satelliteswatchface.activity.DimenPickerActivity;
import fr.braratec.satelliteswatchface.settings.SettingsFragment;
import fr.braratec.satelliteswatchface.settings.SettingsScreen;
import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.satellites.PlanetSystem;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.RequestCodes;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wearable data layer settings activity.
 */
public class SatellitesWatchFaceSettingsActivity extends FragmentActivity {

    private static final String TAG = "DWFSettingsActivity";

    private GridViewPager mViewPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    /**
     * Caches fragments per screen so getFragment hands back the same instance every time;
     * onActivityResult depends on this to update the fragment that is on screen. It is sized to
     * the number of screens.
     */
    private HashMap<SettingsScreen, SettingsFragment> mFragmentsMap;
    /**
     * Parallel to mGeneralSettingsValues: index i of this list names the setting whose current
     * value sits at index i of the other.
     */
    private ArrayList<MainSettingsEnum> mGeneralSettingsTypes;
    private ArrayList<Object>           mGeneralSettingsValues;
    private DotsPageIndicator           mDotsPageIndicator;

    /**
     * Built in onCreate, connected in onStart, disconnected in onStop.
     */
    private GoogleApiClient mGoogleApiClient;

    // Represents the local offline copy of the configuration.
    private UserConfiguration mConfiguration;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_pager_layout);

        mFragmentsMap = new HashMap<>(SettingsScreen.values().length);
        mViewPager = findViewById(R.id.settings_pager);

        // Building the client does not connect it. The callbacks below fire only after connect()
        // in onStart, so the pager stays empty until a connection succeeds.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle connectionHint) {
                                Logger.d(TAG, "onConnected: " + connectionHint);

                                WatchFaceUtils.fetchConfigDataMap(mGoogleApiClient,
                                        new WatchFaceUtils.FetchConfigDataMapCallback() {
                                            @Override
                                            public void onConfigDataMapFetched(final DataMap config) {
                                                // mConfiguration is assigned only here, so
                                                // getUserConfiguration returns null until the fetch
                                                // completes.
                                                mConfiguration = new UserConfiguration(
                                                        SatellitesWatchFaceSettingsActivity.this,
                                                        mGoogleApiClient,
                                                        config);

                                                // Must run before the adapter is created, because
                                                // getFragment passes these lists to the GENERAL
                                                // fragment.
                                                buildArraysFromConfiguration();

                                                // The framework FragmentManager is used because
                                                // FragmentGridPagerAdapter works with
                                                // android.app.Fragment.
                                                mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
                                                mViewPager.setAdapter(mPagerAdapter);

                                                mDotsPageIndicator = findViewById(R.id.dots_page_indicator);
                                                mDotsPageIndicator.setPager(mViewPager);
                                                mDotsPageIndicator.bringToFront();
                                                // Dots stay visible when the pager is idle, and
                                                // bringToFront draws them above the pager.
                                                mDotsPageIndicator.setDotFadeWhenIdle(false);

                                            }
                                        });
                            }

                            @Override
                            public void onConnectionSuspended(int cause) {
                                Logger.d(TAG, "onConnectionSuspended: " + cause);
                            }
                        }
                )
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult result) {
                                Logger.d(TAG, "onConnectionFailed: " + result);
                            }
                        }
                )
                .addApi(Wearable.API)
                .build();


    }

    /**
     * The order of adds must match between the two lists. For example, index 0 pairs the planetary
     * system with PLANETARY_SYSTEM_SETTING. The system is stored as its enum ordinal, the same int
     * position that onActivityResult reads back.
     */
    private void buildArraysFromConfiguration() {
        mGeneralSettingsValues = new ArrayList<>();
        mGeneralSettingsValues.add(mConfiguration.getPlanetarySystem().ordinal());
        mGeneralSettingsValues.add(mConfiguration.getStarsNumber());
        mGeneralSettingsValues.add(mConfiguration.getTapsForAppApplication());
        mGeneralSettingsTypes = new ArrayList<>();
        mGeneralSettingsTypes.add(MainSettingsEnum.PLANETARY_SYSTEM_SETTING);
        mGeneralSettingsTypes.add(MainSettingsEnum.STARS_NUMBER_SETTING);
        mGeneralSettingsTypes.add(MainSettingsEnum.TAPSFORAPP_APP_SETTING);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnect when connected or still connecting, which cancels the pending connection.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.v(TAG, "onActivityResult.requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Cancelled or failed picks skip both the update and submitSettings.
        if (resultCode == RESULT_OK) {
            SettingsFragment fragment;

            switch (requestCode) {
                case RequestCodes.PLANETARY_SYSTEM_REQUEST_CODE:
                    // Defaults to 0 if the extra is absent. The position indexes
                    // PlanetSystem.values(), so it must be below the number of systems: position 2
                    // selects the third constant.
                    int selectedSystemPosition = data.getIntExtra(DimenPickerActivity.RESULT_EXTRA_DIMEN, 0);
                    mConfiguration.setPlanetarySystem(PlanetSystem.values()[selectedSystemPosition]);
                    // getFragment ignores the row, and getRowCount is 1, so only the column (the
                    // GENERAL ordinal) selects the fragment. The cast holds because GENERAL always
                    // yields a SettingsFragment.
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(1, SettingsScreen.GENERAL.ordinal());
                    // getIndexOnCategory gives the row within the GENERAL fragment that shows this
                    // setting.
                    fragment.updateAt(MainSettingsEnum.PLANETARY_SYSTEM_SETTING.getIndexOnCategory(),
                            selectedSystemPosition);
                    break;

                case RequestCodes.STARS_NUMBER_REQUEST_CODE:
                    int starsNumber = data.getIntExtra(DimenPickerActivity.RESULT_EXTRA_DIMEN, 0);
                    mConfiguration.setStarsNumber(starsNumber);
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(1, SettingsScreen.GENERAL.ordinal());
                    fragment.updateAt(MainSettingsEnum.STARS_NUMBER_SETTING.getIndexOnCategory(),
                            starsNumber);
                    break;

                case RequestCodes.TAPSFORAPP_APP_REQUEST_CODE:
                    String packageName = data.getStringExtra(ApplicationPickerActivity.RESULT_EXTRA_APPLICATION);
                    // The picker returns only one string. It fills the Application's middle field,
                    // and the other two fields are null.
                    mConfiguration.setTapsForAppApplication(new PackagesUtils.Application(null, packageName, null));
                    fragment = (SettingsFragment) mPagerAdapter.getFragment(1, SettingsScreen.GENERAL.ordinal());
                    fragment.updateAt(MainSettingsEnum.TAPSFORAPP_APP_SETTING.getIndexOnCategory(),
                            packageName);
                    break;

                default:
            }

            // Send updated configuration values
            mConfiguration.submitSettings();
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public UserConfiguration getUserConfiguration() {
        return mConfiguration;
    }

    /**
     * A pager adapter that shows one settings page per settings screen, in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentGridPagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The column picks the SettingsScreen by ordinal and the row is unused. Only GENERAL
         * produces a fragment. Any other screen returns null and is not cached, so it is looked up
         * again on every call.
         */
        @Override
        public Fragment getFragment(int row, int col) {
            Logger.d(TAG, "getFragment.row = " + row + ", col = " + col);

            Fragment fragment;

            // An out-of-range column would throw; getColumnCount keeps columns within the enum
            // size.
            SettingsScreen screenIndex = SettingsScreen.values()[col];

            if (mFragmentsMap.containsKey(screenIndex)) {
                fragment = mFragmentsMap.get(screenIndex);
            } else {
                SettingsFragment settingsFragment = null;
                switch (screenIndex) {
                    case GENERAL:
                        settingsFragment = SettingsFragment.newInstance(
                                screenIndex, mGeneralSettingsTypes, mGeneralSettingsValues);
                        break;

                    default:
                }
                if (settingsFragment != null) {
                    mFragmentsMap.put(screenIndex, settingsFragment);
                }
                fragment = settingsFragment;
            }
            return fragment;
        }

        @Override
        public int getRowCount() {
            // One row only; screens are laid out as columns, one per SettingsScreen constant.
            return 1;
        }

        @Override
        public int getColumnCount(int row) {
            return SettingsScreen.values().length;
        }
    }
}
