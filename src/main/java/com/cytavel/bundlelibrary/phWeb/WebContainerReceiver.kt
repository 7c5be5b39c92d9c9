package com.cytavel.bundlelibrary.phWeb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.CookieManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.MiddleBundleLibrary
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.bundlelibrary.util.BroadcastUtils

/**
 * Keeps the web container in step with the app: when the cache is cleared (ClearCacheCommandImpl
 * broadcasts ACTION_CLEAR_CACHE) the preloaded WebViews are dropped; on logout (sent through
 * LocalBroadcastManager) the user's cookies go as well, so that no page keeps the old session.
 */
class WebContainerReceiver : BroadcastReceiver() {

    private var isRegistered = false

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_CLEAR_CACHE -> WebViewPool.getInstance().clear()
            ACTION_LOGOUT -> {
                WebViewPool.getInstance().clear()
                CookieManager.getInstance().removeAllCookies(null)
            }
        }
    }

    /** Registers once; a second call before unregister does nothing. */
    fun register(context: Context) {
        if (isRegistered) return
        isRegistered = true
        BroadcastUtils.registerReceiver(
            context, this, IntentFilter(ACTION_CLEAR_CACHE),
            MiddleBundleLibrary.getBroadcastPermision().getReceiverPermission()
        )
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(ACTION_LOGOUT))
    }

    fun unregister(context: Context) {
        if (!isRegistered) return
        isRegistered = false
        context.unregisterReceiver(this)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    companion object {
        const val ACTION_CLEAR_CACHE = "com.cytavel.clear.cache"
        const val ACTION_LOGOUT = "com.cytavel.logout.action"
    }
}
