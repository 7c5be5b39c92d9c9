package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A passenger order the server recommends to a driver's journey in progress: hitchRate is the
 * share of the route in common (0.35 shows as "35%顺路"); the times are epoch milliseconds, 0 when
 * not set; allowCarPoolStatus 1 means the passenger rides alone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReCommendPaxOrder : Serializable {
    var driverJourneyGuid: String = ""
    var passengerJourneyGuid: String = ""
    var syncId: String = ""
    var hitchRate: Double = 0.0
    var totalPrice: Int = 0
    var passengerStartTime: Long = 0
    var planEarlierstTime: Long = 0
    var planLatestTime: Long = 0
    var seatCount: Int = 0
    var allowCarPoolStatus: Int = 0
}
