/*
 * Request model for the API action "ph.goods.pay.prePaymentOrder", built on HitchApiModel. Its
 * properties describe the order, the coupon and the coupon package for a pre-payment. The
 * companion groups constants for charge types, error codes, payment types, pay subjects and
 * business types, which ExpressPrePaymentOrderInfo also uses.
 */
package com.cytavel.express.business.pay

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonProperty

@ActionValue("ph.goods.pay.prePaymentOrder")
class ExpressPrePaymentOrderRequest : HitchApiModel() {
    companion object {
        const val HITCH_CHARGE_TYPE_PAY = 330
        const val HITCH_CHARGE_TYPE_PUBLISH = 331
        const val HITCH_CHARGE_TRANSFER = 353
        const val HITCH_CHARGE_TYPE_EXPRESS = 346 //快递

        //通用
        const val CODE_PASSENGER_COUPON_STORAGE_ERROR = 228

        const val EXPRESS_HOME_BLAMED = 18

        const val PAY_ERROR_CODE_HUAZHI = 620

        const val HITCH_PAYMENT_PAY: Int = 1
        const val HITCH_PAYMENT_PUNISH: Int = 2
        const val HITCH_PAYMENT_HIGH_WAY_FEE: Int = 16

        const val PAY_SUBJECT_PAX = "pax"
        const val PAY_SUBJECT_DRIVER = "driver"

        const val BUSINESS_TYPE_HITCH = "5"
        const val BUSINESS_TYPE_EXPRESS = "21"
    }

    @field:JsonProperty("paymentType")
    var chargeType = HITCH_PAYMENT_PAY
    var paxOrderGuid = ""
    var discount = 0
    var freePay = false
    /**
     * Defaults to the express code "21", while ExpressPrePaymentOrderInfo defaults to the hitch
     * code "5".
     */
    var businessType = BUSINESS_TYPE_EXPRESS

    var skuId = ""
    /**
     * Nullable, unlike the other strings here. The companion provides the "pax" and "driver"
     * values.
     */
    var paySubject: String? = null

    //优惠券
    var couponGuid = ""
    var couponBatch = ""

    //优惠券包
    var couponPackSource = ""
    var useCouponPackage = false
    var couponPackageProsAndCons = 0
    var orderPayType = 0
    var couponOriginalPrice = 0         // 券包原价
    var couponSalePrice = 0             // 券包售价
}
