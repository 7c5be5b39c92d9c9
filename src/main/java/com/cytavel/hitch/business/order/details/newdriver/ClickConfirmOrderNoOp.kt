/*
 * Singleton no-argument callback whose invoke runs no code at all.
 */
package com.cytavel.hitch.business.order.details.newdriver

/** 确认接单时的空回调 */
private object ClickConfirmOrderNoOp : () -> Unit {
    override fun invoke() {
    }
}
