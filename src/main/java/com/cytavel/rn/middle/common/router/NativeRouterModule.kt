/*
 * Carries navigation requests from JavaScript to native screens. A page id is resolved through
 * RNContainerUtil to its host activity. router and finishPage post to the main looper and
 * redirectInplace uses runOnUiThread; routerWithPageResult and setResult run on the calling
 * thread. Both routing methods read a startMode query parameter and turn it into intent flags
 * through parseStartMode.
 */
package com.cytavel.rn.middle.common.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.net.toUri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.router.DeepLinkHelper
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import org.jetbrains.anko.runOnUiThread

class NativeRouterModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    /**
     * Bound to the main looper, so posted blocks run on the UI thread whichever thread the bridge
     * call arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun routerWithPageResult(url: String, requestId: Int, pageId: String) {
        val uri = url.toUri()
        val startMode = parseStartMode(uri)
        HelloRouter
            .build(requireContext(pageId), url)
            .onComplete(object : OnCompleteListener {
                override fun onSuccess(request: HelloUriRequest) {}
                // The web fallback runs only when the failed URI's scheme is an extra scheme; any
                // other routing failure is dropped without a callback to JavaScript.
                override fun onFailure(request: HelloUriRequest, what: Int) {
                    if (DeepLinkHelper.isExtraScheme(request.uri.scheme)) {
                        WebStarter.with(reactApplicationContext).url(url).start()
                    }
                }
            })
            .startMode(startMode)
            .requestCode(requestId)
            .start()
    }

    @ReactMethod
    fun router(url: String) {
        mainHandler.post {
            val uri = url.toUri()
            val startMode = parseStartMode(uri)
            WebStarter.with(reactApplicationContext).url(url).startMode(startMode).start()
        }
    }

    @ReactMethod
    fun redirectInplace(pageId: String, destination: String, forceSameNavStack: Boolean) {
        // Opens the destination from the current page and then finishes that page. The step is
        // skipped when the activity is missing, finishing or destroyed, so nothing starts from a
        // dead activity.
        reactApplicationContext?.runOnUiThread {
            val activity = RNContainerUtil.getActivity(pageId) ?: return@runOnUiThread
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            WebStarter.with(activity).url(destination).start()
            activity.finish()
        }
    }

    @ReactMethod
    fun setResult(pageId: String, resultCode: Int, params: ReadableMap) {
        RNContainerUtil.getActivity(pageId)?.let {
            val intent = Intent()
            intent.putExtras(Arguments.toBundle(params) ?: Bundle())
            it.setResult(resultCode, intent)
        }
    }

    @ReactMethod
    fun finishPage(pageId: String) {
        mainHandler.post {
            RNContainerUtil.getActivity(pageId)?.let {
                it.finish()
            }
        }
    }

    /**
     * Example: "?startMode=1" gives CLEAR_TOP plus SINGLE_TOP; these are separate bits, so the sum
     * equals their bitwise OR. "2" gives only SINGLE_TOP, and an absent or other value gives 0,
     * meaning no extra flags.
     */
    private fun parseStartMode(uri: Uri): Int {
        return when (uri.getQueryParameter("startMode")) {
            "1" -> Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP
            "2" -> Intent.FLAG_ACTIVITY_SINGLE_TOP
            else -> 0
        }
    }

    /**
     * Falls back from the page's activity to the current activity, then to the application
     * context, so building a route always has a context.
     */
    private fun requireContext(pageId: String): Context {
        return RNContainerUtil.getActivity(pageId) ?: reactApplicationContext.currentActivity
        ?: reactApplicationContext
    }

    companion object {
        const val NAME = "NativeRouterModule"
    }
}
