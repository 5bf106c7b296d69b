/*
 * Stand-in for com.google.android.gms.common.api.Result of Google Play Services, used because
 * the Play Services client is not served here (it only relays to Play Services on a paired phone
 * and watch). Written from this project's calls.
 */
package com.google.android.gms.common.api;

/**
 * The outcome of a call made through a {@link GoogleApiClient}.
 */
public interface Result {

    /**
     * @return whether the call succeeded
     */
    Status getStatus();
}
