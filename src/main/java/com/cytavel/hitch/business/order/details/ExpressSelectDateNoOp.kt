/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.cytavel.hitch.business.order.details

/**
 * 司机日历选择的空回调单例
 */
internal object ExpressSelectDateNoOp : () -> Unit {
    override fun invoke() { /* no-op */ }
}
