package com.talrelia.cknetworking.tcp.register;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Tells the server whose channel this is: a register frame ({@link #CODE}) with the login and the
 * app of ConnectionInfo. The server answers {"code": 0} to take it; then the heartbeat starts.
 * Any other answer leaves the channel unregistered, and it is not sent again until the next
 * connect or {@link #postRegister}.
 */
public class ChannelRegister {

    public static final String CODE = "0001";
    private static final String TAG = "ChannelRegister";

    private final SocketChannelManager manager;
    private volatile boolean registered;

    public ChannelRegister(SocketChannelManager manager) {
        this.manager = manager;
    }

    public boolean isRegistered() {
        return registered;
    }

    /** Registers again after delayMillis (the app does so when it comes to the foreground). */
    public void postRegister(long delayMillis) {
        manager.getExecutor().schedule(this::register, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Sends the register frame, if a user is logged in and the channel is open. */
    public void register() {
        ConnectionInfo info = ConnectionInfo.getInstance();
        if (!info.isLogin() || !manager.isOpen()) {
            return;
        }
        String body;
        try {
            body = new JSONObject()
                    .put("guid", info.getGuid())
                    .put("clientId", info.getClientId())
                    .put("token", info.getToken())
                    .put("key", info.getKey())
                    .put("systemCode", info.getSystemCode())
                    .put("version", info.getVersionName())
                    .put("appId", info.getAppId())
                    .toString();
        } catch (Exception e) {
            Logger.e(TAG, "register body: " + e);
            return;
        }
        manager.send(new Protocol(CODE, body), new SocketChannelManager.ResponseCallback() {
            @Override
            public void onResponse(Protocol answer) {
                int code = -1;
                String msg = null;
                try {
                    JSONObject result = new JSONObject(answer.getBody());
                    code = result.optInt("code", -1);
                    msg = result.optString("msg", null);
                } catch (Exception e) {
                    msg = String.valueOf(answer.getBody());
                }
                registered = code == 0;
                if (registered) {
                    Logger.i(TAG, "registered");
                    manager.getHeartbeatManager().start();
                } else {
                    Logger.e(TAG, "register refused: " + code + " " + msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                registered = false;
                Logger.e(TAG, "register failed: " + code + " " + msg);
            }
        });
    }

    /** The channel is gone, and with it the registration. */
    public void reset() {
        registered = false;
    }
}
