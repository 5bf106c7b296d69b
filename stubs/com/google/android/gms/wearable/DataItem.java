/*
 * Stand-in for com.google.android.gms.wearable.DataItem of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * A data item as stored: its URI, {@code wear://<node>/<path>}, and the bytes of its content.
 */
public final class DataItem {

    private final Uri mUri;
    private final byte[] mData;

    DataItem(Uri uri, byte[] data) {
        mUri = uri;
        mData = data;
    }

    /**
     * @return the URI of the item, {@code wear://<node>/<path>}
     */
    public Uri getUri() {
        return mUri;
    }

    byte[] getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "DataItem{" + mUri + ", " + mData.length + " bytes}";
    }
}
