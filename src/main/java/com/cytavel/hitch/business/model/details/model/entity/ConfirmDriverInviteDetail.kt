/*
 * Bundles the passenger's route, the driver's route and profile, and a passenger journey guid into
 * one Serializable value. Both nested classes are Serializable too, so the whole tree can be
 * serialized together. The passenger and driver stay null and the guid stays empty until they are
 * set.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * 确认司机邀请实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ConfirmDriverInviteDetail(
    var passenger: Passenger? = null,
    var driver: Driver? = null,
    var paxJourneyGuid: String = ""
) : Serializable {
    /**
     * Each nested class needs its own ignore-unknown annotation because the one on the outer class
     * applies only to that class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Passenger(
        var startPosition: HitchRouteAddr? = null,
        var endPosition: HitchRouteAddr? = null
    ) : Serializable

    /**
     * If the JSON leaves out a field, the counts and codes stay 0 and the strings stay empty.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Driver(
        var startPosition: HitchRouteAddr? = null,
        var endPosition: HitchRouteAddr? = null,
        var name: String = "",
        var orderTimes: Int = 0,
        var rating: String = "",
        var vehicleModelName: String = "",
        var vehicleColor: String = "",
        var avatarIndex: Int = 0,
        var gender: Int = 0,
        var driverId: String = ""
    ) : Serializable
}
