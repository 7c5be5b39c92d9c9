package com.teldatro.cti

import android.content.Intent
import android.os.Bundle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.core.CTIModule
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIGroupEvent
import com.teldatro.cti.utils.AnnotationUtils
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.thread

@CTIEventTarget(alias = "GreetingPage")
class GreetingTarget {
    val calls = mutableListOf<String>()

    @CTIEventMethod(alias = "greet")
    fun greet(@CTIEventParams(alias = "name") name: String?) {
        calls.add(name ?: "")
    }

    @CTIEventMethod(alias = "fail")
    fun fail() {
        throw IllegalStateException("broken")
    }
}

@CTIEventTarget(alias = "RacedPage")
class FirstRacedTarget

@CTIEventTarget(alias = "RacedPage")
class SecondRacedTarget

@RunWith(RobolectricTestRunner::class)
class CTIModuleTest {

    companion object {
        // CTIModule is a process-wide object; it is started once per test application, as the
        // app's module table starts it once per process.
        private var startedFor: Any? = null

        @BeforeClass
        @JvmStatic
        fun registerAsTheGeneratedTables() {
            ServiceLoader.put(IModule::class.java, "CTIModule", CTIModule::class.java, true)
            ServiceLoader.put(
                Class.forName("com.teldatro.cti.receiver.ICTITcpCode"),
                "com.teldatro.cti.receiver.DefaultCTITcpCode",
                Class.forName("com.teldatro.cti.receiver.DefaultCTITcpCode"), true
            )
        }
    }

    private fun start() {
        val app = RuntimeEnvironment.getApplication()
        if (startedFor === app) return
        startedFor = app
        val module = HelloRouter.getService(IModule::class.java, "CTIModule")
        assertSame(CTIModule, module)
        module!!.initialize(app, Bundle().apply { putString("envTag", "pro") })
    }

    private fun notify(code: String, body: String) {
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
                .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code)
                .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body)
        )
        // Parsing and argument building hop to the IO dispatcher and back to the main looper.
        repeat(4) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun event(function: String, params: Map<String, Any>) = CTIFunctionEvent().apply {
        targetName = "GreetingPage"
        functionName = function
        functionParams = params
    }

    @Test
    fun aTcpNotifyWithTheDefaultCodeCallsTheTargetMethod() {
        start()
        val target = GreetingTarget()
        CTIManagerCenter.registerReceiver(target)

        val body = """{"eventType":"CTIFunctionEvent","targetName":"GreetingPage","functionName":"greet","functionParams":{"name":"Ana"}}"""
        notify("1234", body)
        assertTrue(target.calls.isEmpty())
        notify("9999", body)
        assertEquals(listOf("Ana"), target.calls)
        CTIManagerCenter.unregisterReceiver(target)
    }

    @Test
    fun anEventNeedingANewerSdkIsDropped() {
        start()
        val target = GreetingTarget()
        CTIManagerCenter.registerReceiver(target)
        val newer = event("greet", mapOf("name" to "Bo")).apply {
            common = mapOf("" to mapOf("minSDKVersion" to "9.0.0"))
        }
        val current = event("greet", mapOf("name" to "Cy")).apply {
            common = mapOf("" to mapOf("minSDKVersion" to Constant.VERSION))
        }

        runBlocking {
            CTIManagerCenter.handleEvent(newer)
            CTIManagerCenter.handleEvent(current)
        }
        assertEquals(listOf("Cy"), target.calls)
        CTIManagerCenter.unregisterReceiver(target)
    }

    @Test
    fun failuresMapToTheirResultCodes() {
        val target = GreetingTarget()
        CTIManagerCenter.registerReceiver(target)
        runBlocking {
            val unknownTarget = CTIManagerCenter.handleEvent(event("greet", mapOf()).apply { targetName = "Nowhere" })
            assertSame(Constant.Result.ERROR_40210101, unknownTarget.first)
            val unknownMethod = CTIManagerCenter.handleEvent(event("wave", mapOf()))
            assertSame(Constant.Result.ERROR_40210201, unknownMethod.first)
            val thrown = CTIManagerCenter.handleEvent(event("fail", mapOf())).first as Constant.Result.Error
            assertEquals(40210501, thrown.code)
            assertEquals("broken", thrown.message)

            // A group stops at its first failing member.
            val group = CTIGroupEvent().apply {
                events = listOf(event("greet", mapOf("name" to "Di")), event("wave", mapOf()), event("greet", mapOf("name" to "Ed")))
            }
            assertSame(Constant.Result.ERROR_40210201, CTIManagerCenter.handleEvent(group).first)
        }
        assertEquals(listOf("Di"), target.calls)
        CTIManagerCenter.unregisterReceiver(target)
    }

    @Test
    fun twoClassesRegisteredAtOnceUnderOneAliasFailTheSecond() {
        @Suppress("UNCHECKED_CAST")
        val lock = (AnnotationUtils::class.java.getDeclaredField("rwLock\$delegate")
            .apply { isAccessible = true }.get(null) as Lazy<ReentrantReadWriteLock>).value
        val failures = AtomicInteger()
        lock.writeLock().lock()
        val threads = listOf(FirstRacedTarget::class.java, SecondRacedTarget::class.java).map {
            thread {
                try {
                    AnnotationUtils.registerClass(it)
                } catch (e: RuntimeException) {
                    failures.incrementAndGet()
                }
            }
        }
        // Both find the alias free, then both wait to write it.
        while (!threads.all { lock.hasQueuedThread(it) }) Thread.sleep(10)
        lock.readLock().lock()
        lock.writeLock().unlock()
        while (!threads.all { t -> t.stackTrace.any { it.className.endsWith("\$WriteLock") } }) Thread.sleep(10)
        lock.readLock().unlock()
        threads.forEach { it.join() }
        assertEquals(1, failures.get())
    }
}
