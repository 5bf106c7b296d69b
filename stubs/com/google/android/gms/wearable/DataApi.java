/*
 * Stand-in for com.google.android.gms.wearable.DataApi of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Reads, writes and watches the data items of the in-process layer. Items are keyed by their
 * URI, {@code wear://<node>/<path>}, and written on the local node.
 */
public final class DataApi {

    /**
     * Told of the data items written with a new content, on the main looper.
     */
    public interface DataListener {

        /**
         * @param dataEvents the changes, each {@link DataEvent#TYPE_CHANGED}
         */
        void onDataChanged(DataEventBuffer dataEvents);
    }

    /**
     * The answer of {@link #getDataItem} and {@link #putDataItem}.
     */
    public static final class DataItemResult implements Result {

        private final DataItem mDataItem;

        DataItemResult(DataItem dataItem) {
            mDataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }

        /**
         * @return the item, or null when none is stored at the URI asked for
         */
        public DataItem getDataItem() {
            return mDataItem;
        }
    }

    DataApi() {
    }

    /**
     * Adds a listener, told of every later change (once, even if added twice).
     *
     * @param client the client
     * @param listener the listener
     * @return success
     */
    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        final DataLayer layer = DataLayer.of(client);
        if (!layer.mListeners.contains(listener)) {
            layer.mListeners.add(listener);
        }
        return new PendingResult<>(() -> Status.SUCCESS);
    }

    /**
     * Removes a listener; changes not yet told are not told to it.
     *
     * @param client the client
     * @param listener the listener
     * @return success
     */
    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        DataLayer.of(client).mListeners.remove(listener);
        return new PendingResult<>(() -> Status.SUCCESS);
    }

    /**
     * Reads an item, as stored when the result is delivered.
     *
     * @param client the client
     * @param uri the URI of the item, {@code wear://<node>/<path>}
     * @return the item, or a result whose item is null
     */
    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, final Uri uri) {
        final DataLayer layer = DataLayer.of(client);
        return new PendingResult<>(() -> new DataItemResult(layer.mItems.get(uri.toString())));
    }

    /**
     * Stores the item on the local node, now. When its content differs from the stored one,
     * every listener is told with a {@link DataEvent#TYPE_CHANGED} event, posted on the main
     * looper; writing the same content again tells nobody. A content replaced before its event
     * is delivered is not told: the listeners get the event of the newest one.
     *
     * @param client the client
     * @param request the path and content
     * @return the item as stored
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final DataLayer layer = DataLayer.of(client);
        final Uri uri = new Uri.Builder().scheme("wear").authority(NodeApi.LOCAL_NODE_ID)
                .path(request.getPath()).build();
        final DataItem stored = layer.mItems.get(uri.toString());
        if (stored != null && Arrays.equals(stored.getData(), request.getData())) {
            return new PendingResult<>(() -> new DataItemResult(stored));
        }
        final DataItem item = new DataItem(uri, request.getData());
        layer.mItems.put(uri.toString(), item);
        DataLayer.post(() -> {
            if (layer.mItems.get(uri.toString()) != item) {
                // Overtaken by a newer content, whose own event follows: only the newest is told.
                return;
            }
            for (DataListener listener : new ArrayList<>(layer.mListeners)) {
                if (layer.mListeners.contains(listener)) {
                    listener.onDataChanged(new DataEventBuffer(
                            Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            }
        });
        return new PendingResult<>(() -> new DataItemResult(item));
    }
}
