/*
 * Shows the outcome of a blame-fee negotiation in a bottom sheet with one action button and a
 * close icon. Two binders fill the same four views. bindWaitStatus picks the agree or refuse
 * styling from its type, while bindPushInfo always uses the refuse styling and takes its text from
 * a push. The action button runs an optional callback and then dismisses; the close icon only
 * dismisses. The sheet container's background is cleared in onCreate and again after every show.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.SponsorBlamePushInfo
import kotlinx.android.synthetic.main.hitch_dialog_cancel_blame_wait.*

/**
 * 通知等待结果
 */
class BlameFeeWaitDialog(
    context: Context
) : BottomSheetDialog(context) {

    // Optional. When it is null, the action button only closes the sheet.
    var operateCallback: (() -> Unit)? = null

    init {
        setContentView(View.inflate(context, R.layout.hitch_dialog_cancel_blame_wait, null))
        // Listeners are wired after the content view is set, because they look up views from this
        // layout.
        initListeners()
    }

    /**
     * 点击结果操作
     */
    private fun onOperateClick() {
        // The callback runs before the sheet is dismissed.
        operateCallback?.invoke()
        dismiss()
    }

    /**
     * 点击关闭
     */
    private fun onCloseClick() {
        dismiss()
    }

    private fun initListeners() {
        operateWait.setOnClickListener {
            onOperateClick()
        }

        ivNegotiationCancel.setOnClickListener {
            onCloseClick()
        }
    }

    private fun makeBackgroundTransparent() {
        val bottomSheet = delegate.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(R.color.transparent)
    }

    fun bindWaitStatus(type: Int, title: String, agreeStatus: String, content: String) {
        // Only type 1 gets the agree background and the call-phone label. Any other value, such as
        // 0 or 2, gets the refuse background and the acknowledge label.
        if (type == 1) {
            waitProcess.background = context.getDrawable(R.drawable.hitch_bg_agree_blame)
            operateWait.text = context.getString(R.string.hitch_blame_dialog_sponsor_call_phone)
        } else {
            waitProcess.background = context.getDrawable(R.drawable.hitch_bg_refuse_blame)
            operateWait.text = context.getString(R.string.hitch_i_have_known)
        }
        tv_negotiation_title.text = title
        waitResult.text = agreeStatus
        tv_negotiation_content.text = content
    }

    fun bindPushInfo(data: SponsorBlamePushInfo) {
        // This matches the non-1 branch of bindWaitStatus, but the title is a fixed string and the
        // status and content come from the push.
        waitProcess.background = context.getDrawable(R.drawable.hitch_bg_refuse_blame)
        operateWait.text = context.getString(R.string.hitch_i_have_known)
        tv_negotiation_title.text = context.getString(R.string.hitch_blame_dialog_sponsor_status)
        waitResult.text = data.title
        tv_negotiation_content.text = data.content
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
