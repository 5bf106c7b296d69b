/*
 * Stand-in for com.google.android.gms.common.api.PendingResult of Google Play Services, used
 * because the Play Services client is not served here (it only relays to Play Services on a
 * paired phone and watch). Written from this project's calls.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * The result of a call, handed to a callback later, on the main looper, never inside the call.
 * Writes are done when the call is made; reads are answered when the result is delivered, so a
 * read sees every write made before its callback runs.
 */
public class PendingResult<R extends Result> {

    private final Supplier<R> mResult;

    /**
     * @param result gives the result when it is delivered
     */
    public PendingResult(Supplier<R> result) {
        mResult = result;
    }

    /**
     * Delivers the result to the callback, posted on the main looper.
     *
     * @param callback receives the result
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult.get());
            }
        });
    }
}
