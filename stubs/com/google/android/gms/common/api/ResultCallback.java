/*
 * Stand-in for com.google.android.gms.common.api.ResultCallback of Google Play Services, used
 * because the Play Services client is not served here (it only relays to Play Services on a
 * paired phone and watch). Written from this project's calls.
 */
package com.google.android.gms.common.api;

/**
 * Receives the result of a {@link PendingResult}, on the main thread.
 */
public interface ResultCallback<R extends Result> {

    /**
     * @param result the outcome of the call
     */
    void onResult(R result);
}
