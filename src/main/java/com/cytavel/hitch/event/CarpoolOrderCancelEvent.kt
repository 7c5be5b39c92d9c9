package com.cytavel.hitch.event

/**
 * A carpool order of the driver journey driverJourneyGuid was cancelled. finishPage asks the pages
 * of that journey to close; otherwise reload asks them to load again.
 */
class CarpoolOrderCancelEvent(
    val driverJourneyGuid: String,
    val finishPage: Boolean = false,
    val reload: Boolean = false
)
