/*
 * Accepts only CTIEmptyEvent and does no work: it reports Result.Success(0) and returns the same
 * event unchanged.
 */
package com.teldatro.cti.handler

import com.teldatro.cti.events.model.CTIEmptyEvent
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant.Result

object CTIEmptyEventHandler :ICTIEventHandler{

    override suspend fun process(event: CTIEvent): Pair<Result, CTIEvent> {
        return Pair(Result.Success(0),event)
    }

    override fun canHandle(event: CTIEvent): Boolean {
        return event is CTIEmptyEvent
    }
}
