/*
 * Binds the bill-detail list, where each item's itemType selects either a month header row,
 * showing the month with income and expense totals, or a bill record row. Record rows add optional
 * label, discount and charge-source lines that collapse to GONE when their text is blank. The
 * discount line is built as a highlighted spannable. Unlike the balance and withdraw lists, this
 * adapter sends no tracking events and never reads currentMonth.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.view.MonthHeadView

/**
 * 账单明细列表适配器
 */
class BillDetailListAdapter(datas: List<BillDetailListItem>?, private val fromPage: String?) :
    BaseMultiItemQuickAdapter<BillDetailListItem, BaseViewHolder>(datas) {

    /**
     * Assigned to each header view when it binds; headers already on screen keep the old listener
     * until rebound.
     */
    var monthClickListener: MonthHeadView.MonthClickListener? = null
    /**
     * Stored for callers but not read by any code in this adapter.
     */
    var currentMonth: String? = null

    init {
        // 1: record item, 2: month header
        addItemType(1, R.layout.pb_item_bill_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    private fun bindMonthHead(helper: BaseViewHolder, item: BillDetailListItem) {
        val context = helper.itemView.context
        val view = helper.getView<MonthHeadView>(R.id.month_head_view)
        view.setMonthText(item.headData?.monthTime)
        val inAmountPrefix = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val totalInAmount = item.headData?.totalInAmount
        // Blank totals reach the header as null, so the header view alone decides how an absent
        // total looks.
        if (totalInAmount.isNullOrEmpty()) {
            view.setIncomeText(inAmountPrefix, null)
        } else {
            view.setIncomeText(inAmountPrefix, totalInAmount)
        }
        val outAmountPrefix = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        val totalOutAmount = item.headData?.totalOutAmount
        if (totalOutAmount.isNullOrEmpty()) {
            view.setExpendText(outAmountPrefix, null)
        } else {
            view.setExpendText(outAmountPrefix, totalOutAmount)
        }
        view.monthClickListener = monthClickListener
    }

    private fun bindBillRecord(helper: BaseViewHolder, item: BillDetailListItem) {
        val billRecord = item.billRecord
        // GONE for a missing record; the VISIBLE reset below undoes it when the recycled row later
        // gets a real record.
        if (billRecord == null) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        val context = helper.itemView.context
        val iconIv = helper.getView<ImageView>(R.id.icon_iv)
        val descTv = helper.getView<TextView>(R.id.desc_tv)
        val labelTv = helper.getView<TextView>(R.id.label_tv)
        val timeTv = helper.getView<TextView>(R.id.time_tv)
        val amountTv = helper.getView<TextView>(R.id.amount_tv)
        val discountsTv = helper.getView<TextView>(R.id.discounts_tv)
        val chargeSourceTv = helper.getView<TextView>(R.id.charge_source_tv)
        val lineView = helper.getView<View>(R.id.line_view)
        // iconIv
        val iconUrl = billRecord.iconUrl
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            // The !! relies on the isNullOrEmpty check just above; nothing is loaded when the pay
            // config or its loadIconListener is null.
            InitDataHolder.getAllPayConfig()?.loadIconListener?.loadIconInto(helper.itemView.context, billRecord.iconUrl!!, iconIv)
        }
        // descTv
        val desc = billRecord.desc
        descTv.text = desc ?: ""
        // labelTv
        val label = billRecord.label
        // Optional text rows use GONE, not INVISIBLE, so a missing label, discount or charge
        // source takes no space, while the icon keeps its slot.
        if (label.isNullOrEmpty()) {
            labelTv.visibility = View.GONE
        } else {
            labelTv.visibility = View.VISIBLE
            labelTv.text = label
        }
        // timeTv
        timeTv.text = formatDateTime(billRecord.finishTime)
        // amountTv
        val orderVoucherAmount = billRecord.orderVoucherAmount
        // The main amount shows orderVoucherAmount; a null value shows as empty text.
        amountTv.text = orderVoucherAmount ?: ""
        // discountsTv
        val discountsAmount = billRecord.discountsAmount
        if (discountsAmount.isNullOrEmpty()) {
            discountsTv.visibility = View.GONE
        } else {
            discountsTv.visibility = View.VISIBLE
            // The discounts string resource becomes the prefix, discountsAmount is appended, and
            // highlight() is called after the append and before create() builds the text set on
            // the view.
            val spannableStringUtil = SpannableStringUtil.getBuilder(context.getString(R.string.pb_bill_discounts))
            spannableStringUtil.append(discountsAmount)
            spannableStringUtil.highlight()
            discountsTv.text = spannableStringUtil.create()
        }
        // chargeSourceTv
        val chargeSourceName = billRecord.chargeSourceName
        // Each optional row sets both visibility and text, so a recycled row never shows the
        // previous record's value.
        if (chargeSourceName.isNullOrEmpty()) {
            chargeSourceTv.visibility = View.GONE
        } else {
            chargeSourceTv.visibility = View.VISIBLE
            chargeSourceTv.text = chargeSourceName
        }
        // lineView
        if (item.isFirstInSection) {
            // The divider is hidden for section-first items and shown otherwise, and it is set
            // both ways because recycled views keep their old visibility.
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }

    /**
     * Item types other than 1 and 2 fall through the when and bind nothing.
     */
    override fun convert(helper: BaseViewHolder, item: BillDetailListItem) {
        when (item.itemType) {
            1 -> {
                bindBillRecord(helper, item)
            }
            2 -> {
                bindMonthHead(helper, item)
            }
        }
    }
}
