/*
 * A bottom-sheet dialog fragment with left, right and close controls that reports left and right
 * taps to an optional OnItemClickListener. Callers build it with createInstance and attach the
 * listener through the chainable setOnItemClickListener. bindClicks wires the controls once the
 * view is created.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchDriverNavigationTipsDialog : HitchBaseDialog() {
    companion object {
        fun createInstance() = HitchDriverNavigationTipsDialog()
    }

    interface OnItemClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    private var listener: OnItemClickListener? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_navigation_tips

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindClicks()
    }

    private fun bindClicks() {
        view!!.findViewById<TextView>(R.id.tvLeft).apply {
            setOnClickListener {
                dismiss()
                // The dialog is dismissed first and the listener is notified afterwards. With a
                // null listener, the tap only dismisses.
                listener?.onLeftClick()
            }
        }

        view!!.findViewById<TextView>(R.id.tvRight).apply {
            setOnClickListener {
                dismiss()
                listener?.onRightClick()
            }
        }

        // Close dismisses without calling the listener.
        view!!.findViewById<IconFontTextView>(R.id.ivClose).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Returns this, so the call can be chained after createInstance.
     */
    fun setOnItemClickListener(listener: OnItemClickListener): HitchDriverNavigationTipsDialog {
        this.listener = listener
        return this
    }
}
