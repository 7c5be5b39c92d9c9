package com.cytavel.ads.widget.splash.worker

import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.StandInServer
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import kotlin.math.absoluteValue

/**
 * The splash preload: the ads SDK set up as Advert.init does (the gateway's Retrofit), the worker started as the
 * splash view starts it, the ad fetched from the stand-in backend, kept, and its material downloaded.
 */
@RunWith(RobolectricTestRunner::class)
class HBSplashLoadDataWorkerTest {

    companion object {
        private var workManagerStarted = false
    }

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("ad-answers").toFile()

    @Before
    fun start() {
        StandInServer.start(folder)
        Fetch.init(app, Config())
        HBMobileAds.initialize(app, "app", HBAdsConfig(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)))
        // as Advert.init does, once a process (another test class may have started it already)
        if (!workManagerStarted) try {
            WorkManager.initialize(app, Configuration.Builder().build())
        } catch (alreadyStarted: IllegalStateException) {
        }
        workManagerStarted = true
    }

    private fun preload(adUnitId: String): WorkInfo.State {
        HBDownloadManager.startWorker(Data.Builder().putString(HBDownloadManager.ADUNIT_ID, adUnitId).build(),
            HBSplashLoadDataWorker::class.java)
        val id = HBDownloadManager.requestBuild!!.id
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = WorkManager.getInstance(app).getWorkInfoById(id).get()?.state
            if (state != null && state.isFinished) return state
            Thread.sleep(20)
        }
        throw AssertionError("preload of $adUnitId not finished")
    }

    private fun hasAdvert(adUnitId: String): Boolean {
        val flag by Preference("$adUnitId${HBSplashLoadDataWorker.HASADV_TAG}", false)
        return flag
    }

    @Test
    fun splashAdIsFetchedKeptAndItsMaterialDownloaded() {
        val image = System.getProperty(StandInServer.PROPERTY)!!.trimEnd('/') + "/material/splash.png"
        File(folder, "material_splash.png.json").writeText("PNG")
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[
            {"impid":"other","creative":[{"id":"c0","modeSegment":{"image":{"url":"$image-other"}}}]},
            {"impid":"splash_1","traceId":"t1","creative":[{"id":"c1","modeSegment":{"image":{"url":"$image"}}}]}]}}""")

        assertEquals(WorkInfo.State.SUCCEEDED, preload("splash_1"))
        assertTrue(hasAdvert("splash_1") && AdsRepository.hasCache("splash_1"))
        val material = File(Setting.PATH, "${image.hashCode().absoluteValue}")
        assertEquals("PNG", material.readText())
        // only the unit's own material is downloaded
        assertEquals(listOf(material.name), File(Setting.PATH!!).list()!!.toList())
    }

    @Test
    fun anAnswerWithoutTheUnitClearsItsFlagAndAFailedRequestFailsTheWork() {
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[{"impid":"other","creative":[]}]}}""")
        assertEquals(WorkInfo.State.SUCCEEDED, preload("splash_2"))
        assertFalse(hasAdvert("splash_2"))

        File(folder, "adx.ssp.show.json").writeText("""{"code":500,"msg":"busy"}""")
        assertEquals(WorkInfo.State.FAILED, preload("splash_3"))
        assertFalse(AdsRepository.hasCache("splash_3"))
    }
}
