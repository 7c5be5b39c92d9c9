/*
 * Groups three optional HitchDiscoveryInfo sections: nearby, citywide and history destinations.
 * Each defaults to null, so readers must check each one before use.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchDiscoveryList(var nearbyPassengers: HitchDiscoveryInfo? = null,
                              var citywidePassengers: HitchDiscoveryInfo? = null,
                              var historyDestinationCitys: HitchDiscoveryInfo? = null
) :Serializable
