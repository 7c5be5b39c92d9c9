package com.cytavel.facebundle.custom.dialog

/** The buttons of RetainVerifyDialog. */
interface OnRetainVerifyDialogClickListener {

    fun onExitVerifyClick()

    fun onContinueVerifyClick()
}
