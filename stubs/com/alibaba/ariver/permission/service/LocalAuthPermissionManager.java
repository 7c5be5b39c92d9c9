// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.permission.service;

import java.util.HashMap;
import java.util.Map;

/** The Android permissions each tiny-app API needs, by API name. */
public final class LocalAuthPermissionManager {
    public static final Map<String, String[]> b_3 = new HashMap<>();

    private LocalAuthPermissionManager() {
    }
}
