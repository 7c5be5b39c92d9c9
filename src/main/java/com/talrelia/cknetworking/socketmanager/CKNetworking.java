package com.talrelia.cknetworking.socketmanager;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.http.OkHttpFactory;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

import okhttp3.OkHttpClient;

/**
 * The networking kit: its HTTP client ({@link #client()}) and its TCP channel
 * ({@link #getSocketChannelManager()}). CKNetworkingHelper sets it up at start.
 */
public final class CKNetworking {

    private static final CKNetworking INSTANCE = new CKNetworking();

    private final NetClient netClient = new NetClient();
    private final SocketChannelManager socketChannelManager = new SocketChannelManager();

    private CKNetworking() {
    }

    public static CKNetworking getInstance() {
        return INSTANCE;
    }

    public static NetClient client() {
        return INSTANCE.netClient;
    }

    /** The app's one OkHttp client: the kit's calls and OkHttpFactory's clients share it. */
    public void buildClient(OkHttpClient client) {
        OkHttpFactory.setBaseClient(client);
        netClient.setOkHttpClient(client);
    }

    /** Kept in ConnectionInfo: whether requests use the dynamic key, and where it is fetched. */
    public void enableDynamicCrypto(boolean enabled, String secretUrl) {
        ConnectionInfo.getInstance().setDynamicCrypto(enabled, secretUrl);
    }

    public SocketChannelManager getSocketChannelManager() {
        return socketChannelManager;
    }
}
