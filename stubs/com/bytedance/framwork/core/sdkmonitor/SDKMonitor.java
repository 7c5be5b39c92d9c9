// Stand-in for the ByteDance SDK monitor (not served): its report server can't be had, so each report is
// written to the log.
package com.bytedance.framwork.core.sdkmonitor;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class SDKMonitor {
    private static final String TAG = "SDKMonitor";
    private final String appId;

    SDKMonitor(String appId) {
        this.appId = appId;
    }

    public void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        Log.d(TAG, appId + " api_error " + url + " " + status + " " + duration + "ms");
    }

    public void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        Log.d(TAG, appId + " sla " + url + " " + status + " " + duration + "ms");
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.d(TAG, appId + " event " + serviceName + " " + category + " " + metric);
    }

    public interface IGetExtendParams {
        Map<String, String> getCommonParams();

        String getSessionId();
    }
}
