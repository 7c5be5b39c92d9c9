package com.cytavel.advertbundle.splash

import android.app.Activity
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.delegate.Preference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start page's splash: shown only while a preloaded splash ad of the page is cached and home has not loaded. */
@RunWith(RobolectricTestRunner::class)
class AdvertPageTest {

    class StartPage : Activity(), AdvertFinishCallBack {
        var skips = 0
        override fun onSkip() {
            skips++
        }
    }

    @Test
    fun splashIsShownOnlyForACachedAdUntilHomeHasLoaded() = runBlocking {
        Preference.init(RuntimeEnvironment.getApplication())
        AdvertPage.setPageId("splash_page")
        assertEquals("splash_page", AdvertPage.getSplashPage())

        // Nothing preloaded: no splash, and the start page is told to go on at once.
        assertFalse(AdvertPage.isShowAdvert())
        val page = Robolectric.buildActivity(StartPage::class.java).setup().get()
        AdvertPage.show(page, FrameLayout(page))
        assertEquals(1, page.skips)

        HBAdContentCache.cacheContent(HBAdSourcesBean(impid = "splash_page"))
        assertTrue(AdvertPage.isShowAdvert())

        AdvertPage.notifyAdvertLoaded()
        assertFalse(AdvertPage.isShowAdvert())
    }
}
