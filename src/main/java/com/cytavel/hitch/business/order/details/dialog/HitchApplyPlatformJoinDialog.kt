/*
 * Bottom-sheet dialog that presents a platform-join request from a PassengerApplyPlatformJoin
 * model and reports the user's choice. The model travels through the fragment arguments:
 * newInstance stores it, onCreate reads it back, and onViewCreated fills the texts and wires the
 * listeners. Subtitle spans in square brackets become blue text and content spans in braces become
 * bold through Html.fromHtml. On confirm the checkbox state goes to authCallback, and the other
 * button calls cancelCallback; neither button dismisses the dialog here.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import java.util.regex.Matcher
import java.util.regex.Pattern

class HitchApplyPlatformJoinDialog : HitchBaseDialog() {
    companion object {
        const val KEY_PARAMS = "key_params_apply_platform_join"
        /**
         * Storing the model as a Parcelable argument lets onCreate recover it when the system
         * recreates the fragment.
         */
        fun newInstance(passengerApplyPlatformJoin: PassengerApplyPlatformJoin) =
            HitchApplyPlatformJoinDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_PARAMS, passengerApplyPlatformJoin)
                }
            }
    }

    private var joinInfo: PassengerApplyPlatformJoin? = null

    /**
     * Mirrors the agreement checkbox; it starts false, so confirming without ticking reports
     * false.
     */
    private var agreed: Boolean = false

    var authCallback: ((Boolean) -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    /**
     * Wraps each bracketed span in a blue font tag and then strips every bracket, so "Join [now]"
     * becomes "Join <font color='#0B82F1'>now</font>"; replace also swaps every repeat of the same
     * span at once.
     */
    private fun highlightBracketText(s: String): String {
        var text = s
        val p: Pattern = Pattern.compile("\\[(.+?)\\]")
        val m: Matcher = p.matcher(s)
        while (m.find()) {
            val bracketArg = m.group()
            text = text.replace(bracketArg, "<font color='#0B82F1'>${m.group()}</font>")
        }
        return text.replace("[", "").replace("]", "")
    }

    private fun formatBoldText(s: String): String {
        var text = s
        val pattern: Pattern = Pattern.compile("\\{(.+?)\\}")
        val m: Matcher = pattern.matcher(s)
        while (m.find()) {
            val bracketArg = m.group()
            text = text.replace(bracketArg, "<b>${m.group()}</b>")
        }
        text = text.replace("{", "").replace("}", "")
        // A literal backslash followed by n becomes a real newline, and then every newline becomes
        // <br>, so "{Fee}" then that sequence then "Due" renders as "<b>Fee</b><br>Due".
        return text.replace("\\n", "\n").replace("\n", "<br>")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        joinInfo = arguments?.getParcelable(KEY_PARAMS)
    }

    override fun getContentViewId() = R.layout.hitch_dialog_apply_platform_join

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
        bindListeners()
    }

    private fun onAgreeChanged(v: CompoundButton, isChecked: Boolean) {
        agreed = isChecked
    }

    private fun onConfirmClick(v: View) {
        authCallback?.invoke(agreed)
    }

    private fun onLearnClick(v: View) {
        cancelCallback?.invoke()
    }

    override fun useBottomSheet() = true

    private fun bindContent() {
        // Nothing is bound when no model was passed, and a null subtitle or content leaves that
        // view untouched.
        joinInfo?.run {
            requireView().findViewById<TextView>(R.id.tvApplyTitle).text = title
            subTitle?.let {
                requireView().findViewById<TextView>(R.id.tvApplySubTitle).text =
                    Html.fromHtml(highlightBracketText(it))
            }
            content?.let {
                requireView().findViewById<TextView>(R.id.tvApplyContent).text =
                    Html.fromHtml(formatBoldText(it))
            }
            requireView().findViewById<TextView>(R.id.tvApplyAuth).text = agreementLabel
            requireView().findViewById<Button>(R.id.btnConfirmPlatformJoin).text = confirmBtnText
            requireView().findViewById<Button>(R.id.btnLearnPlatformJoin).text = cancelBtnText
        }
    }

    private fun bindListeners() {
        requireView().findViewById<CheckBox>(R.id.cbApplyAuth).setOnCheckedChangeListener(::onAgreeChanged)
        requireView().findViewById<Button>(R.id.btnConfirmPlatformJoin).setOnClickListener(::onConfirmClick)
        requireView().findViewById<Button>(R.id.btnLearnPlatformJoin).setOnClickListener(::onLearnClick)
    }
}
