/*
 * Stand-in for com.google.android.gms.wearable.WearableListenerService of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's receiver of messages. The in-process layer finds the app's subclass through the
 * manifest (a service whose intent filter has the action {@link #ACTION_MESSAGE_RECEIVED} or
 * {@link #ACTION_BIND_LISTENER}), creates it once per application, attaches it to the application
 * context, calls {@link #onCreate()}, then {@link #onMessageReceived} for each message, on the
 * main looper. Data changes reach {@link DataApi.DataListener}s only, not this service.
 */
public class WearableListenerService extends Service {

    /** The action of the intent filter that receives messages. */
    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";

    /** The older action of the intent filter that receives everything. */
    static final String ACTION_BIND_LISTENER = "com.google.android.gms.wearable.BIND_LISTENER";

    /**
     * @return null: the in-process layer does not bind the service
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called for each message sent to this node. Does nothing unless overridden.
     *
     * @param messageEvent the message
     */
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    /**
     * Called for data changes. Does nothing unless overridden; the in-process layer does not call
     * it.
     *
     * @param dataEvents the changes
     */
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    void attach(Context base) {
        attachBaseContext(base);
    }
}
