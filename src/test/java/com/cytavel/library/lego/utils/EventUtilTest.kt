package com.cytavel.library.lego.utils

import com.cytavel.library.lego.protocol.IEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class EventUtilTest {

    @Test
    fun aCardsNativeCallIsForwardedByPathOrByMethod() {
        val sent = mutableListOf<Pair<String, Map<String, Any?>>>()
        val event = object : IEvent {
            override fun sendEvent(action: String, params: HashMap<String, Any?>) { sent.add(action to params) }
            override fun sendEvent(action: String, params: Map<String, Any?>) { sent.add(action to params) }
        }
        val listener = toCubeListener(event)
        listener.onCallNative(mapOf("method" to "LegoCallNative", "path" to "order/detail"))
        listener.onCallNative(mapOf("method" to "legoCallNative", "path" to " "))
        listener.onCallNative(mapOf("method" to "share", "title" to "Ride"))
        assertEquals(listOf("LegoCallNative://order/detail", "share"), sent.map { it.first })
        assertEquals(mapOf("method" to "share", "title" to "Ride"), sent[1].second)
    }
}
