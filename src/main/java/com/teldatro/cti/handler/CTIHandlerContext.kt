/*
 * Wraps the event a handler is processing so that replies go back to where it came from. dispatch
 * stamps the outgoing event with the handler event's chainId and turns function events into result
 * events when answering an invocation. It then sends the event through CTIManagerCenter.sendEvent.
 */
package com.teldatro.cti.handler

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIFunctionInvokeEvent
import com.teldatro.cti.events.model.CTIFunctionResultEvent
import com.teldatro.cti.utils.Constant.CTIClientType
import com.teldatro.cti.utils.Constant.Result

class CTIHandlerContext(private val handlerEvent: CTIEvent) {
    /**
     * Each read builds a new mutable copy of the handler event's common map, so edits never reach
     * the event, and a null map gives an empty one.
     */
    val commonParams: MutableMap<String, Any?> 
        get() = handlerEvent.common.orEmpty().toMutableMap()

    suspend fun dispatch(event: CTIEvent): Result {
        // 为执行函数时，把关联的ID传给FunctionResult
        val dispatchEvent = if (handlerEvent is CTIFunctionInvokeEvent && event is CTIFunctionEvent) {
            CTIFunctionResultEvent.fromInvokeEvent(
                handlerEvent as CTIFunctionInvokeEvent,
                event.functionParams
            )?.also {
                it.chainId = handlerEvent.chainId
            } ?: run {
                event.also {
                    it.chainId = handlerEvent.chainId
                }
            }
        } else {
            event.also {
                it.chainId = handlerEvent.chainId
            }
        }
        // A null bizType is sent as an empty string. A fromType equal to a client type's name
        // picks Cloud or Terminal, and anything else picks Unknown.
        return handlerEvent.bizType?.let { bizType ->
            CTIManagerCenter
                .sendEvent(
                    event = dispatchEvent,
                    bizType = bizType,
                    toClient = when (handlerEvent.fromType) {
                        CTIClientType.CTIClientTypeCloud.name -> CTIClientType.CTIClientTypeCloud
                        CTIClientType.CTIClientTypeTerminal.name -> CTIClientType.CTIClientTypeTerminal
                        else -> CTIClientType.CTIClientTypeUnknown
                    }
                )
        } ?: run {
            CTIManagerCenter
                .sendEvent(
                    event = dispatchEvent,
                    bizType = "",
                    toClient = when (handlerEvent.fromType) {
                        CTIClientType.CTIClientTypeCloud.name -> CTIClientType.CTIClientTypeCloud
                        CTIClientType.CTIClientTypeTerminal.name -> CTIClientType.CTIClientTypeTerminal
                        else -> CTIClientType.CTIClientTypeUnknown
                    }
                )
        }
    }
}
