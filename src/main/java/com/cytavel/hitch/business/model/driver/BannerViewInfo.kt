/*
 * Describes one banner: its business type, DSL URL or inline DSL data, colours and a sort index.
 * Equality and hashCode are hand-written, so banners with the same content but different positions
 * match when used in sets or as map keys.
 */
package com.cytavel.hitch.business.model.driver

data class BannerViewInfo(
    var businessType: String? = null,
    var dslUrl: String? = null,
    var dslInfo: BannerDslData? = null,
    var magicCode: Int? = 0,
    var msgType: String? = null,
    var bgColor: String? = null,
    //此banner的排序（localIndex及排序中index）
    var index: Int = 0
) {
    // index is not part of equality or the hash code
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerViewInfo) return false
        return businessType == other.businessType &&
            dslUrl == other.dslUrl &&
            dslInfo == other.dslInfo &&
            magicCode == other.magicCode &&
            msgType == other.msgType &&
            bgColor == other.bgColor
    }

    override fun hashCode(): Int {
        var result = businessType?.hashCode() ?: 0
        result = result * 31 + (dslUrl?.hashCode() ?: 0)
        result = result * 31 + (dslInfo?.hashCode() ?: 0)
        // magicCode is already an Int, so it is added directly. A null adds 0, the same as a real
        // 0, but equals() still tells the two apart.
        result = result * 31 + (magicCode ?: 0)
        result = result * 31 + (msgType?.hashCode() ?: 0)
        result = result * 31 + (bgColor?.hashCode() ?: 0)
        return result
    }
}
