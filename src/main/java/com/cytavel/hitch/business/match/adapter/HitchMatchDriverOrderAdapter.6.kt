package com.cytavel.hitch.business.match.adapter

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatKilometers
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.vehiclemap.util.getApp

/**
 * Multi-type adapter for driver match rows. The TYPE_* values are callState values that
 * getMatchType maps to report strings.
 */
class HitchMatchDriverOrderAdapter
    : BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder>(null) {

    companion object {

        const val TYPE_INTERCITY = 1
        const val TYPE_TAXI_SQUARE = 2
        const val TYPE_TAXI_IMPROPER_MATCH = 3
        const val TYPE_TAXI_PLAN = 4
        const val TYPE_TAXI_NORMAL = 5
        const val TYPE_TAXI_CITY = 6

    }

    //------------------------------------快车样式-----------------------------

    private fun bindTaxiCityOrderItem(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        // Content clicks report action code 2 to the callback, and a null item is ignored.
        fun onTaxiContentClick(item: HitchMatchDriverEntity?, view: View) {
            item ?: return
            itemClickCallback?.invoke(item, 2)
        }

        // No listener is attached if the callback is still null at bind time.
        if (itemClickCallback != null && helper != null) {
            helper.itemView?.setOnClickListener { view ->
                onTaxiContentClick(item, view)
            }
        }


        val orderInfo: DriverMatchOrderInfo? = item?.orderInfo

        if (orderInfo != null) {
            // hasSee takes priority over hasNewTag, so a seen order shows the seen mark and never
            // the new mark, even when tagged new.
            if (orderInfo.hasSee) {
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, true)
            } else if (orderInfo.hasNewTag) {
                helper?.setGone(R.id.ivNewOrderMark, true)
                helper?.setGone(R.id.ivSaw, false)
            } else {
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, false)
            }
            // instantType 6 shows a fixed date string instead of the relative start time.
            if (orderInfo.instantType == 6) {
                helper?.setText(R.id.tvDateTitle, mContext.getString(R.string.hitch_taxi_date))
            } else {
                val timeString = HitchDateUtils.formatRelativeDateString(orderInfo.startTime)
                helper?.setText(R.id.tvDateTitle, timeString)
            }
            // This card always uses the in-city start layout.
            helper?.setGone(R.id.startLayoutCrossCity, false)
            helper?.setGone(R.id.startLayoutInCity, true)
            if (orderInfo.startDistance.isNotEmpty()) {
                // Values up to 1000, the under-1-km threshold, get a fixed label. Larger values go
                // through formatKilometers. The string must parse as an Int.
                if (orderInfo.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_less_1km_new)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(
                            R.string.hitch_distance_km_new,
                            formatKilometers(orderInfo.startDistance.toInt())
                        )
                    )
                }
            }

            helper?.setText(
                R.id.tvStartDistance,
                orderInfo.startAddr?.shortAddr
            )


            // When both the district name and the position name are present, they are joined with
            // a middle dot.
            val endAddr = if (orderInfo.endAddr?.adName.isNotNullOrEmpty() && orderInfo.endPositionName.isNotNullOrEmpty()) {
                helper?.setGone(R.id.tvEndAddress, true)
                "${orderInfo.endAddr?.adName} · ${orderInfo.endPositionName}"
            } else if (orderInfo.endAddr?.adName.isNullOrBlank() && orderInfo.endPositionName.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, false)
                orderInfo.endAddr?.adName + orderInfo.endPositionName
            } else {
                // When only one of the two is present it is shown alone, and orEmpty keeps a null
                // out of the text.
                helper?.setGone(R.id.tvEndAddress, true)
                orderInfo.endAddr?.adName.orEmpty() + orderInfo.endPositionName.orEmpty()
            }
            helper?.setText(
                R.id.tvEndAddress, endAddr
            )


            // Always made visible here, with empty text when the end address has no short address.
            helper?.setGone(R.id.tvRegionDescribe, true)
            helper?.setText(R.id.tvRegionDescribe, orderInfo.endAddr?.shortAddr ?: "")

            val priceTextView = helper?.getView<TextView>(R.id.tvAmount)
            priceTextView?.setTypeface(TypefacesTools.getDefaultTypeface(mContext))
            // The shown amount is price plus totalBounty, both in fen. For example, 2500 + 300 is
            // formatted from 2800 fen.
            helper?.setText(R.id.tvAmount, (orderInfo.price + orderInfo.totalBounty).formatFen())
            // 券、奖励、临时加价、感谢费最多展示两个
            var left = 0
            if (orderInfo.driverDiscount > 0) {
                helper?.setGone(R.id.tvCoupon, true)
                left++
                val couponTips = mContext.getString(
                    R.string.hitch_match_taxi_card_coupon_tips,
                    orderInfo.driverDiscount.formatFen()
                )
                val tips =
                    couponTips.highlightText(
                        orderInfo.driverDiscount.formatFen(),
                        ForegroundColorSpan(
                            getContextColor(
                                mContext,
                                R.color.hitch_color_FF840D
                            )
                        )
                    )
                helper?.setText(R.id.tvCoupon, tips)
            } else {
                helper?.setGone(R.id.tvCoupon, false)
            }

            if (orderInfo.bounty > 0) {
                left++
                helper?.setGone(R.id.tvBounty, true)
                val couponTips = mContext.getString(
                    R.string.hitch_match_taxi_card_bounty_tips,
                    orderInfo.bounty.formatFen()
                )
                val tips =
                    couponTips.highlightText(
                        orderInfo.bounty.formatFen(),
                        ForegroundColorSpan(
                            getContextColor(
                                mContext,
                                R.color.hitch_color_FF840D
                            )
                        )
                    )
                helper?.setText(R.id.tvBounty, tips)
            } else {
                helper?.setGone(R.id.tvBounty, false)
            }

            // The surcharge and the thanks fee show only while fewer than two tips are visible,
            // and coupon and bounty are counted first without a check. With both coupon and bounty
            // set, neither of these two appears.
            if (orderInfo.taxiDriverDynamicPrice > 0) {
                if (left < 2) {
                    left++
                    helper?.setGone(R.id.tvTempPrice, true)
                    val couponTips = mContext.getString(
                        R.string.hitch_match_taxi_card_temp_fee_tips,
                        orderInfo.taxiDriverDynamicPrice.formatFen()
                    )
                    val tips =
                        couponTips.highlightText(
                            orderInfo.taxiDriverDynamicPrice.formatFen(),
                            ForegroundColorSpan(
                                getContextColor(
                                    mContext,
                                    R.color.hitch_color_FF840D
                                )
                            )
                        )
                    helper?.setText(R.id.tvTempPrice, tips)
                } else helper?.setGone(R.id.tvTempPrice, false)
            } else {
                helper?.setGone(R.id.tvTempPrice, false)
            }

            // left is not incremented here because no later tip reads it.
            if (orderInfo.tipPrice > 0) {
                if (left < 2) {
                    helper?.setGone(R.id.tvThanksFee, true)
                    val couponTips = mContext.getString(
                        R.string.hitch_match_find_order_thanks_fee_tips,
                        orderInfo.tipPrice.formatFen()
                    )
                    val tips =
                        couponTips.highlightText(
                            orderInfo.tipPrice.formatFen(),
                            ForegroundColorSpan(
                                getContextColor(
                                    mContext,
                                    R.color.hitch_color_FF840D
                                )
                            )
                        )
                    helper?.setText(R.id.tvThanksFee, tips)
                } else helper?.setGone(R.id.tvThanksFee, false)
            } else {
                helper?.setGone(R.id.tvThanksFee, false)
            }
        }
    }

    //---------------------------------分享卡片---------------------------
    private fun bindShareCard(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        // Without a share card nothing is bound, so the views keep whatever they showed before.
        val card = item?.orderShareCard ?: return
        helper?.setText(R.id.tvCardTitle, card.titleText)
        helper?.setText(R.id.tvCardMsg, card.contentText)
        helper?.setText(R.id.tvOrderShareButton, card.buttonText)
        helper?.getView<ImageView>(R.id.ivBk)?.loadImageUrl(card.cardBgImg, R.drawable.hitch_match_new_find_bk)
        // Close and button clicks go to the adapter's child-click listener, not to
        // itemClickCallback.
        helper?.addOnClickListener(R.id.tvOrderShareClose)
        helper?.addOnClickListener(R.id.tvOrderShareButton)
    }

    private var expanded = false
    private var expanded2 = false

    /**
     * 开启且终点有街道信息时，展示街道描述并隐藏终点距离
     */
    private fun initRegionDescribeView(helper: BaseViewHolder?, item: HitchMatchDriverEntity) {
        val orderInfo = item.orderInfo
        val regionDescribeStr = orderInfo?.endAddr?.streetInfo.orEmpty()
        // The street description replaces the end distance only when expanded2 is on and
        // streetInfo is non-empty. Otherwise the distance stays visible.
        val needMove = expanded2 && regionDescribeStr.isNotEmpty()
        helper?.setGone(R.id.tvRegionDescribe, needMove)
        helper?.setGone(R.id.tvEndDistance, !needMove)

        if (helper != null && needMove) {
            val clEndAddressItem = helper.getView<ViewGroup>(R.id.clEndAddressItem)
            val tvEndAddress = helper.getView<TextView>(R.id.tvEndAddress)
            val tvRegionDescribe = helper.getView<TextView>(R.id.tvRegionDescribe)
            val onGlobalLayoutListener =
                RegionDescribeLayoutListener(
                    clEndAddressItem,
                    tvEndAddress,
                    tvRegionDescribe,
                    regionDescribeStr,
                    this
                )
            // A pre-draw listener runs after the row is measured, so the listener can read the
            // laid-out sizes of the end-address views.
            clEndAddressItem.viewTreeObserver.addOnPreDrawListener(onGlobalLayoutListener)
        }
    }


    private val enabled = false

    private var callState = 0

    private var orderSource = 0

    private var matchType = 0

    private var discoveryItem: HitchDiscoveryItem? = null

    private var itemClickCallback: ((HitchMatchDriverEntity, Int) -> Unit)? = null

    private var matchTitle: String? = null
    private var rectTitle: String? = null

    private var compactMode: Boolean = false


    // orderSource 1 overrides callState. Intercity rows from orderSource 2 report "7" instead of
    // "1". A callState outside the TYPE_* values reports "-1".
    private fun getMatchType(): String {
        return when {
            orderSource == 1 -> {
                "10"
            }
            callState == TYPE_INTERCITY -> {
                if (orderSource == 2) "7" else "1"
            }
            callState == TYPE_TAXI_SQUARE -> {
                "2"
            }
            callState == TYPE_TAXI_IMPROPER_MATCH -> {
                "3"
            }
            callState == TYPE_TAXI_PLAN -> {
                "4"
            }
            callState == TYPE_TAXI_NORMAL -> {
                "5"
            }
            callState == TYPE_TAXI_CITY -> {
                "6"
            }
            else -> "-1"
        }
    }

    /**
     * 逆地理编码查询坐标附近的 POI 名称
     */
    suspend fun queryPOIName(latStr: String?, lonStr: String?): String? {
        // Without both coordinates no query is made and an empty string is returned. A query with
        // no address also returns empty, while null means no POI was picked.
        if (latStr.isNullOrEmpty()) return ""
        if (lonStr.isNullOrEmpty()) return ""

        val app = getApp() as Context
        val query = HLReGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            reGeoQueryType = "regeo_query_type_gd"
            point = HLLatLonPoint(latStr.toDouble(), lonStr.toDouble())
            radius = 100f
            layLonType = "autonavi"
        }
        val result = HLMapLbsManager.getReGeoAddress(app, query)
        val address = result?.reGeoAddress ?: return ""
        // Only the name of the POI chosen by nearestPoi from the result is returned.
        return nearestPoi(address.pois)?.name
    }

    private var displayMode = 0

    fun setDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
    }

    private var highlightedIndexes: IntArray? = null

    // Sets the mode and the highlighted indexes together. setDisplayMode alone keeps any earlier
    // highlightedIndexes.
    fun setDisplayData(displayMode: Int, highlightedIndexes: IntArray) {
        this.displayMode = displayMode
        this.highlightedIndexes = highlightedIndexes
    }
}
