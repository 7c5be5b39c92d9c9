/*
 * Routes FlutterBoost push requests, Flutter and native alike, through one path. Registered
 * UrlHandlers get the first chance to open the page. If none accepts it, a FlutterHostActivity is
 * started through FlutterActivityOpenHelper, for a result when a positive request code and an
 * Activity context allow it.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.app.Application
import android.content.Context
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions

class HBFlutterBoostDelegate(private val application: Application) : FlutterBoostDelegate {

    private fun currentContext(): Context? = FlutterBoost.instance().currentActivity() as? Context

    /**
     * A null options object yields an empty page name, null params, request code 0 and opaque
     * true.
     */
    private fun openRoute(options: FlutterBoostRouteOptions?) {
        val name = options?.pageName() ?: ""
        val params = options?.arguments()
        val requestCode = options?.requestCode() ?: 0
        val additional = mutableMapOf<String, Any>(
            "opaque" to (options?.opaque() ?: true)
        )
        // When FlutterBoost reports no current activity, the application context is used instead.
        val current: Context = currentContext() ?: application.applicationContext
        // The first registered handler that accepts the route wins; otherwise open the default host page
        var callback = FlutterBoostWrapper.urlHandlers.firstOrNull {
            it.handleUrl(current, name, params, requestCode, additional)
        }
        if (callback == null) {
            // Example: with requestCode 5 but only the application context available, the second
            // check fails and the page opens with open(), so no result comes back.
            if (requestCode > 0 && current is Activity) {
                FlutterActivityOpenHelper.openForResult(
                    current,
                    FlutterHostActivity::class.java,
                    name,
                    params,
                    requestCode
                )
            } else {
                FlutterActivityOpenHelper.open(
                    current,
                    FlutterHostActivity::class.java,
                    name,
                    params
                )
            }
        }
    }

    override fun pushFlutterRoute(p0: FlutterBoostRouteOptions?) {
        openRoute(p0)
    }

    override fun pushNativeRoute(p0: FlutterBoostRouteOptions?) {
        openRoute(p0)
    }

}
