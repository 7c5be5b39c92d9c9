/*
 * Holds the display and pricing data for one selectable SKU row, plus its click callbacks, as an
 * immutable data class except for the mutable bargainingInfo. The hand-written equals and hashCode
 * compare exactly the same set of fields, so the two stay consistent. Because bargainingInfo is
 * outside both, changing it after construction never moves an instance to a different hash bucket.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.DickerInfo
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * A row may nest another row in childSku, so equality and hashing recurse through the whole chain
 * of children. skuItemType holds one of the companion constants and defaults to single select.
 */
data class HitchPublishPaxSkuInfo(
    val skuTitle: String,
    val skuSubTitle: String,
    val skuSelectedSubTitle: String,
    val skuIconUrl: String,
    val skuType: Int,
    val priceInfo: Pair<Boolean, String?>,
    val selected: Boolean,
    val enabled: Boolean,
    val notEnabledTips: RichTextEntity?,
    val discountText: RichTextEntity?,
    val skuPriceInfo: HitchSkuPriceInfo,
    val childSku: HitchPublishPaxSkuInfo? = null,
    val skuItemType: Int = SKU_ITEM_TYPE_SINGLE_SELECT,
    val diffPrice: CharSequence?,
    val defaultSkuIconRes: Int = R.drawable.hitch_ic_alone,
    val itemClickCallback: ((HitchPublishPaxSkuInfo) -> Unit)? = null,
    val isShowShadow: Boolean = false,
    val itemPriceDetailInfoClickCallback: ((String, Int) -> Unit)? = null,
    val productCode: Int = 0,
    val mileageFee: Int = 0,
    val paxFee: Int = 0,
    val routeId: String? = null,
    val pathPlanRouteId: String? = null,
    val skuCode: String? = null,
    val platformCode: String? = null,
    val platformName: String? = null,
    val typeCode: String? = null,
    val typeName: String? = null,
    val priceTraceId: String? = null,
    val selectGroupType: Int = 0,
    val diversionTitle: String? = null, // 分流文案
    val diversionURL: String? = null, // 分流链接
    val valueAddedServiceList: List<HitchValueAddedInfo>,
    val itemTitleClickCallback: ((HitchPublishPaxSkuInfo) -> Unit)? = null,
    var bargainingInfo: DickerInfo? = null,
    /** Set on the last selectable row when the excepted rows follow it; a display flag only. */
    val showDivider: Boolean = false
) {

    // skuSelectedSubTitle, bargainingInfo and showDivider are left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        // Identity shortcut that skips the field-by-field comparison when both references are the
        // same object.
        if (this === other) return true
        // Rejects null and any other type; data classes are final, so only instances of this exact
        // class get past this check.
        if (other !is HitchPublishPaxSkuInfo) return false
        // Callbacks are compared with ==, which for ordinary Kotlin lambdas means identity. Two
        // rows holding identical data but freshly created lambdas are therefore unequal. diffPrice
        // uses its CharSequence's own equals, so a String and a different CharSequence type with
        // the same text can compare unequal.
        return skuTitle == other.skuTitle &&
            skuSubTitle == other.skuSubTitle &&
            skuIconUrl == other.skuIconUrl &&
            skuType == other.skuType &&
            priceInfo == other.priceInfo &&
            selected == other.selected &&
            enabled == other.enabled &&
            notEnabledTips == other.notEnabledTips &&
            discountText == other.discountText &&
            skuPriceInfo == other.skuPriceInfo &&
            childSku == other.childSku &&
            skuItemType == other.skuItemType &&
            diffPrice == other.diffPrice &&
            defaultSkuIconRes == other.defaultSkuIconRes &&
            isShowShadow == other.isShowShadow &&
            itemClickCallback == other.itemClickCallback &&
            itemPriceDetailInfoClickCallback == other.itemPriceDetailInfoClickCallback &&
            productCode == other.productCode &&
            mileageFee == other.mileageFee &&
            paxFee == other.paxFee &&
            routeId == other.routeId &&
            pathPlanRouteId == other.pathPlanRouteId &&
            skuCode == other.skuCode &&
            platformCode == other.platformCode &&
            platformName == other.platformName &&
            typeCode == other.typeCode &&
            typeName == other.typeName &&
            priceTraceId == other.priceTraceId &&
            selectGroupType == other.selectGroupType &&
            diversionTitle == other.diversionTitle &&
            diversionURL == other.diversionURL &&
            valueAddedServiceList == other.valueAddedServiceList &&
            itemTitleClickCallback == other.itemTitleClickCallback
    }

    /**
     * Uses the same fields as equals, only in a different order, which keeps equal objects hashing
     * equally.
     */
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field. For example, a
        // title hashing to 2 followed by a subtitle hashing to 3 gives 2 * 31 + 3 = 65; Int
        // overflow simply wraps.
        var result = skuTitle.hashCode()
        result = result * 31 + skuSubTitle.hashCode()
        result = result * 31 + skuIconUrl.hashCode()
        result = result * 31 + skuType
        result = result * 31 + defaultSkuIconRes
        // priceInfo is hashed as its two halves rather than as the Pair. This agrees with equals,
        // because Pair equality compares those same two components.
        result = result * 31 + priceInfo.first.hashCode()
        result = result * 31 + isShowShadow.hashCode()
        // A null price string contributes 0, as every other nullable field here does.
        result = result * 31 + (priceInfo.second?.hashCode() ?: 0)
        result = result * 31 + selected.hashCode()
        result = result * 31 + enabled.hashCode()
        result = result * 31 + (notEnabledTips?.hashCode() ?: 0)
        result = result * 31 + (discountText?.hashCode() ?: 0)
        result = result * 31 + skuPriceInfo.hashCode()
        // Recurses into the child row, so hashing costs one pass per nesting level.
        result = result * 31 + (childSku?.hashCode() ?: 0)
        result = result * 31 + skuItemType
        result = result * 31 + (diffPrice?.hashCode() ?: 0)
        result = result * 31 + (itemClickCallback?.hashCode() ?: 0)
        result = result * 31 + (itemPriceDetailInfoClickCallback?.hashCode() ?: 0)
        result = result * 31 + productCode
        result = result * 31 + mileageFee
        result = result * 31 + paxFee
        result = result * 31 + (routeId?.hashCode() ?: 0)
        result = result * 31 + (pathPlanRouteId?.hashCode() ?: 0)
        result = result * 31 + (skuCode?.hashCode() ?: 0)
        result = result * 31 + (platformCode?.hashCode() ?: 0)
        result = result * 31 + (platformName?.hashCode() ?: 0)
        result = result * 31 + (typeCode?.hashCode() ?: 0)
        result = result * 31 + (typeName?.hashCode() ?: 0)
        result = result * 31 + (priceTraceId?.hashCode() ?: 0)
        result = result * 31 + selectGroupType
        result = result * 31 + (diversionTitle?.hashCode() ?: 0)
        result = result * 31 + (diversionURL?.hashCode() ?: 0)
        // List hashing depends on element order, matching list equality, which is also
        // order-sensitive.
        result = result * 31 + valueAddedServiceList.hashCode()
        result = result * 31 + (itemTitleClickCallback?.hashCode() ?: 0)
        return result
    }

    /**
     * Values for skuItemType; the default of 0 means single select.
     */
    companion object {
        /**
         * 单选
         */
        const val SKU_ITEM_TYPE_SINGLE_SELECT = 0

        /**
         * 多选
         */
        const val SKU_ITEM_TYPE_MORE_SELECT = 1

        /**
         * 按钮项
         */
        const val SKU_ITEM_TYPE_BUTTON = 2
    }
}
