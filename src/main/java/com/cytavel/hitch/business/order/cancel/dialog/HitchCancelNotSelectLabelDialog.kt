/*
 * A bottom-sheet dialog that shows a message with two buttons and cannot be dismissed by back
 * press or an outside touch. Each button runs its optional callback through runNoQuickClick and
 * then dismisses the dialog, so it closes only after the caller's code has run.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import kotlinx.android.synthetic.main.hitch_dialog_cancel_not_select_label.*

open class HitchCancelNotSelectLabelDialog(
    private val content: CharSequence,
    private val leftButton: CharSequence,
    private val rightButton: CharSequence,
    private var leftClickCallback: (() -> Unit)? = null,
    private var rightClickCallback: (() -> Unit)? = null
) : HitchBaseDialog() {

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme
    override fun useBottomSheet(): Boolean = true
    override fun getContentViewId(): Int = R.layout.hitch_dialog_cancel_not_select_label

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both flags are set after super.onViewCreated, so the dialog stays open until one of the
        // two buttons is tapped.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        bindViews()
    }

    private fun bindViews() {
        tvSubTitle.text = content
        tvLeftButton.text = leftButton
        tvRightButton.text = rightButton
        // The callback runs before dismiss(), so it still executes while the dialog is showing; a
        // null callback only dismisses.
        tvLeftButton.setOnClickListener {
            runNoQuickClick {
                leftClickCallback?.invoke()
                dismiss()
            }
        }
        tvRightButton.setOnClickListener {
            runNoQuickClick {
                rightClickCallback?.invoke()
                dismiss()
            }
        }
    }
}
