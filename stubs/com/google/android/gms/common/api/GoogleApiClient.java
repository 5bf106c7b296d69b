/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play Services, used
 * because the Play Services client is not served here: it only relays to Play Services running
 * on a paired phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A handle on the in-process Wearable data layer. {@link #connect()} connects asynchronously:
 * the connection is made, and the callbacks told, from a message posted on the main looper.
 * The calls of the Wearable APIs do not check the connection: the layer lives in this process.
 */
public class GoogleApiClient {

    /**
     * Told when the client has connected.
     */
    public interface ConnectionCallbacks {

        /**
         * @param connectionHint always null here
         */
        void onConnected(Bundle connectionHint);

        /**
         * Never called here: the in-process layer cannot go away.
         *
         * @param cause why the connection was suspended
         */
        void onConnectionSuspended(int cause);
    }

    /**
     * Told when the client could not connect.
     */
    public interface OnConnectionFailedListener {

        /**
         * @param result why the connection failed
         */
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Builds a {@link GoogleApiClient}.
     */
    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
        private final List<Api> mApis = new ArrayList<>();

        /**
         * @param context the context of the client; its application context scopes the data
         */
        public Builder(Context context) {
            mContext = context;
        }

        /**
         * @param callbacks told on connection
         * @return this builder
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * @param listener told when connecting fails
         * @return this builder
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /**
         * @param api an API the client uses; a client without any cannot connect
         * @return this builder
         */
        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        /**
         * @return a new client, not connected yet
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final boolean mHasApi;
    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = new ArrayList<>(builder.mConnectionCallbacks);
        mFailedListeners = new ArrayList<>(builder.mFailedListeners);
        mHasApi = !builder.mApis.isEmpty();
    }

    /**
     * Starts connecting, unless connected or connecting already. The connection is made from a
     * message posted on the main looper, which then calls onConnected (or onConnectionFailed
     * when no API was added); a {@link #disconnect()} before that cancels it.
     */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                if (!mHasApi) {
                    for (OnConnectionFailedListener listener : mFailedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                    }
                    return;
                }
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(mConnectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /**
     * @return true once connected, until {@link #disconnect()}
     */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * @return true from {@link #connect()} until the connection is made or cancelled
     */
    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * Disconnects, or cancels a connection still pending.
     */
    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    /**
     * @return the context the client was built with (used by the in-process layer)
     */
    public Context getContext() {
        return mContext;
    }
}
