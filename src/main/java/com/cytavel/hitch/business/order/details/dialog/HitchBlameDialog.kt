/*
 * Shows a bottom-sheet dialog whose title, subtitle, description, agreement text and two button
 * labels come from a PassengerApplyPlatformJoin and an integer amount. newInstance packs both into
 * the arguments bundle, and onCreate reads them back and turns the amount into amountText.
 * onViewCreated then binds the texts and attaches the listeners. Supplied strings pass through
 * small formatters that turn placeholders and {…} or […] markers into HTML for Html.fromHtml. The
 * checkbox state is kept in authChecked and handed to resultCallback on confirm, while cancel and
 * close only dismiss.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import java.util.regex.Pattern

class HitchBlameDialog : HitchBaseDialog() {

    /**
     * Null until onCreate reads it, and stays null if the bundle lacks it; bindData then leaves
     * the layout's own texts in place.
     */
    private var blameDto: PassengerApplyPlatformJoin? = null

    /**
     * Formatted amount reused by formatSubTitle; it is "0" for zero or negative amounts.
     */
    private var amountText = "";

    /**
     * Receives the checkbox state on confirm; confirming does not dismiss the dialog, so the
     * caller decides whether to close it.
     */
    var resultCallback:((Boolean) -> Unit)? = null

    /**
     * Starts false, so confirming without touching the checkbox reports false.
     */
    private var authChecked = false

    private fun onAuthCheckedChanged(button: CompoundButton, isChecked:Boolean){
        authChecked = isChecked;
    }

    private fun onConfirmClick(view: View){
        resultCallback?.invoke(authChecked)
    }

    private fun onCancelClick(view: View){
        // Cancel and close dismiss without calling resultCallback.
        dismiss()
    }

    private fun onCloseClick(view: View){
        dismiss()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_blame
    }

    override fun useBottomSheet(): Boolean {
        return true;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        blameDto = arguments?.getParcelable(blameDtoKey)

        // A missing key gives getInt's default of 0, and missing arguments fall to the elvis 0.
        val amount = arguments?.getInt(blameAmountKey) ?: 0;
        amountText = if (amount > 0) amount.formatMoney() else "0"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This has to run here and not in onCreate, because requireView throws until the view
        // exists.
        bindData();
        setupListeners();
    }

    private fun bindData() {
        blameDto?.let {
            // Each text falls back to a string resource when its DTO field is null or empty.
            requireView().findViewById<TextView>(R.id.tvTitle).text = if (it.title.isNullOrEmpty()) getString(R.string.hitch_blame_dialog_title) else it.title

            requireView().findViewById<TextView>(R.id.tvSubTitle).text = Html.fromHtml(formatSubTitle(it.subTitle))

            requireView().findViewById<TextView>(R.id.tvDescription).text = Html.fromHtml(formatDescription(it.content))

            requireView().findViewById<TextView>(R.id.tvAuth).text = Html.fromHtml(formatAuthText(it.agreementLabel))

            requireView().findViewById<TextView>(R.id.btn_do_blame).text = if (it.confirmBtnText.isNullOrEmpty()) getString(R.string.hitch_blame_dialog_btn_confirm) else it.confirmBtnText
            requireView().findViewById<TextView>(R.id.btn_not_blame).text = if (it.cancelBtnText.isNullOrEmpty()) getString(R.string.hitch_blame_dialog_btn_not_confirm) else it.cancelBtnText
        }
    }

    private fun setupListeners() {
        requireView().findViewById<CheckBox>(R.id.cbAuth).setOnCheckedChangeListener(this::onAuthCheckedChanged)
        requireView().findViewById<TextView>(R.id.btn_do_blame).setOnClickListener(this::onConfirmClick)
        requireView().findViewById<TextView>(R.id.btn_not_blame).setOnClickListener(this::onCancelClick)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this::onCloseClick)
    }

    private fun formatSubTitle(subTitle: String?): String {
        // An empty subtitle uses the resource format, with amountText as its argument.
        if (subTitle.isNullOrEmpty()) {
            return getString(R.string.hitch_blame_dialog_sub_title, amountText)
        } else {
            // "#blameAmount" wins when present, so an amount text of "12" turns "Pay #blameAmount"
            // into "Pay <font …>12元</font>". Otherwise only "#blackBlameAmount" is replaced,
            // without color, and text with neither placeholder comes back unchanged.
            return if (subTitle.contains("#blameAmount")) {
                subTitle.replace("#blameAmount".toRegex(), "<font color='#FE5D00'>${amountText}元</font>")
            } else {
                subTitle.replace("#blackBlameAmount".toRegex(), "${amountText}元")
            }
        }

    }

    // The first {...} segment is shown dark and bold, later ones only bold; braces are stripped.
    private fun formatDescription(desc: String?): String {
        var content = if (desc.isNullOrEmpty()) {
            getString(R.string.hitch_blame_dialog_description)
        } else {
            desc;
        }
        var flag = true;
        // The match is non-greedy, so "{a} and {b}" gives two matches rather than one spanning
        // both.
        val pattern = Pattern.compile("\\{(.+?)\\}")
        // The matcher scans the original text, and reassigning content below does not affect it,
        // so later segments are still found.
        val matcher = pattern.matcher(content)

        while (matcher.find()) {
            val target = matcher.group()
            // String.replace swaps every occurrence of the segment, so a repeated segment keeps
            // the styling of its first match. For example, "{A} or {B}" gets colored bold A and
            // plain bold B before the braces go.
            content = if (flag) {
                content.replace(target, "<font color='#242629'><b>${matcher.group()}</b></font>")
            } else {
                content.replace(target, "<b>${matcher.group()}</b>")
            }
            // Only the first match gets the color.
            flag = false
        }
        // Strips every brace, including unmatched ones, then turns literal backslash-n pairs into
        // newlines and every newline into <br> for Html.fromHtml.
        return content.replace("{", "").replace("}", "").replace("\\n", "\n").replace("\n", "<br>")
    }

    // [...] segments are colored as links; brackets are stripped.
    private fun formatAuthText(text: String?) : String{
        var content = if (text.isNullOrEmpty()) {
            getString(R.string.hitch_blame_dialog_auth_text)
        } else {
            text;
        }
        val pattern = Pattern.compile("\\[(.+?)\\]")
        val matcher = pattern.matcher(content)

        while (matcher.find()) {
            // Wraps each occurrence of the segment, so "Agree [Terms]" becomes "Agree <font
            // …>[Terms]</font>" and then loses its brackets.
            content = content.replace(matcher.group(), "<font color='#0098FE'>${matcher.group()}</font>")
        }

        return content?.replace("[", "")?.replace("]", "") ?: "";
    }

    companion object{

        /**
         * Both keys are shared by newInstance and onCreate, so a change on one side only breaks
         * the lookup.
         */
        const val blameDtoKey = "key_params_blame_dto"

        const val blameAmountKey = "key_params_blame_amount"

        /**
         * Use this rather than the bare constructor, so that onCreate finds the DTO and amount in
         * arguments.
         */
        fun newInstance(blamePopDTO: PassengerApplyPlatformJoin, blameAmount: Int): HitchBlameDialog{
            val dialog = HitchBlameDialog()
            val args = Bundle()
            args.putParcelable(blameDtoKey, blamePopDTO)
            args.putInt(blameAmountKey, blameAmount)
            dialog.arguments = args
            return dialog;
        }
    }
}
