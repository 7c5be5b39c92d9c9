/*
 * Turns CTI events into flat string maps and reports them to HiUBT as point events for send,
 * receive and error. mapEvent reads each field through a safe cast to the subtype that holds it,
 * so fields from other subtypes come out as "". It also recurses into group events to embed their
 * children as JSON. All three reporters take the type code from getEventType. Only the send path
 * suspends, because it serializes function params on Dispatchers.Default, while receive and error
 * build a smaller map directly.
 */
package com.teldatro.cti.ubt

import com.cytavel.hiubt.event.BasePointUbtEvent
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIFunctionInvokeEvent
import com.teldatro.cti.events.model.CTIGroupEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CTIUbt {
    /**
     * Every key is always present, and a null value or a subtype that lacks the field gives "".
     */
    private suspend fun mapEvent(event: CTIEvent):HashMap<String,String>{
        val functionParams = (event as? CTIFunctionEvent)?.functionParams ?: null
        val functionParamsJson = functionParams?.let {
            // Params are serialized on Dispatchers.Default rather than on the caller's dispatcher,
            // and an event without params gets "".
            withContext(Dispatchers.Default) {
                JsonUtils.toJson(it)
            }
        } ?: ""

        val pageId = (event as? CTIPageEvent)?.pageId ?: ""
        val targetName = (event as? CTIFunctionEvent)?.targetName ?: ""
        val functionName = (event as? CTIFunctionEvent)?.functionName ?: ""
        val resultTargetName = (event as? CTIFunctionInvokeEvent)?.resultTargetName ?: ""
        val resultFunctionName = (event as? CTIFunctionInvokeEvent)?.resultFunctionName ?: ""
        // Each child of a group is mapped by this same method, so a nested group's children end up
        // as a JSON string inside its map. For example, a group holding two function events yields
        // a list of two maps, each with event_type "0" and events "".
        val events = (event as? CTIGroupEvent)?.events?.map { mapEvent(it) }
        val eventsJson = events?.let { JsonUtils.toJson(it) } ?: ""
        val eventType = getEventType(event)
        return hashMapOf(
            "event_type" to eventType,
            "page_id" to pageId,
            "chainId" to (event.chainId ?: ""),
            "parentEventId" to (event.parentEventId ?: ""),
            "eventId" to (event.eventId ?: ""),
            "bizType" to (event.bizType ?: ""),
            "fromType" to event.fromType,
            "targetName" to targetName,
            "functionName" to functionName,
            "functionParams" to functionParamsJson,
            "resultTargetName" to resultTargetName,
            "resultFunctionName" to resultFunctionName,
            "sdkVersion" to "1.5.0",
            "events" to eventsJson
        )
    }

    /**
     * Branches are tried in order, so an event matching more than one type gets the first code
     * listed, and one matching none gets "".
     */
    private fun getEventType(event: CTIEvent) = when  {
        event is CTIPageEvent -> CODE_1.toString()
        event is CTIFunctionEvent -> CODE_0.toString()
        event is CTIGroupEvent -> CODE_2.toString()
        else -> ""
    }
    suspend fun ubtCtiEventSend(event: CTIEvent) {
        // Mapping is done before the call because it suspends and the factory lambda cannot. An
        // exception thrown here is therefore not caught by sendPointUbtEvent.
        val businessInfo = mapEvent(event)
        sendPointUbtEvent {
            BasePointUbtEvent(
                "others_cti_event_send",
                "hitch"
            ).apply { addBusinessInfo(businessInfo) }
        }
    }

    fun ubtCtiEventReceive(event: CTIEvent) {
        sendPointUbtEvent {
            BasePointUbtEvent(
                "others_cti_event_receive",
                "hitch"
            ).apply {
                // Receive sends only identifiers and the type code, with no function fields or
                // JSON, so nothing here needs to suspend.
                addBusinessInfo(
                    hashMapOf(
                        "page_id" to ((event as? CTIPageEvent)?.pageId ?: ""),
                        "chainId" to (event.chainId ?: ""),
                        "eventId" to (event.eventId ?: ""),
                        "parentEventId" to (event.parentEventId ?: ""),
                        "event_type" to getEventType(event)
                    )
                )
            }
        }
    }

    fun ubtCtiEventError(event: CTIEvent, errorCode: Int, errorMsg: String) {
        sendPointUbtEvent() {
            BasePointUbtEvent(
                "others_cti_event_error",
                "hitch"
            ).apply {
                // Uses the same keys as the receive map, plus the error code as a decimal string
                // and the message exactly as given.
                addBusinessInfo(
                    hashMapOf(
                        "page_id" to ((event as? CTIPageEvent)?.pageId ?: ""),
                        "chainId" to (event.chainId ?: ""),
                        "eventId" to (event.eventId ?: ""),
                        "parentEventId" to (event.parentEventId ?: ""),
                        "event_type" to getEventType(event),
                        "error_code" to errorCode.toString(),
                        "error_message" to errorMsg
                    )
                )
            }
        }
    }
}
