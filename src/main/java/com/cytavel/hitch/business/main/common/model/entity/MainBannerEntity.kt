/*
 * Multi-item adapter row whose getItemType returns the mutable type, either TYPE_MAIN_BANNER (1)
 * or TYPE_MORE_CARD (2); couponInfo and link are optional.
 */
package com.cytavel.hitch.business.main.common.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo

class MainBannerEntity(var type: Int, var couponInfo: CouponMarketInfo? = null, var link: String = "") :
    MultiItemEntity {
    companion object {
        const val TYPE_MAIN_BANNER = 1 //视觉化banner
        const val TYPE_MORE_CARD = 2    //更多卡券
    }

    override fun getItemType() = type
}
