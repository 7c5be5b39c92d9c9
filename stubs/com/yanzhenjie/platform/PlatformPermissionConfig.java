// Stand-in for the app platform's permission wrapper (com.yanzhenjie.platform, not served), over the served
// yanzhenjie permission 2.0.0-rc12: holds the app's PermissionConfig.
package com.yanzhenjie.platform;

public final class PlatformPermissionConfig {
    private static PermissionConfig config = new PermissionConfig();

    private PlatformPermissionConfig() {
    }

    public static void init(PermissionConfig permissionConfig) {
        config = permissionConfig != null ? permissionConfig : new PermissionConfig();
    }

    static PermissionConfig get() {
        return config;
    }
}
