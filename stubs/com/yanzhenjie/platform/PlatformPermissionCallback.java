// Stand-in for the platform permission helper (com.yanzhenjie.platform), which no registry serves:
// the members its callers use. It answers what the runtime permission request gave.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/** How a permission request ended; each hook does nothing unless the caller overrides it. */
public class PlatformPermissionCallback {

    /** All the asked permissions are granted. */
    public void onGranted(List<String> granted) {
    }

    /** Some are denied: the denied ones, and those granted. */
    public void onDenied(List<String> denied, List<String> granted) {
    }

    /** Runs before the system asks again for permissions once refused; the request goes on after it. */
    public void beforeRationaleExec(Context context, List<String> permissions, RequestExecutor executor) {
    }
}
