package com.cytavel.advertbundle.ads.homepage

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import backend.StandInServer
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogStaticHolder
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The home dialog chain's "marketAd" scene, found through the router as the ads table registers it:
 * the home insert ad loads from the stand-in ad service and shows as a dialog; with none, or when the
 * splash ad already took this start, the chain moves on.
 */
@RunWith(RobolectricTestRunner::class)
class HomeInsertDialogHandlerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("home-insert").toFile()
    private lateinit var server: StandInServer
    private val next = mutableListOf<String>()

    @Before
    fun start() {
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        HBMobileAds.initialize(app, "app", HBAdsConfig(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)))
        HomeDialog.registerHandler("after", object : IHomeDialogHandler {
            override fun intercept(context: android.content.Context, data: Any?, callback: com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback) {
                next += "after"
                callback.onSkip(null)
            }
        })
    }

    @After
    fun stop() {
        server.stop()
        HomeDialogStaticHolder.clearHandlers()
        HBMobileAds.mutual = false
        HBMobileAds.hasShownMutual = false
    }

    private fun runChain(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HomeDialogChainHandler(activity).startWith(listOf(
            HomeDialogEntity().apply { popupWindowType = "marketAd"; weight = 1; showIfExist = true },
            HomeDialogEntity().apply { popupWindowType = "after"; weight = 2; showIfExist = true }))
        val end = System.currentTimeMillis() + 30_000
        while (next.isEmpty() && ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun theInsertAdShowsAsTheHomeDialog() {
        val style = "https://ads.invalid/home-insert.json"
        StyleManager.context = app
        StyleManager.saveStyleToCache(style, StyleModel().apply {
            styleString = """{"type":"layout","children":[{"type":"text","text":[{"content":"sale"}]}]}"""
        })
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[{"impid":"YOUR_HOME_INSERT_AD_UNIT_ID",
            "ext":{"slotType":1,"width":600,"height":800},
            "creative":[{"id":"c1","templateId":"temp_style","modeSegment":{"segment":{"styleUrl":"$style"}}}]}]}}""")

        runChain()

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun noAdOrASplashThatTookTheStartPassesTheTurnOn() {
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[]}}""")
        runChain()
        assertEquals(listOf("after"), next)

        next.clear()
        HBMobileAds.mutual = true
        HBMobileAds.hasShownMutual = true
        runChain()
        assertEquals(listOf("after"), next)
    }
}
