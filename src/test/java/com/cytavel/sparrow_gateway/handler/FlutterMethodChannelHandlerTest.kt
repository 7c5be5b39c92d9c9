package com.cytavel.sparrow_gateway.handler

import com.cytavel.sparrow_annotation.SparrowInvocationService
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Native calls as Lumos and the services send them: to a @SparrowMethod, to an invocation service, or to nothing. */
@RunWith(RobolectricTestRunner::class)
class FlutterMethodChannelHandlerTest {

    @SparrowService("probe/module")
    class ProbeService : BaseSparrowService() {
        @SparrowMethod("echo")
        fun echo(serviceEntity: ServiceEntity) {
            serviceEntity.callback.onCallback(serviceEntity.params["text"])
        }
    }

    @SparrowInvocationService("probe/module")
    class ProbeInvocation : ISparrowInvocationService {
        override fun invoke(serviceIns: Any?, method: String?, serviceEntity: ServiceEntity) {
            serviceEntity.callback.onCallback("$method by ${serviceIns?.javaClass?.simpleName}")
        }
    }

    private class Recorder : SparrowMethodCallback {
        val answers = mutableListOf<Any?>()
        override fun notImplemented() { answers.add("notImplemented") }
        override fun onCallback(result: Any?) { answers.add(result) }
        override fun onEmptyCallback() { answers.add("empty") }
    }

    private fun call(action: String, params: Map<String, Any?>?): Any? {
        val recorder = Recorder()
        FlutterMethodChannelHandler.performAction(RuntimeEnvironment.getApplication(), null, action, params, recorder)
        return recorder.answers.single()
    }

    @Test
    fun callsReachTheServiceMethodOrItsInvocation() {
        FlutterServiceManager.registerService("", ProbeService())
        FlutterServiceManager.registerInvocation(ProbeInvocation())

        val path = mapOf("path" to "action:/probe/module/echo", "params" to mapOf("text" to "hi"))
        assertEquals("hi", call("nativeServiceAction", path))
        assertEquals("hi", call("probe/module/echo", mapOf("text" to "hi")))
        assertEquals("other by ProbeService", call("action:/probe/module/other", null))
        assertEquals("notImplemented", call("action:/missing/echo", null))
        assertEquals("notImplemented", call("nativeServiceAction", null))
    }
}
