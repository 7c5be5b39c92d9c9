/*
 * Serializable Jackson wrapper around a list of HitchRouteAddr destinations.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverRecommendDestinations : Serializable {

    /**
     * Stays null, not empty, when the JSON has no list.
     */
    var list: List<HitchRouteAddr>? = null
}
