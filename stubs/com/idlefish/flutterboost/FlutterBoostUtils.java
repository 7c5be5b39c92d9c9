// Stand-in for flutterboost (com.idlefish.flutterboost), which no registry serves: the members the app calls.
package com.idlefish.flutterboost;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public final class FlutterBoostUtils {
    private FlutterBoostUtils() {
    }

    /** The bundle's entries as a map; nested bundles become maps too. Null gives null. */
    public static Map<String, Object> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value instanceof Bundle ? bundleToMap((Bundle) value) : value);
        }
        return map;
    }
}
