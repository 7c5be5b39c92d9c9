/*
 * Extends ImBaseMessage with one driver journey's distances, planned start times, order status,
 * user and journey identifiers for passenger and driver, and short start and end addresses.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import com.cytavel.imbundle.model.ImBaseMessage

class ImDriverJourneyInfoMessage: ImBaseMessage() {

    /**
     * Both distance fields may be null, while the string fields below default to empty strings.
     */
    var distance: String? = null

    var endDistance: String? = null

    var endPlanStartTime: Long = 0

    var planStartTime: Long = 0

    var startPlanStartTime: Long = 0

    /**
     * Unlike the time fields, which default to 0, orderStatus starts at -1.
     */
    var orderStatus = -1

    var paxUserGuid = ""

    var paxUserId = ""

    var paxJourneyGuid = ""

    var driverUserGuid = ""

    var driverUserId = ""

    var driverJourneyGuid = ""

    var journeyLineId = ""

    var hitchPercent = ""

    var startShortAddr = ""

    var endShortAddr = ""
}
