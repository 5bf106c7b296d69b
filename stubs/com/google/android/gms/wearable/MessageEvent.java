/*
 * Stand-in for com.google.android.gms.wearable.MessageEvent of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

/**
 * A message received by the app's {@link WearableListenerService}.
 */
public final class MessageEvent {

    private final String mPath;
    private final byte[] mData;
    private final String mSourceNodeId;

    MessageEvent(String path, byte[] data, String sourceNodeId) {
        mPath = path;
        mData = data;
        mSourceNodeId = sourceNodeId;
    }

    /**
     * @return the path the message was sent on
     */
    public String getPath() {
        return mPath;
    }

    /**
     * @return the bytes sent, or null when none were
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * @return the id of the node that sent the message
     */
    public String getSourceNodeId() {
        return mSourceNodeId;
    }

    @Override
    public String toString() {
        return "MessageEvent{" + mPath + " from " + mSourceNodeId + ", "
                + (mData == null ? "no data" : mData.length + " bytes") + "}";
    }
}
