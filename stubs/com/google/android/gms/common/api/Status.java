/*
 * Stand-in for com.google.android.gms.common.api.Status of Google Play Services, used because the
 * Play Services client is not served here (it only relays to Play Services on a paired phone and
 * watch). Written from this project's calls.
 */
package com.google.android.gms.common.api;

/**
 * Success or failure of a call, with a code (0 is success) and a message for the log.
 */
public final class Status implements Result {

    /** The status of every call that did what it was asked. */
    public static final Status SUCCESS = new Status(0, "success");

    private final int mStatusCode;
    private final String mStatusMessage;

    /**
     * @param statusCode 0 for success, anything else for a failure
     * @param statusMessage what happened, for the log
     */
    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    /**
     * @return true when the call succeeded
     */
    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    /**
     * @return 0 for success, anything else for a failure
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * @return this status, so that a status is itself a result
     */
    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{code=" + mStatusCode + ", message=" + mStatusMessage + "}";
    }
}
