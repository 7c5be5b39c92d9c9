/*
 * A shared no-op action for when nothing should run.
 */
package com.cytavel.hitch.business.order.details.pool

/**
 * 空回调
 */
internal object CheckRecordStatusEmptyAction : () -> Unit {
    override fun invoke() {
        //do nothing
    }
}
