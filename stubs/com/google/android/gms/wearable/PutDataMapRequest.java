/*
 * Stand-in for com.google.android.gms.wearable.PutDataMapRequest of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

/**
 * A data item to write whose content is a {@link DataMap}.
 */
public final class PutDataMapRequest {

    private final String mPath;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(String path) {
        mPath = path;
    }

    /**
     * @param path the path of the item, starting with '/'
     * @return a request with an empty map
     */
    public static PutDataMapRequest create(String path) {
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("A data item path must start with '/': " + path);
        }
        return new PutDataMapRequest(path);
    }

    /**
     * @return the map to fill, written by {@link #asPutDataRequest()}
     */
    public DataMap getDataMap() {
        return mDataMap;
    }

    /**
     * @return the request to give to {@link DataApi#putDataItem}, with the map as it is now
     */
    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(mPath, mDataMap.toByteArray());
    }
}
