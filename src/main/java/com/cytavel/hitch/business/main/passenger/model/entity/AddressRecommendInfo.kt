/*
 * Carries a coupon amount and count, a recommendation text and candidate end addresses as one
 * serializable object.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class AddressRecommendInfo(var couponAmount: Int = 0,
                                var couponCount: Int = 0,
                                var recommendText: String = "",
                                var endAddressList: List<HitchRouteAddr>? = null) : Serializable
