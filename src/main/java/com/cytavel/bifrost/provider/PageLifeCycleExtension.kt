/*
 * A page lifecycle extension for mini-programs. On both enter and resume it reapplies the rotation
 * setting and the permission dialog texts carried in the page's "permission" start parameter; on
 * enter it also checks the title view. initConfig has to be called before either callback arrives,
 * because it registers this class for both points. Each check parses JSON and catches any
 * Throwable with only a log line, so a malformed parameter never breaks the page lifecycle. The
 * debug console helpers cache one console point per extension instance.
 */
package com.cytavel.bifrost.provider

import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.util.Log
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.point.page.PageEnterPoint
import com.alibaba.ariver.app.api.point.page.PageResumePoint
import com.alibaba.ariver.console.DebugConsolePoint
import com.alibaba.ariver.engine.api.bridge.model.LoadParams
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint
import com.alibaba.ariver.kernel.api.node.Node
import com.alibaba.ariver.kernel.common.utils.BundleUtils
import com.alibaba.ariver.kernel.common.utils.RVLogger
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.PermissionConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.mpaas.mriver.api.integration.Mriver
import java.util.ArrayList
import java.util.HashMap

/**
 * mPaas 小程序生命周期插件
 */
class PageLifeCycleExtension : PageEnterPoint, PageResumePoint {
    private val TAG = "MrAriverInt:MRTitleView"
    /**
     * Filled lazily by getPoint for the first app passed in; later apps reuse the same point.
     */
    private var mConsolePoint: DebugConsolePoint? = null
    override fun onInitialized() {
        Log.d(TAG, "onInitialized")
    }

    override fun onFinalized() {
        Log.d(TAG, "onFinalized")
    }

    companion object {
        /**
         * Registers this class under the names of both point interfaces it implements, matching
         * onPageResume and onPageEnter.
         */
        fun initConfig() {
            val points: MutableList<String> = ArrayList()
            points.add(PageResumePoint::class.java.name)
            points.add(PageEnterPoint::class.java.name)
            Mriver.registerPoint(PageLifeCycleExtension::class.java.name, points)
        }
    }

    /**
     * Resume repeats the orientation and permission checks so a page gets its settings back on
     * return; the title view is checked only on enter.
     */
    override fun onPageResume(page: Page) {
        checkOrientation(page)
        checkPermission(page)
        Log.d(TAG, "onPageResume")
    }



    override fun onPageEnter(page: Page) {
        checkOrientation(page)
        checkPermission(page)
        BifrostTinyAppUtils.checkTitleView(page)
    }


    private fun checkPermission(page: Page) {
        try {
            val appId = page.app.appId
            Log.d("CustomAuthDialogProxy", "checkPermission appId = $appId")
            // Without an activity or an app id it returns early, so neither the proxy check nor
            // initAppDialogConfig runs.
            val activity = page.pageContext?.activity ?: return
            if (appId.isNullOrEmpty()) {
                return
            }
            // The proxy check runs before this page's dialog config is rebuilt below.
            CustomApiPermissionConfigProxy.checkPermission(appId, activity)
            val permissions: HashMap<String, PermissionConfig> =
                HashMap()
            // Expected shape: {"scopeDialogs":[{"scope":...,"title":...,"content":...}]}.
            val param = BundleUtils.getString(page.startParams, "permission")
            if (param != null && !TextUtils.isEmpty(param)) {
                val jsonObject = JSONObject.parseObject(param)
                val scopeDialogs = jsonObject.getJSONArray("scopeDialogs")
                // The loop reads index i, increments it, and stops once i reaches size. For size 2
                // it reads indexes 0 and 1.
                if (scopeDialogs != null && scopeDialogs.size > 0) {
                    val size = scopeDialogs.size
                    if (size > 0) {
                        var i = 0
                        while (true) {
                            // A null array element makes getString throw. The catch then skips
                            // initAppDialogConfig for the whole page.
                            val object1 = scopeDialogs.getJSONObject(i++)
                            val scope = object1.getString("scope")
                            // Entries with no scope are skipped. A missing title or content
                            // becomes "", and a repeated scope keeps the later entry.
                            if (scope != null) {
                                var content = object1.getString("title")
                                if (content == null) {
                                    content = ""
                                }
                                val content1 = object1.getString("content") ?: ""
                                permissions[scope] = PermissionConfig(
                                    content,
                                    content1,
                                    arrayOf()
                                )
                            }
                            if (i >= size) {
                                break
                            }
                        }
                    }
                }
            }
            // Also runs when there is no permission parameter, passing an empty map.
            CustomApiPermissionConfigProxy.initAppDialogConfig(appId, permissions)
        } catch (e: Throwable) {
            Log.d(TAG, "checkPermission error = " + e.message)
        }
    }

    private fun checkOrientation(page: Page?) {
        try {
            // A null page throws here and the catch below logs it.
            val permissionCfg = BundleUtils.getString(page!!.startParams, "permission")
            if (permissionCfg == null || TextUtils.isEmpty(permissionCfg)) {
                return
            }
            val jsonObject = JSONObject.parseObject(permissionCfg)
            // Only the string "true" enables rotation. A JSON boolean true is parsed as a Boolean,
            // so it fails this comparison and returns.
            if ("true" != jsonObject["canAutoRotate"]) {
                return
            }
            val activity = page.pageContext?.activity ?: return
            // A finishing activity is left alone.
            if (activity.isFinishing) {
                return
            }
            // UNSPECIFIED lets the system choose the orientation; nothing in this class sets a
            // fixed orientation back.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } catch (e: Throwable) {
            Log.d(TAG, "checkOrientation error = " + e.message)
        }
    }

    private fun getPoint(app: App?): DebugConsolePoint? {
        // A null app returns null without creating or caching a point.
        app ?: return null
        if (mConsolePoint == null) {
            mConsolePoint =
                ExtensionPoint.`as`(DebugConsolePoint::class.java).node(app as Node).create()
        }
        return mConsolePoint
    }

    /**
     * Injects the same console-button bridge call as BifrostTinyAppRequestPoint. Here render is
     * accessed without a null check, and any failure is caught and logged.
     */
    private fun invokeOpenDebugConsole(page: Page) {
        try {
            val jsParams = Array<Any?>(3) {}
            jsParams[0] = "shouldShowConsoleBtn"
            jsParams[1] = "{showBtn: true}"
            jsParams[2] = null
            val finalInvoke = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(function(){AlipayJSBridge.call('%s', %s, %s);});})();",
                *jsParams
            )
            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke $finalInvoke")
            val loadParams = LoadParams()
            loadParams.url = finalInvoke
            page.render.load(loadParams)
        } catch (e: Throwable) {
            RVLogger.e("TinyMenuViewModel", e)
        }
    }

}
