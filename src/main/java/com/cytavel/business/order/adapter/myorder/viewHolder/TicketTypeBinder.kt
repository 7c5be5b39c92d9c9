/*
 * Binds a ticket order card row from the entity's ticketType: departure and arrival times and
 * stations, an optional arrival tag, route texts, price, order status and an action button. It
 * reports its layout and item type so the adapter sends ticket rows here. Colors from the data
 * pass through parseColorOrDefault, so a missing or unreadable color becomes the fixed blue
 * default instead of an exception. Tapping a button whose action is "pay" passes the item and its
 * current adapter position to invokePayCallback.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show

class TicketTypeBinder : BaseTypeBinder() {
    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun getItemType(): Int {
        return MyOrderEntity.ITEM_TYPE_TICKET
    }

    override fun bindItem(helper: BaseViewHolder, item: MyOrderEntity) {
        // Returns early when ticketType is null, leaving all of the row's views untouched.
        val ticketType = item.ticketType ?: return
        // 开始时间和途径站
        val startStation = ticketType.startStation
        if (startStation != null) {
            helper.setText(R.id.tvStartTime, startStation.time)
            helper.setText(R.id.tvStartStation, startStation.name)
        }
        // 结束时间和途径站
        ticketType.endStation?.let {
            helper.setText(R.id.tvEndTime, it.time)
            helper.setText(R.id.tvEndStation, it.name)
            // In BaseViewHolder.setVisible, false makes the flag INVISIBLE, so it still keeps its
            // space in the layout.
            if (it.tag.isNullOrEmpty()) {
                helper.setVisible(R.id.tvTimeFlag, false)
            } else {
                helper.setText(R.id.tvTimeFlag, it.tag)
                helper.setVisible(R.id.tvTimeFlag, true)
            }
        }
        // 车次和耗时
        ticketType.routeInfo?.let {
            // bottomText goes to the cost-time view and topText goes to the train-number view.
            helper.setText(R.id.tvCostTime, it.bottomText)
            helper.setText(R.id.tvTrainNo, it.topText)
        }

        // 价格文案
        val priceView: TextView = helper.getView(R.id.tvPrice)
        val priceText = ticketType.priceText

        // An empty price calls invisible() on the price view, while the status and button below
        // are switched with setGone.
        if (priceText.isNullOrEmpty()) {
            priceView.invisible()
        } else {
            priceView.show()
            priceView.text = priceText
        }
        // 订单状态
        ticketType.orderStatus?.let {
            // In BaseViewHolder.setGone the boolean means visible: true shows the view and false
            // sets it to GONE.
            helper.setGone(R.id.tvOrderStatus, true)
            helper.setText(R.id.tvOrderStatus, it.text)
            helper.setTextColor(R.id.tvOrderStatus, parseColorOrDefault(it.textColor))
        } ?: kotlin.run {
            helper.setGone(R.id.tvOrderStatus, false)
        }
        // 操作按钮
        helper.getView<TextView>(R.id.tvButton).let { tv ->
            val button = ticketType.button
            // Clearing the listener when there is no button stops a recycled row from running the
            // previous item's click handler.
            if (button == null) {
                helper.setGone(R.id.tvButton, false)
                tv.setOnClickListener(null)
            } else {
                helper.setGone(R.id.tvButton, true)
                // adapterPosition is read when the button is tapped, not when the row is bound, so
                // it gives the row's position at tap time. Actions other than "pay" do nothing.
                tv.setOnClickListener {
                    if (button.action == "pay") {
                        invokePayCallback(item, helper.adapterPosition)
                    }
                }
                tv.text = button.text
                tv.setTextColor(parseColorOrDefault(button.textColor))

                // A new outlined background is built on each bind. Its corner radius is
                // DeviceUtil.a for 4f, and its stroke is DeviceUtil.a for 0.5f in the button's
                // text color, so a text color of "#ff6600" gives a border of the same color.
                val shape = GradientDrawable()
                shape.cornerRadius = DeviceUtil.a(helper.itemView.context, 4f).toFloat()
                shape.setStroke(
                        DeviceUtil.a(helper.itemView.context, 0.5f),
                        parseColorOrDefault(button.textColor)
                )
                tv.background = shape
            }
        }
    }

    /**
     * Null maps straight to "#0078ff". A string that Color.parseColor rejects throws
     * IllegalArgumentException, which is a RuntimeException, and also yields that blue, so callers
     * get a color int without handling errors.
     */
    private fun parseColorOrDefault(color: String?): Int {
        return try {
            Color.parseColor(color ?: "#0078ff")
        } catch (e: RuntimeException) {
            Color.parseColor("#0078ff")
        }
    }

    companion object {
        val layoutRes = R.layout.order_item_card_ticket
    }
}
