/*
 * Request model for the mall.goods.business.recommend action. It is sent with fixed default
 * channel and category ids.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("mall.goods.business.recommend")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetCouponMarketRequest : HitchApiModel() {
    /**
     * Both ids are strings here, while GetCouponMarketRequestNew sends channelId as a nullable
     * Int.
     */
    var channelId = "1"
    var categoryId = "104"
}
