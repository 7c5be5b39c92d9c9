/*
 * Renders a generic order row from the entity's commonOrder block: content lines, price, a title
 * built from time and business text, secondary price, pay explanation, remark and a server-colored
 * status. Optional text views are hidden when their value is null or empty rather than left blank.
 * Tapping the pay button starts the base class's pay flow. Tapping the row opens the order's URL
 * when present; otherwise it dispatches to an action registered for the order's businessType.
 * Either way it records a click event.
 */
package com.cytavel.business.order.adapter.viewholder

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.support.kotlin.extensions.getViewColor
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent

/**
 * 通用订单
 */
class CommonOrderViewHolder(parent: ViewGroup) : BaseOrderViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.order_recycler_item_common_order_new,
        parent,
        false
    )
) {

    override fun bind(data: NewOrderEntity) {
        super.bind(data)
        // Without commonOrder nothing in the row is rebound.
        val orderEntity = data.commonOrder ?: return
        val contentView: OrderContentView = itemView.findViewById(R.id.viewOrderContent)
        contentView.setNewItems(orderEntity.orderDetail)
        val priceTextView: TextView = itemView.findViewById(R.id.tv_price)
        if (orderEntity.money.isNullOrEmpty()) {
            priceTextView.hide()
        } else {
            priceTextView.show()
            priceTextView.text =
                context.getString(R.string.user_format_prince_yuan, orderEntity.money)
        }
        val titleTextView: TextView = itemView.findViewById(R.id.tv_order_title)
        // createTime goes through formatTime, so an unparsable value shows as an empty time slot
        // beside businessText.
        titleTextView.text = context.getString(
            R.string.user_separation_two_by_vertical_divider,
            orderEntity.createTime?.let { formatTime(it) }, orderEntity.businessText
        )

        val otherPriceTextView: TextView = itemView.findViewById(R.id.tv_other_price)
        if (orderEntity.otherMoney.isNullOrEmpty()) {
            otherPriceTextView.hide()
        } else {
            otherPriceTextView.text = orderEntity.otherMoney
            otherPriceTextView.show()
        }
        val payTipsTextView: TextView = itemView.findViewById(R.id.tv_pay_explanation)
        if (orderEntity.payExplanation.isNullOrEmpty()) {
            payTipsTextView.hide()
        } else {
            payTipsTextView.text = orderEntity.payExplanation
            payTipsTextView.show()
        }
        val remarkTextView: TextView = itemView.findViewById(R.id.tv_remark)
        if (orderEntity.remark.isNullOrEmpty()) {
            remarkTextView.hide()
        } else {
            remarkTextView.text = orderEntity.remark
            remarkTextView.show()
        }

        val orderStatusTextView: TextView = itemView.findViewById(R.id.tv_status)
        orderStatusTextView.text = orderEntity.statusText
        // parseColor throws for a null, malformed or unknown color string such as "not-a-color",
        // and the status then falls back to the fixed text_color_999999 resource.
        try {
            orderStatusTextView.setTextColor(Color.parseColor(orderEntity.statusColor))
        } catch (e: Exception) {
            orderStatusTextView.setTextColor(orderStatusTextView.getViewColor(R.color.text_color_999999))
        }

        // Only an explicit true shows the button; a null payInfo or flag hides it, and because
        // both branches set visibility, a recycled row keeps no stale pay button.
        if (data.payInfo?.showPayButton == true) {
            val payTextView = itemView.findViewById<TextView>(R.id.tv_order_pay)
            payTextView.show()
            payTextView.text = "去支付"
            payTextView.setOnClickListener { payOrder(data.payInfo, data) }
        } else {
            itemView.findViewById<TextView>(R.id.tv_order_pay).hide()
        }
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(orderEntity.url)) { //服务端配置了链接直接跳转
                WebStarter.with(it.context).url(orderEntity.url).start()
            } else {
                // Looked up by the order's own businessType, not the holder's businessType, which
                // only travels as the tab parameter.
                val orderAction = NewOrderListServiceManager.orderActions[orderEntity.businessType]
                if (orderAction != null) {
                    val params = orderEntity.businessParams
                    //把tab加上
                    params?.put("tab", businessType)
                    orderAction.onOrderClick(
                        itemView.context,
                        OrderClickEvent.ITEM_CLICK,
                        params ?: Model()
                    )
                }
            }
            // Runs after the URL jump or the action dispatch, and also when no action is
            // registered.
            reportOrderClick(data)
        }
    }

    /**
     * Reads only commonOrder; a missing status becomes an empty string, while a missing id and
     * business name are passed as null.
     */
    private fun reportOrderClick(entity: NewOrderEntity?) {
        entity ?: return
        HiUBT.getInstance().track(ClickButtonEvent(
            "platform",
            "platform_APPorder",
            "platform_orderclick"
        ).also {
            it.putBusinessInfo("order_status", entity.commonOrder?.statusText ?: "")
            it.putBusinessInfo("order_id", entity.commonOrder?.orderId)
            it.putBusinessInfo("business_name", entity.commonOrder?.businessText)
            it.putBusinessInfo("order_sort", entity.mOrderSort)
        })
    }
}
