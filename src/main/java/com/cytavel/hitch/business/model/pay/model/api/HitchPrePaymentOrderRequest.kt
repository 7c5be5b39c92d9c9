/*
 * Holds the fields of a passenger pre-payment order request, sent under the action value
 * "hitch.passenger.pay.prePaymentOrder" and built on HitchApiModel. The caller creates it with
 * defaults, then sets the order, coupon and payer fields before sending. The companion object
 * gathers the fixed codes and strings used with these fields.
 */
package com.cytavel.hitch.business.model.pay.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonProperty

/**
 * The type Hitch pre payment order request.
 */
@ActionValue("hitch.passenger.pay.prePaymentOrder")
class HitchPrePaymentOrderRequest : HitchApiModel() {

    /*
    * 0-都可以支付 ；1-只能用企业支付
    *
    * */
    var orderPayType: Int = 0


    var freePay = false

    var couponOriginalPrice = 0

    var couponSalePrice = 0

    var useCouponPackage = false

    var skuId: String = ""


    var paxOrderGuid: String = ""

    /**
     * Jackson writes this field under the JSON key "paymentType", not "chargeType". Its default is
     * HITCH_PAYMENT_PAY (1), one of the HITCH_PAYMENT_* values rather than a HITCH_CHARGE_TYPE_*
     * one.
     */
    @JsonProperty("paymentType")
    var chargeType: Int = HITCH_PAYMENT_PAY

    /**
     * 支付主体，值：pax （全自筹）或者 driver （抵扣） 主要用于预付费
     * */
    var paySubject:String? = null


    /**
     * This defaults to BUSINESS_TYPE_HITCH ("5"); set it to BUSINESS_TYPE_EXPRESS ("21") to send
     * the express business type.
     */
    var businessType: String = BUSINESS_TYPE_HITCH

    var amount: Int? = null

    var discount: Int = 0

    var couponGuid: String = ""

    var couponBatch: String = ""

    var couponPackSource: String = ""

    var couponPackageProsAndCons = 0





    companion object {
         const val HITCH_CHARGE_TYPE_PAY = 330
         const val HITCH_CHARGE_TYPE_PUBLISH = 331
         const val HITCH_CHARGE_TYPE_EXPRESS = 346
         const val HITCH_PAYMENT_HIGH_WAY_FEE = 16
         const val HITCH_PAYMENT_PAY = 1
         const val HITCH_PAYMENT_PUNISH = 2

        const val PAY_ERROR_CODE_HUAZHI = 620

        /**
         * These are the two strings that paySubject is meant to hold; paySubject stays null when
         * neither is set.
         */
        const val PAY_SUBJECT_DRIVER = "driver"
        const val PAY_SUBJECT_PAX = "pax"

        const val BUSINESS_TYPE_EXPRESS = "21"
        const val BUSINESS_TYPE_HITCH = "5"

        const val HITCH_CHARGE_TRANSFER = 353

        const val CODE_PASSENGER_COUPON_STORAGE_ERROR = 228


    }
}
