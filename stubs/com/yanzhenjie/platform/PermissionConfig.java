// Stand-in for the app platform's permission wrapper (com.yanzhenjie.platform, not served), over the served
// yanzhenjie permission 2.0.0-rc12: the app's settings for every request.
package com.yanzhenjie.platform;

public class PermissionConfig {
    /** Logs each request and its outcome. */
    public boolean debug;
    /** Shows the explanation of a request at once, rather than once the system dialog has been up a moment. */
    public boolean closeDelayAlertMsg;
    public PermissionTracker tracker;
}
