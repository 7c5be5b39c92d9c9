/*
 * Shows a bottom sheet for the blame-fee negotiation step with two choices and a close icon.
 * Callers fill the texts with setTexts and set either callback before the user clicks. Each choice
 * runs its callback, if one is set, and then dismisses the sheet. The close icon only dismisses.
 * The sheet container's background is cleared in onCreate and again after every show.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.hitch_dialog_cancel_blame_fee_communication.*

/**
 * 协商界面
 */
class BlameFeeCommunicateDialog(
    context: Context
) : BottomSheetDialog(context) {

    // Both callbacks are optional. When one is null, its button still closes the sheet.
    var applyCallback: (() -> Unit)? = null
    var solveCallback: (() -> Unit)? = null

    init {
        // The layout is set before initListeners runs, because the listeners look up views from
        // this layout.
        setContentView(View.inflate(context, R.layout.hitch_dialog_cancel_blame_fee_communication, null))
        initListeners()
    }

    /**
     * 点击申请取消
     */
    private fun onApplyCancelClick() {
        // The callback runs while the dialog is still showing. Dismiss follows it.
        applyCallback?.invoke()
        dismiss()
    }

    /**
     * 点击电话协商解决
     */
    private fun onSolveClick() {
        solveCallback?.invoke()
        dismiss()
    }

    private fun initListeners() {
        applyCancel.setOnClickListener {
            onApplyCancelClick()
        }

        callSolve.setOnClickListener {
            onSolveClick()
        }

        // The close icon triggers neither callback.
        iv_negotiation_cancel.clickWithTrigger {
            dismiss()
        }
    }

    private fun makeBackgroundTransparent() {
        // The lookup uses a safe call, so nothing happens if the Material container is not found.
        val bottomSheet = delegate.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(R.color.transparent)
    }

    // strokeBtn labels the apply-cancel button and solidBtn labels the phone-solve button.
    fun setTexts(title: String, content: String, strokeBtn: String, solidBtn: String) {
        tv_title_sponsor.text = title
        tv_content_sponsor.text = content
        applyCancel.text = strokeBtn
        callSolve.text = solidBtn
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        makeBackgroundTransparent()
    }

    override fun show() {
        super.show()
        makeBackgroundTransparent()
    }
}
