/*
 * Passenger discount details decoded from JSON; unknown keys are ignored.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PaxDiscountInfo(var amount: Int = 0/*优惠金额*/,
                           var title: String = ""/*优惠文案*/,
                           var desc: String = ""/*优惠描述*/) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var discountType: Int? = null
}
