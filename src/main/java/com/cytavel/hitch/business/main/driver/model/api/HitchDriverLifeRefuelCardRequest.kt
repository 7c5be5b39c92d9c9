/*
 * Model for "hitch.driverlife.refuel.card" that fills its coordinates from LocationManager at
 * construction. Its niche key and user ids start empty until the caller sets them.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driverlife.refuel.card")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverLifeRefuelCardRequest : HitchApiModel() {

    /**
     * The location is read once, at construction. A longitude of 121.5 becomes "121.5", and later
     * position changes are not reflected unless the field is reassigned.
     */
    var longitude = LocationManager.getInstance().latLng.longitude.toString()
    var latitude = LocationManager.getInstance().latLng.latitude.toString()
    var resourceNicheKey: String = ""
    var userNewId: String = ""
    var userGuid: String = ""
}
