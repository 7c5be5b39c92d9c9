/*
 * Reports cheat detection results as custom platform tracking events under one event name, each
 * tagged with a detect type. Virtual-environment and emulator results are serialized to JSON and
 * sent only past a threshold. A mock location is reported on every call.
 */
package com.cytavel.atlas.ubt;

import android.content.Context;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo;
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

/**用于向服务器上报作弊检测结果的工具类
 *
 */
public class CheatDetectUbtHelper {

    private CheatDetectUbtHelper() {
    }

    public static void recordVirtualDetect(
            Context context, VirtualDetectInfo virtualDetectInfo) {
        // Sent when either the private path check or the stack trace check flagged an anomaly;
        // otherwise nothing is recorded.
        if (virtualDetectInfo.isPrivatePathAbnormal()
                || virtualDetectInfo.isStackTraceAbnormal()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("DetectType", "DetectRunInVirtual");
            params.put("detectInfo", JsonUtils.toJson(virtualDetectInfo));
            UbtUtil.addPlatformCustomEvent("cheatDetect", params);
        }
    }

    public static void recordEmulatorDetect(
            Context context, EmulatorDetectInfo emulatorDetectInfo) {
        // The threshold is four suspect signals: a count of 3 records nothing, 4 or more records
        // the event.
        if (emulatorDetectInfo.getSuspectCount() >= 4) {
            HashMap<String, String> params = new HashMap<>();
            params.put("DetectType", "DetectEmulator");
            params.put("detectInfo", JsonUtils.toJson(emulatorDetectInfo));
            UbtUtil.addPlatformCustomEvent("cheatDetect", params);
        }
    }

    public static void recordMockLocationDetect(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("DetectType", "DetectMockLocation");
        UbtUtil.addPlatformCustomEvent("cheatDetect", params);
    }
}
