/*
 * Stand-in for com.google.android.gms.wearable.MessageApi of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Sends messages to a node. A message to the local node is delivered, on the main looper, to
 * the app's {@link WearableListenerService}, found through the manifest. It is delivered once the
 * main looper is idle, after the sender's pending work, as a message crossing the link between
 * phone and watch would arrive.
 */
public final class MessageApi {

    /**
     * The answer of {@link #sendMessage}.
     */
    public static final class SendMessageResult implements Result {

        private final Status mStatus;
        private final int mRequestId;

        SendMessageResult(Status status, int requestId) {
            mStatus = status;
            mRequestId = requestId;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        /**
         * @return the id of the message, or -1 when it was not sent
         */
        public int getRequestId() {
            return mRequestId;
        }
    }

    private int mLastRequestId;

    MessageApi() {
    }

    /**
     * Sends a message. To the local node it is delivered asynchronously; to any other node it
     * fails, as no other node is connected.
     *
     * @param client the client
     * @param nodeId the id of the node to send to
     * @param path the path of the message
     * @param data the bytes to send, may be null
     * @return success with the message id, or failure for an unknown node
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId,
                                                        String path, byte[] data) {
        if (!NodeApi.LOCAL_NODE_ID.equals(nodeId)) {
            final Status failure = new Status(1, "Node not connected: " + nodeId);
            return new PendingResult<>(() -> new SendMessageResult(failure, -1));
        }
        final DataLayer layer = DataLayer.of(client);
        final MessageEvent event = new MessageEvent(path, data != null ? data.clone() : null,
                NodeApi.LOCAL_NODE_ID);
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            layer.deliverMessage(event);
            return false;
        });
        final int requestId = ++mLastRequestId;
        return new PendingResult<>(() -> new SendMessageResult(Status.SUCCESS, requestId));
    }
}
