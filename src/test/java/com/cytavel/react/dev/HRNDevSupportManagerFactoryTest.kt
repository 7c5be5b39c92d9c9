package com.cytavel.react.dev

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.facebook.react.bridge.JavaJSExecutor
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.devsupport.ReactInstanceDevHelper
import com.facebook.react.devsupport.interfaces.DevSupportManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HRNDevSupportManagerFactoryTest {

    /** The instance manager's side of the dev support, as React Native hands it to the factory. */
    private fun helper(activity: Activity) = object : ReactInstanceDevHelper {
        override fun onReloadWithJSDebugger(proxyExecutorFactory: JavaJSExecutor.Factory?) {}
        override fun onJSBundleLoadedFromServer() {}
        override fun toggleElementInspector() {}
        override fun getCurrentActivity(): Activity = activity
        override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory? = null
        override fun createRootView(appKey: String?): View? = null
        override fun destroyRootView(rootView: View?) {}
    }

    private fun create(devSupport: Boolean, page: String): DevSupportManager {
        val activity = Robolectric.buildActivity(Activity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(page))).get()
        return HRNDevSupportManagerFactory().create(RuntimeEnvironment.getApplication(), helper(activity),
            "index", devSupport, null, null, 1, null, null, null)
    }

    @Test
    fun aDevPageLoadsFromItsDevUrlAndOtherPagesFromThePackager() {
        val devUrl = "http://localhost:8081/index.bundle?platform=android"
        val devPage = create(true, "cytavel://hrn?hrn_dev_url=" + Uri.encode(devUrl))
        val plainPage = create(true, "cytavel://hrn?hrn_biz=hitch")

        assertTrue(devPage is HRNDevSupportManager)
        assertEquals(devUrl, devPage.sourceUrl)
        assertTrue(plainPage.sourceUrl.contains("index.bundle"))
        assertNotEquals(devUrl, plainPage.sourceUrl)
        assertFalse(create(false, "cytavel://hrn").devSupportEnabled)
    }
}
