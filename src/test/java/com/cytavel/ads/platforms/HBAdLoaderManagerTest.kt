package com.cytavel.ads.platforms

import android.app.Activity
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.IPLBannerAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The third-party loaders of an ad view's creatives: one per creative, of the kind its slot type
 * and template ask for; a new ad replaces them; a preload with no SDK for the partner fails.
 */
@RunWith(RobolectricTestRunner::class)
class HBAdLoaderManagerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var ids = 0

    private fun creative(templateId: String) = HBAdCreativeBean().apply {
        setId("creative-${++ids}")
        setTemplateId(templateId)
        setThirdPartner("partner")
    }

    private fun source(slotType: Int?, vararg creatives: HBAdCreativeBean) = HBAdSourcesBean(
        impid = "unit", creative = creatives.toList(), ext = HBAdSourcesBean.AdSourcesExtBean(slotType = slotType)
    )

    @Test
    fun loaderKindFollowsSlotTypeAndTemplate() {
        val feed = creative("_temp_feed_ad_")
        val feedSlotNative = creative("temp_native_unified")
        val banner = creative("_temp_banner_ad_")
        val bannerSlotFeed = creative("_temp_feed_ad_")
        val manager = HBAdLoaderManager()

        manager.initLoader(activity, source(12, feed, feedSlotNative))
        assertTrue(manager.getAdLoader(feed) is IPLFeedAdLoader)
        assertTrue(manager.getAdLoader(feedSlotNative) is IPLAdvNativeAdLoader)

        manager.initLoader(activity, source(null, banner, bannerSlotFeed))
        assertTrue(manager.getAdLoader(banner) is IPLBannerAdLoader)
        assertTrue(manager.getAdLoader(bannerSlotFeed) is IPLAdvNativeAdLoader)
        // the earlier ad's loaders are released with it
        assertNull(manager.getAdLoader(feed))
    }

    @Test
    fun preloadWithoutSdkForPartnerFails() = runBlocking {
        val feed = creative("_temp_feed_ad_")
        val manager = HBAdLoaderManager()
        manager.initLoader(activity, source(12, feed))

        val result = (manager.getAdLoader(feed) as IPLFeedAdLoader).preload(feed, 320f, 100f, "slot")

        assertFalse(result.hasSuccess())
        assertEquals(-1000, result.code)
    }
}
