/*
 * Binds one passenger history order to a list row. A row tap opens either a web page or the native
 * order detail, chosen from the item's URLs. convert then fills the date, the start and end
 * addresses, the status text and colour, the fare, the pooling label and the blame amount. Status
 * 60 with hasPostPay 1 and hasPayPostOrder 0 changes the colour, the label and which price is
 * shown. bindPayBlamed and bindPooling set visibility on both of their paths, so a recycled row
 * does not keep another item's state in those views.
 */
package com.cytavel.hitch.business.order.history.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.business.order.history.openOrderDetail
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ext.toLongOrDefault

/**
 * @Desc 乘客历史订单列表适配器
 */
class HistoryPaxOrderAdapter(val context: Context) :
    BaseQuickAdapter<PassengerHistoryOrderListInfo, BaseViewHolder>(R.layout.hitch_item_history_order) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: PassengerHistoryOrderListInfo?) {
        // The listener reads the item bound at this call; a null item makes the tap do nothing.
        helper?.getView<View>(R.id.root)?.setOnClickListener {
            val orderInfo = item ?: return@setOnClickListener
            // belongType 为 2 且有详情链接时直接打开网页
            val detailUrl = orderInfo.detailUrl
            if (orderInfo.belongType == 2 && !detailUrl.isNullOrEmpty()) {
                HitchWebStarter.startUrl(context, detailUrl)
                return@setOnClickListener
            }
            // With an empty waitReceiveNewPageUrl the native detail screen opens with an empty
            // passengerGuid; a non-empty URL opens that page in the web container instead.
            if (TextUtils.isEmpty(orderInfo.waitReceiveNewPageUrl)) {
                openOrderDetail(
                    context,
                    orderInfo.status,
                    orderInfo.orderGuid,
                    passengerGuid = "",
                    journeyType = orderInfo.journeyType,
                    productCenterTabType = orderInfo.productCenterTabType
                )
            } else {
                // The !! cannot fail here, since the isEmpty check above has already ruled out
                // null.
                HitchWebStarter.startUrl(context, orderInfo.waitReceiveNewPageUrl!!)
            }
        }
        // A ready-made planStartTimeStr wins; otherwise planStartTime is parsed as a long (0 if
        // parsing fails) and formatted with a relative day. When both are missing, tvDate is not
        // set.
        if (item?.planStartTimeStr.isNullOrEmpty()) {
            item?.planStartTime?.also {
                helper?.setText(
                    R.id.tvDate,
                    HitchDateUtils.formatDateTimeWithRelativeDay(it.toLongOrDefault(0L))
                )
            }
        } else {
            helper?.setText(R.id.tvDate, item?.planStartTimeStr ?: "")
        }

        val startCityCode = item?.startPosition?.cityCode
        val endCityCode = item?.endPosition?.cityCode
        // multiCity is passed to setCityAddress for both addresses. Two null codes compare equal
        // and give false; one null code against a present one gives true.
        val multiCity = startCityCode != endCityCode

        helper?.getView<TextView>(R.id.tvStartAddress)?.apply {
            setCityAddress(
                multiCity,
                item?.startPosition?.cityName,
                item?.startPosition?.shortAddr
            )
        }

        helper?.getView<TextView>(R.id.tvEndAddress)?.apply {
            setCityAddress(
                multiCity,
                item?.endPosition?.cityName,
                item?.endPosition?.shortAddr
            )
        }

        // Status -1 and 60 are grey unless a post-pay order is still unpaid; every other status,
        // including unknown ones, is blue.
        if (item?.status == -1 || item?.status == 60) {
            if (item.hasPostPay == 1 && item.hasPayPostOrder == 0) {
                // 有后付费订单且未支付时，文案颜色为蓝色
                helper?.setTextColor(
                    R.id.tvOrderState,
                    context.getContextColor(R.color.hitch_color_0b82f1)
                )
            } else {
                helper?.setTextColor(
                    R.id.tvOrderState,
                    context.getContextColor(R.color.hitch_color_999999)
                )
            }
        } else {
            helper?.setTextColor(
                R.id.tvOrderState,
                context.getContextColor(R.color.hitch_color_0b82f1)
            )
        }
        // An unknown or null status leaves the label empty.
        helper?.setText(
            R.id.tvOrderState, when (item?.status) {
                10 -> context.getString(R.string.hitch_looking_for_driver)
                20 -> context.getString(R.string.hitch_passenger_wait_pay)
                30 -> context.getString(R.string.hitch_passenger_wait_driver)
                40 -> context.getString(R.string.hitch_passenger_driver_arrived)
                50 -> context.getString(R.string.hitch_order_progress)
                -1 -> context.getString(R.string.hitch_order_has_cancel)
                60 -> if (item.hasPostPay == 1 &&
                    item.hasPayPostOrder == 0
                ) context.getString(R.string.hitch_passenger_finish_not_pay)
                else context.getString(R.string.hitch_order_completed)
                else -> ""
            }
        )
        // The price starts hidden and only the branches below show it, so a recycled row never
        // keeps an old price.
        helper?.setGone(R.id.tvOrderPrice, false)
        // Only status 60 outside journeyType 6 shows a price: passengerProPayPrice while a
        // post-pay order is unpaid, else passengerFarePrice, and a value of 0 or less keeps it
        // hidden. For example, hasPostPay 1, hasPayPostOrder 0 and passengerProPayPrice 0 shows no
        // price even when passengerFarePrice is positive.
        if (item?.status == 60 && item.journeyType != 6) {
            if (item.hasPostPay == 1 &&
                item.hasPayPostOrder == 0
            ) {
                if (item.passengerProPayPrice > 0) {
                    helper?.setVisible(R.id.tvOrderPrice, true)
                    helper?.setText(
                        R.id.tvOrderPrice,
                        item.passengerProPayPrice.formatMoney() + "元"
                    )
                }
            } else if (item.passengerFarePrice > 0) {
                helper?.setVisible(R.id.tvOrderPrice, true)
                helper?.setText(
                    R.id.tvOrderPrice,
                    item.passengerFarePrice.formatMoney() + "元"
                )
            }
        }

        // The pooling view is bound only when poolStatus is non-null, and hidden otherwise.
        item?.poolStatus?.apply {
            bindPooling(this.toInt(), helper?.getView<TextView>(R.id.tvPooling))
        } ?: helper?.getView<TextView>(R.id.tvPooling)?.gone()

        // With a null item the blame view is left untouched.
        if (item != null) {
            bindPayBlamed(
                item.needPayBlamed,
                item.blameAmount,
                helper?.getView<TextView>(R.id.tvPayBlamed)
            )
        }
    }

    /**
     * Shows the formatted blame amount only when needPayBlamed is true and blameAmount is above 0;
     * needPayBlamed true with an amount of 0 hides the view, as the false case does.
     */
    fun bindPayBlamed(needPayBlamed: Boolean, blameAmount: Int, tvPayBlamed: TextView?) {
        if (needPayBlamed && blameAmount > 0) {
            tvPayBlamed?.apply {
                this.visibility = View.VISIBLE
            }
            tvPayBlamed?.apply {
                text = this@HistoryPaxOrderAdapter.context.getString(
                    R.string.hitch_blame_amount,
                    blameAmount.formatMoney()
                )
            }
        } else {
            tvPayBlamed?.apply {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Resets the pooling view to visible, grey and without a background, then sets the text for
     * statue 1 to 4. Any other value hides it again, so the reset never leaves a blank label
     * showing.
     */
    fun bindPooling(statue: Int, tvPooling: TextView?) {
        tvPooling?.makeVisible()
        tvPooling?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.hitch_color_999999
            )
        )
        tvPooling?.setBackgroundResource(0)
        when (statue) {
            1 -> tvPooling?.text =
                context.getString(R.string.hitch_no_pooling_text)
            2 -> tvPooling?.text =
                context.getString(R.string.hitch_pooling_now)
            3 -> tvPooling?.text =
                context.getString(R.string.hitch_pooling_fail)
            4 -> tvPooling?.text =
                context.getString(R.string.hitch_pooling_success)
            else -> tvPooling?.gone()
        }
    }
}
