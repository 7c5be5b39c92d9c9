package com.cytavel.hitch.business.order.details.newdriver.modifyjourney

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState

/**
 * Shows the driver's journey change dialog for a detail page (an activity, or a fragment of it).
 * Added to the page's lifecycle, it follows the page's DriverModifyJourneyOperationVM and closes
 * the dialog when the page goes.
 */
class DriverModifyJourneyOperationPage(
    private val owner: LifecycleOwner,
    private val activity: Context? = null
) : DefaultLifecycleObserver {

    private val context: Context?
        get() = activity ?: owner as? Context ?: (owner as? Fragment)?.activity

    private var dialog: HLPHDynamicDialog? = null

    override fun onCreate(owner: LifecycleOwner) {
        val storeOwner = this.owner as? ViewModelStoreOwner ?: return
        val vm = ViewModelProvider(storeOwner).get(DriverModifyJourneyOperationVM::class.java)
        this.owner.observeEvent(vm) { event ->
            when (event) {
                is DriverModifyJourneyOperationUIEvent.ShowDialog -> showDialog(event.state)
                is DriverModifyJourneyOperationUIEvent.Toast -> HMUIToast.toast(context, event.message)
            }
        }
    }

    /** Replaces any journey change dialog still open with one for [state]. */
    fun showDialog(state: HLPHDynamicDialogState) {
        val ctx = context ?: return
        dialog?.dismiss()
        dialog = HLPHDynamicDialog(ctx).also { it.show(state) }
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        dismissDialog()
    }
}
