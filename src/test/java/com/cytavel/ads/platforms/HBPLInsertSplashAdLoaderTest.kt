package com.cytavel.ads.platforms

import android.app.Activity
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.insert.HBPLInsertAdLoader
import com.cytavel.ads.platforms.insert.IHBPLInsertAdLoaderListener
import com.cytavel.ads.platforms.splash.HBPLSplashAdLoader
import com.cytavel.ads.platforms.splash.IHBPLSplashAdLoaderListener
import com.cytavel.ads.widget.splash.hotsplash.SplashSlot
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Insert and splash loads of a partner with no SDK module report no fill (-1000) to their listener. */
@RunWith(RobolectricTestRunner::class)
class HBPLInsertSplashAdLoaderTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val failures = mutableListOf<Int>()

    private val creative = HBAdCreativeBean().apply {
        setId("creative-1")
        setThirdPartner("partner")
        set_outAdPlInfo(OutAdPlInfo("app", "unit"))
    }

    @Test
    fun insertLoadWithoutSdkReportsFailure() {
        HBPLInsertAdLoader(activity).loadInsertAd(HBAdSourcesBean(), creative, object : IHBPLInsertAdLoaderListener {
            override fun onInsertAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLInsertAd>) {}
            override fun onInsertAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) { failures += code }
            override fun onInsertAdShowed(creativeBean: HBAdCreativeBean) {}
            override fun onInsertAdClicked(creativeBean: HBAdCreativeBean) {}
            override fun onInsertAdClosed(creativeBean: HBAdCreativeBean) {}
        })
        assertEquals(listOf(-1000), failures)
    }

    @Test
    fun splashLoadWithoutSdkReportsFailure() {
        HBPLSplashAdLoader(activity).loadSplashAd(creative, 360f, 640f, 3000L, SplashSlot(2), object : IHBPLSplashAdLoaderListener {
            override fun onSplashAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLSplashAd>) {}
            override fun onSplashAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) { failures += code }
            override fun onSplashAdShowed(creativeBean: HBAdCreativeBean) {}
            override fun onSplashAdClicked(creativeBean: HBAdCreativeBean) {}
            override fun onSplashAdClosed(creativeBean: HBAdCreativeBean, type: Int) {}
        })
        assertEquals(listOf(-1000), failures)
    }
}
