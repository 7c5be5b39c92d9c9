package com.cytavel.hitch.business.match.adapter

import android.text.Html
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hellobikeatlas.BuildConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatDistanceKm
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.buildRatioSpannyWithSize
import com.cytavel.hitchplatform.utils.setCityAddress

/**
 * Binds express orders and recommended passenger orders in one list and starts with no data.
 */
class HitchMatchDriverOrderAdapter :
    BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder>(null) {

    private var orderCityCode: String? = null
    private var driverInfo: MatchDriverInfo? = null
    private var callState: Int = 0
    private var itemClickCallback: ((HitchMatchDriverEntity, Int) -> Unit)? = null
    private var expanded: Boolean = false
    private var expanded2: Boolean = false
    private val driverHomePage = BuildConfig.ATLAS_APP_NAME== "hitchdriver"
    /**
     * -1 is the default and keeps tvExpress hidden.
     */
    var sortOrder: Int = -1
    private var bountyText: String?= null
    private var highlightedIndexes: IntArray?= null

    private fun bindOrderItem(holder: BaseViewHolder?, entity: HitchMatchDriverEntity?) {
        if (itemClickCallback != null) {
            // The click listener is attached only when itemClickCallback is set.
            holder?.itemView?.setOnClickListener { onExpressClick(entity, it) }
        }

        entity?.orderInfo?.let {
            holder?.getView<TextView>(R.id.tvName)?.text = it.goodsInfo?.goodsTypeName
            holder?.getView<ImageView>(R.id.ivAvatar)?.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            // A missing weight is passed as an empty string, so the format still fills its
            // placeholder.
            holder?.getView<TextView>(R.id.tvWeight)?.text = mContext.getString(R.string.hitch_express_goods_weight, it.goodsInfo?.goodsWeight?.toString()?:"")
            holder?.setVisible(R.id.tvPrePay, it.orderPayType == 2)
            holder?.getView<TextView>(R.id.tvSendTime)?.let { textView ->
                textView.text = if (TextUtils.isEmpty(it.deliveryDurationText)) {
                    mContext.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    // The formatted string carries HTML markup, which is why it goes through
                    // Html.fromHtml rather than being set as plain text.
                    Html.fromHtml(mContext.getString(R.string.hitch_express_order_send_time, it.deliveryDurationText))
                }
            }
            holder?.setText(R.id.tvTime, it.getStartTimeShowGray(mContext))
            // Two missing city codes compare equal, so the city names are then treated as the same
            // city.
            val addrNotEquals = it.startAddr?.cityCode != it.endAddr?.cityCode
            holder?.getView<TextView>(R.id.tvStartAddress)?.let { tv ->
                setCityAddress(tv, addrNotEquals, it.startAddr?.cityName, it.startAddr?.shortAddr ?: "")
            }
            holder?.getView<TextView>(R.id.tvEndAddress)?.let { tv ->
                setCityAddress(tv, addrNotEquals, it.endAddr?.cityName, it.endAddr?.shortAddr ?: "")
            }
            if (it.startDistance.isNotEmpty()) {
                // Only an empty distance is skipped; any other text must parse as Int, and exactly
                // 1000 still counts as under 1 km.
                if (it.startDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_km, formatDistanceKm(it.startDistance.toInt())))
                }
            }
            if (it.endDistance.isNotEmpty()) {
                if (it.endDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_km, formatDistanceKm(it.endDistance.toInt())))
                }
            }

            bindRegionDescribe(holder, entity)

            if (it.hitchPercent > 0) {
                // BaseViewHolder.setGone takes a visible flag, so true shows the view and false
                // hides it as GONE, the reverse of what the name suggests.
                holder?.setGone(R.id.tvHitchPercent, true)
                holder?.setText(R.id.tvHitchPercent, mContext.buildRatioSpannyWithSize(it.hitchPercent, false))
            } else {
                holder?.setGone(R.id.tvHitchPercent, false)
            }
            holder?.getView<TextView>(R.id.tvAmount)?.let { tv ->
                tv.typeface = TypefacesTools.getDefaultTypeface(mContext)
            }
            // Price and bounty are added before formatting, so an order priced 1500 fen with a 300
            // fen bounty shows a single 1800 fen amount, while tvBounty shows the 300 separately.
            holder?.setText(R.id.tvAmount, formatFen(it.price + it.totalBounty))
            // The multiplier shows only for carpool orders (isCarPool == 1) priced above one
            // times.
            if (it.multiplePrice > 1 && it.isCarPool == 1) {
                holder?.setGone(R.id.tvMultiplePrice, true)
                val text = mContext.getString(R.string.hitch_match_driver_multiple_price, it.multiplePrice.toString())
                val multiplePriceText = text.highlightText(it.multiplePrice.toString(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
                holder?.setText(R.id.tvMultiplePrice, multiplePriceText)//倍价显示
            } else {
                holder?.setGone(R.id.tvMultiplePrice, false)
            }
            if (it.tipPrice > 0) {
                holder?.setGone(R.id.tvThanksFee, true)
                val thankFeeText = mContext.getString(R.string.express_match_thanks_fee_tips, formatFen(it.tipPrice))
                val thankFeeHighlightText = thankFeeText.highlightText(formatFen(it.tipPrice), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
                holder?.setText(R.id.tvThanksFee, thankFeeHighlightText)//感谢费显示

            } else {
                holder?.setGone(R.id.tvThanksFee, false)
            }
            if (it.totalBounty > 0) {
                holder?.setGone(R.id.tvBounty, true)
                val bountyCopy=mContext.getString(R.string.hitch_match_total_bounty, formatFen(it.totalBounty))
                val bountyAmount = formatFen(it.totalBounty)
                holder?.setText(R.id.tvBounty, bountyCopy.highlightText(bountyAmount, ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))))//赏金显示
            } else {
                holder?.setGone(R.id.tvBounty, false)
            }
            // With setGone's visible flag, tvExpress appears only once sortOrder is set to
            // something other than its default of -1.
            holder?.setGone(R.id.tvExpress, sortOrder != -1)
        }
    }

    private fun bindRecommendItem(holder: BaseViewHolder?, entity: HitchMatchDriverEntity?) {
        // Avatar taps go to the adapter's child-click listener, not the item click.
        holder?.addOnClickListener(R.id.ivAvatar)
        entity?.recommendOrderInfo?.let {
            holder?.setText(R.id.tvName, it.passengerName)
            holder?.getView<ImageView>(R.id.ivAvatar)?.let { iv ->
                iv.loadAvatar(it.avatar, it.avatarIndex)
            }
            holder?.setText(R.id.tvRating, formatRate(it.rating))
            if (it.hitchRatio > 0) {
                holder?.setGone(R.id.tvHitchPercent, true)
                holder?.setText(R.id.tvHitchPercent, mContext.buildRatioSpannyWithSize(it.hitchRatio, false))
            } else {
                holder?.setGone(R.id.tvHitchPercent, false)
            }
            val addrNotEquals = it.startAddr?.cityCode != it.endAddr?.cityCode
            holder?.getView<TextView>(R.id.tvStartAddress)?.let { tv ->
                setCityAddress(tv, addrNotEquals, it.startAddr?.cityName, it.startAddr?.shortAddr ?: "")
            }
            holder?.getView<TextView>(R.id.tvEndAddress)?.let { tv ->
                setCityAddress(tv, addrNotEquals, it.endAddr?.cityName, it.endAddr?.shortAddr ?: "")
            }
            if (it.startDistance.isNotEmpty()) {
                if (it.startDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_km, formatDistanceKm(it.startDistance.toInt())))
                }
            }
            if (it.endDistance.isNotEmpty()) {
                if (it.endDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_km, formatDistanceKm(it.endDistance.toInt())))
                }
            }
            holder?.getView<TextView>(R.id.tvAmount)?.let { tv ->
                tv.typeface = TypefacesTools.getDefaultTypeface(mContext)
            }
            // Without priceInfo the amount view is cleared to an empty string.
            holder?.setText(R.id.tvAmount, it.priceInfo?.let { priceInfo -> formatFen(priceInfo.price) } ?: "")
            holder?.setText(R.id.tvDate, HitchDateUtils.formatDateTimeWithRelativeDay(it.startTime))
        }
    }
}
