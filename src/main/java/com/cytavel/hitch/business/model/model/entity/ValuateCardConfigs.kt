/*
 * Holds one estimate card's display, pricing and selection fields as a mutable model that Jackson
 * fills from JSON, plus companion constants for card type, default-selection, style and subtype
 * codes. Values come only from JSON binding or plain assignment; the class holds no logic of its
 * own.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips JSON keys with no matching property instead of throwing, so extra fields in the
 * payload do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ValuateCardConfigs(
    var visible: Boolean = false,//当前卡片是否可选
    var hasPoolFixedPrice: Boolean = false,//特惠卡片使用，是否包含固定费用
    var cardType: Int = 2,//默认为卡片类型为拼车
    var cardText: String = "",//预估卡片默认的描述
    var valuateInfoUrl: String = "",//卡片详情页url
    var distance: Int = 0, //公里数（展示用）
    var mileageFee: Int = 0,
    var paxFee: Int = 0,
    var diffFee: Int = 0,
    var thanksFee: Int = 0,
    var couponInfo: CouponInfo? = null,//卡片优惠劵信息
    var poolUnSuccessInfo: PoolUnSuccessInfo? = null, //特惠卡片特有的不可用时的描述
    var cardName: String? = null,//卡片标题
    var iconImage: String? = null,//卡片图标url
    var mainImage: String? = null,//卡片大图url
    var hintBubble: String? = null,//底部卡片气泡信息
    var priceType: String? = null,
    var iconText: String? = null,//卡片角标
    var columnText: String? = null,//卡片状态
    var couponText: String? = null,//卡片优惠劵描述
    var highWayFeeMindText: String? = null,//过路费
    var carpoolNameConfigType: String? = null,//是否需要变更卡片名称
    var cardStyle: Int? = null,//卡片样式
    var discountTagText: String? = null,
    var discountHighlightText: String? = null,
) {
    /**
     * Properties declared in the class body, from here down, are left out of the generated equals,
     * hashCode, toString and copy. Two cards that differ only in these fields compare equal, and
     * copy() gives them their initial values again instead of carrying them over.
     */
    var iconImageUrl: String? = null//卡片图标url
    var deputyText: String = ""//顺路卡片描述
    var productCode: Int = 0//卡片code
    var productDesc: String? = null//卡片描述
    var routeId: String? = null//请求路线id
    var valueAddedServiceInfos: List<ValueAddedServiceInfo>? = null //增值服务信息
    var skuCode: String? = null
    var selectedDesc: String? = null
    var platformName: String? = null
    var platformCode: String? = null
    var pathPlanRouteId: String? = null
    var typeCode: String? = null
    var typeName: String? = null
    var paxHolidayServiceFeeV2: Int = 0
    /**
     * Nullable, so a missing value stays null and is distinct from CONFIG_DEFAULT_UNSELECT (0).
     */
    var defaultSelectConfig: Int? = null //产品的默认选择项：0不默认，1默认
    var selectGroupType: Int = 0//1 优选 2 推荐 3 默认优选
    var nonOptional: Boolean = false//不可选
    var nonOptionalCause: String? = null//不可选原因
    var dickerInfo: DickerInfo? = null
    var priceTraceId: String? = null
    var priceDetailUrl: String? = null
    var diversionURL: String? = null
    var diversionTitle: String? = null

    /**
     * The default cardType of 2 equals CARD_POOL. The type codes skip 6.
     */
    companion object {
        const val CARD_COMFORTABLE: Int = 1 //舒适车

        const val CARD_POOL: Int = 2 //拼车

        const val CARD_SINGLE: Int = 3 //专车

        const val CARD_TAXI: Int = 4 //出租车

        const val CARD_DISCOUNT_POOL: Int = 5 //特惠拼车

        const val CARD_LONG_DISTANCE_POOL: Int = 7 //长途拼车

        const val CARD_TAXI_SIMULTANEOUS_CALL: Int = 8 //出租车同时呼叫

        const val CARD_TAXI_SPECIAL_LINE: Int = 9 //出租车专线

        const val CARD_EXPRESS: Int = 10 // 加急联程

        const val CARD_SINGLE_BARGAINING: Int = 11 // 加急专车

        // 默认选中状态: 0不默认，1默认
        const val CONFIG_DEFAULT_SELECT = 1

        const val CONFIG_DEFAULT_UNSELECT = 0

        const val CARD_STYLE_RED = 1//卡片样式--红色

        const val CARD_STYLE_WHITE = 2//卡片样式--白色

        const val CARD_SUBTYPE_HELLO = 1//小卡片类型--哈啰卡片
    }
}
