/*
 * Unpacks a CTIGroupEvent and sends each child event back through CTIManagerCenter.handleEvent in
 * list order, stopping at the first result that is not a success.
 */
package com.teldatro.cti.handler

import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIGroupEvent
import com.teldatro.cti.utils.Constant.Result

object CTIGroupEventHandler :ICTIEventHandler{

    override suspend fun process(event: CTIEvent): Pair<Result, CTIEvent> {
        // Any other event type yields ERROR_40210401.
        val groupEvent = event as? CTIGroupEvent ?: return Pair(Result.ERROR_40210401, event)

        groupEvent.events.forEach {
            // Each child takes the group's fromType before dispatch, and a failure returns that
            // child's pair, so later children are skipped.
            it.fromType = event.fromType
            val result = CTIManagerCenter.handleEvent(it)
            if (result.first !is Result.Success) {
                return result
            }
        }
        return Pair(Result.Success(0),event)
    }

    override fun canHandle(event: CTIEvent): Boolean {
        return event is CTIGroupEvent
    }
}
