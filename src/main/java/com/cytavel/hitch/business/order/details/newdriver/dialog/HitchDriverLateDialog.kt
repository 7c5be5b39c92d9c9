/*
 * A centered, non-cancelable dialog fragment that shows a title, an optional subtitle and two
 * buttons. The texts come in through the constructor, bindViews copies them into the layout once
 * the view exists, and onResume sizes the window.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 迟到等待弹框
 */
class HitchDriverLateDialog(
        private val title: CharSequence,
        private val subTitle: CharSequence,
        private val leftButton: CharSequence,
        private val rightButton: CharSequence
) : HitchBaseDialog() {
    /**
     * Invoked before dismiss when the matching button is tapped. It can be assigned any time
     * before the tap, because it is read only at click time; null means the button only dismisses.
     */
    var leftAction: (() -> Unit)? = null
    var rightAction: (() -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_late

    override fun onResume() {
        super.onResume()
        context?.run {
            // Reapplied on every resume, once the window exists. The width is the screen width
            // minus dp2px(55f): if dp2px returns 165 on a 1080 px screen, the window is 915 px
            // wide. The height wraps the content.
            dialog?.window?.setLayout(resources.displayMetrics.widthPixels - DeviceUtil.dp2px(this, 55f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With both flags off, back presses and outside touches leave the dialog open, so only the
        // buttons and the close icon dismiss it.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        bindViews()
    }

    private fun bindViews() {
        view?.findViewById<TextView>(R.id.tvTitle)?.let {
            it.text = title
        }

        view?.findViewById<TextView>(R.id.tvSubTitle)?.let {
            it.text = subTitle
        }

        view?.findViewById<TextView>(R.id.tvSubTitle)?.let {
            it.setVisibleOrGone(subTitle.isNotEmpty())
        }

        view?.findViewById<TextView>(R.id.tvLeftButton)?.let {
            it.text = leftButton
            it.setOnClickListener {
                runNoQuickClick {
                    leftAction?.invoke()
                    dismiss()
                }
            }
        }

        view?.findViewById<TextView>(R.id.tvRightButton)?.let {
            it.text = rightButton
            it.setOnClickListener {
                runNoQuickClick {
                    rightAction?.invoke()
                    dismiss()
                }
            }
        }

        // Close dismisses without calling either action.
        view?.findViewById<ImageView>(R.id.ivClose)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
    }


}
