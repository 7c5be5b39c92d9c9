/*
 * Offers a bottom sheet with a start row and an end row, each with a title and subtitle, plus a
 * cancel action. The setters only store texts and callbacks, and onViewCreated copies them into
 * the views once, so they must be set before the dialog is shown; later calls do not change
 * visible text. Tapping a row runs its callback and closes the sheet, while cancel, back or an
 * outside touch just closes it.
 */
package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchDriverNavigationDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HitchDriverNavigationDialog()
    }

    /**
     * These default to empty, so a row that was never set renders blank text rather than failing.
     */
    private var startTitle: CharSequence = ""
    private var startSubTitle: CharSequence = ""
    private var endTitle: CharSequence = ""
    private var endSubTitle: CharSequence = ""
    /**
     * These stay null until set, and an unset row still dismisses when tapped.
     */
    private var clickStartCallback: (() -> Unit)? = null
    private var clickEndCallback: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_navigation_dialog
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A back press or an outside touch closes the sheet without running either row callback.
        isCancelable = true
        isCanceledOnTouchOutside = true
        this.view?.findViewById<TextView>(R.id.tvStartTitle)?.text = startTitle
        this.view?.findViewById<TextView>(R.id.tvStartSubTitle)?.text = startSubTitle
        this.view?.findViewById<TextView>(R.id.tvEndTitle)?.text = endTitle
        this.view?.findViewById<TextView>(R.id.tvEndSubTitle)?.text = endSubTitle
        this.view?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener { onCancelClicked(it) }
        this.view?.findViewById<ConstraintLayout>(R.id.clStart)
            ?.setOnClickListener { onStartClicked(it) }
        this.view?.findViewById<ConstraintLayout>(R.id.clEnd)?.setOnClickListener { onEndClicked(it) }
    }

    /**
     * Closes without invoking any callback.
     */
    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * A row's callback runs before dismiss, and a missing callback still closes the dialog.
     */
    private fun onStartClicked(view: View) {
        clickStartCallback?.invoke()
        dismiss()
    }

    private fun onEndClicked(view: View) {
        clickEndCallback?.invoke()
        dismiss()
    }

    /**
     * Only stores the values; they reach tvStartTitle and tvStartSubTitle on the next
     * onViewCreated, just as setEndText feeds the end row.
     */
    fun setStartText(title: CharSequence, subTitle: CharSequence) {
        startTitle = title
        startSubTitle = subTitle
    }

    fun setClickStartCallback(clickStartCallback: () -> Unit) {
        this.clickStartCallback = clickStartCallback
    }

    fun setClickEndCallback(clickEndCallback: () -> Unit) {
        this.clickEndCallback = clickEndCallback
    }

    fun setEndText(title: CharSequence, subTitle: CharSequence) {
        endTitle = title
        endSubTitle = subTitle
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
