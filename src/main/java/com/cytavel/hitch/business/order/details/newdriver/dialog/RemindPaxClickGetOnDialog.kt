/*
 * Bottom-sheet dialog that sets its title to a reminder string with one phrase colored, and passes
 * taps on the confirm view to a caller-supplied listener. A showing flag is set after show and
 * cleared in onDismiss, so repeated show calls do nothing until the dialog is dismissed. Tapping
 * confirm does not close the dialog; the caller's clickListener decides what happens.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class RemindPaxClickGetOnDialog : HitchBaseDialog() {

    private var showing = false

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_remindpasseger

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If highlightText returns null, the title falls back to the plain, uncolored reminder
        // string.
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            (highlightText(getString(R.string.hitch_driver_remind),
                getString(R.string.hitch_confirm_on),
                ForegroundColorSpan(requireActivity().getContextColor(R.color.hitch_color_0b82f1))) ?: getString(R.string.hitch_driver_remind))
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this::onConfirmClick)
    }

    override fun show(fragmentManager: FragmentManager) {
        // Returns early while an earlier show has not yet been dismissed, so only one copy is
        // added to the fragment manager.
        if (showing) return
        super.show(fragmentManager)
        showing = true
    }

    private fun onConfirmClick(view: View) {
        clickListener?.invoke(view)
    }

    var clickListener: ((View) -> Unit)? = null
}
