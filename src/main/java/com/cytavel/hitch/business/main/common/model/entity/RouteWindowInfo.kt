/*
 * Describes whether a route is open, when it opened and the text to show, with equality and
 * hashing defined over all three fields.
 */
package com.cytavel.hitch.business.main.common.model.entity

data class RouteWindowInfo(
    var isOpen: Int = HITCH_BUSINESS_NO_OPEN,//是否开通
    var openTimestamp: String? = "",//开通时间
    var text: String? = ""//显示开通信息
) {

    companion object {
        /** 尚未开通 */
        const val HITCH_BUSINESS_NO_OPEN = 0

        /** 已开通 */
        const val HITCH_BUSINESS_OPEN = 1
    }

    /**
     * 设置路线是否开通
     * @param open
     */
    fun setIsOpen(open: Int) {
        // Any Int is stored; nothing limits it to the two companion constants.
        isOpen = open
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteWindowInfo) return false

        if (isOpen != other.isOpen) return false
        if (openTimestamp != other.openTimestamp) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isOpen
        // Null strings add 0, so isOpen 1 with both strings null hashes to 31*(31*1)=961.
        result = 31 * result + (openTimestamp?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }
}
