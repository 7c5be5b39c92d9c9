/*
 * Launches in-app web pages, either from a URL or from a HitchWebConfig, through WebStarter or
 * PhWebStarter. Result-returning WebStarter launches pass a callback that reflectively calls the
 * launching Activity's onActivityResult, so results arrive as if the page had been started with
 * startActivityForResult. These paths, and the result path of startPh, cast the context to
 * Activity and fail for any other Context. In start(config) and startPh, a requestCode of -1 means
 * no result is wanted.
 */
package com.cytavel.hitchplatform.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.bundlelibrary.util.WebStarter
import java.lang.reflect.Method

object HitchWebStarter {

    // Callers reach this object as HitchWebStarter.instance.
    val instance: HitchWebStarter get() = this

    /**
     * onActivityResult is protected, hence isAccessible; invoking this Activity-declared Method on
     * a subclass instance still dispatches to the subclass override. The lookup happens once, on
     * first use.
     */
    val onActivityResultMethod: Method by lazy {
        Activity::class.java
            .getDeclaredMethod(
                "onActivityResult",
                Int::class.java,
                Int::class.java,
                Intent::class.java
            ).apply {
                isAccessible = true
            }
    }

    private fun createWebStarter(config: HitchWebConfig): WebStarter {
        return WebStarter.with(config.context)
            .setTitle(config.title)
            .setSubtitle(config.subtitle)
            .setShowTitleBar(config.showTitleBar)
            .setShowLoading(config.showLoading)
            .setStatusBar(config.statusBarColor, config.statusBarDarkFont)
    }

    /**
     * Here the subtitle is passed as the second argument of PhWebStarter.with, with no separate
     * setter call.
     */
    private fun createPhWebStarter(config: HitchWebConfig): PhWebStarter {
        return PhWebStarter.with(
            config.context,
            config.subtitle
        )
            .setTitle(config.title)
            .setShowTitleBar(config.showTitleBar)
            .setShowLoading(config.showLoading)
            .setStatusBar(config.statusBarColor, config.statusBarDarkFont)
    }

    /**
     * 通过url打开小程序
     * @param context context
     * @param url url
     */
    fun startUrl(context: Context, url: String) {
        // Surrounding whitespace is trimmed from the URL before launching.
        WebStarter.with(context)
            .setUrl(url.trim())
            .start()
    }

    /** The same as [startUrl], under the name most callers use. */
    fun start(context: Context, url: String) = startUrl(context, url)

    /**
     * 通过url打开小程序，如果需要返回值，请使用这个方法
     * @param context context
     * @param url url
     * @param requestCode startActivityForResult请求码
     */
    fun startUrlForResult(context: Context, url: String, requestCode: Int = -1) {
        // The default requestCode of -1 is passed on unchanged here, unlike start(config), which
        // treats -1 as meaning no result.
        WebStarter.with(context)
            .setUrl(url.trim())
            .startForResult(requestCode, ActivityResultCallback { requestCode, resultCode, data ->
                onActivityResultMethod.invoke(context as Activity, requestCode, resultCode, data)
            }, Bundle())
    }

    /**
     * 通过url打开phApp小程序
     * @param context context
     * @param url url
     */
    fun startPhUrl(context: Context, url: String, incognito: Boolean = false) {
        PhWebStarter.with(context, url)
            .setIncognito(incognito)
            .start()
    }

    /**
     * 启动APP小程序
     * @param config 配置
     * @param requestCode 请求码
     */
    fun start(config: HitchWebConfig, requestCode: Int = -1) {
        val webStarter = createWebStarter(config)
        // Example: start(config) launches without a result, while start(config, 7) routes the
        // result to the Activity's onActivityResult through the reflective callback.
        if (-1 == requestCode) {
            webStarter.start()
        } else {
            webStarter.startForResult(requestCode, ActivityResultCallback { requestCode, resultCode, data ->
                onActivityResultMethod.invoke(config.context as Activity, requestCode, resultCode, data)
            }, Bundle())
        }
    }

    /**
     * 启动
     * @param config 配置
     * @param requestCode 请求码
     */
    fun startPh(config: HitchWebConfig, requestCode: Int = -1) {
        val phWebStarter = createPhWebStarter(config)
        if (-1 == requestCode) {
            phWebStarter.start()
        } else {
            (config.context as Activity).startActivityForResult(phWebStarter.buildIntent(), requestCode)
        }
    }
}
