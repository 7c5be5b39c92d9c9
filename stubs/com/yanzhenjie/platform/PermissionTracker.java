// Stand-in for the app platform's permission wrapper (com.yanzhenjie.platform, not served), over the served
// yanzhenjie permission 2.0.0-rc12: where the app reports each request's outcome.
package com.yanzhenjie.platform;

import java.util.HashMap;

public abstract class PermissionTracker {
    public abstract void onTrackPoint(String pointId, String categoryId, HashMap<String, String> businessInfo);
}
