package com.cytavel.middle.securitycenter.ubt

import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * The recorder's point events; each read builds a fresh event, so the details put on one are not
 * carried into the next.
 */
object RecordUBT {

    val eventRecordSucceed: BasePointUbtEvent
        get() = BasePointUbtEvent("Risk_HitchRecord_succeed", "risk")

    val eventRecordError: BasePointUbtEvent
        get() = BasePointUbtEvent("Risk_HitchRecord_error", "risk")
}
