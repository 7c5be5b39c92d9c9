/*
 * Fills the entrance-ticket card from an entity's bizOrderType and returns at once when it is
 * null. Inside with(orderInfo), the names orderItems, titleIcon, title, priceText, orderStatus and
 * button all read fields of that order. Each image or piece of text is hidden when its value is
 * missing and shown otherwise. When the order has a button, the pay view opens the button's action
 * through openButtonAction.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.model.myorder.BizOrderType
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.OrderButton
import com.cytavel.business.order.widget.OrderContentView
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.getViewColor
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class EntranceTicketTypeBinder : BaseTypeBinder() {
    companion object {
        private val LAYOUT_RES = R.layout.order_item_entrance_ticket
        val layoutRes: Int
            get() = LAYOUT_RES
    }

    /**
     * The button's action string is used directly as the URL to open. The view argument is not
     * used.
     */
    private fun openButtonAction(helper: BaseViewHolder, button: OrderButton, view: View) {
        WebStarter.from(helper.itemView.context)
                .setUrl(button.action)
                .start()
    }

    override fun bindItem(helper: BaseViewHolder, item: MyOrderEntity) {
        val orderInfo: BizOrderType = item.bizOrderType ?: return
        with(orderInfo) {
            helper.getView<OrderContentView>(R.id.view_order_content)
                    .setItems(orderItems)
            helper.getView<ImageView>(R.id.entrance_ticket_image).apply {
                if (titleIcon.isNullOrEmpty()) {
                    hide()
                } else {
                    show()
                    Glide.with(context)
                            .load(titleIcon)
                            .into(this)
                }
            }

            helper.getView<TextView>(R.id.entrance_ticket_title).apply {
                if (title.isNullOrEmpty()) {
                    hide()
                } else {
                    text = title
                    show()
                }
            }

            helper.getView<TextView>(R.id.entrance_money).apply {
                if (priceText.isNullOrEmpty()) {
                    hide()
                } else {
                    text = priceText
                    show()
                }
            }

            // The status view is hidden when there is no status or its text is blank. Its colour
            // is set separately, so a status with blank text still gets a colour.
            helper.getView<TextView>(R.id.entrance_status).apply {
                val status = orderStatus
                if (status == null) {
                    hide()
                } else {
                    if (status.text.isNullOrBlank()) {
                        hide()
                    } else {
                        text = status.text
                        show()
                    }
                    // An empty colour string leaves the current text colour. A string that
                    // parseColor cannot read makes it throw, and the colour falls back to the grey
                    // text_color_999999 resource.
                    try {
                        if (!status.textColor.isNullOrEmpty()) {
                            setTextColor(Color.parseColor(status.textColor))
                        }
                    } catch (exception: Exception) {
                        setTextColor(getViewColor(R.color.text_color_999999))
                    }

                }
            }

            // With no button, the pay view is left untouched. With a button, its text is replaced
            // only when the button text is non-null, and a click opens the button's action.
            helper.getView<TextView>(R.id.entrance_pay)?.apply {
                val orderButton = button
                if (orderButton != null) {
                    helper.setGone(R.id.entrance_pay, true)
                    if (orderButton.text != null) {
                        text = orderButton.text
                    }
                    setOnClickListener {
                        openButtonAction(helper, orderButton, it)
                    }
                }
            }


        }

    }

    override fun getLayoutId(): Int {
        return LAYOUT_RES
    }

    override fun getItemType(): Int {
        return MyOrderEntity.ITEM_TYPE_ENTRANCE_TICKET
    }
}
