/*
 * Binds a standard order card row from the entity's bizOrderType, filling the order content view,
 * title, price, status and refund tag. The adapter picks this binder through getItemType, inflates
 * getLayoutId, and then calls bindItem for each row of that type. Every text view is shown or
 * hidden on each bind, so a recycled row does not keep the visibility left by the previous item.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.getViewColor
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class StandardTypeBinder : BaseTypeBinder() {
    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun getItemType(): Int {
        return MyOrderEntity.ITEM_TYPE_STANDARD
    }

    override fun bindItem(helper: BaseViewHolder, item: MyOrderEntity) {
        // Returns early when bizOrderType is null, so none of the views below are touched for this
        // item.
        val bizOrderType = item.bizOrderType ?: return

        // orderItem
        helper.getView<OrderContentView>(R.id.viewOrderContent).setItems(bizOrderType.orderItems)
        // order title
        helper.getView<TextView>(R.id.tv_order_title).let {
            val title = bizOrderType.title
            // Null and empty titles both hide the view, but a title made only of spaces is still
            // shown.
            if (title.isNullOrEmpty()) {
                it.hide()
            } else {
                it.text = title
                it.show()
            }
        }
        // 价格文案
        helper.getView<TextView>(R.id.tv_price).let {
            val priceText = bizOrderType.priceText
            if (priceText.isNullOrEmpty()) {
                it.hide()
            } else {
                it.text = priceText
                it.show()
            }
        }
        // 订单状态
        helper.getView<TextView>(R.id.tv_status).let {
            val orderStatus = bizOrderType.orderStatus
            if (orderStatus == null) {
                it.hide()
            } else {
                // Unlike title and price, blank status text such as "  " also hides the view; the
                // color step below runs either way.
                if (!orderStatus.text.isNullOrBlank()) {
                    it.text = orderStatus.text
                    it.show()
                } else {
                    it.hide()
                }
                // Color.parseColor throws on a string it cannot read, such as "12ab", and the
                // catch then falls back to gray text_color_999999. A null or empty color leaves
                // the current text color as it is.
                try {
                    val textColor = orderStatus.textColor
                    if (!textColor.isNullOrEmpty()) {
                        it.setTextColor(Color.parseColor(textColor))
                    }
                } catch (e: Exception) {
                    it.setTextColor(it.getViewColor(R.color.text_color_999999))
                }
            }
        }
        // 标签
        helper.getView<TextView>(R.id.tv_tags).let { tv ->
            tv.hide()
            // The view was hidden just before, so it shows only when this item has a REFUND tag
            // with text. When several tags have tagType "REFUND", find uses the first one.
            bizOrderType.tags?.find { tag ->
                tag.tagType == "REFUND"
            }?.let { tag ->
                if (!tag.text.isNullOrEmpty()) {
                    tv.text = tag.text
                    tv.show()
                }
                // The color is set even when the tag text is empty and the view stays hidden. A
                // missing color gives gray, and an unreadable one reaches the catch and gets the
                // same gray.
                try {
                    tv.setTextColor(
                        if (tag.textColor.isNullOrEmpty()) {
                            tv.getViewColor(R.color.text_color_999999)
                        } else {
                            Color.parseColor(tag.textColor)
                        }
                    )
                } catch (e: Exception) {
                    tv.setTextColor(tv.getViewColor(R.color.text_color_999999))
                }
            }
        }
    }

    companion object {
        val layoutRes = R.layout.order_item_card_standard
    }
}
