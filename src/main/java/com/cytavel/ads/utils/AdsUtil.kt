/*
 * Process-wide holder for the ads module's Application and config, plus main-thread helpers. init
 * must run before app is read because app is lateinit, and appHasInit lets callers check this
 * first. Until init runs, adsConfig is a DefaultAdsConfig. The runOnUiThread helpers share one
 * lazily created main-looper Handler, which removeUiCallbacks clears.
 */
package com.cytavel.ads.utils

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.cytavel.networking.http.core.aware.ApiModelFieldAutoWire
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.utils.delegate.Preference

internal object AdsUtil {


    val DORAEMON_OKHTTP_KEY = "doraemon_okhttp_key"


    fun isDSLCloseUrl(url: String) = url == "exampleapp://close"

    lateinit var app: Application

    fun appHasInit() = ::app.isInitialized

    var adsConfig: BaseAdsConfig = DefaultAdsConfig()

    val systemCode: String
       get() = adsConfig.adsInfo?.systemCode ?: "62"

    fun init(application: Application, adsConfig: BaseAdsConfig) {
        app = application
        this.adsConfig = adsConfig
        ApiModelFieldAutoWire.init(application)
        Preference.init(application)
    }


    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs at once and is never queued, so removeUiCallbacks
        // cannot cancel it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            utilHandler.post(runnable)
        }
    }

    fun runOnUiThreadDelayed(runnable: Runnable, delayMillis: Long) {
        // Always posts, even from the main thread.
        utilHandler.postDelayed(runnable, delayMillis)
    }

    /** Drops every runnable still queued through runOnUiThread or runOnUiThreadDelayed. */
    fun removeUiCallbacks() {
        utilHandler.removeCallbacksAndMessages(null)
    }

    private val utilHandler by lazy {
        Handler(Looper.getMainLooper())
    }

}
