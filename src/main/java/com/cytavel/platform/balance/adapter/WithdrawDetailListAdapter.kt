/*
 * Binds the withdrawal-detail list, selecting a month header row or a withdrawal record row from
 * each item's itemType. Header rows show only the month text, with no totals. Record rows show
 * description, time, amount and a status name. The status text color depends on which
 * WithdrawStatus group holds the status code. Both row kinds send a tracking call tagged with
 * fromPage and tabName, and headers also pass currentMonth.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.WithdrawStatus
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.view.MonthHeadView

/**
 * 提现明细列表
 */
class WithdrawDetailListAdapter(datas: List<WithdrawDetailListItem>?, private val fromPage: String?, private val tabName: String?) :
    BaseMultiItemQuickAdapter<WithdrawDetailListItem, BaseViewHolder>(datas) {

    /**
     * Passed to each header view when it binds.
     */
    var monthClickListener: MonthHeadView.MonthClickListener? = null
    /**
     * Only forwarded to the month tracking call.
     */
    var currentMonth: String? = null

    init {
        // 1: record item, 2: month header
        addItemType(1, R.layout.pb_item_withdraw_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    private fun bindMonthHead(helper: BaseViewHolder, item: WithdrawDetailListItem) {
        val view = helper.getView<MonthHeadView>(R.id.month_head_view)
        // monthTime comes straight from the list item here, not from nested head data as in the
        // balance and bill lists.
        view.setMonthText(item.monthTime)
        view.monthClickListener = monthClickListener
        // Fires on every header bind, including rebinds after scrolling.
        WithdrawListInfoUbtTrack.monthExposeOrClick(true, fromPage, tabName, item.monthTime, currentMonth)
    }

    private fun bindWithdrawRecord(helper: BaseViewHolder, item: WithdrawDetailListItem) {
        val withdrawRecord = item.withdrawRecord
        // GONE for a missing record; the VISIBLE reset below restores recycled rows.
        if (withdrawRecord == null) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        val descTv = helper.getView<TextView>(R.id.desc_tv)
        val timeTv = helper.getView<TextView>(R.id.time_tv)
        val amountTv = helper.getView<TextView>(R.id.amount_tv)
        val statusTv = helper.getView<TextView>(R.id.status_tv)
        val lineView = helper.getView<View>(R.id.line_view)
        // descTv
        val des = withdrawRecord.des
        descTv.text = des ?: ""
        // timeTv
        timeTv.text = formatDateTime(withdrawRecord.createDate)
        // amountTv
        val amount = withdrawRecord.amount
        amountTv.text = amount ?: ""
        // statusTv
        val withdrawStatusName = withdrawRecord.withdrawStatusName
        statusTv.text = withdrawStatusName ?: ""
        val withdrawStatus = withdrawRecord.withdrawStatus
        val context = helper.itemView.context
        // This default covers a null or unmatched status, and the success group sets the same
        // color, so only in-progress and failed statuses change it.
        var withdrawStatusFontColor = ContextCompat.getColor(context, R.color.pb_color_879099)
        if (withdrawStatus != null) {
            // Groups are checked in the order success, in-progress, failed, so a status found in
            // more than one group takes the first match's color.
            if (WithdrawStatus.STATUS_SUCCESS.contains(withdrawStatus)) {
                withdrawStatusFontColor = ContextCompat.getColor(context, R.color.pb_color_879099)
            } else if (WithdrawStatus.STATUS_ING.contains(withdrawStatus)) {
                withdrawStatusFontColor = ContextCompat.getColor(context, R.color.pb_color_0088ff)
            } else if (WithdrawStatus.STATUS_FAILED.contains(withdrawStatus)) {
                withdrawStatusFontColor = ContextCompat.getColor(context, R.color.pb_color_f41717)
            }
        }
        // Applied on every bind so a recycled row never keeps the previous record's color.
        statusTv.setTextColor(withdrawStatusFontColor)
        // lineView
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
        // Fires on every bind, so a record rebound after scrolling is reported again.
        WithdrawListInfoUbtTrack.recordExposeOrClick(true, fromPage, tabName, withdrawRecord)
    }

    /**
     * Item types other than 1 and 2 bind nothing.
     */
    override fun convert(helper: BaseViewHolder, item: WithdrawDetailListItem) {
        when (item.itemType) {
            1 -> {
                bindWithdrawRecord(helper, item)
            }
            2 -> {
                bindMonthHead(helper, item)
            }
        }
    }
}
