// Stand-in for the app platform's permission wrapper (com.yanzhenjie.platform, not served), over the served
// yanzhenjie permission 2.0.0-rc12: what a request reports back. Every method has an empty default.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public interface PlatformPermissionCallback {
    /** Called before the system asks again for permissions it was refused before; the request goes on after it. */
    default void beforeRationaleExec(Context context, List<String> permissions, RequestExecutor executor) {
    }

    default void onGranted(List<String> granted) {
    }

    /** partlyGranted are the asked permissions that were granted. */
    default void onDenied(List<String> denied, List<String> partlyGranted) {
    }

    /** alwaysDenied tells that the user chose not to be asked again; by default passes on to onDenied(denied, partlyGranted). */
    default void onDenied(boolean alwaysDenied, List<String> denied, List<String> partlyGranted) {
        onDenied(denied, partlyGranted);
    }
}
