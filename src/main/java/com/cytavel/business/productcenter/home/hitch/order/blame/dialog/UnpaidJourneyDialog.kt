/*
 * Wraps an EasyBikeDialog whose inflated layout shows an unpaid amount in an HTML-formatted title,
 * with a close icon and a confirm button. The layout is inflated and bound inside init before the
 * dialog is created, so the lateinit views are ready by the time setConfirmClick runs. Callers
 * chain setConfirmClick and then call show.
 */
package com.cytavel.business.productcenter.home.hitch.order.blame.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.express.common.ext.fen2Yuan
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class UnpaidJourneyDialog(val context: Context, private val blameAmount: Int) {

    private val dialog: EasyBikeDialog
    private lateinit var ivClose: IconFontTextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvTitle: TextView

    init {
        val contentView = View.inflate(context, R.layout.ug_hp_hitch_dialog_unpaid_journey, null).also {
            bindViews(it)
        }
        val builder = EasyBikeDialog.Builder(context).apply {
            setView(contentView)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setWidthPercent(0.8f)
        }
        dialog = builder.create()
    }

    private fun bindViews(contentView: View) {
        ivClose = contentView.findViewById<View>(R.id.iv_close) as IconFontTextView
        tvConfirm = contentView.findViewById<View>(R.id.tv_confirm) as TextView
        tvTitle = contentView.findViewById<View>(R.id.tv_title) as TextView
        // A zero amount leaves the money part of the title empty instead of formatting 0 through
        // the unit string.
        val formatMoney = if (blameAmount == 0) {
            ""
        } else {
            context.getString(R.string.ug_hp_hitch_balance_with_unit_yuan, blameAmount.fen2Yuan())
        }
        // The formatted string is parsed as HTML, so any markup in the resource styles the title.
        tvTitle.text = Html.fromHtml(context.getString(R.string.ug_hp_hitch_unpaid_blame_balance_content, formatMoney))
        ivClose.setOnClickListener(::onCloseClick)
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setConfirmClick(confirmClick: () -> Unit): UnpaidJourneyDialog {
        // Until this is called, the confirm button has no listener.
        tvConfirm.setOnClickListener { onConfirmClick(confirmClick, it) }
        return this
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(confirmClick: () -> Unit, v: View) {
        dismiss()
        confirmClick.invoke()
    }

}
