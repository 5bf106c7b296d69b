/*
 * Stand-in for com.google.android.gms.wearable.DataMapItem of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

/**
 * A {@link DataItem} read as a {@link DataMap}.
 */
public final class DataMapItem {

    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    /**
     * @param item an item written from a {@link PutDataMapRequest}
     * @return the item with its content decoded into a new map
     */
    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(DataMap.fromByteArray(item.getData()));
    }

    /**
     * @return the content of the item; a copy, changing it changes no stored item
     */
    public DataMap getDataMap() {
        return mDataMap;
    }
}
