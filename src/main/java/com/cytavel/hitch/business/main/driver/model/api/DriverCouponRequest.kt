package com.cytavel.hitch.business.main.driver.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The coupon banner of the driver home page for a journey type in the located city (cityCode is the base model's).
 */
@ActionValue("driver.coupon.banner")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverCouponRequest : HitchApiModel() {
    var journeyType: String = ""
}
