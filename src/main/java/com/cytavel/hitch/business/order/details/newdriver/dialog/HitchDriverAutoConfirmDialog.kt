/*
 * A bottom-sheet confirmation dialog. The caller fills title, subTitle and the two callbacks on
 * the instance before its view is created, because onViewCreated reads them only once. The right
 * button runs confirmCallback. The close icon and the left button both run cancelCallback. Each of
 * the three then dismisses the dialog. These values are plain fields rather than arguments.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeVisible

class HitchDriverAutoConfirmDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HitchDriverAutoConfirmDialog()
    }

    /**
     * Either callback may stay null, and then its buttons only dismiss the dialog.
     */
    var confirmCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    var title = ""
    var subTitle = ""

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun getContentViewId() = R.layout.hitch_dialog_driver_auto_confirm

    override fun useBottomSheet() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // three buttons below.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // An empty title leaves whatever text the layout already holds in tvTitle.
        if (title.isNotEmpty()) {
            view.findViewById<TextView>(R.id.tvTitle)?.text = title
        }
        // The subtitle view is shown only when there is text for it, so an empty subTitle leaves
        // the layout's own visibility in place.
        if (subTitle.isNotEmpty()) {
            view.findViewById<TextView>(R.id.tvSubTitle)?.text = subTitle
            view.findViewById<View>(R.id.tvSubTitle)!!.makeVisible()
        }
        view.findViewById<TextView>(R.id.tvRightButton)?.setOnClickListener { onRightButtonClick(it) }
        view.findViewById<ImageView>(R.id.tvClose)?.setOnClickListener { onCloseClick(it) }
        view.findViewById<TextView>(R.id.tvLeftButton)?.setOnClickListener { onLeftButtonClick(it) }
    }

    private fun onRightButtonClick(view: View) {
        confirmCallback?.invoke()
        dismiss()
    }

    private fun onCloseClick(view: View) {
        cancelCallback?.invoke()
        dismiss()
    }

    private fun onLeftButtonClick(view: View) {
        cancelCallback?.invoke()
        dismiss()
    }
}
