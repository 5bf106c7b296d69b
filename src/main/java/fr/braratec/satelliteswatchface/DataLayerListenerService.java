package fr.braratec.satelliteswatchface;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import fr.braratec.watchfacelibrary.WatchFaceUtils;
import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.specific.UserConfiguration;
import fr.braratec.watchfacelibrary.util.Logger;

/**
 * Receives the messages between phone and watch: on the watch, the companion's changes are written
 * over the config, which the watch face then applies; on the phone, the watch's battery request is
 * answered by storing the phone's battery level in the config.
 */
public class DataLayerListenerService extends WearableListenerService {

    private static final String TAG = "DataLayerListenerService";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Logger.d(TAG, "onMessageReceived.path = " + messageEvent.getPath());
        new MessageHandler(messageEvent);
    }

    /**
     * Handles one message once its own client is connected, as the config writes need one.
     */
    private class MessageHandler implements GoogleApiClient.ConnectionCallbacks {

        private final MessageEvent mMessageEvent;
        private final GoogleApiClient mGoogleApiClient;

        MessageHandler(MessageEvent messageEvent) {
            mMessageEvent = messageEvent;
            mGoogleApiClient = new GoogleApiClient.Builder(DataLayerListenerService.this)
                    .addConnectionCallbacks(this)
                    .addApi(Wearable.API)
                    .build();
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            if (ConfigurationKeys.PATH_COMPANION_CHANGES.equals(mMessageEvent.getPath())) {
                WatchFaceUtils.overwriteKeysInConfigDataMap(mGoogleApiClient, DataMap.fromByteArray(mMessageEvent.getData()));
            } else if (ConfigurationKeys.PATH_REQUEST_MOBILE_BATTERY.equals(mMessageEvent.getPath())) {
                // A null receiver only returns the last sticky battery broadcast, which can be null.
                Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus != null) {
                    int battery = (batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
                    new UserConfiguration(DataLayerListenerService.this, mGoogleApiClient, new DataMap()).setMobileBatteryLevel(battery);
                }
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Logger.d(TAG, "onConnectionSuspended");
        }
    }
}
