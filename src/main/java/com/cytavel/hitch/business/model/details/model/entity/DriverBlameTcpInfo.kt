/*
 * Holds a passenger journey GUID and a driver journey GUID; code outside the class can read them
 * but cannot assign them.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverBlameTcpInfo : Serializable {
    var passengerJourneyGuid: String? = null
        private set
    var driverJourneyGuid: String? = null
        private set
}
