/*
 * Invitation message model whose JSON nests journey details, a price and start and end positions;
 * every field is nullable, so any absent key leaves null.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ImInviteSendMessage : ImBaseMessage() {
    var title: String? = null
    var journeyInfo: HitchImJourneyInfo? = null
    var confirmStatusText: String? = null
    var imMsgId: String? = null
    /**
     * Stays null until the JSON supplies a value, so it can be told apart from any numeric result.
     */
    var confirmResult: Int? = null
    var confirmStatusPaxText: String? = null

    /**
     * Journey details for both the driver and passenger sides, keyed by their user and journey
     * GUIDs.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class HitchImJourneyInfo {
        var driverUserGuid: String? = null
        var startPlanStartTime: String? = null
        var endDistance: String? = null
        var endPlanStartTime: String? = null
        var distance: String? = null
        var noteInfo: String? = null
        var planStartTime: String? = null
        var carPool: String? = null
        var journeyLineId: String? = null
        //预估乘车费用
        var priceInfo: PriceInfo? = null
        var orderStatus: Int? = null
        var paxUserGuid: String? = null
        var freeSeat: Int? = null
        var driverJourneyGuid: String? = null
        //结束
        var endPosition: AddressPosition? = null
        //匹配度
        var hitchPercent: Double? = null
        var startPosition: AddressPosition? = null
        var paxJourneyGuid: String? = null

        /**
         * Each nested class repeats the annotation because Jackson applies ignoreUnknown to each
         * class separately.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        class PriceInfo {
            var paxPayPrice: Int? = null
            var totalFee: Int? = null
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class AddressPosition {
            var shortAddr: String? = null
            /**
             * Coordinates are held as strings, not numbers.
             */
            var lon: String? = null
            var lat: String? = null
            var longAddr: String? = null
        }
    }
}
