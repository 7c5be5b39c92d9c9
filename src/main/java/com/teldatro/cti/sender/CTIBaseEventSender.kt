/*
 * Stamps each outgoing event with this sender's business type, merges in any extra parameters,
 * then hands delivery to the subclass's send.
 */
package com.teldatro.cti.sender

import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

abstract class CTIBaseEventSender :
    ICTIEventSender {
    final override suspend fun sendEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        event.bizType = bizType()
        // Extra parameters come first; the event's own common parameters override them
        extParams()?.takeIf { it.isNotEmpty() }?.let {
            val hashMap = HashMap<String, Any>()
            hashMap.putAll(it)
            event.common?.let { params ->
                hashMap.putAll(params)
            }
            event.common = hashMap
        }
        return this.send(event)
    }
}
