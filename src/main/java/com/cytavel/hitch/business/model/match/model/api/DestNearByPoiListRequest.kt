/*
 * Request under action hitch.driver.destNearByPoiList with journey types, pax city codes, a start
 * time and coordinates; unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.match.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.destNearByPoiList")
@JsonIgnoreProperties(ignoreUnknown = true)
class DestNearByPoiListRequest:HitchApiModel() {
    /**
     * Nullable and null by default, while every other field defaults to an empty string.
     */
    var journeyTypeList: IntArray? = null
    var paxStartCityCode: String= ""
    var paxEndCityCode: String = ""
    var paxPlanStartTime: String = ""
    var paxStartLat: String = ""
    var paxStartLon: String= ""
    var paxEndLat: String= ""
    var paxEndLon: String = ""


}
