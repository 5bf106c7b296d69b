package fr.braratec.watchfacelibrary;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;
import fr.braratec.watchfacelibrary.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the configuration data item, at {@link ConfigurationKeys#PATH_WITH_FEATURE}
 * on this device's node, and sends messages to the nodes. Every answer comes through a callback,
 * on the main thread.
 */
public final class WatchFaceUtils
{
    private static final String TAG = "WatchFaceUtils";

    /**
     * Receives the configuration map fetched by {@link #fetchConfigDataMap}.
     */
    public interface FetchConfigDataMapCallback
    {
        /**
         * @param config the stored configuration, or a new empty map when none is stored yet
         */
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Receives the nodes resolved by {@link #resolveNodes}.
     */
    public interface NodesListener
    {
        /**
         * @param nodes the connected nodes, empty when they could not be read
         */
        void onNodesReady(List<Node> nodes);
    }

    private WatchFaceUtils() {}

    /**
     * Reads the configuration data item of the local node and hands its map to the callback, or
     * a new empty map when there is no item yet.
     */
    public static void fetchConfigDataMap(final GoogleApiClient client,
                                          final FetchConfigDataMapCallback callback)
    {
        Wearable.NodeApi.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>()
        {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult localNodeResult)
            {
                if (!localNodeResult.getStatus().isSuccess())
                {
                    Logger.w(TAG, "fetchConfigDataMap: no local node, " + localNodeResult.getStatus());
                    callback.onConfigDataMapFetched(new DataMap());
                    return;
                }
                final Uri uri = new Uri.Builder()
                        .scheme("wear")
                        .authority(localNodeResult.getNode().getId())
                        .path(ConfigurationKeys.PATH_WITH_FEATURE)
                        .build();
                Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>()
                {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult)
                    {
                        if (dataItemResult.getStatus().isSuccess() && (dataItemResult.getDataItem() != null))
                        {
                            callback.onConfigDataMapFetched(DataMapItem.fromDataItem(dataItemResult.getDataItem()).getDataMap());
                        }
                        else
                        {
                            Logger.d(TAG, "fetchConfigDataMap: no config data item yet");
                            callback.onConfigDataMapFetched(new DataMap());
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the stored configuration, puts the given keys over it and writes the result back.
     * Keys not given keep their stored values.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client,
                                                    final DataMap configKeysToOverwrite)
    {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback()
        {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig)
            {
                final DataMap overwrittenConfig = new DataMap();
                overwrittenConfig.putAll(currentConfig);
                overwrittenConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(client, overwrittenConfig);
            }
        });
    }

    /**
     * Writes the whole map as the configuration data item. Listeners are told only when the
     * content changes.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig)
    {
        final PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(ConfigurationKeys.PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Logger.vv(TAG, "putConfigDataItem: " + newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }

    /**
     * Hands the connected nodes to the listener.
     */
    public static void resolveNodes(GoogleApiClient client, final NodesListener listener)
    {
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>()
        {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult nodesResult)
            {
                if (nodesResult.getStatus().isSuccess())
                {
                    listener.onNodesReady(nodesResult.getNodes());
                }
                else
                {
                    Logger.w(TAG, "resolveNodes: " + nodesResult.getStatus());
                    listener.onNodesReady(new ArrayList<Node>());
                }
            }
        });
    }

    /**
     * Sends the message to each node. A null list, when the nodes are not known yet, sends
     * nothing.
     *
     * @param data the bytes to send, may be null
     */
    public static void sendMessage(List<Node> nodes, GoogleApiClient client, final String path, byte[] data)
    {
        if (nodes == null)
        {
            Logger.d(TAG, "sendMessage: nodes not known yet, " + path + " not sent");
            return;
        }
        for (final Node node : nodes)
        {
            Wearable.MessageApi.sendMessage(client, node.getId(), path, data).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>()
            {
                @Override
                public void onResult(MessageApi.SendMessageResult sendMessageResult)
                {
                    if (!sendMessageResult.getStatus().isSuccess())
                    {
                        Logger.w(TAG, "sendMessage: " + path + " to " + node.getId() + " failed, " + sendMessageResult.getStatus());
                    }
                }
            });
        }
    }
}
