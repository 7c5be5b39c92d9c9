/*
 * Handles a scheme route by opening the web container directly. For the /hybrid_url path it reads
 * the url query parameter, starts PhWebStarter, and hands the base class no Intent. Each lifecycle
 * override wraps its super call in page-trace begin and end calls so the measured span includes
 * the base work.
 */
package com.cytavel.h5offline.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.phWeb.PhWebStarter
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.publicbundle.logger.Logger
import com.umeng.pagesdk.PageManger

class HybridSchemeActivity : SchemeActivity() {
    /**
     * Created in onCreate; null before that.
     */
    private var coroutineSupport: CoroutineSupport? = null

    companion object {
        const val HYBRID_URL_PATH = "/hybrid_url"
    }

    override fun createIntent(path: String, data: String?): Intent? {
        // Any other path yields null. The hybrid path also yields null, because the page is
        // started inside getHybridUrlIntent.
        return if (HYBRID_URL_PATH == path) getHybridUrlIntent() else null
    }

    private fun getHybridUrlIntent(): Intent? {
        // Missing intent data or a missing url parameter gives an empty URL, which is still passed
        // to PhWebStarter.
        val url = intent.data?.getQueryParameter("url") ?: ""
        Logger.debug("H5Offline", "HybridSchemeActivity.getHybridUrlIntent() url=" + url)

        // 直接启动网页容器，不返回Intent
        val phwebBuilder = PhWebStarter.create(this, url)
        phwebBuilder.build().start()

        return null
    }

    fun placeholder() {

    }

     override fun onCreate(savedInstanceState: Bundle?) {
        // Trace calls come before super.onCreate and the end call after it, so the traced span
        // covers the base class's creation work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        coroutineSupport = CoroutineSupport()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

     override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

     override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

     override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Unlike the other LaunchManager calls, this one runs after super and passes false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

     override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

     override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
