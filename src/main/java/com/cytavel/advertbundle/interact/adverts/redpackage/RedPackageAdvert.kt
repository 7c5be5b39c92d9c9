/*
 * Shows a red-packet operation dialog with no timeout and, once it loads, hands a
 * RedPackageDialogAdapter to the listener. Both the context and the listener are held weakly, and
 * each step stops quietly when either is gone or the context is no longer valid. The model is
 * marked consumed on both load success and load failure, but a failure is never reported to the
 * listener.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ContextUtils
import java.io.Serializable
import java.lang.ref.WeakReference

class RedPackageAdvert(context: Context, private val advertParams: AdvertParams, listener: IOnAdvertListener) : IAdvert {

    private val contextRef = WeakReference(context)
    private val advertContext
        get() = contextRef.get()

    /**
     * Because this is a weak reference, a loaded dialog whose listener has been collected is still
     * marked consumed but is not delivered.
     */
    private val listenerRef = WeakReference(listener)
    private val listener
        get() = listenerRef.get()

    override fun load(model: MsgContentModel) {
        val context = advertContext ?: return
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        val dialogCallback = object : LoadDialogCallBack {
            override fun onLoadFailed(code: Int, message: String?) {
                AdvActivityCenter.markConsumed(model, "")
            }

            override fun onLoadSuccess(dialog: OperationDialog) {
                showDialog(dialog, model)
                AdvActivityCenter.markConsumed(model, "")
            }

        }
        val builder = AdvertDialogHelper.Builder(context, model.dialogType)
        // Business params are added under businessInfo only when they are non-null and non-empty.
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
    }

    private fun showDialog(dialog: OperationDialog, model: MsgContentModel) {
        val context = advertContext ?: return
        val listener = listener ?: return
        if (!ContextUtils.isContextValid(context)) {
            return
        }
        // Exceptions from building the adapter or from the listener are printed and dropped.
        try {
            val dialogAdapter = RedPackageDialogAdapter(dialog, model)
            listener.onAdvertReady(dialogAdapter)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
