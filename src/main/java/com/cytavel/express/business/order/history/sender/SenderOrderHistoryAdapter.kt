/*
 * Fills one order history row from a PassengerHistoryOrderListInfo: a date or time range, start
 * and end addresses, a status label with its color, and a price for finished orders. convert casts
 * each list item and hands it to bindItem, which writes only through the holder's view ids. Every
 * field is read null-safely, so a null item still binds: no date is set, the label is empty and
 * blue, and the price is hidden.
 */
package com.cytavel.express.business.order.history.sender

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.setCityAddress

class SenderOrderHistoryAdapter(var context: Context) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_order_history) {

    /**
     * Items must be PassengerHistoryOrderListInfo or null; any other type makes the cast throw.
     */
    override fun convert(holder: BaseViewHolder?, item: Any?) = bindItem(
        holder, item as PassengerHistoryOrderListInfo?
    )

    protected fun bindItem(holder: BaseViewHolder?, info: PassengerHistoryOrderListInfo?) {
        // The range needs status 10 and both bounds above zero; otherwise planStartTime is used
        // when present, so a status 10 order with a zero bound falls back to it.
        if (info?.status == 10 && info.startPlanStartTime > 0 && info.endPlanStartTime > 0) {//若待接单
            holder?.setText(
                R.id.tvDate,
                HitchDateUtils.formatTimeRange(info.startPlanStartTime, info.endPlanStartTime)
            )
        } else {
            info?.planStartTime?.let {//有预约时间
                holder?.setText(R.id.tvDate, HitchDateUtils.formatDateTimeWithRelativeDay(it.toLong()))
            }
        }

        // City names show on both addresses only when the two city codes differ; two null codes
        // count as equal, so names stay hidden.
        val needShowCityName = info?.startPosition?.cityCode != info?.endPosition?.cityCode
        holder?.getView<TextView>(R.id.tvStartAddress)?.let {
            it.setCityAddress(needShowCityName, info?.startPosition?.cityName, info?.startPosition?.shortAddr)
        }

        holder?.getView<TextView>(R.id.tvEndAddress)?.let {
            it.setCityAddress(needShowCityName, info?.endPosition?.cityName, info?.endPosition?.shortAddr)
        }

        //按订单状态显示文案
        holder?.setText(
            R.id.tvOrderState, when (info?.status) {
            50 -> "运送中"
            30 -> "司机正在赶来"
            40 -> "司机已到达"
            10 -> "待司机接单"
            20 -> "待支付"
            25 -> "司机已接单"
            55 -> "司机到达收货地"
            60 -> context.getString(R.string.express_order_finish)
            -1 -> context.getString(R.string.express_order_canceled)
            else -> ""
        }
        )

        // Statuses other than -1 and 60, including a null item, stay blue.
        if (info?.status == -1 || info?.status == 60) {
            if(info.hasPostPay ==1 && info.hasPayPostOrder==0){//完成或取消的后置支付订单未支付时，仍用蓝色展示
                holder?.setTextColor(
                    R.id.tvOrderState,
                    context.getContextColor(R.color.hitch_color_0b82f1)
                )
            }else{
                holder?.setTextColor(
                    R.id.tvOrderState,
                    context.getContextColor(R.color.hitch_color_999999)
                )
            }
        } else {
            holder?.setTextColor(R.id.tvOrderState, context.getContextColor(R.color.hitch_color_0b82f1))
        }

        // Hiding first keeps a recycled row from showing an old price; a price of 0 leaves it
        // hidden.
        holder?.setGone(R.id.tvOrderPrice, false)
        if (info?.status == 60 && info.passengerFarePrice > 0) {//完成并有价格，展示价格
            holder?.setVisible(R.id.tvOrderPrice, true)
            holder?.setText(R.id.tvOrderPrice, formatMoney(info.passengerFarePrice) + "元")
        }

    }

}
