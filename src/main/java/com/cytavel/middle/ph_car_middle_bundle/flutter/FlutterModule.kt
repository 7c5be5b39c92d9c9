/*
 * When the module initialises, it registers a FlutterBoost URL handler that routes navigation by
 * URL path. The login path starts the native login screen. Any other path under /car_component/
 * opens a Flutter host page through FlutterOpenHelper, for a result when a positive request code
 * and an Activity are both present. Every other URL returns false and stays unhandled.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.UrlHandler
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.userbundle.business.login.LoginActivity

class FlutterModule : IModule {

    private var coroutine: CoroutineSupport? = null

    override fun initialize(application: Application, bundle: Bundle?) {
        coroutine = CoroutineSupport()
        FlutterBoostWrapper.addUrlHandler(object : UrlHandler {
            override fun handleUrl(context: Context, url: String, pageName: Map<String, Any>?, requestCode: Int, extra: Map<String, Any>?): Boolean {
                // Only the path is compared, so the scheme, host and query string have no effect
                // on routing.
                val path = Uri.parse(url).path
                if (path == CommonRouteUrl.LOGIN_PAGE_URL) {
                    // 登录
                    val isFromTokenInValid = (pageName != null && pageName["isFromTokenInValid"] != null && pageName["isFromTokenInValid"] as Boolean)
                    LoginActivity.startLogin(context, isFromTokenInValid)
                    return true
                } else if (path?.startsWith("/car_component/") == true) {
                    // startActivityForResult needs an Activity, so a plain Context or a
                    // requestCode of 0 or less falls back to a plain open with no result.
                    if (requestCode > 0 && context is Activity) {
                        FlutterOpenHelper.openActivity(context, url!!, pageName, requestCode)
                    } else {
                        FlutterOpenHelper.openPage(context, url!!, pageName)
                    }
                    return true
                }
                return false
            }
        })
    }
}
