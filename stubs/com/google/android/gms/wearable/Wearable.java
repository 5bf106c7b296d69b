/*
 * Stand-in for com.google.android.gms.wearable.Wearable of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * The entry points of the Wearable data layer. Here the layer is in this process: one store of
 * data items, one node ({@link NodeApi#LOCAL_NODE_ID}) and the app's listener service.
 */
public final class Wearable {

    /** The API to add to a {@link com.google.android.gms.common.api.GoogleApiClient}. */
    public static final Api API = new Api("Wearable.API");

    /** Reads, writes and watches data items. */
    public static final DataApi DataApi = new DataApi();

    /** Finds the nodes. */
    public static final NodeApi NodeApi = new NodeApi();

    /** Sends messages to the nodes. */
    public static final MessageApi MessageApi = new MessageApi();

    private Wearable() {
    }
}
