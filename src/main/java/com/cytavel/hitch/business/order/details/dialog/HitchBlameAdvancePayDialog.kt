/*
 * Bottom-sheet dialog that shows a claim-responsibility notice built from the ClaimResponsibility
 * passed to its constructor. It puts the highlighted amount into the main title and shows the
 * subtitle beneath it, and both the close icon and the confirm button only dismiss it.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.ClaimResponsibility
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchBlameAdvancePayDialog(private val claimResponsibility: ClaimResponsibility) : HitchBaseDialog() {

    override fun getContentViewId() = R.layout.hitch_dialog_blame_advance_pay

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindTexts()
        bindButtons()
    }

    private fun bindTexts() {
        val mainTitle = claimResponsibility.mainTitle
        val placeholder = claimResponsibility.blackBlameAmountPlaceholder
        val amount = claimResponsibility.blackBlameAmount
        // The placeholder is treated as a regular expression and swapped for the highlighted amount
        val title = if (mainTitle != null && placeholder != null && amount != null) {
            // For example, mainTitle "Pay AMT now" with placeholder "AMT" and amount "20" gives
            // "Pay <font color='#FE5D00'>20</font> now", and every match in the title is replaced.
            Regex(placeholder).replace(mainTitle, "<font color='#FE5D00'>$amount</font>")
        } else {
            null
        }
        // If any of the three fields is null, the title is set to empty text.
        requireView().findViewById<TextView>(R.id.tvTitle).text = Html.fromHtml(title ?: "")
        requireView().findViewById<TextView>(R.id.tvSubTitle).text = claimResponsibility.subTitle
    }

    private fun bindButtons() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(::onCloseClick)
        requireView().findViewById<TextView>(R.id.btnConfirm).setOnClickListener(::onConfirmClick)
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        dismiss()
    }
}
