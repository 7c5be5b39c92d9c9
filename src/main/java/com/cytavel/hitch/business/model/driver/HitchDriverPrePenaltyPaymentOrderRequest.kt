/*
 * Request for the penalty payment action, built through a constructor whose parameters all default
 * to null; it carries the passenger order, ban records, amount, subject and payment options.
 */
package com.cytavel.hitch.business.model.driver

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.driver.entity.HitchDriverBanRecordInfo
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hitch.pay.penalty")
class HitchDriverPrePenaltyPaymentOrderRequest(
        var paymentType: Int? = null,
        var paxOrderGuid: String? = null,
        var banRecords: List<HitchDriverBanRecordInfo>? = null,
        var payAmount: Int? = null,
        var paySubject: String? = null,
        var freePay: Boolean? = null,
        var couponPackSource: String? = null

) : HitchApiModel() {
    companion object {
        /**
         * Exposed through the companion object so it can be referenced on the class; nothing in
         * this class reads it.
         */
        const val ERROR_CODE_INFORMATION_INCONSISTENCY = 857
    }
}
