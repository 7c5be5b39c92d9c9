package com.cytavel.ads.dataservice

import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.ads.utils.JsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HBAdContentCacheTest {

    /** An answer of the ad service for two positions, as the backend sends it. */
    private val answer = """
        {"adm": [
          {"impid": "splash", "traceId": "t1", "timestamp": "1700000000",
           "ext": {"slotType": 2, "width": 750, "height": 1334},
           "creative": [{"id": "c1", "advertiser": "hello", "templateId": "temp_video", "link": "https://ads.example/c1",
                         "ext": {"showTimeLimit": 3000, "openScreenConfig": {"openScreenType": 1, "buttonText": "Open"}},
                         "modeSegment": {"video": {"videoUrl": "https://ads.example/v.mp4"}},
                         "tracker": {"pageId": "app_home", "task_id": "9"}},
                        {"id": "c2", "advertiser": "partner", "thirdPartner": "Pangolin",
                         "_outAdPlInfo": {"thirdPartnerAppId": "app-7", "thirdPartnerAdUnitId": "unit-3"}}]},
          {"impid": "banner", "creative": []}
        ]}
    """.trimIndent()

    @Before
    fun setUp() {
        Preference.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun anAnswerIsCachedPerPositionAndReadBackWhole() = runBlocking {
        val content = JsonUtils.fromJson(answer, HBAdContent::class.java)!!
        HBAdContentCache.cacheContents(content.adm)
        HBAdContentCache.cacheContent(HBAdSourcesBean(impid = ""))

        val splash = HBAdContentCache.contentForImpId("splash")!!
        val video = splash.creative!![0]
        assertEquals(3000, video.ext?.showTimeLimit)
        assertEquals(1, video.ext?.openScreenConfig?.openScreenType)
        assertEquals("https://ads.example/v.mp4", video.modeSegment?.video?.videoUrl)
        assertTrue(video.isHelloAdSource && !video.withThirdPartner())
        val partner = splash.creative!![1]
        assertTrue(partner.withThirdPartner())
        assertEquals("unit-3", partner._outAdPlInfo?.findSlotAdId())

        val request = HBAdRequest(null, "banner", "gone", "splash")
        assertEquals(listOf("banner", "splash"), HBAdContentCache.contentForRequest(request).map { it.impid })
        assertFalse(HBAdContentCache.hasCache(""))

        HBAdContentCache.removeForRequest(request)
        assertNull(HBAdContentCache.contentForImpId("splash"))
        assertFalse(HBAdContentCache.hasCache("banner"))
    }

    @Test
    fun aCreativesTrackerIsMarkedWithItsPlace() {
        val splash = JsonUtils.fromJson(answer, HBAdContent::class.java)!!.adm!![0]
        val tracked = splash.creative!![0].fillTracker(splash.ext, 0)
        assertEquals(
            mapOf("task_id" to "9", "position" to "0", "slot_type" to "2"),
            tracked.tracker!!.transformMap()
        )
        assertEquals("app_home", tracked.tracker!!.pageId)
        val untracked = splash.creative!![1].fillTracker(null, 1)
        assertEquals(mapOf("position" to "1"), untracked.tracker!!.transformMap())
    }
}
