/*
 * Shows the given loading dialog through the service only when freePay is true; otherwise it does
 * nothing.
 */
package com.cytavel.hitch.flutter

import com.cytavel.ui.app.dialog.HMUILoadingDialog

/**
 * freePay 为 true 时展示 loading 弹窗。
 */
internal fun showLoadingDialogIfFree(
    freePay: Boolean,
    service: HitchSparrowService,
    loadingDialog: HMUILoadingDialog
) {
    if (freePay) {
        service.safeShowDialog(loadingDialog)
    }
}
