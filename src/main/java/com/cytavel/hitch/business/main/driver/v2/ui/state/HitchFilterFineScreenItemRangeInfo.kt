/*
 * Holds a time range's bounds, departure time, minimum interval and selected start and end; every
 * field is nullable and defaults to null.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

data class HitchFilterFineScreenItemRangeInfo(
    val startTime: String? = null,
    val endTime: String? = null,
    val departureTime: String? = null,
    val minInterval: Int? = null,
    val selectStartTime: String? = null,
    val selectEndTime: String? = null,
)
