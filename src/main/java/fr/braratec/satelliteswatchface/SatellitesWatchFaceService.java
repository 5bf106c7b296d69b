/*
 * Runs a Wear OS canvas watch face whose drawing is delegated to a WatchfaceDrawer and whose
 * settings come from a Wearable data map shared with the phone. The Engine builds the drawer on
 * the first onDraw, because it needs the surface size. Until a config map has been applied, it
 * paints only a plain background. Becoming visible connects the GoogleApiClient and registers the
 * time-zone and battery receivers; on connect it fetches the config, fills in missing keys, writes
 * the map back and pushes its integer settings to the drawer. A handler loop refreshes the time
 * while visible, and a run of quick taps can launch a configured app.
 */
package fr.braratec.satelliteswatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.WatchfaceDrawer;
import fr.braratec.watchfacelibrary.satellites.PlanetSystem;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.MainSettingsEnum;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;
import fr.braratec.watchfacelibrary.util.PackagesUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Service whose only job is to hand the system an Engine; all state and behaviour live in the
 * Engine.
 */
public class SatellitesWatchFaceService extends CanvasWatchFaceService {

    private static final String TAG = "SatellitesWatchFaceService";

    /**
     * The "what" code of the only message EngineHandler acts on; updateTimer clears any pending
     * one before sending a new one.
     */
    private static final int MSG_UPDATE_TIME = 0;

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Serves as the watch face engine, the data-layer listener, the client's connection callbacks
     * and the drawer's redraw callback, so all of them run against the same fields.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements
            DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
            WatchfaceDrawer.OnDrawListener {

        /**
         * Update rate in milliseconds for interactive mode, read from the resources.
         */
        private final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(getResources().getInteger(R.integer.inner_config_interactive_update_rate_sec));

        /**
         * Handler updating the time periodically in interactive mode.
         */
        final Handler mUpdateTimeHandler = new EngineHandler(this);

        /**
         * Built with this engine as its callbacks; it is connected when the face becomes visible
         * and disconnected when it is hidden.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(SatellitesWatchFaceService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        /**
         * Shared by onTimeTick and the handler loop; its time zone is reset on each show and on
         * every time-zone broadcast.
         */
        Calendar mCalendar;
        /**
         * These flags make register and unregister idempotent, since Android throws when
         * unregistering a receiver that is not registered.
         */
        boolean mRegisteredTimeZoneReceiver = false;
        boolean mRegisteredWearBatteryReceiver = false;

        /**
         * Period of the handler loop; ticks are aligned to multiples of it in
         * handleUpdateTimeMessage.
         */
        long mTimeUpdateDelayMs;
        Paint mBackgroundPaint;
        boolean mFirstTimeDrawCalled = true;
        boolean mLowBitAmbient;
        boolean mAmbient;

        /**
         * Assumed round until onApplyWindowInsets reports the shape; mIsRoundSent makes the shape
         * go to the configuration at most once per engine.
         */
        boolean mIsRound = true;
        boolean mIsRoundSent = false;
        /**
         * Stays false until a config map has gone through updateUiForConfigDataMap; while false,
         * onDraw paints only the default background.
         */
        boolean mAllDataReceived = false;
        /**
         * Zero until the first draw, so setDefaultValuesForMissingConfigKeys skips the dimension
         * key until then.
         */
        int mScreenMinDimen;
        UserConfiguration mConfiguration;
        WatchfaceDrawer mDrawer;
        /**
         * Null until resolveNodes answers after connecting; the battery receiver sends with
         * whatever value it holds at that moment.
         */
        List<Node> mNodesList;
        /**
         * Set on create and cleared by the first config fetch, so the installed-apps list is added
         * to the map once per engine.
         */
        private boolean mApplicationsListUpdateRequested;

        /**
         * Number of taps counted in the current sequence; mTapGoal taps, each within
         * mTapDurationMs of the previous one, launch the configured app.
         */
        private int mTapCounter = 0;
        private int mTapGoal;
        private int mTapDurationMs;

        private Engine() {}

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // The loop starts at the interactive rate read from resources.
            mTimeUpdateDelayMs = INTERACTIVE_UPDATE_RATE_MS;

            // Accepting tap events is what makes onTapCommand receive TAP_TYPE_TAP, which the
            // tap-for-app feature needs.
            setWatchFaceStyle(new WatchFaceStyle.Builder(SatellitesWatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setAcceptsTapEvents(true)
                    .build());

            final Resources res = getResources();
            mTapGoal = res.getInteger(R.integer.config_tap_for_app_number);
            mTapDurationMs = res.getInteger(R.integer.config_tap_for_app_timeout_ms);

            mCalendar = Calendar.getInstance();

            createPaintObjects();

            // Starts from an empty map; the real values arrive once the client connects and the
            // config is fetched.
            mConfiguration = new UserConfiguration(SatellitesWatchFaceService.this, mGoogleApiClient, new DataMap());

            mApplicationsListUpdateRequested = true;
        }

        private void createPaintObjects() {

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(ContextCompat.getColor(SatellitesWatchFaceService.this, R.color.inner_config_background_default_color));
        }

        @Override
        public void onDestroy() {
            // Drops the queued tick so the handler does not call into an engine that is being
            // destroyed.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                // Connection is asynchronous; the data listener and config fetch happen later, in
                // onConnected.
                mGoogleApiClient.connect();
                registerReceivers();
                mCalendar.setTimeZone(TimeZone.getDefault());
            } else {
                unregisterReceivers();
                // The listener is removed before disconnecting, because the client must still be
                // connected for that call.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }
            // The drawer is built on the first draw, which may come after this; it then takes up
            // the visibility in onFirstTimeDrawCalled.
            if (mDrawer != null) {
                mDrawer.visibilityChanged(visible);
            }
            // Starts or stops the tick loop to match the new visibility.
            updateTimer();
        }

        private void registerReceivers() {
            if (!mRegisteredTimeZoneReceiver) {
                mRegisteredTimeZoneReceiver = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                registerReceiver(mTimeZoneReceiver, filter);
            }
            if (!mRegisteredWearBatteryReceiver) {
                mRegisteredWearBatteryReceiver = true;
                // ACTION_BATTERY_CHANGED is sticky, so the receiver is called right away with the
                // current level as well as on later changes.
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                registerReceiver(mWearBatteryReceiver, filter);
            }
        }

        private void unregisterReceivers() {
            if (mRegisteredTimeZoneReceiver) {
                mRegisteredTimeZoneReceiver = false;
                unregisterReceiver(mTimeZoneReceiver);
            }
            if (mRegisteredWearBatteryReceiver) {
                mRegisteredWearBatteryReceiver = false;
                unregisterReceiver(mWearBatteryReceiver);
            }
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            // WindowInsets.isRound exists only from API 20 (KITKAT_WATCH), so older devices are
            // treated as round.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                mIsRound = insets.isRound();
            } else {
                mIsRound = true;
            }
            Logger.v(TAG, "onApplyWindowInsets.isRound = " + mIsRound + " (API connected = " + mGoogleApiClient.isConnected() + ")");
            if (mDrawer != null) {
                mDrawer.setWearFormat(mIsRound);
            }
            // The shape is stored only while connected; if the client is not yet connected, the
            // startup fetch writes WEAR_FORMAT from mIsRound when that key is missing.
            if (mGoogleApiClient.isConnected() &&
                    !mIsRoundSent) {
                mConfiguration.setWearFormat(mIsRound);
                mIsRoundSent = true;
            }
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick() {
            Logger.v(TAG, "onTimeTick");
            super.onTimeTick();

            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);

            if (mDrawer != null) {
                mDrawer.setCurrentTime(mCalendar);
            }

            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // The drawer is told only when the mode actually changes, not on repeated calls with
            // the same value.
            if (mAmbient != inAmbientMode) {
                mAmbient = inAmbientMode;
                if (mDrawer != null) {
                    mDrawer.ambientModeChanged(inAmbientMode);
                }
            }
            // shouldTimerBeRunning looks only at visibility, so the loop also keeps running in
            // ambient mode.
            updateTimer();
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            switch (tapType) {
                case TAP_TYPE_TAP:
                    // The tap feature is active only when an application is configured: an empty
                    // name or the "no application" string disables it.
                    if (!mConfiguration.getTapsForAppApplication().equals("") && !mConfiguration.getTapsForAppApplication().equals(getString(R.string.setting_name_no_application))) {
                        handleTapForApp();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * With mTapGoal 3: the first tap moves the counter from 0 to 1, the second from 1 to 2,
         * and the third finds 2 >= 2, resets it and launches. Each tap cancels the pending reset,
         * so only the gap between consecutive taps must stay under mTapDurationMs. A goal of 1 or
         * less launches on every tap.
         */
        private void handleTapForApp() {
            mUpdateTimeHandler.removeCallbacks(mTapRunnable);
            if (mTapCounter >= mTapGoal - 1) {
                mTapCounter = 0;
                handleActionOnMultipleTaps();

            } else {
                mTapCounter++;
                mUpdateTimeHandler.postDelayed(mTapRunnable, mTapDurationMs);
            }
        }

        /**
         * Looks the application up by its stored name through a callback and starts it only if it
         * is found with a launch intent.
         */
        private void handleActionOnMultipleTaps() {
            final String applicationName = mConfiguration.getTapsForAppApplication();
            if (applicationName != null && !applicationName.equals("")) {

                PackagesUtils.findApplicationByName(SatellitesWatchFaceService.this, applicationName, new PackagesUtils.ApplicationFetcherListener() {
                    @Override
                    public void onApplicationReady(PackagesUtils.Application application) {
                        if (application != null && application.getStartIntent() != null) {
                            startActivity(application.getStartIntent());
                        }
                    }

                    @Override
                    public void onApplicationListReady(List<PackagesUtils.Application> applications) {

                    }
                });
            }
        }

        /**
         * Runs once, from the first onDraw. It records the surface size, stores it in the
         * configuration and builds the drawer with the current shape.
         */
        private void onFirstTimeDrawCalled(Rect bounds) {
            // For a 320x290 surface the smaller side, 290, is used, so square drawing fits both
            // axes.
            mScreenMinDimen = Math.min(bounds.width(), bounds.height());
            mConfiguration.setWearDimensions(mScreenMinDimen);
            mDrawer = new WatchfaceDrawer(SatellitesWatchFaceService.this, mScreenMinDimen, mIsRound, this);
            mFirstTimeDrawCalled = false;
            // Visibility, ambient mode and a config applied before this first draw found no
            // drawer: it takes them up here. Hidden and ambient both stop its animations.
            mDrawer.visibilityChanged(isVisible() && !mAmbient);
            if (mAllDataReceived) {
                updateUiForConfigDataMap(mConfiguration.getDataMap());
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // The drawer needs the surface size, so it is built on the first draw. Until then
            // mDrawer is null, which every callback that uses it checks for.
            if (mFirstTimeDrawCalled) {
                onFirstTimeDrawCalled(bounds);
            }
            // Before any config map is applied, only the default background colour is drawn.
            if (!mAllDataReceived) {
                canvas.drawColor(ContextCompat.getColor(SatellitesWatchFaceService.this, R.color.inner_config_background_default_color));
            } else {
                mDrawer.draw(canvas, mAmbient);
            }
        }

        /**
         * Called by the drawer when it needs a redraw, for example during its own animations.
         */
        @Override
        public void onInvalidateRequested() {
            invalidate();
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            Logger.d(TAG, "onConnected");
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();

            // Get the list of connected nodes and request the mobile battery level
            WatchFaceUtils.resolveNodes(mGoogleApiClient, new WatchFaceUtils.NodesListener() {
                @Override
                public void onNodesReady(List<Node> nodes) {
                    // Kept for the battery receiver, which sends the phone a battery request each
                    // time the watch battery changes.
                    mNodesList = nodes;
                    mConfiguration.setNodeList(nodes);
                    WatchFaceUtils.sendMessage(nodes, mGoogleApiClient, ConfigurationKeys.PATH_REQUEST_MOBILE_BATTERY, null);
                }
            });
        }

        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Logger.d(TAG, "onConnectionFailed");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Logger.d(TAG, "onConnectionSuspended");
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            Logger.d(TAG, "onDataChanged.dataEvents = " + dataEvents);
            for (DataEvent dataEvent : dataEvents) {
                if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem dataItem = dataEvent.getDataItem();
                    if (dataItem.getUri().getPath().equals(
                            ConfigurationKeys.PATH_WITH_FEATURE)) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                        DataMap config = dataMapItem.getDataMap();
                        Logger.d(TAG, "onDataChanged.dataItem updated : " + config);
                        mConfiguration.updateDataMap(config);
                        WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, config);
                        updateUiForConfigDataMap(config);
                    }
                }
            }
        }

        /**
         * The order matters: missing keys are filled first, then the apps list is added, and the
         * completed map is stored, written back to the data layer so the phone sees every key, and
         * then applied to the drawer.
         */
        private void updateConfigDataItemAndUiOnStartup() {
            WatchFaceUtils.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtils.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            checkForConfigUpdateRequests(startupConfig);
                            mConfiguration.updateDataMap(startupConfig);
                            WatchFaceUtils.putConfigDataItem(mGoogleApiClient, startupConfig);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        /**
         * Adds the installed application names only for the first fetch after onCreate, then
         * clears the request.
         */
        private void checkForConfigUpdateRequests(DataMap config) {
            if(mApplicationsListUpdateRequested) {
                config.putStringArray(MainSettingsEnum.AVAILABLE_APPLICATIONS.getDataKey(), PackagesUtils.getInstalledApplicationsNames(SatellitesWatchFaceService.this));
                mApplicationsListUpdateRequested = false;
            }
        }

        /**
         * Touches only keys absent from the map, choosing each default by the setting's type;
         * existing values are never overwritten.
         */
        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            for (MainSettingsEnum setting : MainSettingsEnum.values()) {
                if (!config.containsKey(setting.getDataKey())) {
                    Logger.d(TAG, "setDefaultValuesForMissingConfigKeys.key="+setting.getDataKey());
                    if(setting.getType() == ConfigurationKeys.SettingType.COLOR){
                        config.putInt(setting.getDataKey(), ContextCompat.getColor(SatellitesWatchFaceService.this, setting.getDefaultValue()));
                    } else if(setting.getType() == ConfigurationKeys.SettingType.INNER) {
                        if(setting == MainSettingsEnum.WEAR_FORMAT_SETTING && !mIsRoundSent) {
                            // The shape is stored as an int, 1 for round and 0 for square, and
                            // only if onApplyWindowInsets has not already sent it.
                            config.putInt(setting.getDataKey(), mIsRound ? 1 : 0);
                        } else if(setting == MainSettingsEnum.WEAR_DIMENSION_SETTING && mScreenMinDimen > 0) {
                            config.putInt(setting.getDataKey(), mScreenMinDimen);
                        } else if(setting == MainSettingsEnum.WEAR_BATTERY_LEVEL) {
                            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            // Registering a null receiver returns the current sticky battery
                            // intent without registering anything.
                            Intent batteryStatus = registerReceiver(null, ifilter);
                            if(batteryStatus != null) {
                                // Multiplying before dividing keeps integer precision: level 57
                                // with scale 200 gives 5700 / 200 = 28. The defaults 0 and 1 avoid
                                // division by zero when extras are missing.
                                int battery = 100 * batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
                                config.putInt(setting.getDataKey(), battery);
                            }
                        } else if(setting == MainSettingsEnum.MOBILE_BATTERY_LEVEL) {
                            // Unlike the other settings, this default value is stored as it is,
                            // not looked up as a resource id.
                            config.putInt(setting.getDataKey(), setting.getDefaultValue());
                        }
                    } else if(setting.getType() == ConfigurationKeys.SettingType.APPLICATIONS) {
                        // The list of available applications starts out empty.
                        config.putStringArray(setting.getDataKey(), new String[0]);
                    } else if(setting.getType() == ConfigurationKeys.SettingType.APPLICATION) {
                        // The default application name is a string resource, resolved here.
                        config.putString(setting.getDataKey(), getString(setting.getDefaultValue()));
                    } else {
                        // Settings whose default is not a positive resource id are left out of the
                        // map.
                        if(setting.getDefaultValue() > 0) {
                            config.putInt(setting.getDataKey(), getResources().getInteger(setting.getDefaultValue()));
                        }
                    }
                }
            }
        }

        /**
         * Only Integer values reach the drawer; other types are skipped. mAllDataReceived is set
         * even if no key applied, and the face is redrawn only if at least one key changed the
         * drawer.
         */
        private void updateUiForConfigDataMap(DataMap config) {
            Logger.vvv(TAG, "updateUiForConfigDataMap.config="+config);
            boolean uiUpdated = false;
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                Object object = config.get(configKey);
                if(object instanceof Integer) {
                    if (updateUiForKey(configKey, (Integer) object)) {
                        uiUpdated = true;
                    }
                }
            }
            mAllDataReceived = true;
            if (uiUpdated) {
                invalidate();
            }
        }

        /**
         * Returns true only when the key is one the drawer understands and the value was applied;
         * the caller uses this to decide whether to invalidate.
         */
        private boolean updateUiForKey(String configKey, int value) {
            Logger.d(TAG, "updateUiForKey.configKey=" + configKey + ", value=" + value);
            // Before the first draw there is no drawer; onFirstTimeDrawCalled applies the map.
            if (mDrawer == null) {
                return false;
            } else if (configKey.equals(MainSettingsEnum.STARS_NUMBER_SETTING.getDataKey())) {
                mDrawer.setStarsNumber(value);
            } else if(configKey.equals(MainSettingsEnum.PLANETARY_SYSTEM_SETTING.getDataKey())) {
                // The value is used as a PlanetSystem ordinal, so it must lie between 0 and the
                // number of systems minus one.
                mDrawer.setPlanetarySystem(PlanetSystem.values()[value]);
            } else {
                return false;
            }
            return true;
        }

        /**
         * Clearing the pending message first keeps a second loop from starting when this is called
         * again.
         */
        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * The loop depends only on visibility, not on ambient mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible();
        }

        /**
         * Refreshes the time, redraws and, while visible, schedules itself again aligned to the
         * period.
         */
        private void handleUpdateTimeMessage() {
            Logger.vvv(TAG, "handleUpdateTimeMessage");
            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);

            if (mDrawer != null) {
                mDrawer.setCurrentTime(mCalendar);
            }

            invalidate();
            if (shouldTimerBeRunning()) {
                long timeMs = System.currentTimeMillis();
                // With a 1000 ms period at time 12345, the delay is 1000 - 345 = 655, so the next
                // tick lands at 13000, on a whole period.
                long delayMs = mTimeUpdateDelayMs - (timeMs % mTimeUpdateDelayMs);
                mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
            }
        }

        /**
         * Keeps the displayed time right when the user or network changes the time zone while the
         * face is visible.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
            }
        };

        /**
         * Converts the level to a percentage, for example 45 of 100 gives 0.45 and then 45, stores
         * it in the configuration, and asks the phone for its battery level too.
         */
        final BroadcastReceiver mWearBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                float batteryLevel = (float) level / (float) scale;
                Logger.i(TAG, "mWearBatteryReceiver.level = "+batteryLevel);
                mConfiguration.setWearBatteryLevel(Math.round(100 * batteryLevel));
                WatchFaceUtils.sendMessage(mNodesList, mGoogleApiClient, ConfigurationKeys.PATH_REQUEST_MOBILE_BATTERY, null);
            }
        };

        /**
         * Posted by handleTapForApp after each tap that does not complete the sequence.
         */
        private Runnable mTapRunnable = new Runnable() {
            @Override
            public void run() {
                // Taps sequence timed out, reset the counter
                mTapCounter = 0;
            }
        };
    }

    /**
     * Holds the engine weakly so queued messages do not keep it alive; once it has been collected,
     * messages are ignored.
     */
    private static class EngineHandler extends Handler {
        private final WeakReference<SatellitesWatchFaceService.Engine> mWeakReference;

        public EngineHandler(SatellitesWatchFaceService.Engine reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            SatellitesWatchFaceService.Engine engine = mWeakReference.get();
            if (engine != null) {
                // Only MSG_UPDATE_TIME is acted on; any other code is ignored.
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        engine.handleUpdateTimeMessage();
                        break;
                }
            }
        }
    }
}
