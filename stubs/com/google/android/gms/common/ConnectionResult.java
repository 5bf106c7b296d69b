/*
 * Stand-in for com.google.android.gms.common.ConnectionResult of Google Play Services, used
 * because the Play Services client is not served here: its client only relays to Play Services
 * running on a paired phone and watch. Written from this project's calls.
 */
package com.google.android.gms.common;

/**
 * Why a {@link com.google.android.gms.common.api.GoogleApiClient} could not connect.
 */
public class ConnectionResult {

    /** No API was added to the client, so there is nothing to connect to. */
    public static final int API_UNAVAILABLE = 16;

    private final int mErrorCode;

    /**
     * @param errorCode the reason, such as {@link #API_UNAVAILABLE}
     */
    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * @return the reason the connection failed
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
