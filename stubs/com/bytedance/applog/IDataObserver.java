// Stand-in for the ByteDance AppLog SDK (not served): told when the device ids and remote configs arrive.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IDataObserver {
    void onIdLoaded(String deviceId, String installId, String ssid);

    void onRemoteIdGet(boolean changed, String oldDeviceId, String newDeviceId, String oldInstallId,
                       String newInstallId, String oldSsid, String newSsid);

    void onRemoteConfigGet(boolean changed, JSONObject remoteConfig);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
