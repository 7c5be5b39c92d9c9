/*
 * Fills a trip card from an entity's bizOrderType and uses the same layout as the hitch-car
 * binder. bindItem writes the date, the start and end places, the status, the price and the tag
 * into the row. It also sets a tap on the card to call openDetailUrl, which opens the entity's
 * detailUrl as a web page. Nothing is written when bizOrderType is null, so the row keeps whatever
 * the layout or an earlier bind left in it.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.model.myorder.BizOrderType
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.hellobikeatlas.R

class CarMixTypeBinder : BaseTypeBinder() {

    companion object {
        private val LAYOUT_RES = R.layout.order_item_card_hitch_car
        val layoutRes: Int
            get() = LAYOUT_RES
    }

    /**
     * Does nothing when detailUrl is null or empty. The view argument is not used.
     */
    private fun openDetailUrl(item: MyOrderEntity, helper: BaseViewHolder, view: View) {
        val detailUrl: String? = item.detailUrl
        if (detailUrl?.isNotEmpty() == true) {
            WebStarter.from(helper.itemView.context)
                    .setUrl(detailUrl)
                    .start()
        }
    }

    override fun bindItem(helper: BaseViewHolder, item: MyOrderEntity) {
        val orderInfo: BizOrderType? = item.bizOrderType
        if (orderInfo != null) {
            // Only the trimmed text before the first bar is shown, so a title of "Mon 10:00 |
            // Airport" shows "Mon 10:00". A title with no bar is shown whole, trimmed.
            orderInfo.title?.split("|")?.let {
                if (it.isNotEmpty())
                    helper.setText(R.id.tv_date, it[0].trim())
            }

            val orderItems = orderInfo.orderItems
            val size = orderItems?.size ?: 0
            // The first order item fills the start icon and address, and the second fills the end.
            // Items past the second are ignored, and a missing item leaves its views unchanged.
            if (size > 0) {
                orderItems?.getOrNull(0)?.let {
                    Glide.with(helper.itemView.context)
                            .load(it.icon)
                            .into(helper.getView<ImageView>(R.id.start_icon))
                    helper.setText(R.id.tv_start_address, it.content)
                }
            }
            if (size > 1) {
                orderItems?.getOrNull(1)?.let {
                    Glide.with(helper.itemView.context)
                            .load(it.icon)
                            .into(helper.getView<ImageView>(R.id.end_icon))
                    helper.setText(R.id.tv_end_address, it.content)
                }
            }

            val orderStatus = orderInfo.orderStatus
            if (orderStatus != null) {
                val orderStateView: TextView = helper.getView(R.id.tv_order_state)
                // A missing or unparsable status colour falls back to blue #0B82F1.
                val statusColor = try {
                    Color.parseColor(orderStatus.textColor ?: "#0B82F1")
                } catch (e: IllegalArgumentException) {
                    Color.parseColor("#0B82F1")
                } catch (e: StringIndexOutOfBoundsException) {
                    Color.parseColor("#0B82F1")
                }
                orderStateView.setTextColor(statusColor)
                orderStateView.text = orderStatus.text
            }

            val price = orderInfo.priceText
            // The price view is shown only for non-empty text. A null price leaves the view as it
            // was.
            if (price != null) {
                helper.setText(R.id.tv_order_price, price)
                helper.setVisible(R.id.tv_order_price, !TextUtils.isEmpty(price))
            }

            helper.getView<View>(R.id.content_root)
                    ?.setOnClickListener { view ->
                        openDetailUrl(item, helper, view)
                    }

            // The tag view is cleared and hidden first, so a recycled row does not keep an earlier
            // order's tag. Only the first tag is then shown, as "| Pool" for a tag text of "Pool",
            // and the view stays hidden when that text is empty.
            helper.setText(R.id.tvPooling, "")
            helper.setVisible(R.id.tvPooling, false)
            orderInfo.tags?.let {
                if (it.isNotEmpty()) {
                    val tag = it.getOrNull(0)
                    if(tag != null) {
                        helper.setText(R.id.tvPooling, "| ${tag.text}")
                        helper.setVisible(R.id.tvPooling, !TextUtils.isEmpty(tag.text))
                    }

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return LAYOUT_RES
    }

    override fun getItemType(): Int {
        return MyOrderEntity.ITEM_TYPE_CAR_MIX
    }
}
