// Stand-in for the VolcEngine security SDK (not served): its entry, handing on to the in-tree
// telemetry.bridge.MobSecBridge, which holds that SDK's Java side.
package com.volcengine.mobsecBiz.metasec.ml;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import telemetry.bridge.MobSecBridge;

public class MSManagerUtils {
    private static final Map<String, MSManager> managers = new ConcurrentHashMap<>();

    public static boolean init(Context context, MSConfig config) {
        return MobSecBridge.registerConfig(context, config, null, null);
    }

    public static void initToken(String appId) {
        MobSecBridge.reportInit(appId);
        MobSecBridge.notifyTokenLoaded(MobSecBridge.getToken4());
    }

    public static MSManager get(String appId) {
        MSManager manager = managers.get(appId);
        if (manager == null) {
            MobSecBridge.TokenReporter reporter = MobSecBridge.createTokenReporter(appId);
            if (reporter == null) {
                return null;
            }
            manager = new MSManager(reporter);
            managers.put(appId, manager);
        }
        return manager;
    }
}
