/*
 * Shows a blocking red-packet operation dialog built by AdvertDialogHelper and reports to the
 * listener a ready RedPackageDialogAdapter, a failed result or a timeout result. load configures
 * and builds the dialog, starts showBlockDialog with a callback, then arms an optional timeout on
 * a main-thread handler. The callback and the timer share timedOut, so showDialog drops a dialog
 * that arrives after the timeout has fired.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IBlockAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ContextUtils
import java.io.Serializable
import java.lang.ref.WeakReference

class BlockRedPackageAdvert(context: Context, private val advertParams: AdvertParams, private val listener: IOnAdvertListener) : IBlockAdvert {

    private val handler: Handler = Handler(Looper.getMainLooper())
    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)
    private val advertContext
        get() = contextRef.get()

    /**
     * Set only by onTimeout; resetTimeout clears it and removes the pending timer.
     */
    private var timedOut = false
    private fun resetTimeout() {
        timedOut = false
        handler.removeCallbacksAndMessages(null)
    }

    override fun load(model: MsgContentModel) {
        load(model, 0)
    }

    override fun load(model: MsgContentModel, timeoutMills: Long) {
        val context = advertContext ?: return
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        // Clears state from an earlier load before a new timer may be posted.
        resetTimeout()
        val dialogCallback = object : LoadDialogCallBack {
            // A failure is reported, and the model marked consumed, only while the context is
            // still valid.
            override fun onLoadFailed(code: Int, message: String?) {
                cancelTimeout()
                if (ContextUtils.isContextValid(advertContext)) {
                    getListener().onAdvertResult(AdvActivityCenter.failedResult(), "")
                    AdvActivityCenter.markConsumed(model, "")
                }
            }

            override fun onLoadSuccess(dialog: OperationDialog) {
                showDialog(dialog, model)
                AdvActivityCenter.markConsumed(model, "")
            }

        }
        val builder = AdvertDialogHelper.Builder(context, model.dialogType)
        // Business params go into a Bundle under businessInfo only when they are non-null and
        // non-empty.
        advertParams.params?.let {
            if (it.isNotEmpty()) {
                val params = Bundle()
                params.putSerializable("businessInfo", advertParams.params as Serializable)
                builder.withExtras(params)
            }
        }
        builder.withPage(UbtPage("app_home_new", "platform", ""))
        builder.build().apply {
            priority = 1
            contentModel = model
            showBlockDialog(dialogCallback)
        }
        // Zero means no timer; a negative value reports a timeout at once, without arming the
        // timer or setting timedOut.
        if (timeoutMills > 0) {
            handler.postDelayed(::onTimeout, timeoutMills)
        } else if (timeoutMills < 0) {
            listener.onAdvertResult(AdvActivityCenter.timeoutResult(), "")
        }
    }

    private fun onTimeout() {
        timedOut = true
        if (ContextUtils.isContextValid(advertContext)) {
            listener.onAdvertResult(AdvActivityCenter.timeoutResult(), "")
        }
    }

    private fun cancelTimeout() {
        resetTimeout()
    }

    private fun showDialog(dialog: OperationDialog, model: MsgContentModel) {
        val context = advertContext ?: return
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        // Example: with a 3000 ms timeout and the dialog ready at 4000 ms, onTimeout has already
        // reported, so the dialog is not handed over and the flag is cleared for the next load.
        if (timedOut) {
            resetTimeout()
            return
        }

        // Errors while wrapping or delivering the adapter are printed and swallowed; the caller
        // still marks the model consumed.
        try {
            val dialogAdapter = RedPackageDialogAdapter(dialog, model)
            listener.onAdvertReady(dialogAdapter)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun getListener() = listener

}
