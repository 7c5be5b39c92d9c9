/*
 * Binds each DriverHistoryOderListInfo in the history list to a hitch_item_history_order row and
 * sends taps on that row to the matching screen. convert fills the date, addresses, penalty,
 * pooling tag, red-packet tag and status text, handing the penalty and pooling views to
 * bindPayBlamed and bindPooling. The boolean from bindPooling decides whether the divider beside
 * the red-packet tag shows. The click listener set at the end of convert calls onOrderClick, which
 * picks a destination from journeyType, orderStatus, a config flag and packageTakeOrder. The only
 * state kept is the Context, used for strings, colors and navigation.
 */
package com.cytavel.hitch.business.order.history.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.showIf
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOderListInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.history.openOrderDetail
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.router.HelloRouter

/**
 * 司乘订单列表 - adapter
 */
class HistoryDriverOrderAdapter(val context: Context) :
    BaseQuickAdapter<DriverHistoryOderListInfo, BaseViewHolder>(R.layout.hitch_item_history_order) {

    /**
     * 历史订单 - item点击监听
     */
    private fun onOrderClick(info: DriverHistoryOderListInfo?, adapter: HistoryDriverOrderAdapter, view: View) {
        // A null item makes the tap do nothing; journey types other than 1, 2 and 3 also fall
        // through with no navigation.
        if (info == null) {
            return
        }
        // For journey type 2, status 10 opens the match screen and every other status opens a
        // detail page.
        if (info.journeyType == 2) {
            if (info.orderStatus == 10) {
                HitchMatchDriverActivity2.startDriverMatch(adapter.context, info.driverJourneyGuid)
            } else { // 司机订单详情页
                // The router page is used only when the config flag and packageTakeOrder are both
                // true; otherwise the detail activity opens with code 203.
                if (HitchSp.hitchConfig.intoPackageNewPage && info.packageTakeOrder) {
                    HelloRouter.build(adapter.context, "/hitch_driver_pool_after_order")
                        .putString("driverJourneyGuid", info.driverJourneyGuid)
                        .putString("passengerJourneyGuid", info.passengerJourneyGuid).start()
                } else {
                    HitchOrderDetailDriverActivity.startByGuids(
                        adapter.context,
                        info.passengerJourneyGuid,
                        info.driverJourneyGuid,
                        203
                    )
                }
            }
        } else if (info.journeyType == 1 || info.journeyType == 3) {
            // Types 1 and 3 share one call, passing journeyType and packageTakeOrder so
            // openOrderDetail can branch on them itself.
            openOrderDetail(
                adapter.context, info.orderStatus, info.driverJourneyGuid,
                2, info.passengerJourneyGuid,
                info.journeyType, info.packageTakeOrder, null
            )
        }
    }

    /**
     * Both arguments are nullable and every access is null-guarded; a null item still binds the
     * row, hiding the pooling and red-packet tags, coloring the status blue and clearing its text.
     */
    override fun convert(helper: BaseViewHolder?, item: DriverHistoryOderListInfo?) {
        // 出发日期
        if (item?.planStartTimeStr.isNullOrEmpty()) {
            // The preformatted string wins; otherwise the numeric time is formatted, and if both
            // are missing tvDate keeps the text of a recycled row.
            item?.planStartTime?.let { helper?.setText(R.id.tvDate, HitchDateUtils.formatDateTimeWithRelativeDay(it.toLong())) }
        } else {
            helper?.setText(R.id.tvDate, item?.planStartTimeStr.orEmpty())
        }

        // 发布地点
        val isCrossCity: Boolean = item?.startPosition?.cityCode != item?.endPosition?.cityCode
        // isCrossCity compares city codes, so two null codes count as the same city while one null
        // code counts as cross-city; both address views use the same flag.
        helper?.getView<TextView?>(R.id.tvStartAddress)?.apply {
            setCityAddress(
                isCrossCity, item?.startPosition?.cityName, item?.startPosition?.shortAddr
            )
        }
        // 到达地点
        helper?.getView<TextView?>(R.id.tvEndAddress)?.apply {
            setCityAddress(
                isCrossCity, item?.endPosition?.cityName, item?.endPosition?.shortAddr
            )
        }
        //订单价格
        helper?.setGone(R.id.tvOrderPrice, false)

        // A missing priceInfoDto gives an amount of 0, which makes bindPayBlamed hide the label.
        if (item != null) {
            bindPayBlamed(item.needPayBlamed, item.priceInfoDto?.blameAmount ?: 0, helper?.getView(R.id.tvPayBlamed))
        }

        // isPooling is true only for poolingType 1 to 4; a null poolingType hides the tag and
        // yields false.
        val isPooling = item?.poolingType?.let {
            bindPooling(it, item.journeyType, helper?.getView(R.id.tvPooling))
        } ?: run {
            helper?.getView<TextView>(
                R.id.tvPooling
            )?.apply { hide() }
            false
        }

        //绑定红包
        val vSplit = helper?.getView<View>(R.id.vSplit)
        val tvRedPacketOrder = helper?.getView<TextView>(R.id.tvRedPacketOrder)
        // An empty text is treated like null, so the tag and divider hide; with text "x" and
        // poolingType 2 both show, while with poolingType 5 the tag shows without the divider.
        item?.redPacketFlagText?.takeIf { it.isNotEmpty() }?.also {
            vSplit?.apply { showIf(isPooling) }
            tvRedPacketOrder?.apply {
                show()
                text = it
            }
        } ?: kotlin.run {
            vSplit?.apply { hide() }
            tvRedPacketOrder?.apply { hide() }
        }
        // 行程状态
        if (item?.orderStatus == 60 || item?.orderStatus == -1) { // 60、已完成 -1、已取消
            // Only statuses 60 and -1 are gray; any other value, including a null item, is blue.
            helper?.setTextColor(R.id.tvOrderState, context.getContextColor(R.color.hitch_color_999999))
        } else {
            helper?.setTextColor(R.id.tvOrderState, context.getContextColor(R.color.hitch_color_0b82f1))
        }
        // Type 2 uses the sender and delivery wording, types 1 and 3 the passenger wording; an
        // unlisted status gives empty text.
        if (item != null && item.journeyType == 2) {
            helper?.setText(
                R.id.tvOrderState, when (item.orderStatus) {
                    -1 -> context.getString(R.string.hitch_order_canceled) // 已取消
                    10 -> context.getString(R.string.hitch_looking_for_sender) // 寻找委托方中
                    20 -> context.getString(R.string.hitch_wait_sender_pay) // 等待委托方付款
                    30 -> context.getString(R.string.hitch_sender_has_pay) // 委托方已付款
                    40 -> context.getString(R.string.hitch_wait_to_take) // 等待取货
                    50 -> context.getString(R.string.hitch_is_transiting) // 配送中
                    55 -> context.getString(R.string.hitch_wait_to_get_destination) // 等待到达目的地
                    60 -> context.getString(R.string.hitch_order_completed) // 已完成
                    else -> ""
                }
            )
        } else if (item != null && (item.journeyType == 1 || item.journeyType == 3)) {
            helper?.setText(
                R.id.tvOrderState, when (item.orderStatus) {
                    -1 -> context.getString(R.string.hitch_order_canceled) // 已取消
                    10 -> context.getString(R.string.hitch_looking_passenger) // 寻找乘客中
                    20 -> context.getString(R.string.hitch_wait_passenger_confirm) // 等待乘客确认
                    30 -> context.getString(R.string.hitch_passenger_is_confirmed) // 已确认乘客
                    40 -> context.getString(R.string.hitch_wait_passenger_incar) // 等待乘客上车
                    50 -> context.getString(R.string.hitch_is_driving) // 行驶中
                    60 -> context.getString(R.string.hitch_order_completed) // 已完成
                    else -> ""
                }
            )
        } else {
            // Clearing the text keeps a recycled row from showing an earlier item's status.
            helper?.setText(R.id.tvOrderState, "")
        }

        // The listener is replaced on every bind so it captures the current item, not the one a
        // recycled view held before.
        helper?.getView<View>(R.id.root)?.setOnClickListener { view ->
            onOrderClick(item, this@HistoryDriverOrderAdapter, view)
        }
    }

    /**
     * 绑定是否含有违约金
     */
    fun bindPayBlamed(needPayBlamed: Boolean, blameAmount: Int, tvPayBlamed: TextView?) {
        // Both a true flag and a positive amount are needed; for example, true with 0 hides the
        // label.
        if (needPayBlamed && blameAmount > 0) {
            tvPayBlamed?.visibility = View.VISIBLE
            tvPayBlamed?.text =
                context.getString(R.string.hitch_blame_amount, blameAmount.formatMoney())
        } else {
            tvPayBlamed?.visibility = View.GONE
        }
    }

    /**
     * 绑定拼车
     * @param statue 拼车状态
     * @return 是否绑定成功
     */
    fun bindPooling(statue: Int, journeyType: Int, tvPooling: TextView?): Boolean {
        // Visibility, color and background are reset first because the view may carry styling from
        // a recycled row.
        tvPooling?.show()
        tvPooling?.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_999999))
        tvPooling?.setBackgroundResource(0)
        // Statuses 1 to 4 each set a text and return true; any other value hides the view and
        // returns false.
        return when (statue) {
            1 -> {
                tvPooling?.text = context.getString(R.string.hitch_no_pooling_text)
                true
            }
            2 -> {
                tvPooling?.text = context.getString(R.string.hitch_pooling_now)
                true
            }
            3 -> {
                tvPooling?.text = context.getString(R.string.hitch_pooling_fail)
                true
            }
            4 -> {
                tvPooling?.text = context.getString(R.string.hitch_pooling_success)
                true
            }
            else -> {
                tvPooling?.hide()
                false
            }
        }
    }
}
