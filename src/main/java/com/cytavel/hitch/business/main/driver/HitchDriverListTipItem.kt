package com.cytavel.hitch.business.main.driver

/**
 * The tip row at the end of the driver home's order list: sign in (TYPE_LOGIN), or finish the
 * driver audit (TYPE_AUDIT, with the audit status it was made for). isEmptyList is whether the
 * list above it holds no order.
 */
data class HitchDriverListTipItem(
    val type: Int,
    val isEmptyList: Boolean,
    val auditStatus: Int? = null
) {
    companion object {
        const val TYPE_LOGIN = 1
        const val TYPE_AUDIT = 2
    }
}
