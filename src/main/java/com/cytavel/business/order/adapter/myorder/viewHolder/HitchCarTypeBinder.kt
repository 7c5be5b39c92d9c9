/*
 * Fills the hitch-car trip card from an entity's hitchCarType and reads every value through its
 * getters. bindItem writes the time, the start and end places, the status, the price and the tag.
 * A tap on the card calls openDetailUrl, which opens the entity's detailUrl as a web page when it
 * is non-empty. A null hitchCarType leaves the row untouched, and any getter that returns null
 * leaves its views as they were.
 */
package com.cytavel.business.order.adapter.myorder.viewHolder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.OrderTag
import com.cytavel.business.order.model.myorder.expresscar.HitchCarType
import com.cytavel.hellobikeatlas.R

class HitchCarTypeBinder : BaseTypeBinder() {

    companion object {
        private val LAYOUT_RES = R.layout.order_item_card_hitch_car
        val layoutRes: Int
            get() = LAYOUT_RES
    }

    private fun openDetailUrl(item: MyOrderEntity, helper: BaseViewHolder, view: View) {
        val detailUrl: String? = item.detailUrl
        if (detailUrl?.isNotEmpty() == true) {
            WebStarter.from(helper.itemView.context)
                    .setUrl(detailUrl)
                    .start()
        }
    }

    override fun bindItem(helper: BaseViewHolder, item: MyOrderEntity) {
        val orderInfo: HitchCarType? = item.hitchCarType
        if (orderInfo != null) {
            orderInfo.getShowTime()?.let {
                helper.setText(R.id.tv_date, it)
            }

            // Each address entry supplies both the icon URL that Glide loads and the text of its
            // address line.
            orderInfo.getStartAddress()?.let {
                Glide.with(helper.itemView.context)
                        .load(it.icon)
                        .into(helper.getView<ImageView>(R.id.start_icon))
                helper.setText(R.id.tv_start_address, it.text)
            }

            orderInfo.getEndAddress()?.let {
                Glide.with(helper.itemView.context)
                        .load(it.icon)
                        .into(helper.getView<ImageView>(R.id.end_icon))
                helper.setText(R.id.tv_end_address, it.text)
            }

            val orderStatus = orderInfo.getOrderStatus()
            if (orderStatus != null) {
                val orderStateView: TextView = helper.getView(R.id.tv_order_state)
                // A missing or unparseable status colour falls back to blue #0B82F1.
                orderStateView.setTextColor(try {
                    // One RuntimeException catch covers both the IllegalArgumentException and the
                    // StringIndexOutOfBoundsException, the latter for an empty string, that
                    // parseColor can throw.
                    Color.parseColor(orderStatus.textColor ?: "#0B82F1")
                } catch (e: RuntimeException) {
                    Color.parseColor("#0B82F1")
                })
                orderStateView.text = orderStatus.text
            }

            val price = orderInfo.getPriceText()
            // A null price leaves the price view as it was. An empty price is set but hidden.
            if (price != null) {
                helper.setText(R.id.tv_order_price, price)
                helper.setVisible(R.id.tv_order_price, !TextUtils.isEmpty(price))
            }

            helper.getView<View>(R.id.content_root)
                    ?.setOnClickListener { view ->
                        openDetailUrl(item, helper, view)
                    }
            // The tag view is cleared and hidden before the tag check, so a recycled row drops an
            // earlier order's tag. A non-null tag shows as "| " followed by its text, and the view
            // stays hidden when that text is empty.
            helper.setText(R.id.tvPooling, "")
            helper.setVisible(R.id.tvPooling, false)
            val tag: OrderTag? = orderInfo.getTag()
            if (tag != null) {
                helper.setText(R.id.tvPooling, "| ${tag.text}")
                helper.setVisible(R.id.tvPooling, !TextUtils.isEmpty(tag.text))
            }
        }
    }

    override fun getLayoutId(): Int {
        return LAYOUT_RES
    }

    override fun getItemType(): Int {
        return MyOrderEntity.ITEM_TYPE_HITCH_CAR
    }
}
