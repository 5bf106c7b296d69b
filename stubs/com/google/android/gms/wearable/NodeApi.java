/*
 * Stand-in for com.google.android.gms.wearable.NodeApi of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the nodes of the Wearable network. There is one node: this device. It is also the only
 * connected node, because the paired device's half of the app runs in this same process.
 */
public final class NodeApi {

    /**
     * The id of the one node, the authority of every data item URI
     * ({@code wear://local-node/<path>}); a companion started for this device gets it as its
     * peer id.
     */
    public static final String LOCAL_NODE_ID = "local-node";

    static final Node LOCAL_NODE = new Node(LOCAL_NODE_ID);

    /**
     * The answer of {@link #getLocalNode}.
     */
    public static final class GetLocalNodeResult implements Result {

        private final Node mNode;

        GetLocalNodeResult(Node node) {
            mNode = node;
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }

        /**
         * @return the node of this device
         */
        public Node getNode() {
            return mNode;
        }
    }

    /**
     * The answer of {@link #getConnectedNodes}.
     */
    public static final class GetConnectedNodesResult implements Result {

        private final List<Node> mNodes;

        GetConnectedNodesResult(List<Node> nodes) {
            mNodes = nodes;
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }

        /**
         * @return the connected nodes, a new list
         */
        public List<Node> getNodes() {
            return mNodes;
        }
    }

    NodeApi() {
    }

    /**
     * @param client the client
     * @return the node of this device, {@link #LOCAL_NODE_ID}
     */
    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<>(() -> new GetLocalNodeResult(LOCAL_NODE));
    }

    /**
     * @param client the client
     * @return the connected nodes: the local one, where the paired half of the app runs too
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<>(
                () -> new GetConnectedNodesResult(new ArrayList<>(Collections.singletonList(LOCAL_NODE))));
    }
}
