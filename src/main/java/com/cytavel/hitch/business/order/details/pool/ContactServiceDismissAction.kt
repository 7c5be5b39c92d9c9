/*
 * Stateless singleton handler for the contact-service dialog that closes whatever dialog instance
 * it is given.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

/**
 * 联系客服弹窗 — 关闭
 *
 */
internal object ContactServiceDismissAction : (EasyBikeDialog) -> Unit {
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}
