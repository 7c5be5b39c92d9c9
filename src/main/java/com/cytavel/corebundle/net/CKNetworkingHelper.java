package com.cytavel.corebundle.net;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

/**
 * The app's door to the networking kit: init at start, initSocket once a user is logged in,
 * clearLoginState on logout.
 */
public final class CKNetworkingHelper {

    /**
     * "host:port" of a TCP server that takes the place of the environment's (the stand-in backend
     * sets it), as "cytavel.backend" does for the HTTP hosts.
     */
    public static final String TCP_BACKEND_PROPERTY = "cytavel.backend.tcp";

    private CKNetworkingHelper() {
    }

    public static void init(Context context, InitData data) {
        Logger.setEnabled(data.isHasEnableLog());
        ConnectionInfo info = ConnectionInfo.getInstance();
        info.setSystemCode(data.getSystemCode());
        info.setChannel(data.getChannel());
        info.setVersionName(data.getVersionName());
        info.setVersionCode(data.getVersionCode());
        info.setAppId(data.getAppid());
        info.setSysTag(data.get__sysTag());
        info.setRelease(data.isRelease());
        info.setTcpReceiverPermission(data.getTcpReceiverPermission());
        CKNetworking.getInstance().getSocketChannelManager().attach(context);
    }

    /**
     * Opens the TCP channel for the user of netData, which then registers them. A channel already
     * open to the same server only registers again, unless reconnect is true.
     */
    public static void initSocket(Context context, boolean reconnect, NetData netData, TcpInfo tcpInfo) {
        ConnectionInfo.getInstance().setLogin(netData.getGuid(), netData.getClientId(), netData.getToken(), netData.getKey());
        String host = tcpInfo.getTcpServer();
        int port = tcpInfo.getTcpPort();
        String standIn = System.getProperty(TCP_BACKEND_PROPERTY);
        if (!TextUtils.isEmpty(standIn) && standIn.lastIndexOf(':') > 0) {
            host = standIn.substring(0, standIn.lastIndexOf(':'));
            port = Integer.parseInt(standIn.substring(standIn.lastIndexOf(':') + 1));
        }
        if (TextUtils.isEmpty(host) || port <= 0) {
            Logger.e("CKNetworkingHelper", "no TCP server in this environment");
            return;
        }
        SocketChannelManager manager = CKNetworking.getInstance().getSocketChannelManager();
        manager.attach(context);
        if (!reconnect && manager.isConnectedTo(host, port)) {
            manager.getChannelRegister().register();
        } else {
            manager.connect(host, port);
        }
    }

    /** Forgets the user and closes the channel. */
    public static void clearLoginState(Context context) {
        ConnectionInfo.getInstance().clearLogin();
        CKNetworking.getInstance().getSocketChannelManager().close();
    }
}
