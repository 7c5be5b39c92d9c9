/*
 * Binds one delivery match order to a list row: goods name and weight, delivery time, start time,
 * start and end addresses, distances, a carpool line and price labels. onBindViewHolder fills the
 * views on each bind and then calls initRegionDescribeView. That method chooses between a street
 * label and the end distance, and may resize the end address on the next pre-draw pass. Row clicks
 * go to callBack with the bound order and its position. defaultEndAddressWidth keeps the end
 * address's layout width from construction so a recycled row can get it back.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.text.Html
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.toKilometerText
import com.cytavel.hitchplatform.utils.buildRatioSpannyWithSize
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlin.math.ceil

/**
 * 顺风车ViewHolder
 */
class ExpressViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Set by the owner of the holder; if it is null, a click on the row does nothing.
     */
    var callBack: CallBack? = null

    /**
     * Only the value -1 shows tvExpress; the default 1 and every other value hide it.
     */
    var multiOrderType = 1

    /**
     * Read once from the inflated layout, before any bind changes it. It is null if the view or
     * its layout params are missing, and then no width is restored.
     */
    private val defaultEndAddressWidth = view.findViewById<TextView>(R.id.tvEndAddress)?.layoutParams?.width

    /**
     * If the end address has street info, the street label is shown in place of the end distance,
     * and the two are sized to share one line. Otherwise the end distance is shown and the address
     * gets its layout width back.
     */
    private fun initRegionDescribeView(item: DriverMatchOrderInfo?) {
        val streetInfo = item?.endAddr?.streetInfo.orEmpty()
        val hasStreetInfo = streetInfo.isNotEmpty()
        itemView.findViewById<TextView>(R.id.tvRegionDescribe)?.visibility = if (hasStreetInfo) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvEndDistance)?.visibility = if (hasStreetInfo) View.GONE else View.VISIBLE

        // The pre-draw branch sets a fixed pixel width, so a recycled row needs the captured width
        // put back before it shows an order without street info.
        if (!hasStreetInfo) {
            val defaultWidth = defaultEndAddressWidth
            itemView.findViewById<TextView>(R.id.tvEndAddress)?.let {
                if (defaultWidth != null && it.layoutParams.width != defaultWidth) {
                    it.layoutParams.width = defaultWidth
                    it.requestLayout()
                }
            }
            return
        }
        val clEndAddressItem = itemView.findViewById<ConstraintLayout>(R.id.clEndAddressItem)
        val tvEndAddress = itemView.findViewById<TextView>(R.id.tvEndAddress)
        val tvRegionDescribe = itemView.findViewById<TextView>(R.id.tvRegionDescribe)
        if (clEndAddressItem != null && tvEndAddress != null && tvRegionDescribe != null) {
            // Child widths are only known after layout, so the sizing waits for the next pre-draw
            // of the container.
            clEndAddressItem.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The width left for the address and the street label is the container
                        // width minus the widths and horizontal margins of every other child.
                        var layoutWidth = clEndAddressItem.width
                        val count = clEndAddressItem.childCount
                        if (count > 0) {
                            for (i in 0 until count) {
                                val childView = clEndAddressItem.getChildAt(i)
                                // 剔除终点地址
                                if (childView == tvEndAddress || childView == tvRegionDescribe) {
                                    continue
                                }
                                // A child without margin params counts as having zero margins.
                                val margin = childView.layoutParams as? ViewGroup.MarginLayoutParams
                                val leftMargin = margin?.leftMargin ?: 0
                                val rightMargin = margin?.rightMargin ?: 0
                                layoutWidth =
                                    layoutWidth - childView.width - leftMargin - rightMargin
                            }
                        }
                        // 终点地址不同的布局内容长度不一样，同时设置有最大宽度64，算出布局内容的长度和这个字节大小再进行具体处理
                        val addressWidth = tvEndAddress.paint.measureText(tvEndAddress.text.toString())
                        // The street text width is rounded up to whole pixels before it is
                        // compared with the cap.
                        val originStreetWidth = ceil(tvRegionDescribe.paint.measureText(streetInfo).toDouble()).toInt()
                        val maxStreetWidth = DeviceUtil.dp2px(itemView.context, 64f)
                        // The street label gets at most 64dp. Longer street text is not shortened
                        // here; the label is only given that much room.
                        val streetWidth = if (originStreetWidth > maxStreetWidth) maxStreetWidth else originStreetWidth

                        // Example: 600px is left and the street needs 150px, so the address may
                        // take 450px. A 500px address is set to 450px; a 300px address keeps
                        // 300px. If the other children use up more than the container, the value
                        // goes negative.
                        val finalAddressWidth = layoutWidth - streetWidth
                        if (addressWidth > finalAddressWidth) {
                            tvEndAddress.layoutParams.width = finalAddressWidth
                        } else {
                            // The measured float width is cut down to an int, so its fractional
                            // part is dropped.
                            tvEndAddress.layoutParams.width = addressWidth.toInt()
                        }
                        tvRegionDescribe.text = streetInfo
                        tvRegionDescribe.requestLayout()
                        // The listener removes itself so that it runs once. Returning false
                        // cancels this draw pass, and the next pass uses the new widths.
                        clEndAddressItem.viewTreeObserver.removeOnPreDrawListener(this)
                        return false
                    }
                })
        }
    }

    /**
     * If the order is null, only the click listener is set and the views keep whatever an earlier
     * bind put in them.
     */
    override fun onBindViewHolder(data: HitchMatchDriverEntity?, position: Int) {
        val orderInfo = data?.orderInfo
        // The listener is replaced on each bind and keeps the position given at bind time.
        itemView.setOnClickListener {
            orderInfo?.let {
                callBack?.onItemClick(orderInfo, position)
            }
        }
        orderInfo?.let { item ->
            if (multiOrderType != -1) {
                itemView.findViewById<TextView>(R.id.tvExpress).makeGone()
            } else {
                itemView.findViewById<TextView>(R.id.tvExpress).makeVisible()
            }
            // 设置名称
            itemView.findViewById<TextView>(R.id.tvName)?.let {
                it.text = item.goodsInfo?.goodsTypeName
            }
            // 设置头像
            itemView.findViewById<ImageView>(R.id.ivAvatar)?.let {
                it.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
            // 设置物品重量
            itemView.findViewById<TextView>(R.id.tvWeight)?.apply {
                text = itemView.context.getString(R.string.hitch_express_goods_weight, item.goodsInfo?.goodsWeight?.toString().orEmpty())
            }
            // 设置送物时长
            itemView.findViewById<TextView>(R.id.tvSendTime)?.run {
                // 判断是否返回了运力时长路况文案
                if (TextUtils.isEmpty(item.deliveryDurationText)) {
                    this.text = itemView.context.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    val text = itemView.context.getString(R.string.hitch_express_order_send_time, item.deliveryDurationText)
                    this.text = Html.fromHtml(text)
                }
            }
            // 设置是何时出发
            itemView.findViewById<TextView>(R.id.tvTime)?.let {
                it.text = item.getStartTimeShowGray(itemView.context)
            }
            // Cross-city means the two city codes differ; two null codes count as the same city.
            val isCrossCity = item.startAddr?.cityCode != item.endAddr?.cityCode
            // 出发地
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.let {
                it.setCityAddress(isCrossCity, item.startAddr?.cityName, item.startAddr?.shortAddr.orEmpty())
            }
            // 终点地
            itemView.findViewById<TextView>(R.id.tvEndAddress)?.let {
                it.setCityAddress(isCrossCity, item.endAddr?.cityName, item.endAddr?.shortAddr.orEmpty())
            }

            // The value is read as whole meters and parsed with toInt. At 1000 or less the
            // less-than-1km text is shown; 1001 and up is passed to toKilometerText. An empty
            // value leaves the field unchanged.
            if (item.startDistance.isNotEmpty()) {
                val distanceMeter = item.startDistance.toInt()
                if (distanceMeter <= 1000) {
                    // 小于 1000m，即1km
                    itemView.findViewById<TextView>(R.id.tvStartDistance)?.let {
                        it.text = itemView.context.getString(R.string.hitch_distance_less_1km)
                    }
                } else {
                    // 大于 1000m，即1km 以千米为单位
                    itemView.findViewById<TextView>(R.id.tvStartDistance)?.let {
                        it.text = itemView.context.getString(R.string.hitch_distance_km, distanceMeter.toKilometerText())
                    }
                }
            }

            // The end distance follows the same rule, but initRegionDescribeView hides this view
            // when the order has street info.
            if (item.endDistance.isNotEmpty()) {
                val distanceMeter = item.endDistance.toInt()
                if (distanceMeter <= 1000) {
                    // 小于 1000m，即1km
                    itemView.findViewById<TextView>(R.id.tvEndDistance)?.let {
                        it.text = itemView.context.getString(R.string.hitch_distance_less_1km)
                    }
                } else {
                    // 大于 1000m，即1km 以千米为单位
                    itemView.findViewById<TextView>(R.id.tvEndDistance)?.let {
                        it.text = itemView.context.getString(R.string.hitch_distance_km, distanceMeter.toKilometerText())
                    }
                }
            }
            // 处理周边区域描述
            initRegionDescribeView(item)
            // 第二行
            itemView.findViewById<View>(R.id.secondLine)?.visibility = if (item.isCarPool == 1) View.VISIBLE else View.GONE
            // The second line and the pooling label are shown only when isCarPool is exactly 1.
            itemView.findViewById<TextView>(R.id.tvDriverPooling)?.visibility = if (item.isCarPool == 1) View.VISIBLE else View.GONE
            // A ratio of zero or less hides the label; a positive ratio goes to
            // buildRatioSpannyWithSize.
            if (item.hitchPercent > 0) {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvHitchPercent)?.let {
                    it.text = itemView.context.buildRatioSpannyWithSize(item.hitchPercent, false)
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).visibility = View.GONE
            }

            // 设置金额字体
            itemView.findViewById<TextView>(R.id.tvAmount)?.let { textView ->
                textView.typeface = TypefacesTools.getDefaultTypeface(itemView.context)
            }
            // 该订单公里基础价格
            itemView.findViewById<TextView>(R.id.tvAmount)?.run {
                // The shown amount already includes the bounty: a price of 2500 and a bounty of
                // 500 pass 3000 to fen2Yuan.
                this.text = (item.price + item.totalBounty).fen2Yuan()
            }

            // Needs both a multiple above 1 and isCarPool equal to 1; a multiple of exactly 1 is
            // hidden. Only the multiple's digits inside the formatted message get the color span.
            if (item.multiplePrice > 1 && (item.isCarPool == 1)) {
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.visibility = View.VISIBLE
                val multiplePriceMsg = itemView.context.getString(R.string.hitch_match_driver_multiple_price, item.multiplePrice.toString())
                val longHighLightMsg = highlightText(multiplePriceMsg, item.multiplePrice.toString(),
                    ForegroundColorSpan(itemView.context.getContextColor(R.color.hitch_color_ff5600)))
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.text = longHighLightMsg
            } else {
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.visibility = View.GONE
            }

            // A tip of zero or less hides the label. Otherwise the converted tip is formatted into
            // the message and highlighted where it appears.
            if (item.tipPrice > 0) {
                itemView.findViewById<TextView>(R.id.tvThanksFee).visibility = View.VISIBLE
                val msg = itemView.context.getString(R.string.express_match_thanks_fee_tips, item.tipPrice.fen2Yuan())
                val longHighLightMsg = highlightText(msg, item.tipPrice.fen2Yuan(),
                    ForegroundColorSpan(itemView.context.getContextColor(R.color.hitch_color_ff5600)))
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.text = longHighLightMsg
            } else {
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.visibility = View.GONE
            }

            // The bounty gets its own highlighted label, even though it is already added into
            // tvAmount above.
            if (item.totalBounty > 0) {
                itemView.findViewById<TextView>(R.id.tvBounty)?.visibility = View.VISIBLE
                val bountyPrice = itemView.context.getString(R.string.hitch_match_total_bounty, item.totalBounty.fen2Yuan())
                val longHighLightMsg = highlightText(bountyPrice, item.totalBounty.fen2Yuan(),
                    ForegroundColorSpan(itemView.context.getContextColor(R.color.hitch_color_ff5600)))
                itemView.findViewById<TextView>(R.id.tvBounty)?.text = longHighLightMsg
            } else {
                itemView.findViewById<TextView>(R.id.tvBounty)?.visibility = View.GONE
            }
        }
    }

    /**
     * The owner supplies this to receive clicks on rows whose order is not null.
     */
    interface CallBack {
        fun onItemClick(orderInfo: DriverMatchOrderInfo, position: Int)
    }
}
