/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play Services, used because the
 * Play Services client is not served here (it only relays to Play Services on a paired phone and
 * watch). Written from this project's calls.
 */
package com.google.android.gms.common.api;

/**
 * An API that a {@link GoogleApiClient} can be built with, such as the Wearable API.
 */
public final class Api {

    private final String mName;

    /**
     * @param name the name of the API, for the log
     */
    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "Api{" + mName + "}";
    }
}
