/*
 * Shows a bottom sheet with three order choices for a driver and reports the tapped one to a
 * single callback as an integer action code. Setting the listener also displays the sheet.
 */
package com.cytavel.hitch.business.match.dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.inflateDetached
import kotlinx.android.synthetic.main.hitch_dialog_driver_cancel.*

class DriverCancelOrderDialog(context: Context) : BottomSheetDialog(context) {

    // These are the codes sent to the listener. Only the close button dismisses the sheet itself,
    // so after a cancel or recreate tap the sheet stays open for the caller to handle.
    companion object {
        const val ACTION_CLOSE = 0
        const val ACTION_CANCEL_ORDER = 1
        const val ACTION_RECREATE_ORDER = 2
    }

    init {
        setContentView(context.inflateDetached(R.layout.hitch_dialog_driver_cancel))
    }

    // This calls show() before wiring the clicks. With a null listener, the sheet still appears
    // and the close button still dismisses it.
    fun setOnActionListener(onAction: ((Int) -> Unit)?) {
        show()
        cancelOrderTv.setOnClickListener {
            onAction?.invoke(ACTION_CANCEL_ORDER)
        }
        tvCancel.setOnClickListener {
            dismiss()
            onAction?.invoke(ACTION_CLOSE)
        }
        reCreateTv.setOnClickListener {
            onAction?.invoke(ACTION_RECREATE_ORDER)
        }
    }
}
