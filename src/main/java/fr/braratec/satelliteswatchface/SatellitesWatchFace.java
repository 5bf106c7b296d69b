/*
 * Application subclass that initializes the shared Logger with this application context at
 * startup, before anything else logs.
 */
package fr.braratec.satelliteswatchface;

import android.app.Application;

import fr.braratec.watchfacelibrary.util.Logger;

/**
 * Satellites Watch Face
 */
public class SatellitesWatchFace extends Application {
    private static final String TAG = "SatellitesWatchFace";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.initLogger(this);
        Logger.i(TAG, "SatellitesWatchFace.onCreate");
    }
}
