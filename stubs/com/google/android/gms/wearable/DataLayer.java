/*
 * Part of the stand-in for the Wearable data layer of Google Play Services (com.google.android.gms),
 * used because the Play Services client is not served here: it only relays to Play Services
 * running on a paired phone and watch, which these machines lack.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-process data layer: the stored data items, the data listeners and the app's listener
 * services. It belongs to the application of the clients: one per process on a device; a test
 * runner that makes a new application for each test gets a new, empty layer with it.
 * Used from the main thread.
 */
final class DataLayer {

    private static final String TAG = "DataLayer";

    private static DataLayer sCurrent;

    /** The data items by URI, {@code wear://<node>/<path>}. */
    final Map<String, DataItem> mItems = new HashMap<>();

    /** The data listeners, in the order they were added. */
    final List<DataApi.DataListener> mListeners = new ArrayList<>();

    private final Context mApplication;
    private final Map<String, WearableListenerService> mServices = new HashMap<>();

    private DataLayer(Context application) {
        mApplication = application;
    }

    /**
     * @return the layer of the client's application
     */
    static synchronized DataLayer of(GoogleApiClient client) {
        final Context application = client.getContext().getApplicationContext();
        if (sCurrent == null || sCurrent.mApplication != application) {
            sCurrent = new DataLayer(application);
        }
        return sCurrent;
    }

    /**
     * Runs the task later, on the main looper.
     */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Hands the message to each of the app's listener services.
     */
    void deliverMessage(MessageEvent event) {
        final Uri uri = new Uri.Builder().scheme("wear").authority(event.getSourceNodeId())
                .path(event.getPath()).build();
        // A filter with a data element matches only the intent with data, one without only the
        // intent without.
        final Set<String> names = new LinkedHashSet<>();
        addServiceNames(names, new Intent(WearableListenerService.ACTION_MESSAGE_RECEIVED, uri));
        addServiceNames(names, new Intent(WearableListenerService.ACTION_MESSAGE_RECEIVED));
        addServiceNames(names, new Intent(WearableListenerService.ACTION_BIND_LISTENER));
        if (names.isEmpty()) {
            Log.w(TAG, "No listener service declared for " + event);
        }
        for (String name : names) {
            service(name).onMessageReceived(event);
        }
    }

    private void addServiceNames(Set<String> names, Intent intent) {
        intent.setPackage(mApplication.getPackageName());
        final PackageManager packageManager = mApplication.getPackageManager();
        for (ResolveInfo info : packageManager.queryIntentServices(intent, 0)) {
            names.add(info.serviceInfo.name);
        }
    }

    /**
     * @return the running service of that class, created, attached and started the first time
     */
    private WearableListenerService service(String className) {
        WearableListenerService service = mServices.get(className);
        if (service == null) {
            try {
                // The loader of this class is the app's, in the app and under a test runner.
                service = (WearableListenerService) Class.forName(className, true,
                        DataLayer.class.getClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Cannot create listener service " + className, e);
            }
            service.attach(mApplication);
            mServices.put(className, service);
            service.onCreate();
        }
        return service;
    }
}
