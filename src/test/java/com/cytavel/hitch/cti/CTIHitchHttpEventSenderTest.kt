package com.cytavel.hitch.cti

import android.os.Bundle
import android.os.Looper
import backend.StandInServer
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.core.CTIModule
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.interceptor.Chain
import com.teldatro.cti.interceptor.Interceptor
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.utils.Constant
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The hitch CTI sender as the app joins it: the router table names it as an ICTIEventSender,
 * CTIModule installs every such sender when it starts, and a cloud event of biz type "hitch" goes
 * through the gateway to the backend (here the stand-in) under the action "hitch.target.function".
 */
@RunWith(RobolectricTestRunner::class)
class CTIHitchHttpEventSenderTest {

    private fun <T> call(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }

    @Test
    fun aHitchCloudEventIsPostedUnderItsActionAndOtherBizTypesFindNoSender() {
        // As the generated ServiceInit tables register them.
        ServiceLoader.put(IModule::class.java, "CTIModule", CTIModule::class.java, true)
        ServiceLoader.put(ICTIEventSender::class.java, "com.cytavel.hitch.cti.CTIHitchHttpEventSender", CTIHitchHttpEventSender::class.java, true)
        val folder = Files.createTempDirectory("answers").toFile()
        File(folder, "hitch.order.create.json").writeText("""{"code":0,"msg":"ok"}""")
        val server = StandInServer.start(folder)
        try {
            val app = RuntimeEnvironment.getApplication()
            Fetch.init(app, Config())
            HelloRouter.getService(IModule::class.java, "CTIModule")!!
                .initialize(app, Bundle().apply { putString("envTag", "pro") })

            val event = CTIFunctionEvent().apply {
                targetName = "order"
                functionName = "create"
            }
            val result = call { CTIManagerCenter.sendEvent(event, "hitch") }
            assertEquals("hitch.order.create", event.action)
            assertTrue(result is Constant.Result.Success)
            assertEquals(0, (result as Constant.Result.Success).code)

            val missing = CTIFunctionEvent().apply {
                targetName = "order"
                functionName = "cancel"
            }
            assertTrue(call { CTIManagerCenter.sendEvent(missing, "hitch") } is Constant.Result.NetError)
            assertSame(Constant.Result.ERROR_40110001, call { CTIManagerCenter.sendEvent(CTIFunctionEvent(), "unknownBiz") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun anAnswerWithNoDataGivesBackTheEventANetworkInterceptorPutIn() {
        ServiceLoader.put(IModule::class.java, "CTIModule", CTIModule::class.java, true)
        ServiceLoader.put(ICTIEventSender::class.java, "com.cytavel.hitch.cti.CTIHitchHttpEventSender", CTIHitchHttpEventSender::class.java, true)
        val folder = Files.createTempDirectory("answers").toFile()
        File(folder, "hitch.order.create.json").writeText("""{"code":0,"msg":"ok"}""")
        val server = StandInServer.start(folder)
        val replaced = CTIFunctionEvent()
        val interceptor = object : Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>> {
            override fun intercept(chain: Chain<Pair<CTIEvent, HiResponse<CTIEvent>>>) =
                chain.proceed(Pair(replaced, chain.input.second))
        }
        val heard = ArrayList<CTIEvent>()
        val listener: (Constant.Result, CTIEvent) -> Unit = { _, event -> heard.add(event) }
        CTIManagerCenter.addNetworkInterceptor(interceptor)
        CTIManagerCenter.addResultListener(listener)
        try {
            val app = RuntimeEnvironment.getApplication()
            Fetch.init(app, Config())
            HelloRouter.getService(IModule::class.java, "CTIModule")!!
                .initialize(app, Bundle().apply { putString("envTag", "pro") })

            val event = CTIFunctionEvent().apply {
                targetName = "order"
                functionName = "create"
            }
            assertTrue(call { CTIManagerCenter.sendEvent(event, "hitch") } is Constant.Result.Success)
            assertSame(replaced, heard.single())
        } finally {
            CTIManagerCenter.removeResultListener(listener)
            CTIManagerCenter.networkInterceptors.remove(interceptor)
            server.stop()
        }
    }
}
