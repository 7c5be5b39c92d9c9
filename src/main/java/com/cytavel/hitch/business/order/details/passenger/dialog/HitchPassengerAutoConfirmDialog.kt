/*
 * Shows a non-cancelable bottom sheet with confirm and cancel choices whose outcomes reach the
 * caller through two optional lambdas. The right button fires confirmCallback; the left button and
 * the close icon both fire cancelCallback. Each handler runs its callback first and then
 * dismisses. Back press and outside taps are disabled, so these three views are the only ways to
 * close it.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchPassengerAutoConfirmDialog: HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_auto_confirm
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    /**
     * The callbacks are plain fields that are not saved with the fragment state, so the caller
     * sets them after newInstance and before showing.
     */
    var confirmCallback:(() -> Unit)? = null

    var cancelCallback:(() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        getView()?.findViewById<TextView?>(R.id.tvRightButton)?.setOnClickListener(::onRightButtonClick)
        getView()?.findViewById<ImageView?>(R.id.tvClose)?.setOnClickListener(::onCloseClick)
        getView()?.findViewById<TextView?>(R.id.tvLeftButton)?.setOnClickListener(::onLeftButtonClick)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The callback runs before dismiss, while the dialog is still attached.
     */
    private fun onRightButtonClick(v:View) {
        confirmCallback?.invoke()
        dismiss()
    }

    private fun onCloseClick(v:View) {
        cancelCallback?.invoke()
        dismiss()
    }

    /**
     * Behaves the same as the close icon; both report cancellation.
     */
    private fun onLeftButtonClick(v: View){
        cancelCallback?.invoke()
        dismiss()
    }

    companion object {
        fun newInstance(): HitchPassengerAutoConfirmDialog {
            return HitchPassengerAutoConfirmDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
