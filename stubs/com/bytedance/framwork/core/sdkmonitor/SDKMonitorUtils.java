// Stand-in for the ByteDance SDK monitor (not served): keeps each app's monitor and report addresses; the
// monitors only log (see SDKMonitor).
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> monitors = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, List<String>> configUrls = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, List<String>> reportUrls = Collections.synchronizedMap(new HashMap<>());

    public static void setConfigUrl(String appId, List<String> urls) {
        configUrls.put(appId, urls);
    }

    public static void setDefaultReportUrl(String appId, List<String> urls) {
        reportUrls.put(appId, urls);
    }

    public static void initMonitor(Context context, String appId, JSONObject settings, SDKMonitor.IGetExtendParams params) {
        monitors.put(appId, new SDKMonitor(appId));
    }

    public static SDKMonitor getInstance(String appId) {
        return monitors.get(appId);
    }
}
