package com.cytavel.sparrow_event

import com.cytavel.sparrow_event.impl.SparrowEventHandler
import com.cytavel.sparrow_event.interfaces.CallbackResult
import com.cytavel.sparrow_event.interfaces.EventSinker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.Serializable

class SparrowEventTest {

    private var code: String? = null

    @After
    fun reset() = SparrowEventHandler.setInstance(null)

    @Test
    fun anEventReachesTheRegisteredSinkerWithItsName() {
        val sent = mutableListOf<Any?>()
        SparrowEvent.getEventSinkerHolder().registerEventSinker(object : EventSinker {
            override fun success(data: Map<String, Serializable>) { sent.add(data) }
        })
        val params = hashMapOf<String, Serializable>("orderId" to "42")
        assertTrue(SparrowEvent.getEventInvoker().sendEvent("orderChanged", params))
        assertEquals(mapOf("orderId" to "42", SparrowEventHandler.EVENT_NAME_KEY to "orderChanged"), sent.single())
        assertEquals(1, params.size)
        assertFalse(SparrowEvent.getEventInvoker().sendEvent("", params))
    }

    @Test
    fun withoutAChannelTheCallerHearsAnError() {
        SparrowEvent.getEventSinkerHolder().clearEventSinker()
        assertFalse(SparrowEvent.getEventInvoker().sendEvent("orderChanged", hashMapOf()))
        code = null
        SparrowEvent.getEventInvoker().invokeMethod("pay", hashMapOf(), object : CallbackResult {
            override fun onSuccess(data: Any?) {}
            override fun onError(code: String, message: String) { this@SparrowEventTest.code = code }
        })
        assertEquals("404", code)
    }
}
