package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.main.driver.HitchDriverListTipItem
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchImageBanner
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendTitle
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.match.model.entity.OneKeyPublishCardData

/**
 * Row model for the driver match list. `type` picks the layout, and only the field that matches
 * that type is expected to be set.
 */
class HitchMatchDriverEntity(
    var type: Int,
    var orderInfo: DriverMatchOrderInfo? = null,
    var recommendOrderInfo: DriverMatchRecommendOrderInfo? = null,
    var recommendTitle: DriverMatchRecommendTitle? = null,
    var orderShareCard: MatchOrderShareCardEntity? = null,
    var bannerInfo: MatchBannerEntity? = null,
    var exposed: Boolean = false,
    var recommendMatchTitle: String = "",
    var journeyCurAddress: String = "当前位置", // 行程当前地址
    var journeyDesAddress: String = "目的地",  // 行程目的地地址
    var imageBanner: DriverMatchImageBanner? = null // type 20: 付费产品图片横幅
) : MultiItemEntity {

    override fun getItemType(): Int {
        return type
    }

    var extraText: String? = null

    /** Set once the first row's intro animation has run or was cancelled. */
    var isAlreadyAnim: Boolean = false

    /** The tip a type-19 row shows at the list's end: sign in, or finish the driver audit. */
    var item: HitchDriverListTipItem? = null

    /** The audit tip of a row, for drivers not yet passed. */
    val noAuthDriverTip: HitchDriverListTipItem?
        get() = item?.takeIf { it.type == HitchDriverListTipItem.TYPE_AUDIT }

    /** The one-click publish card of a type-21 row. */
    var oneKeyPublishCardData: OneKeyPublishCardData? = null

    /** The trace id of the list page this row came with. */
    var traceId: String = ""

    fun returnTraceId(traceId: String) {
        this.traceId = traceId
    }

    /** The car-hailing order of a TYPE_VEHICLE_ORDER(_NEW) row. */
    var vehicleOrderInfo: VehicleMatchOrderInfo? = null

    /** Whether this order row shows its start time (false for rows of other types). */
    fun isItemShowStartTime(): Boolean = when (type) {
        TYPE_HITCH_ORDER -> orderInfo?.isShow_startTime == true
        TYPE_VEHICLE_ORDER, TYPE_VEHICLE_ORDER_NEW -> vehicleOrderInfo?.isShow_startTime == true
        else -> false
    }

    /**
     * Values returned as the view type. Each value must stay distinct, and 0 and -1 are in use
     * too.
     */
    companion object{
        //order
        const val ITEM_TYPE_ORDER = 1

        const val ITEM_TYPE_2 = 2
        const val ITEM_TYPE_3 = 3
        const val ITEM_TYPE_4 = 4
        const val ITEM_TYPE_5 = 5
        const val ITEM_TYPE_6 = 6
        const val ITEM_TYPE_7 = 7
        const val ITEM_TYPE_8 = 8

        const val ITEM_TYPE_9 = 9
        const val ITEM_TYPE_10 = 10

        const val ITEM_TYPE_11= 11
        const val ITEM_TYPE_12= 12
        const val ITEM_TYPE_0= 0

        const val ITEM_TYPE_NEGATIVE_ONE= -1

        const val ITEM_TYPE_13 = 13
        const val ITEM_TYPE_14 = 14
        const val ITEM_TYPE_16 = 16
        const val ITEM_TYPE_17 = 17

        /** Row types compared by start time: the hitch order and the car-hailing orders. */
        const val TYPE_HITCH_ORDER = ITEM_TYPE_ORDER
        const val TYPE_VEHICLE_ORDER = 18
        const val TYPE_VEHICLE_ORDER_NEW = 22
    }

    /**
     * Order rows (type 1) with orderInfo on both sides compare by orderInfo. Every other case
     * falls back to identity. The item actions' indexOf relies on this.
     */
    override fun equals(other: Any?): Boolean {
        if (other is HitchMatchDriverEntity) {
            if (type == 1) {
                val thisOrderInfo = orderInfo
                val otherOrderInfo = other.orderInfo
                if (thisOrderInfo != null && otherOrderInfo != null) {
                    return thisOrderInfo == otherOrderInfo
                }
            }
        }
        return super.equals(other)
    }
}
