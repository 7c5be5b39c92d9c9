package com.cytavel.hitch.business.order.details.pre

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog

/**
 * 关闭弹窗
 */
internal object DismissDialogAction : (EasyBikeDialog) -> Unit {
    /**
     * Button callback that only closes the dialog and performs no other action.
     */
    override fun invoke(dialog: EasyBikeDialog) {
        dialog.dismiss()
    }
}
