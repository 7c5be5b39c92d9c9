package com.talrelia.cknetworking.data;

/**
 * What the channel tells the server about this app and its user: the app's identity (set once at
 * start by CKNetworkingHelper.init) and the login (set by initSocket, cleared on logout).
 */
public final class ConnectionInfo {

    private static final ConnectionInfo INSTANCE = new ConnectionInfo();

    private String systemCode;
    private String channel;
    private String versionName;
    private int versionCode;
    private int appId;
    private String sysTag;
    private boolean release;
    private String tcpReceiverPermission;
    private boolean dynamicCrypto;
    private String secretUrl;

    private String guid;
    private String clientId;
    private String token;
    private String key;

    private ConnectionInfo() {
    }

    public static ConnectionInfo getInstance() {
        return INSTANCE;
    }

    /** True once a user's token is set. */
    public synchronized boolean isLogin() {
        return token != null && !token.isEmpty();
    }

    public synchronized void setLogin(String guid, String clientId, String token, String key) {
        this.guid = guid;
        this.clientId = clientId;
        this.token = token;
        this.key = key;
    }

    public synchronized void clearLogin() {
        setLogin(null, null, null, null);
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getSysTag() {
        return sysTag;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    public boolean isRelease() {
        return release;
    }

    public void setRelease(boolean release) {
        this.release = release;
    }

    public String getTcpReceiverPermission() {
        return tcpReceiverPermission;
    }

    public void setTcpReceiverPermission(String tcpReceiverPermission) {
        this.tcpReceiverPermission = tcpReceiverPermission;
    }

    public boolean isDynamicCrypto() {
        return dynamicCrypto;
    }

    public String getSecretUrl() {
        return secretUrl;
    }

    public void setDynamicCrypto(boolean dynamicCrypto, String secretUrl) {
        this.dynamicCrypto = dynamicCrypto;
        this.secretUrl = secretUrl;
    }

    public synchronized String getGuid() {
        return guid;
    }

    public synchronized String getClientId() {
        return clientId;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getKey() {
        return key;
    }
}
