/*
 * Asks the driver to confirm, with a title, an optional subtitle and two labelled buttons in a
 * bottom sheet. The setters only store values, and onViewCreated copies them into the layout once,
 * so they need to be set before showing. Each button runs its own callback and then dismisses,
 * whereas the close icon, a back press or an outside touch dismisses with no callback.
 */
package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setVisibleOrGone

class HitchDriverPoolAfterConfirmDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HitchDriverPoolAfterConfirmDialog()
    }

    private var title: CharSequence = ""
    private var subTitle: CharSequence = ""
    /**
     * Button labels default to empty, which leaves an unlabelled but still clickable button if
     * never set.
     */
    private var leftButton: CharSequence = ""
    private var rightButton: CharSequence = ""
    private var leftClickCallback: (() -> Unit)? = null
    private var rightClickCallback: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_pool_after_confirm
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        isCanceledOnTouchOutside = true
        this.view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        // The subtitle view is hidden when empty, so a dialog without setSubTitle shows only the
        // title.
        this.view?.findViewById<TextView>(R.id.tvSubTitle)?.apply {
            text = subTitle
            setVisibleOrGone(subTitle.isNotEmpty())
        }
        this.view?.findViewById<TextView>(R.id.tvLeftButton)?.text = leftButton
        this.view?.findViewById<TextView>(R.id.tvRightButton)?.text = rightButton
        this.view?.findViewById<TextView>(R.id.tvLeftButton)
            ?.setOnClickListener { onLeftClicked(it) }
        this.view?.findViewById<TextView>(R.id.tvRightButton)
            ?.setOnClickListener { onRightClicked(it) }
        // The close icon dismisses without running either button callback.
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * A missing left callback still closes the dialog; the right button behaves the same way.
     */
    private fun onLeftClicked(view: View) {
        leftClickCallback?.invoke()
        dismiss()
    }

    private fun onRightClicked(view: View) {
        rightClickCallback?.invoke()
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Like every setter in this class, this takes effect only when called before onViewCreated.
     */
    fun setTitleText(title: CharSequence) {
        this.title = title
    }

    fun setSubTitle(subTitle: CharSequence) {
        this.subTitle = subTitle
    }

    fun setLeftButtonText(leftButton: CharSequence) {
        this.leftButton = leftButton
    }

    fun setRightButtonText(rightButton: CharSequence) {
        this.rightButton = rightButton
    }

    fun setLeftClickCallback(leftClickCallback: () -> Unit) {
        this.leftClickCallback = leftClickCallback
    }

    fun setRightClickCallback(rightClickCallback: () -> Unit) {
        this.rightClickCallback = rightClickCallback
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
