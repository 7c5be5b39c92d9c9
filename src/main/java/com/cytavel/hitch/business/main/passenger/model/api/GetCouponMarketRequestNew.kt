/*
 * Request model for the recommendNew goods action. It adds optional filters for purpose,
 * purchased-goods hiding, tie-in sale and page size.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("mall.goods.business.recommendNew")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetCouponMarketRequestNew : HitchApiModel() {
    var categoryId = "104"
    var channelId: Int? = 1
    /**
     * goodsPurpose, tieInSale and pageSize stay null until the caller sets them.
     */
    var goodsPurpose: Int? = null
    var goodsHide: Int? = 0       //1不返回已购买的，0不过滤
    var tieInSale: Int? = null  //关联销售 ，1过滤
    var pageSize: Int? = null
    var returnGoodsType = "showGoods"

}
