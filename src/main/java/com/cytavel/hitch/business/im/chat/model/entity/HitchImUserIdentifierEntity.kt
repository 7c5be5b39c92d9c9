/*
 * Groups a driver's and a passenger's nickname and avatar index with a journey type. Only the
 * passenger entry also carries an avatar string.
 */
package com.cytavel.hitch.business.im.chat.model.entity

class HitchImUserIdentifierEntity {
    var driverInfo : DriverInfo ?= null
    var passengerInfo: PassengerInfo?= null
    /**
     * Although nullable, journeyType starts at 0, so it reads 0 rather than null until null is
     * assigned.
     */
    var journeyType : Int ?= 0
    data class DriverInfo(
            var nickname : String ?= null,
            var avatarIndex : Int ?= null
    )

    data class PassengerInfo(
            var nickname : String ?= null,
            var avatarIndex : Int ?= null,
            var avatar : String ?= null
    )

}
