/*
 * Forwards TCP callbacks into a producer channel as TcpMessage values, turning the numeric code
 * into text.
 */
package com.cytavel.vehicle.tcp

import kotlinx.coroutines.channels.ProducerScope

private class TcpMessageListener(private val scope: ProducerScope<TcpFlow.TcpMessage>)
    : (Int, String) -> Unit {

    override fun invoke(code: Int, body: String) {
        //发送时产生的异常 忽略
        try {
            // trySend never suspends, so a message sent to a closed or full channel is dropped.
            if (!scope.isClosedForSend) {
                scope.trySend(TcpFlow.TcpMessage(code.toString(), body))
            }
        } catch (e: Exception) {
        }
    }

}
