/*
 * Shows a bottom-sheet help menu for receiver-code problems. Its options (resend code, contact
 * receiver, contact shipper, contact customer service) are each forwarded to a caller-supplied
 * callback. The caller sets the callback and the resend count before the view is created.
 * onViewCreated binds the listeners, calling callback.show() while doing so, then writes the
 * remaining-resend label and fills the third option's rich text.
 */
package com.cytavel.express.business.driver.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

class ExpressVerificationFunctionalDialog : HitchBaseDialog() {

    companion object {
        fun newInstance(tips: ExpressJourneyDetailConfigRsp.ReceiverCodeTipsQuestionInfo): ExpressVerificationFunctionalDialog {
            // The tips object is stored in the fragment arguments under "receiverCodeTips", so it
            // is kept with the arguments when the fragment is recreated.
            return ExpressVerificationFunctionalDialog().apply { arguments = Bundle().apply { putSerializable("receiverCodeTips", tips) } }
        }
    }


    interface FreightVerificationFunctionalCallback {
        /**
         * Called from bindListeners each time the view is created, after the close listener is set
         * and before the option listeners.
         */
        fun show()
        fun onContactBuyer()
        fun onResendCode()
        fun onContactReceiver()
        fun onContactShipper()
        fun onContactCustomerService()
    }

    private var callback: FreightVerificationFunctionalCallback? = null

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.express_verification_functional_dialog
    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    fun getCallback(): FreightVerificationFunctionalCallback? = callback

    fun setCallback(callback: FreightVerificationFunctionalCallback?) {
        this.callback = callback
    }

    /**
     * Shown on the resend option only when the view is created; setResendState changes the field
     * but not the visible text.
     */
    private var resendCount = 0

    fun getResendCount(): Int = resendCount

    fun setResendState(value: Int) {
        resendCount = value
    }

    fun updateResendState(resendCount: Int) {
        // Changes only the label, not resendCount. For example, a count of 2 gives "重发收件码（剩余2次）".
        view?.findViewById<TextView>(R.id.firstFunction)?.text = "重发收件码（剩余" + resendCount + "次）"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        // Unlike the confirm dialog, an outside tap dismisses this sheet.
        setCanceledOnTouchOutside(true)
        // This runs after show(). Any text set by the callback through updateResendState is
        // overwritten with the resendCount field.
        updateResendState(resendCount)
        bindThirdContent()
    }

    private fun bindThirdContent() {
        // Builds one line from three runs: grey lead-in text, a bold darker middle instruction,
        // and a grey ending.
        view?.findViewById<RichTextView>(R.id.thirdContent)?.let { richText ->
            richText.setRichText(
                RichTextEntity(
                    richTextDetailList = listOf(
                        RichTextDetail(
                            text = "联系发件人或与发件人约定",
                            textColor = "#5A6066",
                            textFontSize = 14f
                        ),
                        RichTextDetail(
                            text = "「将物品放置在门卫收发室或菜鸟驿站等临时存放点」",
                            textColor = "#242629",
                            textFontWeight = FontWeightType.BOLD.type,
                            textFontSize = 14f
                        ),
                        RichTextDetail(
                            text = "，拍照取证，并向发件人索要收件码完成订单。",
                            textColor = "#5A6066",
                            textFontSize = 14f
                        )
                    )
                )
            )
        }
    }

    /**
     * 绑定监听事件
     */
    private fun bindListeners() {
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
        callback?.show()
        view?.findViewById<TextView>(R.id.firstFunction)?.setOnClickListener { onFirstFunctionClick(it) }
        view?.findViewById<TextView>(R.id.secondFunction)?.setOnClickListener { onSecondFunctionClick(it) }
        view?.findViewById<TextView>(R.id.thirdFunction)?.setOnClickListener { onThirdFunctionClick(it) }
        view?.findViewById<LinearLayout>(R.id.ivFeFu)?.setOnClickListener { onFeFuClick(it) }
    }

    private fun onCloseClick(view: View) {
        // The close icon is the only dismiss this dialog sets up itself; the option taps leave the
        // sheet open.
        dismiss()
    }

    private fun onFirstFunctionClick(view: View) {
        // Only forwards the tap; the callback decides whether to resend and must call
        // updateResendState to refresh the count.
        getCallback()?.onResendCode()
    }

    private fun onSecondFunctionClick(view: View) {
        getCallback()?.onContactReceiver()
    }


    private fun onThirdFunctionClick(view: View) {
        getCallback()?.onContactShipper()
    }

    private fun onFeFuClick(view: View) {
        getCallback()?.onContactCustomerService()
    }
}
