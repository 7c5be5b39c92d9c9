/*
 * Binds a balance-detail list that mixes month header rows and balance record rows, choosing
 * layout and bind routine from each item's itemType. Header rows show the month with income and
 * expense totals and get the shared month click listener. Record rows show icon, description,
 * time, amount and the balance afterwards. Both routines send a tracking call tagged with the
 * constructor's fromPage and tabName, and the header call also carries currentMonth, so callers
 * should set currentMonth and monthClickListener before rows bind.
 */
package com.cytavel.platform.balance.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.formatDateTime
import com.cytavel.platform.balance.view.MonthHeadView

/**
 * 余额明细列表适配器
 */
class BalanceDetailListAdapter(datas: List<BalanceDetailListItem>?, private val fromPage: String?, private val tabName: String?) :
    BaseMultiItemQuickAdapter<BalanceDetailListItem, BaseViewHolder>(datas) {

    /**
     * Handed to each header view when it binds, so a value set later only reaches headers bound
     * after that.
     */
    var monthClickListener: MonthHeadView.MonthClickListener? = null
    /**
     * Only forwarded to the month tracking call; nothing else in the adapter reads it.
     */
    var currentMonth: String? = null

    init {
        // 1: record item, 2: month header
        addItemType(1, R.layout.pb_item_balance_detail_list)
        addItemType(2, R.layout.pb_head_item_month)
    }

    private fun bindMonthHead(helper: BaseViewHolder, item: BalanceDetailListItem) {
        val context = helper.itemView.context
        val view = helper.getView<MonthHeadView>(R.id.month_head_view)
        val monthTime = item.headData?.monthTime
        view.setMonthText(monthTime)
        val inAmountPrefix = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val totalInAmount = item.headData?.totalInAmount
        // A blank total is turned into null, so the header view gets null for both a missing and
        // an empty value, e.g. totalInAmount "" gives setIncomeText(prefix, null).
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
        // Runs on every bind, so a header rebound after scrolling is reported again.
        BalanceDetailListUbtTrack.monthExposeOrClick(true, fromPage, tabName, monthTime, totalInAmount, totalOutAmount, currentMonth)
    }

    private fun bindRecord(helper: BaseViewHolder, item: BalanceDetailListItem) {
        val balanceRecord = item.balanceRecord
        // Rows are recycled, so a row hidden here for a null record must be made VISIBLE again
        // below when it is reused for a real record.
        if (balanceRecord == null) {
            helper.itemView.visibility = View.GONE
            return
        }
        helper.itemView.visibility = View.VISIBLE
        val iconIv = helper.getView<ImageView>(R.id.icon_iv)
        val descTv = helper.getView<TextView>(R.id.desc_tv)
        val timeTv = helper.getView<TextView>(R.id.time_tv)
        val amountTv = helper.getView<TextView>(R.id.amount_tv)
        val afterAmountTv = helper.getView<TextView>(R.id.after_amount_tv)
        val lineView = helper.getView<View>(R.id.line_view)
        // iconIv
        val iconUrl = balanceRecord.iconUrl
        // INVISIBLE rather than GONE keeps the icon's space in the layout; when there is a URL,
        // loading goes through the configured loadIconListener, and nothing is loaded if the
        // config or listener is null.
        if (iconUrl.isNullOrEmpty()) {
            iconIv.visibility = View.INVISIBLE
        } else {
            iconIv.visibility = View.VISIBLE
            InitDataHolder.getAllPayConfig()?.loadIconListener?.loadIconInto(helper.itemView.context, balanceRecord.iconUrl!!, iconIv)
        }
        // descTv
        val des = balanceRecord.des
        descTv.text = des ?: ""
        // timeTv
        timeTv.text = formatDateTime(balanceRecord.createDate)
        // amountTv
        val amount = balanceRecord.amount
        amountTv.text = amount ?: ""
        // afterAmountTv
        val afterAmount = balanceRecord.afterAmount
        // A null or empty afterAmount leaves the line blank; otherwise a value such as "12.50"
        // shows as "余额 12.50".
        if (afterAmount.isNullOrEmpty()) {
            afterAmountTv.text = ""
        } else {
            afterAmountTv.text = "余额 $afterAmount"
        }
        // lineView
        if (item.isFirstInSection) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
        // Like the header call, this fires on every bind of the row.
        BalanceDetailListUbtTrack.recordExposeOrClick(true, fromPage, tabName, balanceRecord)
    }

    override fun convert(helper: BaseViewHolder, item: BalanceDetailListItem) {
        when (item.itemType) {
            1 -> {
                bindRecord(helper, item)
            }
            2 -> {
                bindMonthHead(helper, item)
            }
        }
    }
}
