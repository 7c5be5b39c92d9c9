/*
 * Releases a PlatformPermission when the observed lifecycle reaches ON_DESTROY. The weak reference
 * keeps the observer from holding the session alive, and errors thrown by release are swallowed.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yanzhenjie.platform.PlatformPermission
import java.lang.ref.WeakReference

class LifecycleRelease(permission: PlatformPermission) : LifecycleObserver {
    private val ref = WeakReference(permission)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        try {
            ref.get()?.release()
        } catch (e: Exception) {

        }
    }
}
