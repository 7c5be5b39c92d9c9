/*
 * Area count and place name; nearbyPassengers sits outside the constructor, so equals, hashCode
 * and copy ignore it.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

data class CommercialArea(var count: Int = 0, var poiName: String = "") : Serializable {
    var nearbyPassengers: NearbyPassengers? = null
}
