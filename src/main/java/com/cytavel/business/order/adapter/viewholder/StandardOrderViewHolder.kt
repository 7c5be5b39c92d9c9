/*
 * Renders a standard order row into the same layout as the common row, taking content from
 * standItems and price, title and status from the entity's top-level fields. The pay button
 * behaves as in the common row. A row tap records a click event and opens the entity's URL when
 * one is set.
 */
package com.cytavel.business.order.adapter.viewholder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

/**
 * 标准订单
 */
class StandardOrderViewHolder(parent: ViewGroup) : BaseOrderViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.order_recycler_item_common_order_new,
        parent,
        false
    )
) {

    override fun bind(data: NewOrderEntity) {
        super.bind(data)
        val contentView: OrderContentView = itemView.findViewById(R.id.viewOrderContent)
        // Content comes from standItems here, not from commonOrder as in the common row.
        contentView.bindStandList(data.standItems)

        // A null field skips its bind and leaves that view's text cleared.
        itemView.findViewById<TextView>(R.id.tv_price).text = ""
        itemView.findViewById<TextView>(R.id.tv_order_title).text = ""
        itemView.findViewById<TextView>(R.id.tv_status).text = ""
        data.orderPrice?.bindTextView(itemView.findViewById<TextView>(R.id.tv_price))
        data.bizText?.bindTextView(itemView.findViewById<TextView>(R.id.tv_order_title))
        data.orderStatus?.bindTextView(itemView.findViewById(R.id.tv_status))

        //支付
        if (data.payInfo?.showPayButton == true) {
            val payTextView = itemView.findViewById<TextView>(R.id.tv_order_pay)
            payTextView.show()
            payTextView.text = "去支付"
            payTextView.setOnClickListener { payOrder(data.payInfo, data) }
        } else {
            itemView.findViewById<TextView>(R.id.tv_order_pay).hide()
        }
        itemView.setOnClickListener {
            // Reported before any navigation and even when there is no URL; with no URL the tap
            // does nothing else.
            reportOrderClick(data)
            if (!TextUtils.isEmpty(data.url)) { //服务端配置了链接直接跳转
                WebStarter.with(it.context).url(data.url).start()
            }
        }
    }

    /**
     * Reads commonOrder fields, not the top-level fields this row renders, so with no commonOrder
     * the status goes as an empty string and the id and name as null.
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
