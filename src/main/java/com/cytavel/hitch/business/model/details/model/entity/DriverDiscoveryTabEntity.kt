package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机发现乘客Tab
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverDiscoveryTabEntity(
    //顺路乘客
    var journeyLinePassengers: JourneyLinePassengers? = null,
    //附近乘客
    var nearbyPassengers: NearbyPassengers? = null,
    //全城乘客
    var citywidePassengers: CitywidePassengers? = null,
    var defaultTab: Int = 1
)
