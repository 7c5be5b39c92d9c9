/*
 * Jackson-mapped fees, discount and couponGuid; unknown JSON fields are skipped.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PoolUnSuccessInfo(
    var mileageFee: Int = 0,
    var paxFee: Int = 0,
    var discount: Int = 0,
    var couponGuid: String = ""
) {
    /**
     * Declared in the body, so equals and copy ignore it.
     */
    var couponType = 2
}
