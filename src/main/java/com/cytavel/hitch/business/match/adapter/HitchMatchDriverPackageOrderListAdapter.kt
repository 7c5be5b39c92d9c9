/*
 * Shows package orders as cards in a RecyclerView through BaseQuickAdapter. For each row, convert
 * first sets the card width from the number of items, then hands off to bindPackageOrder.
 * bindPackageOrder fills in the counts, time, rate and price, and picks the title layout based on
 * packageOrdersScene. Whenever a card attaches to the window, onViewAttachedToWindow passes its
 * item and position to attachListener. A card that attaches before the listener is set produces no
 * callback.
 */
package com.cytavel.hitch.business.match.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dp2px
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.richtextview.RichTextView

import java.math.BigDecimal
import org.jetbrains.anko.below

class HitchMatchDriverPackageOrderListAdapter(list: List<PackageOrderInfo>) :
    BaseQuickAdapter<PackageOrderInfo, BaseViewHolder>(R.layout.hitch_item_match_driver_packing_order, list) {

    /**
     * Called with each item as its card attaches. Null means no callbacks. setAttachListener
     * writes to this same field.
     */
    @JvmField
    var attachListener: ((item: PackageOrderInfo, position: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: PackageOrderInfo?) {
        // With more than one item, each card is 320/375 of the screen width so the next card peeks
        // in. On a 1080 px screen, 320 * 1080 / 375 gives 921 under integer division. Multiplying
        // first keeps the fraction from truncating to zero.
        if (mData.size > 1) {
            val itemView = helper?.getView<RelativeLayout>(R.id.package_item_view)
            val width = ScreenUtils.getScreenWidth(mContext)
            (itemView?.layoutParams as? RecyclerView.LayoutParams)?.apply {
                this.width = 320 * width / 375
                itemView.layoutParams = this
            }
        } else {
            // Recycled holders keep whatever width they had last, so the single-item case has to
            // reset to MATCH_PARENT.
            val itemView = helper?.getView<RelativeLayout>(R.id.package_item_view)
            (itemView?.layoutParams as? RecyclerView.LayoutParams)?.apply {
                this.width = RecyclerView.LayoutParams.MATCH_PARENT
                itemView.layoutParams = this
            }
        }
        bindPackageOrder(helper, item)
    }

    fun setAttachListener(listener: ((item: PackageOrderInfo, position: Int) -> Unit)?) {
        this.attachListener = listener
    }

    fun bindPackageOrder(helper: BaseViewHolder?, item: PackageOrderInfo?) {
        item?.run {
            val rateView = helper?.getView<TextView>(R.id.packing_order_rate)
            val orderNumView = helper?.getView<TextView>(R.id.package_order_num)
            val totalPeopleView = helper?.getView<TextView>(R.id.package_total_people)
            val timeView = helper?.getView<TextView>(R.id.packing_order_time)
            val rewardTextView = helper?.getView<RichTextView>(R.id.reward_text)
            val orderPriceView = helper?.getView<TextView>(R.id.order_price)
            val priceUnitView = helper?.getView<TextView>(R.id.price_unit)
            val titleView = helper?.getView<LinearLayout>(R.id.packing_order_title)
            val expressTitleView = helper?.getView<LinearLayout>(R.id.express_packing_order_title)
            val allParcelView = helper?.getView<TextView>(R.id.express_package_total_num)
            val parcelOrderNumView = helper?.getView<TextView>(R.id.express_package_order_num)
            val packingOrderContentView = helper?.getView<ConstraintLayout>(R.id.packing_order_content)
            val packageIconView = helper?.getView<ImageView>(R.id.package_order_icon)
            val expressIconView = helper?.getView<ImageView>(R.id.express_package_order_icon)

            // orderCount counts every passenger entry. totalPeople skips entries with journeyType
            // 2 and counts that are null or not positive. For example, counts 2, null, 3, and 1 on
            // a journeyType 2 entry give orderCount 4 and totalPeople 5.
            val orderCount = item.passengers?.size ?: 0
            val totalPeople = item.passengers?.filter {
                it.journeyType != 2
            }?.map {
                it.passengerCount ?: 0
            }?.filter {
                it > 0
            }?.sum() ?: 0

            // Each branch shows one title and places the content below it. Both titles and the
            // BELOW rule are set on every bind because a recycled view may still carry the other
            // scene's layout.
            when (item.packageOrdersScene) {
                2 -> {
                    titleView?.gone()
                    expressTitleView?.visible()
                    if (expressTitleView != null && packingOrderContentView != null) {
                        packingOrderContentView.updateLayoutParams<RelativeLayout.LayoutParams> {
                            below(expressTitleView)
                        }
                    }
                    parcelOrderNumView?.text = "${orderCount}单"
                    // Scene 2 shows the people count together with the goods text. Scene 3 just
                    // below shows only the goods text.
                    allParcelView?.text = "${totalPeople}人+${item.hasPackageGoodsOrderText}"
                    expressIconView?.setImageResource(R.drawable.hitch_packing_order_item_icon_2)
                }
                3 -> {
                    titleView?.gone()
                    expressTitleView?.visible()
                    if (expressTitleView != null && packingOrderContentView != null) {
                        packingOrderContentView.updateLayoutParams<RelativeLayout.LayoutParams> {
                            below(expressTitleView)
                        }
                    }
                    parcelOrderNumView?.text = "${orderCount}单"
                    allParcelView?.text = item.hasPackageGoodsOrderText
                    expressIconView?.setImageResource(R.drawable.hitch_packing_order_item_icon_3)
                }
                //不显示携带信息
                else -> {
                    titleView?.visible()
                    expressTitleView?.gone()
                    if (titleView != null && packingOrderContentView != null) {
                        packingOrderContentView.updateLayoutParams<RelativeLayout.LayoutParams> {
                            below(titleView)
                        }
                    }
                    totalPeopleView?.text =
                        mContext.getString(R.string.hitch_pax_count, "$totalPeople")
                    orderNumView?.text = mContext.getString(R.string.hitch_order_count, "$orderCount")
                    packageIconView?.setImageResource(R.drawable.hitch_packing_order_item_icon)
                }
            }

            // The time comes only from the first passenger. A null or empty list leaves the text
            // null.
            timeView?.text = item.passengers?.getOrNull(0)?.getDetailStartTimeShow()
            // hitchPercent is shifted two decimal places and truncated, so 0.856 becomes 85 and
            // null becomes 0. BigDecimal.valueOf works from the double's decimal string, which
            // avoids results like 0.29 * 100 = 28.999… truncating to 28.
            rateView?.text = BigDecimal.valueOf(item.hitchPercent ?: 0.0).movePointRight(2).toInt().toString()
            orderPriceView?.text = item.price?.formatMoney() ?: ""
            mContext?.run { orderPriceView?.typeface = TypefacesTools.getTypeface(mContext) }
            rewardTextView?.setRichText(item.extraPriceInfo)
            // With no reward entries, the reward line is hidden and the price and unit drop to
            // larger top margins with font padding. Otherwise they move up to make room for it.
            // Both branches set every value because recycled cards keep the last ones.
            if (item.extraPriceInfo.richTextDetailList.isEmpty()) {
                rewardTextView?.gone()
                orderPriceView?.includeFontPadding = true
                orderPriceView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = 20.dp2px()
                }
                priceUnitView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = 33.dp2px()
                }
            } else {
                orderPriceView?.includeFontPadding = false
                orderPriceView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = 7.dp2px()
                }
                priceUnitView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topMargin = (15.6).dp2px()
                }
                rewardTextView?.visible()
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition is negative when the holder has no current position. Together with the
        // size check, this keeps the mData lookup within range.
        val position = holder.adapterPosition
        if (position >= 0 && position < mData.size && mData[position] != null) {
            attachListener?.invoke(mData[position], position)
        }
    }
}
