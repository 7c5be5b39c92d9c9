/*
 * Binds each driver-side order history row: start time, addresses, blame payment, pooling state
 * and a coloured status label. convert runs for each row and sets most views on every pass,
 * including hiding or clearing them, because the holder's views are reused. The status text
 * depends on both journeyType and orderStatus, while its colour depends only on orderStatus.
 * bindPayBlamed and bindPooling each take a TextView that may be null and set its visibility as
 * well as its text.
 */
package com.cytavel.express.business.order.history.driver

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOderListInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.setCityAddress

class DriverOrderHistoryAdapter(val context: Context)
    : BaseQuickAdapter<DriverHistoryOderListInfo, BaseViewHolder>(R.layout.item_order_history) {

    override fun convert(helper: BaseViewHolder?, item: DriverHistoryOderListInfo?) {
        // When planStartTime is null, tvDate is not written and keeps what the reused holder last
        // showed.
        item?.planStartTime?.let {
            helper?.setText(R.id.tvDate, HitchDateUtils.formatDateTimeWithRelativeDay(it.toLong()))
        }
        // True when the city codes differ, including when only one of them is null; two null codes
        // are equal, which gives false. Both addresses use the same flag.
        val diffCity: Boolean = item?.startPosition?.cityCode != item?.endPosition?.cityCode
        helper?.getView<TextView>(R.id.tvStartAddress)?.let {
            it.setCityAddress(diffCity, item?.startPosition?.cityName, item?.startPosition?.shortAddr)
        }

        helper?.getView<TextView>(R.id.tvEndAddress)?.let {
            it.setCityAddress(diffCity, item?.endPosition?.cityName, item?.endPosition?.shortAddr)
        }
        // Passing false to setGone sets the view to GONE, so the price is hidden on every row.
        helper?.setGone(R.id.tvOrderPrice, false)
        item?.let {

            // A missing priceInfoDto becomes 0, which bindPayBlamed treats as no blame and hides.
            bindPayBlamed(it.needPayBlamed,
                    item.priceInfoDto?.blameAmount ?: 0,
                    helper?.getView<TextView>(R.id.tvPayBlamed))
        }
        // When poolingType is null, bindPooling is skipped and tvPooling is hidden for this
        // row.
        item?.let { data ->
            data.poolingType?.let { bindPooling(it, helper?.getView<TextView>(R.id.tvPooling)) }
                    ?: helper?.getView<TextView>(R.id.tvPooling)?.gone()
        }

        // 已完成(60)或已取消(-1)置灰
        if (item?.orderStatus == 60
                || item?.orderStatus == -1) {
            helper?.setTextColor(R.id.tvOrderState,
                    context.getContextColor(R.color.express_color_999999))
        } else {
            helper?.setTextColor(R.id.tvOrderState,
                    context.getContextColor(R.color.express_color_0b82f1))
        }

        var orderStateText = ""
        // Types 1 and 3 share one set of status wordings. Type 2 uses another set, which also has
        // status 55. In either branch an unmatched status gives an empty label, for example type 1
        // with status 55.
        if (item?.journeyType == 1 || item?.journeyType == 3) {
            orderStateText = when (item?.orderStatus) {
                -1 -> context.getString(R.string.express_order_canceled)
                10 -> context.getString(R.string.express_looking_passenger)
                20 -> context.getString(R.string.express_wait_passenger_confirm)
                30 -> context.getString(R.string.express_passenger_is_confirmed)
                40 -> context.getString(R.string.express_wait_passenger_incar)
                50 -> context.getString(R.string.express_is_driving)
                60 -> context.getString(R.string.express_order_finish)
                else -> ""
            }
            helper?.setText(R.id.tvOrderState, orderStateText)
        } else if (item?.journeyType == 2) {
            orderStateText = when (item?.orderStatus) {
                -1 -> context.getString(R.string.express_order_canceled)
                10 -> context.getString(R.string.express_looking_for_sender)
                20 -> context.getString(R.string.express_wait_sender_pay)
                30 -> context.getString(R.string.express_sender_has_pay)
                40 -> context.getString(R.string.express_wait_to_take)
                50 -> context.getString(R.string.express_is_transiting)
                55 -> context.getString(R.string.express_wait_to_get_destination)
                60 -> context.getString(R.string.express_order_finish)
                else -> ""
            }
            helper?.setText(R.id.tvOrderState, orderStateText)
        } else {
            // Any other journeyType clears the label, so a reused row shows no old status.
            helper?.setText(R.id.tvOrderState, "")
        }
    }

    fun bindPayBlamed(needPayBlamed: Boolean, blameAmount: Int, tvPayBlamed: TextView?) {
        // The label shows only when needPayBlamed is true and blameAmount is above 0; for example,
        // true with 0 stays hidden.
        if (!needPayBlamed || blameAmount <= 0) {
            tvPayBlamed?.visibility = View.GONE
        } else {
            val formatBlameAmount = blameAmount.formatMoney()
            tvPayBlamed?.text = context.getString(R.string.hitch_blame_amount, formatBlameAmount)
            tvPayBlamed?.visibility = View.VISIBLE
        }
    }

    fun bindPooling(statue: Int, tvPooling: TextView?) {
        // Made visible first, so states 1 to 4 show even on a row hidden earlier; any other state,
        // such as 5, hides it again.
        tvPooling?.visible()
        when (statue) {
            1 -> tvPooling?.setText(
                    context.getString(R.string.hitch_no_pooling_text))
            2 -> tvPooling?.setText(
                    context.getString(R.string.hitch_pooling_now))
            3 -> tvPooling?.setText(
                    context.getString(R.string.hitch_pooling_fail))
            4 -> tvPooling?.setText(
                    context.getString(R.string.hitch_pooling_success))
            else -> tvPooling?.gone()
        }

    }
}
