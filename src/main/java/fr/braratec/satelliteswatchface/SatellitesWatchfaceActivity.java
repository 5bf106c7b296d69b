/*
 * Phone-side settings screen for a wear watch face: a material view pager shows one fragment per
 * Pages entry, and a GoogleApiClient connected in onStart and disconnected in onStop reads and
 * writes the Wearable data layer. Once connected, if the intent carried a peer id, two reads
 * start: the config data item for that peer, handled in onResult, and a config data map fetch
 * through the library. Each result has defaults filled for missing keys and then flows into the
 * shared UserConfiguration and the fragments. Without a peer id, a blocking dialog is shown
 * instead.
 */
package fr.braratec.satelliteswatchface;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.satelliteswatchface.fragment.MoreAppsRecyclerViewFragment;
import fr.braratec.satelliteswatchface.fragment.RecyclerViewFragment;
import fr.braratec.satelliteswatchface.fragment.SettingsRecyclerViewFragment;
import fr.braratec.satelliteswatchface.setting.Pages;
import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.List;

/**
 * The configuration Activity for the Watch Face.
 */
public class SatellitesWatchfaceActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                              GoogleApiClient.OnConnectionFailedListener,
                                                                              ResultCallback<DataApi.DataItemResult> {
    private static final String TAG = "SatellitesWatchfaceActivity";

    /* The set of every configuration fragment for the application, created once and shared by the pager adapter */
    private RecyclerViewFragment[] mFragmentList = new RecyclerViewFragment[] {SettingsRecyclerViewFragment.newInstance(),
                                                                               MoreAppsRecyclerViewFragment.newInstance()
    };

    private MaterialViewPager mViewPager;
    private Toolbar         toolbar;
    private DrawerLayout    mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;

    /* Identifier of the connected emulated / wear device whose config we're editing */
    private String mPeerId;

    /**
     * Built in onCreate but connected only in onStart, so every data layer call happens after
     * onConnected.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created with an empty DataMap, so getConfiguration returns a non-null object from onCreate
     * on; it holds nothing useful until updateDataMap or setNodeList run after connection.
     */
    private UserConfiguration mConfiguration;

    /**
     * Map delivered by the fetch callback, kept for onFragmentViewCreated; the flag below is set
     * before each forward and never reset, so the startup map reaches a fragment at most once per
     * activity instance.
     */
    private DataMap mStartupDataMap;
    private boolean mStartupDataMapForwarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        setTitle("");

        // Grab the id of the emulated or real device to connect to, sent in the config intent
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        // The activity is passed in as context, and the client is shared so the configuration can
        // use the same connection.
        mConfiguration = new UserConfiguration(this, mGoogleApiClient, new DataMap());

        // Order matters: buildViewPager dereferences mViewPager and mDrawer, which retrieveViews
        // fills.
        retrieveViews();
        buildViewPager();
    }

    private void retrieveViews() {
        mViewPager = findViewById(R.id.materialViewPager);
        toolbar    = mViewPager != null ? mViewPager.getToolbar() : null;

        mDrawer    = findViewById(R.id.drawer_layout);
    }

    private void buildViewPager() {

        // The action bar is installed only when the pager supplies a toolbar, with home, title and
        // logo all hidden so only the pager header shows.
        if( toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }

        // The zero string ids mean no accessibility descriptions are given; as a drawer listener
        // the toggle tracks open and close, and onPostCreate syncs its icon.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, 0, 0);
        mDrawer.addDrawerListener(mDrawerToggle);

        mViewPager.getViewPager().setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position) {
                // The position indexes both mFragmentList and Pages.values(), so the array order
                // must match the Pages order and hold at least Pages.size() entries.
                return mFragmentList[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A recreated activity gets back the fragments the adapter restored, not the ones
                // getItem gives: they take their place in mFragmentList, so updates reach them.
                mFragmentList[position] = (RecyclerViewFragment) super.instantiateItem(container, position);
                return mFragmentList[position];
            }

            @Override
            public int getCount() {
                // The page count comes from Pages, not from the array, so the two must stay the
                // same length.
                return Pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(Pages.values()[position].getStringId());
            }

        });

        mViewPager.setMaterialViewPagerListener(new MaterialViewPager.Listener() {
            @Override
            public HeaderDesign getHeaderDesign(int page) {
                // Header color and icon come from the Pages entry at the same index as the page.
                Pages p = Pages.values()[page];
                return HeaderDesign.fromColorAndDrawable(
                        ContextCompat.getColor( SatellitesWatchfaceActivity.this, p.getColorId() ),
                        ContextCompat.getDrawable(SatellitesWatchfaceActivity.this, p.getIconId())
                );
            }
        });

        // The offscreen limit equals the page count, so the pager keeps every page alive instead
        // of only neighbours, and all fragments in mFragmentList stay attached for config updates.
        mViewPager.getViewPager().setOffscreenPageLimit(mViewPager.getViewPager().getAdapter().getCount());
        mViewPager.getPagerTitleStrip().setViewPager(mViewPager.getViewPager());
        View logo = findViewById(R.id.logo_white);
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the logo makes the pager ask the listener above for the current
                    // page's header again.
                    mViewPager.notifyHeaderChanged();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the toggle's indicator matches the drawer's actual open
        // state.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        Logger.v(TAG, "onStart");
        super.onStart();
        // The connection is asynchronous: onConnected or onConnectionFailed runs later.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        Logger.v(TAG, "onStop");
        // disconnect is paired with the connect in onStart: it also cancels a connection still
        // pending, and is skipped otherwise.
        if ( (mGoogleApiClient != null) && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) ) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the item; if it handles it, the superclass is
        // not called.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Called by a fragment whose view is ready; it hands over the startup map only while
     * connected, once a startup map exists and before any earlier forward. The flag is set before
     * the call, so a reentrant call cannot forward twice.
     */
    public void onFragmentViewCreated(RecyclerViewFragment fragment) {
        if (mGoogleApiClient.isConnected() && (null != mStartupDataMap) && !mStartupDataMapForwarded) {
            mStartupDataMapForwarded = true;
            fragment.updateUiForConfigDataMap(mStartupDataMap);
        }
    }

    /* (non-Javadoc)
     * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(android.os.Bundle)
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.v(TAG, "onConnected");

        // With no peer id in the intent, no data layer read or write starts, and the configuration
        // keeps its empty map.
        if (null != mPeerId) {
            registerDataLayerListeners();

            // Node resolution is asynchronous and runs apart from the config reads; its result
            // goes only into the configuration.
            WatchFaceUtils.resolveNodes(mGoogleApiClient, new WatchFaceUtils.NodesListener() {
                @Override
                public void onNodesReady(List<Node> nodeList) {
                    mConfiguration.setNodeList(nodeList);
                }
            });

        } else {
            displayNoConnectedDeviceDialog();
        }
    }

    /**
     * Starts two independent reads whose results may arrive in either order; both fill defaults
     * and update the configuration.
     */
    private void registerDataLayerListeners() {
        // This is a call that actually retrieves the current data item object
        Uri dataItemUri = new Uri.Builder()
                .scheme("wear")
                .path(ConfigurationKeys.PATH_WITH_FEATURE)
                .authority(mPeerId) // We set the peerId in the DataItemResult as we have the id now.
                .build();

        // The result is delivered to this activity's onResult.
        Wearable.DataApi.getDataItem(mGoogleApiClient, dataItemUri).setResultCallback(this);
        WatchFaceUtils.fetchConfigDataMap(mGoogleApiClient,
                new WatchFaceUtils.FetchConfigDataMapCallback() {
                    @Override
                    public void onConfigDataMapFetched(DataMap startupConfig) {
                        // If the DataItem hasn't been created yet or some keys are missing, use the default values.
                        setDefaultValuesForMissingConfigKeys(startupConfig);
                        mConfiguration.updateDataMap(startupConfig);

                        // Saved even when already forwarded, so the latest fetched map is what
                        // onFragmentViewCreated would use.
                        mStartupDataMap = startupConfig;
                        if (!mStartupDataMapForwarded) {
                            // The config has not been forwarded yet, so we forward it directly to the settings fragment.
                            mStartupDataMapForwarded = true;
                            // The settings fragment is found by its Pages ordinal, which relies on
                            // mFragmentList following the Pages order.
                            mFragmentList[Pages.WATCHFACE_SETTINGS.ordinal()].updateUiForConfigDataMap(startupConfig);
                        }
                    }
                }
        );

    }

    /**
     * Suspension and connection failure leave the screen as it is, with no retry or message.
     */
    @Override
    public void onConnectionSuspended(int cause) {}

    /* (non-Javadoc)
     * @see com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener#onConnectionFailed(com.google.android.gms.common.ConnectionResult)
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {}

    /* (non-Javadoc)
     * @see com.google.android.gms.common.api.ResultCallback#onResult(com.google.android.gms.common.api.Result)
     */
    @Override
    public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
        Logger.v(TAG, "onResult");

        // Both a status and a data item are required; otherwise nothing is updated or pushed, not
        // even defaults.
        if ( (dataItemResult.getStatus() != null) && (dataItemResult.getDataItem() != null) ) {

            DataMap config = null;

            // Getting the fetched configDataMap...
            if (dataItemResult.getStatus().isSuccess()) {
                DataItem configDataItem = dataItemResult.getDataItem();

                DataMapItem dataMapItem = DataMapItem.fromDataItem(configDataItem);

                // We check the content
                if (dataMapItem.getDataMap() != null) {
                    config = dataMapItem.getDataMap();
                }
            }

            // ... OR creating a new configDataMap if needed and update it.
            if (config == null) {
                config = new DataMap();
            }

            // We fill in "hard-coded" default values for missing keys
            setDefaultValuesForMissingConfigKeys(config);
            // We push values to the Data Layer
            WatchFaceUtils.putConfigDataItem(mGoogleApiClient, config);

            // We update each our fragments
            for (RecyclerViewFragment fragment : mFragmentList) {
                // Every fragment gets this map, while the fetch path updates only the settings
                // fragment.
                fragment.updateUiForConfigDataMap(config);
            }

            // We update our internal configuration object
            mConfiguration.updateDataMap(config);
            // Builds the string from toString on every call, whatever the log level.
            Logger.vv(TAG, "Actual configuration is : " + mConfiguration.toString());
        }
    }


    /**
     * @return the configuration for the defined emulated or real device
     */
    public UserConfiguration getConfiguration() {
        // The same object for the whole activity life; only its contents change as data arrives.
        return mConfiguration;
    }

    // Puts a default value into the config for every setting key that is missing
    private void setDefaultValuesForMissingConfigKeys(DataMap config) {
        // Each MainSettingsEnum key that is absent gets a value chosen by its type; keys already
        // present are left untouched, so existing choices survive.
        for (MainSettingsEnum setting : MainSettingsEnum.values()) {
            if ( !config.containsKey(setting.getDataKey()) ) {

                Logger.d(TAG, "setDefaultValuesForMissingConfigKeys.key="+setting.getDataKey());

                if (setting.getType() == ConfigurationKeys.SettingType.COLOR) {
                    // For COLOR settings, the default is a color resource id, resolved here to an
                    // ARGB int.
                    config.putInt(setting.getDataKey(), ContextCompat.getColor(this, setting.getDefaultValue()));
                }
                else if (setting.getType() == ConfigurationKeys.SettingType.INNER) {
                    // These INNER settings are matched one by one, and any other INNER setting
                    // stays absent; format and dimension get the literal values shown.
                    if(setting == MainSettingsEnum.WEAR_FORMAT_SETTING) {
                        config.putInt(setting.getDataKey(), 0);
                    }
                    else if(setting == MainSettingsEnum.WEAR_DIMENSION_SETTING) {
                        config.putInt(setting.getDataKey(), 400);
                    }
                    else if(setting == MainSettingsEnum.WEAR_BATTERY_LEVEL) {
                        // Here getDefaultValue is stored as a raw int, not resolved as a resource
                        // id.
                        config.putInt(setting.getDataKey(), setting.getDefaultValue());
                    }
                    else if(setting == MainSettingsEnum.MOBILE_BATTERY_LEVEL) {
                        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                        // Registering a null receiver returns the last sticky battery broadcast
                        // without keeping any registration.
                        Intent batteryStatus = this.registerReceiver(null, ifilter);

                        // Without a sticky battery intent, the key stays missing from the map.
                        if(batteryStatus != null) {
                            // The level is scaled to percent with integer division, e.g. level 45
                            // and scale 50 give 45*100/50 = 90. A missing level gives 0, and a
                            // missing scale falls back to 1.
                            int battery = (batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
                            config.putInt(setting.getDataKey(), battery);
                        }
                    }
                }
                else if (setting.getType() == ConfigurationKeys.SettingType.APPLICATIONS) {
                    // An empty array stands for no selected applications.
                    config.putStringArray(setting.getDataKey(), new String[0]);
                }
                else if (setting.getType() == ConfigurationKeys.SettingType.APPLICATION) {
                    // For APPLICATION settings, the default is a string resource id.
                    config.putString(setting.getDataKey(), getResources().getString(setting.getDefaultValue()));
                }
                else if (setting.getDefaultValue() > 0) {
                        config.putInt(setting.getDataKey(), getResources().getInteger(setting.getDefaultValue()));
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; only the button closes it, and the
     * activity stays open with an empty configuration.
     */
    private void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String messageText = getResources().getString(R.string.title_no_device_connected);
        String okText = getResources().getString(R.string.ok_no_device_connected);

        builder.setMessage(messageText)
                .setCancelable(false)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {}
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
