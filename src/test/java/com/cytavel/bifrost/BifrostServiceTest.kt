package com.cytavel.bifrost

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.bifrost.bifrostmanager.BifrostManagerV2
import com.cytavel.bifrost.webview.BrifrostBrowser
import com.cytavel.hellobikeatlas.R
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.provider.InstalledH5Apps
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.startup.TaskDispatcher
import com.dalbelio.hybrid.mananger.ActivityResultManager
import com.mpaas.mriver.integration.MriverActivityBase
import com.sankuai.waimai.router.generated.service.ServiceInit_f74515254eec869d96cd26a5586e4db9
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The container service, found through the router table that registers it, starts mPaaS and opens /bifrost links. */
@RunWith(RobolectricTestRunner::class)
class BifrostServiceTest {
    // one test: the container, like the app, starts once per process
    @Test
    fun bifrostLinksOpenH5AppsAsPagesAndTinyAppsInTheEngine() {
        val app: Application = RuntimeEnvironment.getApplication()
        ConfigCenterManager.init(app)
        DBHelper.init(app)
        TaskDispatcher.create(app, true)
        ServiceInit_f74515254eec869d96cd26a5586e4db9.init()
        val service = BiFrostServiceManager.getBiFrostService()
        // An earlier test in this process may have started the container with its own application: start it with this one.
        (BifrostManager::class.java.getDeclaredField("proxy").apply { isAccessible = true }.get(BifrostManager.getInstance()) as BifrostManagerV2).hasInit = false
        service.initMPaaS(app, true)
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(service.getInitStatus())
        val link = "https://m.example/bifrost?appId=20000001&url=https%3A%2F%2Fpage.example%2Fa&from=home&k=v"
        assertTrue(service.isBifrostUrl(activity, link))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://page.example/a", opened.dataString)
        assertEquals("20000001", opened.getStringExtra("appId"))
        assertEquals("from=home&k=v", opened.getStringExtra("query"))

        assertFalse(service.isBifrostUrl(activity, "https://m.example/other?appId=20000001"))
        assertFalse(service.isBifrostUrl(activity, ""))

        (H5Utils.getProvider(H5AppProvider::class.java.name) as InstalledH5Apps).install("2021000000000001", "1.0.0", true)
        assertTrue(service.isBifrostUrl(activity, "https://m.example/bifrost?appId=2021000000000001&page=pages%2Findex&k=v"))
        val engine = shadowOf(activity).nextStartedActivity
        assertEquals(MriverActivityBase::class.java.name, engine.component!!.className)
        assertEquals("2021000000000001", engine.getStringExtra("appId"))
        assertEquals("pages/index", engine.getStringExtra("page"))
        assertEquals("k=v&startTinyApp=true", engine.getStringExtra("query"))
        // the caller's request code and callback answer when the tiny app sends its result back
        var answered: Int? = null
        assertTrue(service.isBifrostUrl(activity, "https://m.example/bifrost?appId=2021000000000001", 7,
            ActivityResultCallback { code, _, _ -> answered = code }, null))
        ActivityResultManager.interceptEvent(Bundle())
        assertEquals(7, answered)

        // the browser page shows the url of its "extra" bundle in a container page; back with no history closes it
        val browser = Robolectric.buildActivity(BrifrostBrowser::class.java, Intent().putExtra("extra",
            Bundle().apply { putString("url", "https://page.example/b?hiddenNavBar=1") })).setup().get()
        val container = browser.findViewById<ViewGroup>(R.id.webviewContainer)
        assertTrue(container.getChildAt(0) is WebView)
        assertEquals(View.GONE, browser.findViewById<View>(R.id.bifrost_webview_title).visibility)
        browser.findViewById<View>(R.id.top_bar_left).performClick()
        assertTrue(browser.isFinishing)
        assertTrue(Robolectric.buildActivity(BrifrostBrowser::class.java).create().get().isFinishing)
    }
}
