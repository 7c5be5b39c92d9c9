/*
 * Shows a cancellable education dialog at 85% of the width, closable by tapping outside. The close
 * icon only dismisses it. The button first runs an optional confirm callback and then dismisses.
 * Set that callback through setOnConfirm before the button is tapped, because it is read only at
 * tap time.
 */
package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchDriverWaitGetOnCarEducationDialog : HitchBaseDialog() {

    companion object {
        fun newInstance(): HitchDriverWaitGetOnCarEducationDialog {
            return HitchDriverWaitGetOnCarEducationDialog()
        }
    }

    private var onConfirm: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_wait_get_on_car_education
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, after super.onResume(), so the 0.85f width ratio is restored
        // each time the dialog comes back to the foreground.
        setDialogWidth(0.85f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        setCanceledOnTouchOutside(true)
        initListener()
    }

    private fun initListener() {
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            onCloseClick()
        }

        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            onConfirmClick()
        }
    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun onConfirmClick() {
        // The callback runs before dismiss. If none was set, the call is skipped and the dialog
        // still closes.
        getOnConfirm()?.invoke()
        dismiss()
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun getOnConfirm(): (() -> Unit)? {
        return onConfirm
    }
}
