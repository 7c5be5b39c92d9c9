package com.cytavel.hitch.business.match.adapter

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.common.ext.fen2Yuan
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toKmString
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.buildRatioSpannyWithSize
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress

/**
 * 司机抢单列表适配器
 */
class HitchMatchDriverOrderAdapter : BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder> {

    private var selectMode = false
    private var showRecommend = false
    private var headerCount = 0
    private var discoveryItem: HitchDiscoveryItem? = null
    private var sortOrder : Int = 0
    private var itemClickCallback: ((data : HitchMatchDriverEntity?, sortOrder : Int) -> Unit)? = null
    private val driverHomePage : Boolean = false

    private var orderCityCode=""
    private var bountyText=""
    private var highlightedIndexes: IntArray? = null

    companion object {

        private fun onTaxiContentClick(
            adapter: HitchMatchDriverOrderAdapter,
            entity: HitchMatchDriverEntity?,
            view: View?
        ) {
            runNoQuickClick {
                // sortOrder is read when the click happens, not when the row was bound.
                adapter.itemClickCallback?.invoke(entity, adapter.sortOrder)
            }
        }
    }

    /**
     * 绑定相关的视图
     */
    private fun bindDriverOrder2(holder: BaseViewHolder?, data: HitchMatchDriverEntity?) {
        val orderInfo = data?.orderInfo
        // These clicks go to the adapter's item-child click listener, not to itemClickCallback.
        holder?.addOnClickListener(R.id.ivAvatar)
        holder?.addOnClickListener(R.id.ivMoreHelp)

        if (itemClickCallback != null && holder != null) {
            holder.itemView?.setOnClickListener {
                onDriverOrderClick(this, data, it)
            }
        }
        if(orderInfo!=null) {
            // In this holder, setGone(id, true) makes the view VISIBLE and false makes it GONE, so
            // the unauth badge shows when authState is false.
            holder?.setGone(
                R.id.rlUnAuth,
                !orderInfo.authState
            )

            holder?.getView<TextView>(R.id.tvName)?.text = orderInfo.passengerName
            val newOrderMark = holder?.getView<ImageView>(R.id.ivNewOrderMark)
            if (orderInfo.hasNewTag) {
                newOrderMark?.makeVisible()
            } else {
                newOrderMark?.makeGone()
            }
            // The highway tag appears only under scheme 2, when the route uses a highway and the
            // passenger has not agreed to pay the fee.
            val showHighWay = if (orderInfo.highwayFeeGrayScheme == 2) {
                orderInfo.hasThroughHighway && !orderInfo.hasWillingBearHighwayFee
            } else {
                false
            }
            if (showHighWay) {
                holder?.setGone(R.id.tvHighWayFee, true)
            } else {
                holder?.setGone(R.id.tvHighWayFee, false)
            }
            holder?.getView<ImageView>(R.id.ivAvatar)?.loadAvatar(orderInfo.avatar, orderInfo.avatarIndex)
            val rate = orderInfo.rating.formatRate()
            // The rating is shown only for passengers with at least one past order.
            if (orderInfo.orderTimes > 0) {
                holder?.setGone(R.id.tvRating, true)
                holder?.setGone(R.id.imgRating, true)
                holder?.setText(R.id.tvRating, orderInfo.rating.formatRate())
                // This compares strings, not numbers: "4.5" and "3.0" get the coloured star, "2.9"
                // the grey one. It relies on formatRate giving a single digit before the point.
                if (rate.compareTo("3.0") >= 0) {
                    holder?.setImageResource(R.id.imgRating, R.drawable.hitch_ic_star)
                } else {
                    holder?.setImageResource(R.id.imgRating, R.drawable.hitch_ic_star_gray)
                }
            } else {
                holder?.setGone(R.id.tvRating, false)
                holder?.setGone(R.id.imgRating, false)
            }
            if (orderInfo.passengerCount > 0) {
                holder?.setText(
                    R.id.tvDriverPeopleCount,
                    mContext.getString(R.string.hitch_driver_count_new, orderInfo.passengerCount)
                )
            }
            holder?.setText(R.id.tvDate, orderInfo.getStartTimeShowGray(mContext))
            // City names are added only when the start and end city codes differ; if both
            // addresses are null the codes match and no city is shown.
            val isShow = orderInfo.startAddr?.cityCode != orderInfo.endAddr?.cityCode
            holder?.getView<TextView>(R.id.tvStartAddress)?.setCityAddress(isShow, orderInfo.startAddr?.cityName, orderInfo.startAddr?.shortAddr?:"")
            holder?.getView<TextView>(R.id.tvEndAddress)?.setCityAddress(isShow, orderInfo.endAddr?.cityName, orderInfo.endAddr?.shortAddr?:"")
            if (orderInfo.startDistance.isNotEmpty()) {
                // Only an empty string is skipped; any other value must parse as an integer or
                // toInt throws. Up to 1000 shows the under-1 km text, while 2500 is passed to
                // toKmString.
                if (orderInfo.startDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(
                        R.id.tvStartDistance,
                        mContext.getString(R.string.hitch_distance_km, orderInfo.startDistance.toInt().toKmString())
                    )
                }
            }
            if (orderInfo.endDistance.isNotEmpty()) {
                // Same rule as the start distance: a non-empty value must be an integer, and up to
                // 1000 shows the under-1 km text.
                if (orderInfo.endDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(
                        R.id.tvEndDistance,
                        mContext.getString(R.string.hitch_distance_km, orderInfo.endDistance.toInt().toKmString())
                    )
                }
            }
            bindRegionDescribe(holder, data)
            // The second line and the pooling text both depend on isCarPool being exactly 1.
            holder?.setGone(R.id.secondLine, orderInfo.isCarPool == 1)
            holder?.getView<TextView>(R.id.tvDriverPooling)?.run {
                if (orderInfo.isCarPool == 1) {
                    text = mContext.getString(R.string.hitch_pooling_text)
                } else {
                    text = mContext.getString(R.string.hitch_no_pooling_text)
                }
            }
            holder?.getView<TextView>(R.id.tvDriverHighwayFee)?.run {
                if (orderInfo.driverHighwayFeeViewTag.isEmpty()) {
                    makeGone()
                } else {
                    makeVisible()
                    text = orderInfo.driverHighwayFeeViewTag
                    // Type 2 gets the grey style; every other type gets the blue style.
                    if (orderInfo.bearHighwayFeeType == 2) {
                        setTextColor(mContext.getContextColor(R.color.hitch_color_5A6066))
                        setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                    } else {
                        setTextColor(mContext.getContextColor(R.color.hitch_color_0083ff))
                        setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                    }
                }
            }
            // setVisible switches between VISIBLE and INVISIBLE, so tvPay keeps its space even
            // when hidden.
            holder?.setVisible(R.id.tvPay, orderInfo.prePayPriority)
            // The ratio text shows only for a positive hitchPercent; zero or negative values hide
            // it.
            if (orderInfo.hitchPercent > 0.0) {
                holder?.setGone(R.id.tvHitchPercent, true)
                holder?.setText(
                    R.id.tvHitchPercent,
                    buildRatioSpannyWithSize(
                        mContext,
                        orderInfo.hitchPercent,
                        false
                    )
                )
            }else{
                holder?.setGone(R.id.tvHitchPercent, false)
            }
            holder?.getView<TextView>(R.id.tvAmount)?.typeface = TypefacesTools.getDefaultTypeface(mContext)
            // Both values are in fen and are added before conversion, e.g. price 2500 +
            // totalBounty 300 = 2800 fen, shown as 28 yuan.
            holder?.setText(R.id.tvAmount, (orderInfo.price + orderInfo.totalBounty).fen2Yuan())

            // The comfort surcharge takes precedence; the multiplier text shows only for carpool
            // orders priced above 1.0 times.
            if (orderInfo.comfortType == 1) {
                holder?.setGone(R.id.tvMultiplePrice, true)
                val multiplePriceStr =
                    mContext.getString(
                        R.string.hitch_match_driver_carpool_comfort_price,
                        orderInfo.comfortExtraFee.fen2Yuan()
                    )
                        .highlightText(
                            orderInfo.comfortExtraFee.fen2Yuan(),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                        )
                holder?.setText(R.id.tvMultiplePrice, multiplePriceStr)


            } else if (orderInfo.multiplePrice > 1.0 && orderInfo.isCarPool == 1) {
                holder?.setGone(R.id.tvMultiplePrice, true)
                val multiplePriceStr =
                    mContext.getString(
                        R.string.hitch_match_driver_multiple_price,
                        orderInfo.multiplePrice.toString()
                    )
                        .highlightText(
                            orderInfo.multiplePrice.toString(),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                        )
                holder?.setText(R.id.tvMultiplePrice, multiplePriceStr)
            } else {
                holder?.setGone(R.id.tvMultiplePrice, false)
            }
            if (orderInfo.tipPrice > 0) {
                holder?.setGone(R.id.tvThanksFee, true)
                val thanksFeeHint =
                    mContext.getString(R.string.hitch_match_thanks_fee_tips, orderInfo.tipPrice.fen2Yuan())
                        .highlightText(
                            orderInfo.tipPrice.fen2Yuan(),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                        )
                holder?.setText(R.id.tvThanksFee, thanksFeeHint)
            } else {
                holder?.setGone(R.id.tvThanksFee, false)
            }
            // Type 0 uses the plain bounty text and hides the market row; any other type uses
            // driverMarketInfo instead.
            if (orderInfo.bountyShowType == 0) {
                holder?.setGone(R.id.llBounty, false)
                if (orderInfo.totalBounty > 0) {
                    holder?.setGone(R.id.tvBounty, true)
                    val bountyContent =
                        mContext.getString(R.string.hitch_match_total_bounty, orderInfo.totalBounty.fen2Yuan())
                            .highlightText(
                                orderInfo.totalBounty.fen2Yuan(),
                                ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                            )
                    holder?.setText(R.id.tvBounty, bountyContent)
                } else {
                    holder?.setGone(R.id.tvBounty, false)
                }
            } else {
                holder?.setGone(R.id.tvBounty, false)
                // The chained result is null when driverMarketInfo is null (or holder is null);
                // the also block then hides llBounty, so no empty market row is left visible.
                orderInfo.driverMarketInfo?.let { marketInfo ->
                    Spanny().apply {
                        // Every contents.color must be a string Color.parseColor accepts, such as
                        // "#FF5600"; a malformed value throws during binding.
                        marketInfo.showContents?.forEach { contents ->
                            append(contents.content, ForegroundColorSpan(Color.parseColor(contents.color)))
                        }
                    }.let { spanny ->
                        holder?.run {
                            setGone(R.id.llBounty, true)
                            setGone(R.id.marketIcon, true)
                            Glide.with(mContext)
                                .load(marketInfo.iconPhotoUrl)
                                .into(getView<ImageView>(R.id.marketIcon))
                            setText(R.id.tvMarketBounty, spanny)
                        }
                    }
                }.also { isNull ->
                    if (null == isNull) {
                        holder?.setGone(R.id.llBounty, false)
                    }
                }
            }
            if (orderInfo.agentType == 1) {
                // For agentType 1, tvCallByOthers is hidden only when getSortOrder() returns -1.
                // tvHitch is hidden in both branches.
                holder?.setGone(R.id.tvCallByOthers, if (getSortOrder() == -1) false else true)
                holder?.setGone(R.id.tvHitch, false)
            } else {
                holder?.setGone(R.id.tvCallByOthers, false)
                holder?.setGone(R.id.tvHitch, false)
            }
        }
    }
}
