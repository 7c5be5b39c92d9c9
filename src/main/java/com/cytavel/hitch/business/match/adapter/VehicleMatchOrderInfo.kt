package com.cytavel.hitch.business.match.adapter

/** A car-hailing order shown in the driver match list. */
class VehicleMatchOrderInfo(
    /** Expected start, millis as text. */
    var expectedBeginDate: String = ""
) {
    /** Whether the row shows its start time; set when the list compares neighbours. */
    var isShow_startTime: Boolean = true

    val startTimeLong: Long get() = expectedBeginDate.toLongOrNull() ?: 0L
}
