/*
 * A function taking an Int that does nothing when invoked.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

//接单前（打包单）
 internal object PoolingPreViewSetDataLambda : (Int) -> Unit {
    override fun invoke(order: Int) {
    }
}
