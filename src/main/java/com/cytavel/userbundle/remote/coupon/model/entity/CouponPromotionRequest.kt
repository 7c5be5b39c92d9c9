/*
 * Request for fetching a traffic coupon promotion, keyed by order ID and business type.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("marketing.traffic.coupon.get")
class CouponPromotionRequest(var orderId: String = "", var businessType: String = ""): BaseApiModel()
