package com.cytavel.advertbundle.dsl

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import backend.StandInServer
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.v2.customer.IWKJSCallComponentService
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProtoWrapper
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The DSL page's ads component ("c_AdsComponent"), as the DSL component table finds it: a page's
 * JS call loads the ad unit into the component's view from the stand-in ad service and answers.
 */
@RunWith(RobolectricTestRunner::class)
class HBGlobalAdsComponentTest {

    /** One JS call of the page: its args, and the answers it gets. */
    private class Call(private val args: JSONObject) : IJSBridgeProtoWrapper {
        val answers = mutableListOf<String>()
        override fun callbackError(code: Int, msg: String, data: JSONObject?) { answers += "error:$code" }
        override fun post(runnable: Runnable) = runnable.run()
        override fun callbackMethod(methodName: String, data: JSONObject?) { answers += methodName }
        override fun callbackSuccess(data: JSONObject?) { answers += "ok" }
        override fun isActive() = true
        override fun getContext(): Context? = null
        override fun getString(key: String): String? = args.optString(key, null)
        override fun getConfig(): MagicConfig? = null
        override fun getBoolean(key: String): Boolean? = null
        override fun getInt(key: String): Int? = null
        override fun getArgs(): JSONObject = args
    }

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("dsl-ads").toFile()
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        HBMobileAds.initialize(app, "app", HBAdsConfig(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)))
    }

    @After
    fun stop() = server.stop()

    private fun call(component: IWKJSCallComponentService, args: String): List<String> {
        val call = Call(JSONObject(args))
        component.onJSCallComponent(call)
        val end = System.currentTimeMillis() + 30_000
        while (call.answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return call.answers
    }

    @Test
    fun aPagesCallLoadsTheUnitAndAnswers() {
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[{"impid":"dsl_unit","ext":{"slotType":1},
            "creative":[{"id":"c1","templateId":"temp_img","modeSegment":{"image":{"url":""}}}]}]}}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val component = HelloRouter.getService(IWKGlobalComponentService::class.java, "c_AdsComponent") as HBGlobalAdsComponent
        activity.setContentView(component.createView(activity))

        assertEquals(listOf("ok"), call(component, """{"method":"loadAds","adUnitId":"dsl_unit"}"""))
        assertEquals(1, (activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).childCount)
        assertEquals(listOf("error:${HBErrorCode.ErrorCodeNoData}"), call(component, """{"method":"loadAds","adUnitId":"none"}"""))
        assertEquals(listOf("error:-1"), call(component, """{"method":"scroll"}"""))
        assertEquals(listOf("error:-1"), call(component, """{"method":"loadAds"}"""))
    }
}
