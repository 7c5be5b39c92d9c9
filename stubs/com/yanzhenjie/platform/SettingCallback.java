// Stand-in for the app platform's permission wrapper (com.yanzhenjie.platform, not served), over the served
// yanzhenjie permission 2.0.0-rc12: told when the user comes back from the app's settings page.
package com.yanzhenjie.platform;

public interface SettingCallback {
    void onSettingComeback();
}
