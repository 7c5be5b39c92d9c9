/*
 * Holds one order's payment-recovery state as mutable properties, with defaults for any value
 * missing from the JSON input. The nested popup class carries optional texts and button labels.
 * The companion constants name the integer codes for the result and status fields.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import com.cytavel.hitch.business.model.details.model.entity.DriverPriceInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverPaymentRecoverEntity(
    var paxOrderGuid: String = "",
    var orderStatus: Int = 0,
    var planStartTime: String = "",
    var poolStatus: Int = 0,
    var passengerCount: Int = 0,
    var startPosition: HitchRouteAddr? = null,
    var endPosition: HitchRouteAddr? = null,
    var priceInfo: DriverPriceInfo? = null,
    var currStatus: Int = 0,
    var recoverResult: Int = -1,
    var recoverDetailUrl: String = "",
    var currStatusDesc: String = "",
    var popupTitle: String = "",
    var newExtraHintPopup: NewExtraHintPopup? = null

) : Serializable {

    /**
     * Must stay Serializable because the outer Serializable entity holds it; otherwise serializing
     * the entity would throw whenever a popup is set.
     */
    class NewExtraHintPopup : Serializable {

        var statusTitle: String? = null

        var mainTitle: String? = null

        var subTitle: String? = null

        /**
         * Null when absent, which is distinct from an empty list, so readers must handle both.
         */
        var buttons: List<String>? = null
    }

    companion object {
        /**
         * recoverResult defaults to -1, outside 0 to 2, so an entity whose input lacks it matches
         * none of these codes.
         */
        const val RECOVER_RESULT_UNABLE = 0
        const val RECOVER_RESULT_EFFECTIVE = 1
        const val RECOVER_RESULT_INVALID = 2

        /**
         * currStatus defaults to 0, which matches none of these codes.
         */
        const val DRIVER_PAYMENT_DOING = 10
        const val DRIVER_PAYMENT_CUSTOMER_DOING = 20
        const val DRIVER_PAYMENT_DONE = 30

    }
}
