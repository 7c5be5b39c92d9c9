/*
 * Stateless singleton handler that closes the order-timeout reminder dialog it is given and does
 * nothing else.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

/**
 * 订单超时提醒弹窗
 *   关闭弹窗
 */
internal object OrderOutTimeDismissAction : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}
