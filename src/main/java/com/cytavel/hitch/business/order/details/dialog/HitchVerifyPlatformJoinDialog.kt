/*
 * Asks the driver to confirm a passenger's platform join in a bottom sheet, filled from a
 * Parcelable content object passed through the arguments. bindContent sets the title, the subtitle
 * with bracketed parts recolored, the body and both button labels. Each button dismisses the
 * dialog and then reports to one shared callback: true for confirm, false for cancel. setOnConfirm
 * and setCallback write the same field, so whichever is called last wins.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerPlatformJoinContent
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.android.synthetic.main.hitch_dialog_verify_platform_join.*
import java.util.regex.Pattern

class HitchVerifyPlatformJoinDialog : HitchBaseDialog() {
    companion object {
        fun newInstance(passengerPlatformJoinContent: PassengerPlatformJoinContent)
            : HitchVerifyPlatformJoinDialog {
            return HitchVerifyPlatformJoinDialog().apply {
                val args = Bundle()
                args.putParcelable(KEY_PARAMS_VERIFY_PLATFORM_JOIN, passengerPlatformJoinContent)
                arguments = args
            }
        }

        const val KEY_PARAMS_VERIFY_PLATFORM_JOIN = "key_params_verify_platform_join"
    }

    private var content: PassengerPlatformJoinContent? = null

    private var callback: ((isConfirm: Boolean) -> Unit)? = null

    /** Runs [action] when the driver confirms. */
    fun setOnConfirm(action: () -> Unit) {
        // Cancel still invokes this wrapper with false, which does nothing.
        callback = { isConfirm -> if (isConfirm) action() }
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_verify_platform_join

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = arguments?.getParcelable(KEY_PARAMS_VERIFY_PLATFORM_JOIN)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
        bindClickListeners()
    }

    private fun bindContent() {
        content?.apply {
            tvVerifyTitle.text = title
            subTitle?.let {
                tvVerifySubTitle.text =
                    Html.fromHtml(formatSubTitle(it))
            }
            // Inside apply, content is the entity's own property, which takes precedence over the
            // dialog field of the same name.
            tvVerifyContent.text = content
            btnIKnow.text = confirmBtnText
            btnCancelApply.text = cancelBtnText
        }
    }

    private fun bindClickListeners() {
        btnIKnow.setOnClickListener(::onConfirmClick)
        btnCancelApply.setOnClickListener(::onCancelClick)
    }

    /**
     * Wraps every bracketed part in a blue font tag and then strips all brackets, so "Pay [10
     * yuan] now" becomes "Pay <font color='#0B82F1'>10 yuan</font> now". The matcher scans the
     * original string, so the replacements do not change which parts it finds.
     */
    private fun formatSubTitle(subTitle: String): String {
        var newSubTitle = subTitle
        val pattern = Pattern.compile("\\[(.+?)\\]")
        val matcher = pattern.matcher(newSubTitle)
        while (matcher.find()) {
            val key = matcher.group()
            newSubTitle = newSubTitle.replace(key, "<font color='#0B82F1'>" + matcher.group() + "</font>")
        }
        // Removes every '[' and ']', including unmatched ones outside any pair.
        return newSubTitle.replace("[", "").replace("]", "")
    }

    override fun useBottomSheet(): Boolean = true

    private fun onConfirmClick(view: View) {
        this.dismiss()
        callback?.invoke(true)
    }

    private fun onCancelClick(view: View) {
        this.dismiss()
        callback?.invoke(false)
    }

    fun getCallback(): ((Boolean) -> Unit)? {
        return callback
    }

    fun setCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
    }

}
