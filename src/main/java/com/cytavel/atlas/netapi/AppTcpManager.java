/*
 * Opens the socket connection for a signed-in user. The stored user JSON is parsed, and the user's
 * guid, token and key plus this device's client id go into a NetData. The environment's TCP host
 * and port go into a TcpInfo, and both are handed to the networking helper.
 */
package com.cytavel.atlas.netapi;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;

public class AppTcpManager {

    public static void initSocket(Context context) {
        UserInfo userInfo = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getUserInfoJson(), UserInfo.class);
        // If parsing gives null or the token is empty, the method returns without opening any
        // socket.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        }
        NetData netData = new NetData()
                .setGuid(userInfo.getGuid())
                .setClientId(ClientIdUtils.getClientId(context))
                .setToken(userInfo.getToken())
                .setKey(userInfo.getKey());
        TcpInfo tcpInfo = new TcpInfo();
        tcpInfo.setTcpServer(AppNewComponent.getInstance().getEnvConfig().getTcpServer());
        tcpInfo.setTcpPort(AppNewComponent.getInstance().getEnvConfig().getTcpPort());
        CKNetworkingHelper.initSocket(context, false, netData, tcpInfo);
    }
}
