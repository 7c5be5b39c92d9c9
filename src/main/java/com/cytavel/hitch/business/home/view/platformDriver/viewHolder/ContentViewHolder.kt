/*
 * Fills one row of the driver's passenger-match list from the DriverMatchOrderInfo inside a
 * HitchMatchDriverEntity: avatar, name, rating, time, addresses, distances, pooling, price and
 * extra-fee labels. Taps on the avatar and on the row are passed to the CallBack the owner sets,
 * along with the bound order and its position. At the end of each bind, initRegionDescribeView
 * checks the destination's street info. If there is any, it waits for the next pre-draw and
 * narrows the end-address text so the address and the region label fit on one line. The
 * end-address width from before the first narrowing is kept in endAddressDefaultWidth and restored
 * on later binds without street info, so this state carries from one bind to the next.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.hitch.utils.toKmText
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.buildRatioSpannyWithSize
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlin.math.ceil

/**
 * The owner sets multiOrderType and callBack. multiOrderType is read during each bind, while
 * callBack is read only when a tap happens, so replacing it later still takes effect for listeners
 * that are already installed.
 */
class ContentViewHolder(view: View) : BaseViewHolder(view) {
    var multiOrderType: Int =
        1 //-1:隐藏订单类型标签, 3:显示 R.string.hitch, 其他:显示 R.string.hitch_match_type_order, 默认1

    /**
     * enterUserPage and complain have empty default bodies, so an implementer only has to provide
     * onItemClick.
     */
    interface CallBack {
        fun enterUserPage(info: DriverMatchOrderInfo?) {}
        fun complain(tag: ComplainTagInfo, info: DriverMatchOrderInfo?) {}
        /**
         * @param orderInfo 订单信息
         * @param position 匹配列表中的位置
         */
        fun onItemClick(orderInfo: DriverMatchOrderInfo, position: Int)
    }

    var callBack: CallBack? = null

    /**
     * Stays null until the first pre-draw pass that has a region description. From then on it
     * holds the end-address layout width from before any narrowing, which lets a later bind
     * without street info undo the change.
     */
    private var endAddressDefaultWidth: Int? = null

    override fun onBindViewHolder(data: HitchMatchDriverEntity?, position: Int) {
        //data 有可能为null
        val info = data?.orderInfo
        // This listener is set before the null check on the order, so on a row without an order a
        // tap on the avatar still calls enterUserPage, with null.
        itemView.findViewById<ImageView>(R.id.ivAvatar)?.setOnClickListener {
            callBack?.enterUserPage(info)
        }
        if (multiOrderType != -1) {
            itemView.findViewById<TextView>(R.id.tvHitch).makeVisible()
            itemView.findViewById<TextView>(R.id.tvHitch).text =
                itemView.context.getString(if (multiOrderType == 3) R.string.hitch else R.string.hitch_match_type_order)
        } else {
            itemView.findViewById<TextView>(R.id.tvHitch).makeGone()
        }

        // The position is captured when the row is bound. A row whose order is null ignores taps.
        itemView.setOnClickListener {
            info?.let { callBack?.onItemClick(it, position) }
        }

        // When the order is null, nothing below runs, so these views keep whatever the previous
        // bind wrote into them.
        info?.let {
            itemView.findViewById<RelativeLayout>(R.id.rlUnAuth)
                ?.setVisibility(if (it.authState) View.GONE else View.VISIBLE)
            itemView.findViewById<TextView>(R.id.tvName)?.text = it.passengerName
            itemView.findViewById<ImageView>(R.id.ivAvatar)?.let { ivAvatar ->
                ivAvatar.loadAvatar(it.avatar, it.avatarIndex)
            }
            val rate: String = formatRate(it.rating)

            // The rating and its star are shown only when the passenger has at least one past
            // order. Otherwise both are hidden.
            if (it.orderTimes > 0) {
                itemView.findViewById<TextView>(R.id.tvRating)?.setVisibility(View.VISIBLE)
                itemView.findViewById<ImageView>(R.id.imgRating)?.setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.tvRating)?.text =
                    formatRate(it.rating)
                var imgRating = itemView.findViewById<ImageView>(R.id.imgRating)
                // This compares formatted strings, so the order is lexicographic: "4.5" picks the
                // coloured star and "2.9" the grey one.
                if (rate >= "3.0") {
                    imgRating?.setImageResource(R.drawable.hitch_ic_star)
                } else {
                    imgRating?.setImageResource(R.drawable.hitch_ic_star_gray)
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvRating)?.setVisibility(View.GONE)
                itemView.findViewById<ImageView>(R.id.imgRating)?.setVisibility(View.GONE)
            }
            // The count text is written only when the count is positive.
            if (it.passengerCount > 0) {
                itemView.findViewById<TextView>(R.id.tvDriverPeopleCount)?.text =
                    itemView.context.getString(R.string.hitch_driver_count_new, it.passengerCount)
            }

            itemView.findViewById<TextView>(R.id.tvDate)?.text =
                it.getStartTimeShowGray(itemView.context)
            // If both addresses or both city codes are null, the comparison is null != null, which
            // is false, so the trip counts as same-city. If only one side is null, it counts as a
            // city change.
            val isCityChanged = it.startAddr?.cityCode != it.endAddr?.cityCode
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.setCityAddress(
                isCityChanged, it.startAddr?.cityName, it.startAddr?.shortAddr ?: ""
            )
            itemView.findViewById<TextView>(R.id.tvEndAddress)?.setCityAddress(
                isCityChanged, it.endAddr?.cityName, it.endAddr?.shortAddr ?: ""
            )

            // The distance is a numeric string. "850" or "1000" shows the under-1 km text, while
            // "2300" passes 2300 to toKmText. An empty string clears the label.
            if (it.startDistance.isNotEmpty()) {
                if (it.startDistance.toInt() <= 1000) {
                    itemView.findViewById<TextView>(R.id.tvStartDistance)?.text =
                        itemView.context.getString(R.string.hitch_distance_less_1km)
                } else {
                    itemView.findViewById<TextView>(R.id.tvStartDistance)?.text =
                        itemView.context.getString(
                            R.string.hitch_distance_km, toKmText(it.startDistance.toInt())
                        )
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvStartDistance)?.text = ""
            }
            // Unlike the start distance, an empty end distance leaves the label untouched.
            // initRegionDescribeView then decides whether this label is visible at all.
            if (it.endDistance.isNotEmpty()) {
                if (it.endDistance.toInt() <= 1000) {
                    itemView.findViewById<TextView>(R.id.tvEndDistance)?.text =
                        itemView.context.getString(R.string.hitch_distance_less_1km)
                } else {
                    itemView.findViewById<TextView>(R.id.tvEndDistance)?.text =
                        itemView.context.getString(
                            R.string.hitch_distance_km, toKmText(it.endDistance.toInt())
                        )
                }
            }
            // This must run after tvEndAddress gets its text above, because the pre-draw pass
            // measures that text.
            initRegionDescribeView(it)

            // The second line and the pooling wording both depend on whether isCarPool equals 1.
            itemView.findViewById<View>(R.id.secondLine)
                ?.setVisibility(if (it.isCarPool == 1) View.VISIBLE else View.GONE)
            if (it.isCarPool == 1) {
                itemView.findViewById<TextView>(R.id.tvDriverPooling)?.text =
                    itemView.context.getString(R.string.hitch_pooling_text)
            } else {
                itemView.findViewById<TextView>(R.id.tvDriverPooling)?.text =
                    itemView.context.getString(R.string.hitch_no_pooling_text)
            }
            // INVISIBLE keeps the label's space in the layout when prepay is off, whereas GONE
            // would remove it.
            itemView.findViewById<TextView>(R.id.tvPay)
                ?.setVisibility(if (it.prePayPriority) View.VISIBLE else View.INVISIBLE)

            if (it.hitchPercent > 0) {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.tvHitchPercent)?.text =
                    itemView.context.buildRatioSpannyWithSize(it.hitchPercent, false)
            } else {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).setVisibility(View.GONE)
            }
            itemView.findViewById<TextView>(R.id.tvAmount)
                ?.setTypeface(TypefacesTools.getDefaultTypeface(itemView.context))
            // The amount is price plus totalBounty, added before formatting. For example, price
            // 1500 and totalBounty 200 send 1700 to fen2Yuan.
            itemView.findViewById<TextView>(R.id.tvAmount)?.text =
                (it.price + it.totalBounty).fen2Yuan()
            // The multiple-price label needs both a multiple above 1 and a pooled order. A
            // multiple of 1, or no pooling, hides it.
            if (it.multiplePrice > 1 && it.isCarPool == 1) {
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.setVisibility(View.VISIBLE)
                var text = itemView.context.getString(
                    R.string.hitch_match_driver_multiple_price,
                    it.multiplePrice.toString()
                )
                // The full sentence and the bare number go to highlightText with a
                // ForegroundColorSpan of R.color.hitch_color_ff5600. The tip and bounty labels
                // below repeat this pattern with their own strings.
                val hightlightSpanny =
                    highlightText(
                        text, it.multiplePrice.toString(),
                        ForegroundColorSpan(
                            itemView.context.getContextColor(R.color.hitch_color_ff5600)
                        )
                    )
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.text = hightlightSpanny
            } else {
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.setVisibility(View.GONE)
            }
            // The tip label appears only for a positive tip. Its sentence and its highlighted part
            // both use the same fen2Yuan text.
            if (it.tipPrice > 0) {
                itemView.findViewById<TextView>(R.id.tvThanksFee).setVisibility(View.VISIBLE)
                var text = itemView.context.getString(
                    R.string.hitch_match_thanks_fee_tips,
                    it.tipPrice.fen2Yuan()
                )
                val hightlightSpanny =
                    highlightText(
                        text, it.tipPrice.fen2Yuan(),
                        ForegroundColorSpan(
                            itemView.context.getContextColor(R.color.hitch_color_ff5600)
                        )
                    )
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.text = hightlightSpanny
            } else {
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.setVisibility(View.GONE)
            }
            // The bounty is shown on its own here even though it is already included in tvAmount.
            if (it.totalBounty > 0) {
                itemView.findViewById<TextView>(R.id.tvBounty)?.setVisibility(View.VISIBLE)
                var text = itemView.context.getString(
                    R.string.hitch_match_total_bounty,
                    it.totalBounty.fen2Yuan()
                )
                val hightlightSpanny =
                    highlightText(
                        text, it.totalBounty.fen2Yuan(),
                        ForegroundColorSpan(
                            itemView.context.getContextColor(R.color.hitch_color_ff5600)
                        )
                    )
                itemView.findViewById<TextView>(R.id.tvBounty)?.text = hightlightSpanny
            } else {
                itemView.findViewById<TextView>(R.id.tvBounty)?.setVisibility(View.GONE)
            }
        }
    }

    private fun initRegionDescribeView(it: DriverMatchOrderInfo?) {
        // A null order, a null end address or null street info all become "", which is treated as
        // having no region description.
        val regionDescribeString: String = it?.endAddr?.streetInfo ?: ""
        val hasRegionDescribe = regionDescribeString.isNotEmpty()
        // The region label and the end distance are never shown together: street info swaps one
        // for the other.
        itemView.findViewById<TextView>(R.id.tvRegionDescribe)
            ?.setVisibility(if (hasRegionDescribe) View.VISIBLE else View.GONE)
        itemView.findViewById<TextView>(R.id.tvEndDistance)
            ?.setVisibility(if (hasRegionDescribe) View.GONE else View.VISIBLE)

        if (hasRegionDescribe) {
            val vEndRoot = itemView.findViewById<ConstraintLayout>(R.id.clEndAddressItem)
            val tvEndAddress = itemView.findViewById<TextView>(R.id.tvEndAddress)
            val renderView = itemView.findViewById<TextView>(R.id.tvRegionDescribe)
            // If any of the three views is missing, the method returns after the visibility
            // changes and does not resize anything.
            if (vEndRoot == null || tvEndAddress == null || renderView == null) return

            // Child widths are only known after layout, so the calculation waits for the pre-draw
            // pass. At bind time those widths may still be 0.
            vEndRoot.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // 根容器的总宽度
                    val totalViewWidth = vEndRoot.width
                    var viewWidth = totalViewWidth
                    val childrenCount = vEndRoot.childCount
                    if (childrenCount > 0) {
                        var index = 0
                        // Starts from the container width and subtracts the width and horizontal
                        // margins of every child except the two text views. What is left is the
                        // room the end address and region description share.
                        while (true) {
                            var nextIndex = index + 1
                            val childView = vEndRoot.getChildAt(index)
                            //计算子控件宽度时，排除两个文本控件
                            if (childView != tvEndAddress && childView != renderView) {
                                val childMarginLayoutParams =
                                    childView.layoutParams as? ViewGroup.MarginLayoutParams
                                viewWidth =
                                    viewWidth - childView.width - (childMarginLayoutParams?.leftMargin ?: 0) - (childMarginLayoutParams?.rightMargin ?: 0)
                            }
                            if (nextIndex >= childrenCount) {
                                break
                            }
                            index = nextIndex
                        }
                    }
                    //当前文本实际宽度
                    val textWidth = tvEndAddress.paint.measureText(tvEndAddress.text.toString())
                    // The region text width is rounded up and then capped at 64f converted by
                    // DeviceUtil.toPx, so a long description never takes more than that share.
                    val renderTextWidth: Int = ceil(
                        renderView.paint.measureText(regionDescribeString).toDouble()
                    ).toInt()
                    val maxRegionDescribeWidth: Int = DeviceUtil.toPx(itemView.context, 64f)
                    var newRenderTextWidth = if (renderTextWidth > maxRegionDescribeWidth) {
                        maxRegionDescribeWidth
                    } else {
                        renderTextWidth
                    }
                    // Worked example: a 300 px container with one 20 px icon that has 4 px margins
                    // on each side leaves 272 px. If the capped region width is 64, 208 px remain
                    // for the address.
                    viewWidth -= newRenderTextWidth
                    // The width is saved only on the first pass, so later narrowings never
                    // overwrite the width the view started with.
                    if (endAddressDefaultWidth == null) {
                        endAddressDefaultWidth = tvEndAddress.layoutParams.width
                    }
                    // Continuing the example: a 250 px address is set to 208, while a 150 px
                    // address is set to exactly 150, so the region label sits right after it.
                    if (textWidth > viewWidth) {
                        tvEndAddress.layoutParams.width = viewWidth
                    } else {
                        tvEndAddress.layoutParams.width = textWidth.toInt()
                    }
                    renderView.text = regionDescribeString
                    renderView.requestLayout()
                    // Removing the listener here means the calculation runs once per bind, not on
                    // every frame.
                    vEndRoot.viewTreeObserver.removeOnPreDrawListener(this)
                    // Returning false cancels this draw, so the next frame is drawn with the new
                    // widths instead of the old ones briefly showing.
                    return false
                }
            })
        } else {
            // A holder that was narrowed earlier gets its original end-address width back. If no
            // pass has run yet, the field is null and nothing changes.
            endAddressDefaultWidth?.let { width ->
                itemView.findViewById<TextView>(R.id.tvEndAddress)?.let { tv ->
                    tv.layoutParams.width = width
                    tv.requestLayout()
                }
            }
        }
    }
}
