/*
 * Singleton callback for the block-the-other-party dialog that only dismisses the dialog instance
 * passed in.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog

/**
 * 拉黑对方弹窗
 *   关闭弹窗处理
 */
internal object BlackListDismissAction : (HitchBottomTipDialog) -> Unit {
    override fun invoke(dialog: HitchBottomTipDialog) {
        dialog.dismiss()
    }
}
