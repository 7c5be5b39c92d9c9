package com.cytavel.vehicle.tcp

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * TCP bodies parsed through the shared TcpFlow cache on their way to a priority flow's collector.
 */
@RunWith(RobolectricTestRunner::class)
class TcpFlowPriorityCollectorTest {

    @Test
    fun twoBodiesWithTheSameHashCodeEachArriveAsTheirOwnObject() {
        TcpFlow.mCache.evictAll()
        // "Aa" and "BB" hash alike, so these two bodies do too.
        val first = """{"name":"Aa"}"""
        val second = """{"name":"BB"}"""
        assertEquals(first.hashCode(), second.hashCode())
        val got = mutableListOf<Pair<String, Any?>>()
        val collector = TcpFlowPriorityCollector<Any>(FlowCollector { got.add(it) })

        runBlocking {
            collector.emit(TcpFlow.TcpMessage("1", first))
            collector.emit(TcpFlow.TcpMessage("1", second))
        }

        assertEquals(listOf("Aa", "BB"), got.map { (it.second as Map<*, *>)["name"] })
    }

    @Test
    fun aBodyCachedByThePriorityCollectorReachesTheCodeCollectorAsItsObject() {
        TcpFlow.mCache.evictAll()
        val body = """{"name":"Aa"}"""
        val got = mutableListOf<Pair<String, Any?>>()

        runBlocking {
            TcpFlowPriorityCollector<Any>(FlowCollector { got.add(it) }).emit(TcpFlow.TcpMessage("1", body))
            MessageFlowCodeCollector<Any>(FlowCollector { got.add(it) }).emit(TcpFlow.TcpMessage("2", """{"name":"BB"}"""))
            MessageFlowCodeCollector<Any>(FlowCollector { got.add(it) }).emit(TcpFlow.TcpMessage("3", body))
        }

        assertEquals(listOf("Aa", "BB", "Aa"), got.map { (it.second as Map<*, *>)["name"] })
    }
}
