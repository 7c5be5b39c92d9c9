package com.cytavel.facebundle.custom.dialog

/** The buttons of HelmetVerifyFailedDialog. */
interface OnHelmetVerifyFailedDialogClickListener {

    fun onRetryClick()

    fun onCancelClick()
}
