/*
 * Builds a stream of quote results from TCP messages with code 4221. The upstream comes from
 * TcpFlow.messagePriority, each message is parsed by DriverQuoteResultCollector, and the code is
 * then stripped away.
 */
package com.cytavel.express.tcp

import com.cytavel.express.repo.deliver.model.res.ExpressQuoteResultInfo
import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

/**
 * 即配 Tcp 接口展示类
 */
object ExpressTcpFlow {
    @ExperimentalCoroutinesApi
    fun driverQuoteResult(): Flow<ExpressQuoteResultInfo?> {
        val codes = arrayOf("4221")
        // With no codes, an empty flow is returned, and TcpFlow is never subscribed to.
        val pairFlow: Flow<Pair<String, ExpressQuoteResultInfo?>> = if (codes.isEmpty()) {
            emptyFlow()
        } else {
            val upstream = TcpFlow.messagePriority(5000, *codes)
            // Each collect of this flow collects the upstream again with a new collector.
            object : Flow<Pair<String, ExpressQuoteResultInfo?>> {
                override suspend fun collect(collector: FlowCollector<Pair<String, ExpressQuoteResultInfo?>>) {
                    upstream.collect(DriverQuoteResultCollector(collector))
                }
            }
        }
        // Downstream receives only the parsed result, including null for messages that did not
        // parse.
        return pairFlow.map { it.second }
    }
}
