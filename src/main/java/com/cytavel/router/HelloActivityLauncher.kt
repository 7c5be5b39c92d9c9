/*
 * Starts the activity for a router request, applying extras, flags, a request code, options and a
 * transition that it reads from request fields. The intent is always pinned to the app's own
 * package. startActivityWithFallback first offers the intent to a StartActivityAction stored on
 * the request; unless that yields 200, it starts the intent directly. Each path turns its outcome
 * into a code (200 on success, 404 or 403 on failure) and records a started_activity value on the
 * request. overrideTransition runs only after a successful start.
 */
package com.cytavel.router

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.sankuai.waimai.router.activity.StartActivityAction
import com.sankuai.waimai.router.components.ActivityLauncher
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.UriRequest

open class HelloActivityLauncher : ActivityLauncher {

    override fun startActivity(request: UriRequest, intent: Intent): Int {
        val launchContext: Context = request.context

        // Obtain Activity Intent Extra
        val extra = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
        if (extra != null) {
            intent.putExtras(extra)
        }

        // Obtain Activity Intent Flags
        val flags = request.getField(Int::class.javaObjectType, "com.sankuai.waimai.router.activity.flags")
        // setFlags replaces any flags already on the intent. It runs before the NEW_TASK addition
        // below, so that flag is not wiped out.
        if (flags != null) {
            intent.setFlags(flags)
        }
        // For example, an Application context with CLEAR_TOP in the flags field ends with
        // CLEAR_TOP | NEW_TASK.
        if (request.context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Obtain Activity Request Code
        val requestCode = request.getField(Int::class.javaObjectType, "com.sankuai.waimai.router.activity.request_code")

        request.getBooleanField("com.sankuai.waimai.router.activity.limit_package", false)
        // Limits resolution to this app's own package, so only its own activities can be started
        // here.
        intent.setPackage(launchContext.getPackageName())
        return startActivityWithFallback(request, intent, launchContext, requestCode, true)
    }

    private fun startActivityWithFallback(request: UriRequest, intent: Intent, context: Context, requestCode: Int?, isInternal: Boolean): Int {
        val nextCode = tryStartActivityAction(request, intent, isInternal)
        // Any non-200 code from the action is discarded, including 403 or 404 from a caught
        // exception, and the direct start decides the result.
        if (nextCode != 200) {
            return startActivityDirect(request, context, intent, requestCode)
        }
        return 200
    }

    private fun tryStartActivityAction(request: UriRequest, intent: Intent, isInternal: Boolean): Int {
        var code: Int
        try {
            val startActivityAction: StartActivityAction? = request.getField(StartActivityAction::class.java, "com.sankuai.waimai.router.activity.start_activity_action")
            // 500 means no action was stored or the action returned false.
            if (startActivityAction != null && startActivityAction.startActivity(request, intent)) {
                overrideTransition(request)
                if (isInternal) {
                    request.putField("com.sankuai.waimai.router.activity.started_activity", 1)
                    Debugger.i("    internal activity started by StartActivityAction, request = %s", request)
                } else {
                    request.putField("com.sankuai.waimai.router.activity.started_activity", 2)
                    Debugger.i("    external activity started by StartActivityAction, request = %s", request)
                }
                code = 200
            } else {
                code = 500
            }
        } catch (e: ActivityNotFoundException) {
            Debugger.e(e)
            code = 404
        } catch (e: SecurityException) {
            Debugger.e(e)
            code = 403
        } catch (e: Exception) {
            Debugger.e(e)
            code = 404
        }
        return code
    }

    private fun startActivityDirect(request: UriRequest, context: Context, intent: Intent, requestCode: Int?): Int {
        var code: Int
        try {
            val extra = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.options")
            // startActivityForResult needs both a request code and an Activity context. Otherwise
            // a plain start is used and the request code is dropped.
            if (requestCode != null && context is Activity) {
                ActivityCompat.startActivityForResult(context, intent, requestCode, extra)
            } else {
                ActivityCompat.startActivity(context, intent, extra)
            }
            overrideTransition(request)
            request.putField("com.sankuai.waimai.router.activity.started_activity", 2)
            code = 200
            Debugger.i("    internal activity started, request = %s", request)
        } catch (e: ActivityNotFoundException) {
            Debugger.e(e)
            code = 404
        } catch (e: SecurityException) {
            Debugger.e(e)
            code = 403
        } catch (e: Exception) {
            Debugger.e(e)
            code = 404
        }
        return code
    }

    private fun overrideTransition(request: UriRequest) {
        val context: Context = request.context
        val animations = request.getField(IntArray::class.java, "com.sankuai.waimai.router.activity.animation")
        // Applies only an exact pair of animation resource ids [enter, exit], and only when the
        // request's context is an Activity.
        if (context is Activity && animations != null && animations.size == 2) {
            context.overridePendingTransition(animations[0], animations[1])
        }
    }

    private fun canResolveIntent(context: Context, intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        try {
            val resolveInfos: List<ResolveInfo>? = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            return !resolveInfos.isNullOrEmpty()
        } catch (e: Exception) {
            Debugger.e(e)
        }
        return false
    }
}
