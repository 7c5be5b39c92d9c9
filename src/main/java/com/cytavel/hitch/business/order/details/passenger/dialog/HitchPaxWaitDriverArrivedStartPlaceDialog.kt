/*
 * Bottom-sheet dialog with no arguments or state of its own. The close icon only dismisses it,
 * while the button runs the caller-set onConfirm, if any, and then dismisses.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchPaxWaitDriverArrivedStartPlaceDialog : HitchBaseDialog() {

    companion object {
        fun newInstance(): HitchPaxWaitDriverArrivedStartPlaceDialog {
            return HitchPaxWaitDriverArrivedStartPlaceDialog()
        }
    }

    /**
     * Set by the caller after newInstance; left null, the button just dismisses.
     */
    var onConfirm: (() -> Unit)? = null

    override fun getContentViewId() = R.layout.hitch_dialog_passenger_wait_driver_arrived_start_place

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing here never calls onConfirm.
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }

}
