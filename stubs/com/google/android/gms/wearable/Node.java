/*
 * Stand-in for com.google.android.gms.wearable.Node of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

/**
 * A device of the Wearable network. Here there is one: see {@link NodeApi#LOCAL_NODE_ID}.
 */
public final class Node {

    private final String mId;

    Node(String id) {
        mId = id;
    }

    /**
     * @return the id of the node, the authority of its data item URIs
     */
    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "Node{" + mId + "}";
    }
}
