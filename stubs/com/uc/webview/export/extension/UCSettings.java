// Stand-in for the UC web kernel that mPaaS loads, which no registry serves: the kernel is never present here.
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The kernel's global switches. */
public final class UCSettings {
    private static final Map<String, Boolean> VALUES = new ConcurrentHashMap<>();

    private UCSettings() {
    }

    public static void setGlobalBoolValue(String key, boolean value) {
        VALUES.put(key, value);
    }
}
