/*
 * Stand-in for com.google.android.gms.wearable.DataEvent of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

/**
 * A change of a data item, as told to a {@link DataApi.DataListener}.
 */
public final class DataEvent {

    /** The item was written with a content different from the stored one. */
    public static final int TYPE_CHANGED = 1;

    private final int mType;
    private final DataItem mDataItem;

    DataEvent(int type, DataItem dataItem) {
        mType = type;
        mDataItem = dataItem;
    }

    /**
     * @return the kind of change, {@link #TYPE_CHANGED}
     */
    public int getType() {
        return mType;
    }

    /**
     * @return the item as written
     */
    public DataItem getDataItem() {
        return mDataItem;
    }

    @Override
    public String toString() {
        return "DataEvent{type=" + mType + ", " + mDataItem + "}";
    }
}
