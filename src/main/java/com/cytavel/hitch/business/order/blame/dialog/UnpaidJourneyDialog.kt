/*
 * Shows a cancelable, outside-touch-dismissable dialog about an unpaid journey, at 0.8 width
 * ratio. Construction inflates the layout, binds the views and fills the title before the dialog
 * is built, so callers can chain setOnConfirmClick and show right away.
 */
package com.cytavel.hitch.business.order.blame.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.formatFenToYuan
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * 未支付行程弹框
 */
class UnpaidJourneyDialog(val context: Context, private val blameAmount: Int) {

    private val dialog: EasyBikeDialog

    private lateinit var ivClose: IconFontTextView

    private lateinit var tvConfirm: TextView

    private lateinit var tvTitle: TextView

    init {
        val contentView = View.inflate(context, R.layout.hitch_dialog_unpaid_journey, null)
        // Must run before any setOnConfirmClick call, since it assigns the lateinit views used
        // there.
        bindViews(contentView)
        dialog = EasyBikeDialog.Builder(context).run {
            setView(contentView)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setWidthRatio(0.8f)
            create()
        }
    }

    fun bindViews(contentView: View) {
        ivClose = contentView.findViewById(R.id.iv_close)
        tvConfirm = contentView.findViewById(R.id.tv_confirm)
        tvTitle = contentView.findViewById(R.id.tv_title)
        // A zero amount leaves the amount out of the message. Otherwise the fen value is converted
        // to yuan and put into the unit string.
        val amount = if (blameAmount == 0) {
            ""
        } else {
            context.getString(R.string.hitch_balance_with_unit_yuan, blameAmount.formatFenToYuan())
        }
        // The text is parsed as HTML so that markup in the string resource is rendered.
        tvTitle.text = Html.fromHtml(
            context.getString(R.string.hitch_unpaid_blame_balance_content, amount)
        )
        ivClose.setOnClickListener { dismiss() }
    }

    fun setOnConfirmClick(confirmClick: () -> Unit): UnpaidJourneyDialog {
        // Replaces any earlier listener, and closes the dialog before running the callback.
        tvConfirm.setOnClickListener {
            dismiss()
            confirmClick()
        }
        // Returns itself so it can be chained with show().
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }
}
