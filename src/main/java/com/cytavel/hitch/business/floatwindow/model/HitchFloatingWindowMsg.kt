package com.cytavel.hitch.business.floatwindow.model

import androidx.annotation.Keep

/**
 * One floating-window message (TCP 4501). action: 1 show, 3 replace or add, 9 remove by key;
 * messages whose msgKey starts with another's key belong to it. status 1 is normal, -2 ended.
 */
@Keep
data class HitchFloatingWindowMsg(
    val msgKey: String? = null,
    val scene: Int? = null,
    val status: Int? = null,
    val action: Int? = null,
    val time: Long? = null,
    val showDisplayStatus: Int? = null,
    val expandDisplayStatus: Int? = null,
    val autoRemoveTime: Long? = null,
    val detailMsg: DetailMsg? = null,
    val attributeConfig: AttributeConfig? = null
) {
    @Keep
    data class DetailMsg(val foldTime: Long? = null, val exposureTime: Long? = null)

    @Keep
    data class AttributeConfig(val followDriver: Boolean? = null)

    /** Content hash the running list compares, so a repaint happens only when a message changes. */
    fun localHashCode(): Int = hashCode()
}
