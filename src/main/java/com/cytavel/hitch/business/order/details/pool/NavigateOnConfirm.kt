/*
 * Starts navigation only when the user confirmed; false does nothing.
 */
package com.cytavel.hitch.business.order.details.pool

/**
 * @description 确认后发起导航
 */
private fun HitchDriverPoolAfterOrderDetailFragment.navigateOnConfirm(confirm: Boolean) {
    if (confirm) {
        navigation()
    }
}
