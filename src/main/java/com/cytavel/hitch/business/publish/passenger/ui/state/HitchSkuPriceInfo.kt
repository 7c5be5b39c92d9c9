/*
 * Holds one SKU price option for the passenger publish UI state, with pooled and unpooled fees and
 * an optional price-detail link. Hand-written equals and hashCode cover the same seven fields, so
 * two values that differ only in bargainingFee compare as equal.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class HitchSkuPriceInfo(
    val type:String,
    val paxFee:Int,
    val price:String,
    val unit:String,
    val unPoolPaxFee:Int?,
    val unPoolPrice:CharSequence?,
    // 价格明细
    val priceDetailUrl:String?,
    // 议价费用
    val bargainingFee: Int? = null
) {

    // bargainingFee is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchSkuPriceInfo) return false
        return type == other.type &&
            paxFee == other.paxFee &&
            price == other.price &&
            unit == other.unit &&
            unPoolPaxFee == other.unPoolPaxFee &&
            unPoolPrice == other.unPoolPrice &&
            priceDetailUrl == other.priceDetailUrl
    }

    /**
     * Combines exactly the fields that equals compares, using the usual 31 multiplier, so equal
     * objects always hash alike; a null unPoolPaxFee hashes the same as 0.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + paxFee
        result = 31 * result + price.hashCode()
        result = 31 * result + unit.hashCode()
        result = 31 * result + (unPoolPaxFee ?: 0)
        result = 31 * result + (unPoolPrice?.hashCode() ?: 0)
        result = 31 * result + (priceDetailUrl?.hashCode() ?: 0)
        return result
    }
}
