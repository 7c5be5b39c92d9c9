/*
 * Base activity that lets subclasses veto back and left-action presses, and shows toasts through
 * the shared toast widget. On destroy it unregisters from the action bus and dismisses a loading
 * dialog that is still showing. Login-state and network notifications are empty here for
 * subclasses to override.
 */
package com.cytavel.ebike.common

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ebike.vvm.vmcommon.BaseViewModelInterface
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

abstract class MopedBaseActivity : BaseBackActivity(), IMopedBase, BaseViewModelInterface, IActionBusSubjecter {

    /**
     * Returns the activity itself, so the shared interfaces can reach it as an AppCompatActivity.
     */
    override val appCompatActivity: AppCompatActivity?
        get() = this

    // Subclasses return true to consume back and left-action presses.
    open fun isBackIntercepted(): Boolean {
        return false
    }

    override fun getContentView(): Int {
        return 0
    }

    override fun showToast(msg: String) {
        HMUIToast.toast(this, msg)
    }

    override fun notifyLoginStateChange(isLogin: Boolean) {

    }

    override fun notifyNetChange(connect: Boolean) {

    }

    /**
     * Kept here so onDestroy can dismiss it before the window goes away.
     */
    var loadingDialog: HMUILoadingDialog? = null

    override fun onBackPressed() {
        if (isBackIntercepted()) return
        super.onBackPressed()
    }

    override fun onLeftAction() {
        if (isBackIntercepted()) return
        super.onLeftAction()
    }

    override fun onDestroy() {
        ActionBusProcesser.getInstance().unregister(this)

        // Only a dialog that is still showing is dismissed; a null or hidden one is left alone.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }

        super.onDestroy()
    }

}
