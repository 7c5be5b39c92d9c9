/*
 * Callback pair a dialog invokes for its confirm and cancel actions.
 */
package com.cytavel.user.service.services.views

interface IMessageSettingDialogCallback {
    fun onConfirm()
    fun onCancel()
}
