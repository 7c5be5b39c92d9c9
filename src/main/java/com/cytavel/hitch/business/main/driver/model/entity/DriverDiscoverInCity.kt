package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 骑士-顺路-同城
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverDiscoverInCity(
        var total: Int = 0,
        var nearbyPassengers: ArrayList<NearbyPassengers>? = null,
        var hotPassengers: HotPassengers? = null,
        var transportationPassengers: HotPassengers? = null,
        var scenePassengers: HotPassengers? = null)
