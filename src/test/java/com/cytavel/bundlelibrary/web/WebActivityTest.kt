package com.cytavel.bundlelibrary.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.h5offline.scheme.HybridSchemeActivity
import com.cytavel.hellobikeatlas.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    private val pageUrl = "http://127.0.0.1:8080/page.html"

    /** FileProvider keeps each authority's folders process-wide, and each test has folders of its own. */
    @Before
    @After
    fun forgetFileProviderFolders() = forgetFileProviders()

    @Test
    fun webStarterOpensWebActivityThatLoadsTheUrl() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebStarter.with(host).setUrl(pageUrl).setTitle("Page").start()
        val sent = shadowOf(host).nextStartedActivity
        assertEquals(WebActivity::class.java.name, sent.component?.className)

        val web = Robolectric.buildActivity(WebActivity::class.java, sent).setup().get()
        val webView = web.findViewById<WebView>(R.id.web_view)
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aFileInputOpensThePickerAndThePageGetsTheChosenPicture() {
        val (web, webView) = openPage()
        assertEquals(listOf(listOf(PICTURE)), pickAPicture(web, webView))
    }

    @Test
    fun aVideoCaptureInputGetsTheRecordingTheCameraWroteWithoutAnIntent() {
        val (web, webView) = openPage()
        val chosen = mutableListOf<List<Uri>?>()
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { chosen.add(it?.toList()) }, fileInput("video/*", true))
        val camera = shadowOf(web).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.action)

        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(listOf(camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))), chosen)
    }

    private fun openPage(): Pair<WebActivity, WebView> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebStarter.with(host).setUrl(pageUrl).start()
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return web to web.findViewById(R.id.web_view)
    }


    @Test
    fun schemeLinkOpensItsTarget() {
        val link = Uri.parse("cytavel://cytavel.com/hybrid_url?url=" + Uri.encode(pageUrl))
        val scheme = Robolectric.buildActivity(HybridSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, link)).setup().get()
        val sent = shadowOf(scheme).nextStartedActivity
        assertEquals(WebActivity::class.java.name, sent.component?.className)
        assertEquals(pageUrl, sent.getStringExtra(WebStarter.KEY_URL))
        assertTrue(scheme.isFinishing)
    }
}

internal val PICTURE: Uri = Uri.parse("content://media/external/images/media/7")

/** FileProvider keeps each authority's folders process-wide, and each test has folders of its own. */
internal fun forgetFileProviders() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

internal fun fileInput(type: String, capture: Boolean) = object : WebChromeClient.FileChooserParams() {
    override fun getMode() = MODE_OPEN
    override fun getAcceptTypes() = arrayOf(type)
    override fun isCaptureEnabled() = capture
    override fun getTitle(): CharSequence? = null
    override fun getFilenameHint(): String? = null
    override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
}

/**
 * A page's picture input in [webView]: the system picker that [host] opens for it hands [PICTURE]
 * back to [host], as Android does. Gives what the page's file callback received.
 */
internal fun pickAPicture(host: Activity, webView: WebView): List<List<Uri>?> {
    forgetFileProviders()
    val chosen = mutableListOf<List<Uri>?>()
    shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { chosen.add(it?.toList()) }, fileInput("image/*", false))
    val picker = shadowOf(host).nextStartedActivityForResult
    assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
    shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PICTURE))
    forgetFileProviders()
    return chosen
}
