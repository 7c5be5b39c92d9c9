/*
 * Shared click and package helpers. interval counts rapid repeated taps in two fields shared by
 * every caller. The other methods query PackageManager for installed, disabled or resolvable apps
 * and summarize matching activities as package-version text. They also start activities either
 * from an intent or from a package's launcher.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

internal object ClickUtils {

    /**
     * Time of the click that opened the current burst, while frequency counts clicks within it;
     * both are shared by every caller of interval.
     */
    private var clickTime = 0L
    private var frequency = 1

    fun interval(count: Int = 2, duration: Int = 1000, block: () -> Unit) {
        val clk = System.currentTimeMillis()
        // The window is measured from the burst's first click, not the latest one, and that first
        // click only starts the count. With the defaults, clicks at 0 ms and 400 ms bring
        // frequency to 2, so block runs; a click at 1500 ms starts a new burst.
        if (clk - clickTime > duration) {
            frequency = 1
            clickTime = clk
            return
        }
        // After block runs frequency resets to 1 but clickTime stays, so with count 2 a third
        // click at 600 ms fires block again.
        if (++frequency == count) {
            block.invoke()
            frequency = 1
        }
    }


    /**
     * Any exception, such as a missing package, counts as not installed.
     */
    fun hasApkInstalled(context: Context, pkg: String): Boolean = runCatching {
        context.packageManager.getPackageInfo(pkg, 0)
    }.getOrNull() != null


    fun hasApkDisable(context: Context, pkg: String): Boolean {
        // Blank or unknown packages report false, meaning not disabled.
        if (pkg.isBlank()) return false
        return runCatching {
            !context.packageManager.getApplicationInfo(pkg, 0).enabled
        }.getOrNull() ?: false
    }


    /**
     * Throws when the package is not found; findAppInfo catches this.
     */
    fun getAppVersionName(context: Context, pkg: String): String =
        context.packageManager.getPackageInfo(pkg, 0).versionName


    fun findAppInfo(context: Context, infos: List<ResolveInfo>): String {
        return runCatching {
            // Example: two matches give "a-1.0,_b-2.0," and the trailing comma is trimmed to
            // "a-1.0,_b-2.0"; any failure yields "".
            infos.joinToString("_") {
                val packageName = it.activityInfo.packageName
                "$packageName-${getAppVersionName(context, packageName)},"
            }.let {
                if (it.endsWith(",")) {
                    it.substring(0, it.length - 1)
                } else {
                    it
                }
            }
        }.getOrDefault("")
    }

    /**
     * 检测app的信息
     */
    fun findAppInfo(context: Context, intent: Intent) = findAppInfo(context, queryIntentActivity(context, intent))


    fun queryIntentActivity(context: Context, intent: Intent): List<ResolveInfo> {
        return runCatching {
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
            // startActivity needs for implicit intents; any failure gives an empty list.
            context.packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
            )
        }.getOrDefault(emptyList())
    }

    /**
     * @param intent 跳转的目标intent
     */
    fun queryIntentAndStart(context: Context, intent: Intent): Boolean {
        runCatching {
            // The check resolves the intent as passed, before its component is cleared below.
            if (queryIntentActivity(context, intent).isNotEmpty()) {
                intent.apply {
                    // Clearing the component lets the system resolve the intent implicitly, and
                    // NEW_TASK is needed when the context is not an Activity; the extra key is the
                    // one Android's Browser.EXTRA_APPLICATION_ID names.
                    component = null
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("com.android.browser.application_id", context.packageName)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also {
                    context.startActivity(it)
                }
                // This return leaves the whole function from inside runCatching; if startActivity
                // throws, getOrElse turns it into false.
                return true
            }
            return false
        }.getOrElse { return false }
    }

    /**
     * 查询包名
     */
    fun queryIntentAndStartByPkg(context: Context, pkg: String): Boolean {
        // Null when the package is missing or has no launcher activity; an exception from
        // startActivity is not caught here.
        context.packageManager.getLaunchIntentForPackage(pkg)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("com.android.browser.application_id", context.packageName)
            context.startActivity(this)
            return true
        }
        return false
    }


}
