/*
 * Wraps an OperationDialog so the advert layer can show it, check whether it is on screen and
 * receive the red-packet receive result. It attaches itself to the dialog's red-packet hooks and
 * forwards the receive response to the interactive listener.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogInteractiveListener
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog

/**
 * Bridges red-packet dialog callbacks to the listeners set on it. Receive responses go to the
 * interactive listener as an IOnAdvertResultAdapter, while item clicks and successful receives
 * only set actionTaken.
 */
class RedPackageDialogAdapter(private val operationDialog: OperationDialog, private val event: MsgContentModel) : IAdvertDialogAdapter, NewRedPacketDialog.FallRedPacketDialogClickListener, NewRedPacketDialog.ReceieveCallback {
    override fun getAdvertType() = event.userEvent

    private var actionTaken = false
    private var dialogListener: IOnDialogListener? = null
    private var interactiveListener: IOnDialogInteractiveListener? = null
    /**
     * Set listeners before this call: onShow goes to whatever dialogListener is set at this
     * moment. The red-packet hooks are attached only when the current dialog is a
     * NewRedPacketDialog.
     */
    override fun show(context: Context) {
        (operationDialog.currentDialog as? NewRedPacketDialog)?.setUserOperationListener(this)
        (operationDialog.currentDialog as? NewRedPacketDialog)?.setReceieveCallback(this)
        operationDialog.currentDialog?.setOnDismissListener(::onDismiss)
        dialogListener?.onShow()
    }

    override fun setInteractiveListener(listener: IOnDialogInteractiveListener) {
        interactiveListener = listener
    }

    override fun setDialogListener(listener: IOnDialogListener) {
        dialogListener = listener
    }

    /**
     * False when there is no current dialog or when it is not showing.
     */
    override fun isAvailable(): Boolean {
        return operationDialog.currentDialog?.isShowing == true
    }

    override fun onCloseDialog() {}
    /**
     * The receive flag is captured in an anonymous result object; exceptions from the listener are
     * printed and swallowed.
     */
    override fun onResponse(recieveSuccess: Boolean) {
        try {
            interactiveListener?.onResult(object : IOnAdvertResultAdapter {
                override fun isSuccess(): Boolean {
                    return recieveSuccess
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        actionTaken = true
    }

    private fun onDismiss(di: DialogInterface) {
    }

    override fun onRefuse(isReceived: Boolean) {
    }

    /**
     * Only a successful receive counts as an action; a failed one leaves actionTaken unchanged.
     */
    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        if (isReceived) {
            actionTaken = true
        }
    }
}
