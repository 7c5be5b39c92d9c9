/*
 * Price-valuation request for a passenger journey, carrying start and end coordinates, area codes,
 * addresses with reverse-geocoding info, a planned time window, seat count, thanks-fee data and
 * SKU choices.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchReGeoInfo
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are ignored instead of failing when Jackson deserializes this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hitch.passenger.valuateJourneyPriceAgg")
class HitchPaxJourneyPriceRequest: HitchApiModel() {

    /**
     * Same 1-to-4 values as the enquiry-source constants in HitchRoutePriceRequest, whose comment
     * says what each source means.
     */
    companion object{
        const val ENQUIRY_SOURCE1 = 1
        const val ENQUIRY_SOURCE2 = 2
        const val ENQUIRY_SOURCE3 = 3
        const val ENQUIRY_SOURCE4 = 4

    }

    /**
     * Preset to "1", and subject to "pax"; every other field here starts null.
     */
    var thanksFeeType: String? = "1"

    var thanksFee: Int? = null

    var oldPaxOrderGuid: String? = null

    var startLat: String? = null

    var startLon: String? = null

    var startCityCode: String? = null

    var startAdCode: String? = null

    var endLat: String? = null

    var endLon: String? = null

    var endCityCode: String? = null

    var endAdCode: String? = null

    var commentIds: List<Int>? = null

    var subject: String? = "pax"

    var valuatePageId: String? = null

    var paxNum: Int? = null

    var startLongAddress: String? = null

    var startShortAddress: String? = null

    var startRegeoInfo: HitchReGeoInfo? = null

    var planStartTime: String? = null

    var startPlanStartTime: String? = null

    var endLongAddress: String? = null

    var endShortAddress: String? = null

    var endRegeoInfo: HitchReGeoInfo? = null

    var endPlanStartTime: String? = null

    var pageSource: String? = null

    var skuStatusList: List<HitchSkuStatus>? = null

    var lastSelectedSkuList: List<Int>? = null

    var adSource: Int? = null
}
