/*
 * Stand-in for com.google.android.gms.wearable.PutDataRequest of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

/**
 * A data item to write: its path and the bytes of its content. Made by
 * {@link PutDataMapRequest#asPutDataRequest()}.
 */
public final class PutDataRequest {

    private final String mPath;
    private final byte[] mData;

    PutDataRequest(String path, byte[] data) {
        mPath = path;
        mData = data;
    }

    String getPath() {
        return mPath;
    }

    byte[] getData() {
        return mData;
    }
}
