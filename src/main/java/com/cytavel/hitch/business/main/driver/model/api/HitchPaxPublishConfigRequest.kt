/*
 * Request model for the hitch.publish.config action, carrying trip details such as cities,
 * distance, route and card types. equals and hashCode are overridden to use all nine declared
 * fields, so two requests built from the same inputs compare equal and hash alike. Fields
 * inherited from HitchApiModel take no part in either.
 */
package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.publish.config")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxPublishConfigRequest : HitchApiModel() {

    var userNewId: String? = null
    var startCityCode: String? = null
    var endCityCode: String? = null
    var distance = 0
    /**
     * Null and false count as different values to equals and hashCode.
     */
    var highwayOrder: Boolean? = false
    var cardTypeList: List<Int>? = null
    var highwayTimeConsumeDiff = 0
    var carpoolNameConfigType: String? = null
    var routeId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses is rather than an exact class match, so a subclass instance can pass this check.
        if (other !is HitchPaxPublishConfigRequest) return false
        if (userNewId != other.userNewId) return false
        if (startCityCode != other.startCityCode) return false
        if (endCityCode != other.endCityCode) return false
        if (distance != other.distance) return false
        if (highwayOrder != other.highwayOrder) return false
        if (cardTypeList != other.cardTypeList) return false
        if (highwayTimeConsumeDiff != other.highwayTimeConsumeDiff) return false
        if (carpoolNameConfigType != other.carpoolNameConfigType) return false
        if (routeId != other.routeId) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field counts as 0, and each later field is folded in as 31 * result + its hash; a
        // null userNewId and a startCityCode hashing to 5 give 5 before distance is added.
        var result = userNewId?.hashCode() ?: 0
        result = 31 * result + (startCityCode?.hashCode() ?: 0)
        result = 31 * result + (endCityCode?.hashCode() ?: 0)
        result = 31 * result + distance
        result = 31 * result + (highwayOrder?.hashCode() ?: 0)
        result = 31 * result + (cardTypeList?.hashCode() ?: 0)
        result = 31 * result + highwayTimeConsumeDiff
        result = 31 * result + (carpoolNameConfigType?.hashCode() ?: 0)
        result = 31 * result + (routeId?.hashCode() ?: 0)
        return result
    }
}
