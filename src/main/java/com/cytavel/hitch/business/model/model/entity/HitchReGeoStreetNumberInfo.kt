/*
 * Copies the street-number part of a reverse-geocoding address into a serializable entity. It
 * returns null only when the address itself is null.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.map.model.regeo.HLReGeoAddress

import java.io.Serializable

@Suppress("unused")

class HitchReGeoStreetNumberInfo(
    var street: String? = null,
    var number: String? = null,
    var location: String? = null,
    var direction: String? = null,
    var distance: String? = null
) : Serializable {

    companion object {
        fun convertStreetNumber(address: HLReGeoAddress?): HitchReGeoStreetNumberInfo? {
            return if (address == null) {
                null
            } else {
                val streetNumberInfo = HitchReGeoStreetNumberInfo()
                // If reGeoStreetNumber is null, every field stays null, but a non-null empty
                // entity is still returned.
                streetNumberInfo.street = address.reGeoStreetNumber?.street
                streetNumberInfo.number = address.reGeoStreetNumber?.number
                streetNumberInfo.location = address.reGeoStreetNumber?.location
                streetNumberInfo.direction = address.reGeoStreetNumber?.direction
                streetNumberInfo.distance = address.reGeoStreetNumber?.distance
                streetNumberInfo
            }
        }
    }
}
