/*
 * Wraps an ad Dialog as an IAdvertDialogAdapter so callers can show and observe it without the ad
 * SDK types. The caller sets two listeners. The dialog listener gets onShow after show and
 * onDismiss when AdsAdvert calls notifyDismiss. The interactive listener gets results forwarded
 * from onAdInteractiveResult. Events are not queued, so a listener set after an event misses it.
 */
package com.cytavel.advertbundle.interact.adverts.ads

import android.app.Dialog
import android.content.Context
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogInteractiveListener
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.model.MsgContentModel

class AdsDialogAdapter(private val dialog: Dialog, private val event: MsgContentModel) :
    IAdvertDialogAdapter {

    private var interactiveListener: IOnDialogInteractiveListener? = null
    private var dismissListener: IOnDialogListener? = null

    override fun show(context: Context) {
        dialog.show()
        dismissListener?.onShow()

    }

    fun onAdInteractiveResult(response: IAdsResponseAdapter) {
        try {
            // The adapter reads response.isSuccess on each call instead of copying it.
            interactiveListener?.onInteractiveResult(object : IOnAdvertResultAdapter {
                override fun isSuccess(): Boolean {
                    return response.isSuccess
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun notifyDismiss(adapter: IDialogDismissResultAdapter) {
        dismissListener?.onDismiss(adapter)
    }

    override fun setInteractiveListener(listener: IOnDialogInteractiveListener) {
        interactiveListener = listener
    }

    override fun setDialogListener(listener: IOnDialogListener) {
        dismissListener = listener
    }

    override fun getAdvertType(): String {
        // This is the same userEvent that AdsAdvert reports as the result type when the dialog is
        // cancelled.
        return event.userEvent
    }

    override fun isAvailable(): Boolean {
        // This is false before show and after the dialog is dismissed.
        return dialog.isShowing
    }

}
