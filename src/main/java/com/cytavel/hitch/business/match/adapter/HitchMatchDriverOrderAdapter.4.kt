package com.cytavel.hitch.business.match.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.express.common.ext.fen2Yuan
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.formatDateText
import com.cytavel.hitch.utils.formatKm
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitchplatform.utils.hitchPercentText
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.biztoolkit.basis.obj.string.hasContent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import kotlin.math.abs

/**
 * 搭车主页（新）车主订单列表
 */
class HitchMatchDriverOrderAdapter :
    BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder>() {

    private val HEADER_POSITION = 0

    private var cacheCardPagerPosition: Int = -1

    private var isExpanded = false
    private var orderSource: Int = DriverExpandOrderCard.ORDER_SOURCE_IT_FREE_LIST

    private var isExpanded2 = false

    private var needScroll2FirstItem = false

    /**
     * 发现页数据结构
     */
    private var discoveryItem: HitchDiscoveryItem? = null

    var itemClickCallback: ((HitchMatchDriverEntity, Int) -> Unit)? = null

    var itemCardDealCallback: ((Int, Int) -> Unit)? = null

    private val driverHomePage: Boolean = false


    private var firstDateNotInvisible = true
    private var secondDateNotInvisible = true
    private var thirdDateNotInvisible = true


    private var orderCityCode: String? = null


    private var cityName: String? = null


    var listener: ((Int) -> Unit)? = null


    init {
        addItemType(HitchMatchDriverEntity.TYPE_HITCH_ORDER, R.layout.hitch_item_match_driver_order)
        addItemType(HitchMatchDriverEntity.TYPE_VEHICLE_ORDER_NEW, R.layout.item_vehicle_order_new)
        addItemType(HitchMatchDriverEntity.TYPE_EXPRESS_ORDER, R.layout.item_express_driver_order)
        addItemType(
            HitchMatchDriverEntity.TYPE_EXPRESS_MATCH_ORDER,
            R.layout.item_express_match_driver_order
        )
        addItemType(
            HitchMatchDriverEntity.TYPE_EXPRESS_RECOMMEND,
            R.layout.item_hitch_match_recommend
        )
        addItemType(
            HitchMatchDriverEntity.TYPE_HOLIDAY_EXPRESS_ORDER,
            R.layout.item_express_driver_order
        )
    }

    suspend fun queryPoiName(orderId: String, poiType: String): String? {
        return StationRepository.matchPoiList(BaseApplication.getEnv().bullet, orderId, orderCityCode ?: cityName ?: "", poiType)?.let {
            val item = (it as? MutableList<HLPoiItem>)?.nearestPoi()
            item?.poiName
        }
    }

    fun setCacheCardPagerPosition(position: Int) {
        cacheCardPagerPosition = position
    }

    fun setOrderCityCode(code: String?) {
        orderCityCode = code
    }


    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: HitchMatchDriverEntity) {
        mContext?.also {
            when (helper.itemViewType) {
                HitchMatchDriverEntity.TYPE_HITCH_ORDER -> setContentView(
                    it,
                    helper, item
                )
                HitchMatchDriverEntity.TYPE_VEHICLE_ORDER -> setVehicleContentView(
                    it,
                    helper, item
                )
                HitchMatchDriverEntity.TYPE_VEHICLE_ORDER_NEW -> setVehicleNewContentView(
                    it,
                    helper,
                    item
                )
                HitchMatchDriverEntity.TYPE_EXPRESS_ORDER -> setExpressContentView(
                    it,
                    helper,
                    item
                )
                HitchMatchDriverEntity.TYPE_EXPRESS_MATCH_ORDER -> setExpressMatchContentView(
                    it,
                    helper,
                    item
                )
                HitchMatchDriverEntity.TYPE_EXPRESS_RECOMMEND -> {
                    item.recommendOrderInfo?.also { recommendItem ->
                        recommendItem.cityName = cityName
                        recommendAdapter = helper.getViewOrNull<RecyclerView>(R.id.rv_recommend)
                            ?.withAdapter(it, RecommendExpandSimpleOrderAdapter::class, recommendItem)
                    }
                }
                HitchMatchDriverEntity.TYPE_HOLIDAY_EXPRESS_ORDER -> setHolidayExpressContentView(
                    it,
                    helper,
                    item
                )
            }
        }
    }

    private fun setContentViewNew(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        val info = item?.orderInfo
        if (itemClickCallback != null) {
            helper?.itemView?.setOnClickListener {
                item?.let { entity -> itemClickCallback?.invoke(entity, data.indexOf(entity)) }
            }
        }
        if (item == null || info == null) return

        helper?.setGone(R.id.rlUnAuth, !info.authState)
        // 议价中/议价结束展示议价标签，否则按已看、新单展示角标
        if (info.bargainStatus == 2 || info.bargainStatus == 4) {
            helper?.setGone(R.id.tvDiscussTag, true)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, false)
            helper?.getView<TextView>(R.id.tvDiscussTag)?.let { view ->
                when (info.bargainStatus) {
                    2 -> {
                        view.text = ""
                        view.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_ffb300)
                    }
                    4 -> {
                        view.text = ""
                        view.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_879099)
                    }
                }
            }
        } else if (info.hasSee) {
            helper?.setGone(R.id.tvDiscussTag, false)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, true)
        } else if (info.hasNewTag) {
            helper?.setGone(R.id.tvDiscussTag, false)
            helper?.setGone(R.id.ivNewOrderMark, true)
            helper?.setGone(R.id.ivSaw, false)
        } else {
            helper?.setGone(R.id.tvDiscussTag, false)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, false)
        }

        val isCrossCity = info.startAddr?.cityCode != info.endAddr?.cityCode

        if (item.itemType == 8) {
            helper?.setGone(R.id.tvDriverExpressMark, true)
            when (info.subBizType) {
                101 -> helper?.setText(R.id.tvDriverExpressMark, "")
                103 -> helper?.setText(R.id.tvDriverExpressMark, "")
                else -> helper?.setText(R.id.tvDriverExpressMark, "")
            }
            if (info.subBizType != 103) {
                if (info.onTimeBountyContent != null && !info.onTimeBountyContent?.onTimeBountyTips.isNullOrEmpty()) {
                    helper?.setGone(R.id.expressExtraRewardInfo, true)
                    helper?.setVisible(R.id.expressExtraRewardInfoIcon, true)
                    mContext?.let {
                        SimpleRichTextUtil.buildRichText(
                            it,
                            "",
                            info.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(),
                            ""
                        ) { text ->
                            helper?.setText(R.id.expressExtraReward, text)
                        }
                        if (info.onTimeBountyContent?.bountyIcon.isNullOrEmpty()) {
                            helper?.setImageDrawable(
                                R.id.expressExtraRewardIcon,
                                ContextCompat.getDrawable(mContext, R.drawable.express_time_bounty_icon)
                            )
                        } else {
                            Glide.with(mContext)
                                .load(info.onTimeBountyContent?.bountyIcon ?: "")
                                .into(helper?.getView<ImageView>(R.id.expressExtraRewardIcon))
                        }
                    }
                    helper?.getView<LinearLayout>(R.id.hitch_address_info)
                        ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(12) }
                } else {
                    helper?.setGone(R.id.expressExtraRewardInfo, false)
                    helper?.getView<LinearLayout>(R.id.hitch_address_info)
                        ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(16) }
                }
            } else {
                helper?.setGone(R.id.expressExtraRewardInfo, true)
                helper?.setVisible(R.id.expressExtraRewardInfoIcon, false)
                helper?.setText(R.id.expressExtraReward, "\u8d85\u987a\u8def\uff0c\u53ef\u62fc\u591a\u5355")
                if (mContext != null) {
                    helper?.setImageDrawable(
                        R.id.expressExtraRewardIcon,
                        ContextCompat.getDrawable(mContext, R.drawable.express_special_list_icon)
                    )
                }
                helper?.getView<LinearLayout>(R.id.hitch_address_info)
                    ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(12) }
            }
            if (info.distance > 0) {
                helper?.setGone(R.id.distanceInfo, true)
                helper?.setText(R.id.distanceInfo, "" + formatKm(info.distance) + "")
            } else {
                helper?.setGone(R.id.distanceInfo, false)
            }
            helper?.setText(R.id.tvDriverPeopleCount, info.goodsInfo?.goodsTypeName)
            helper?.setText(
                R.id.tvDriverPooling,
                mContext.getString(
                    R.string.hitch_express_goods_weight,
                    info.goodsInfo?.goodsWeight?.toString() ?: ""
                )
            )
            val tvSendTime = helper?.getView<TextView>(R.id.tvSendTime)
            if (info.subBizType == 103) {
                helper?.setGone(R.id.tvSendTime, false)
            } else {
                helper?.setGone(R.id.tvSendTime, true)
                if (TextUtils.isEmpty(info.deliveryDurationText)) {
                    tvSendTime?.text = mContext.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    tvSendTime?.text = Html.fromHtml(
                        mContext.getString(R.string.hitch_express_order_send_time_new, info.deliveryDurationText)
                    )
                }
            }
            helper?.setGone(
                R.id.tvPay,
                info.prePayPriority && (info.tipPrice <= 0 || info.totalBounty <= 0)
            )
            val tvTabPay = helper?.getView<TextView>(R.id.tvTabPay)
            if (!info.goodsHighwayFeeViewTag.isNullOrEmpty()) {
                tvTabPay?.makeVisible()
                tvTabPay?.text = info.goodsHighwayFeeViewTag
                if (!info.isWillingToShareExpressHighwayFee) {
                    tvTabPay?.setTextColor(getContextColor(mContext, R.color.hitch_color_5A6066))
                    tvTabPay?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                } else {
                    tvTabPay?.setTextColor(getContextColor(mContext, R.color.hitch_color_0083ff))
                    tvTabPay?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                }
            } else {
                tvTabPay?.makeGone()
            }
            helper?.setGone(R.id.tvPickupAndDeliveryTag, info.isSelectPickupAndDeliveryType)
            val homeDeliveryFee = info.goodsInfo?.homeDeliveryFee ?: 0
            if (homeDeliveryFee > 0) {
                if (helper != null) {
                    val feeText = mContext.getString(
                        R.string.hitch_pick_up_and_delivery_fee,
                        homeDeliveryFee.fen2Yuan()
                    )
                    helper.setText(
                        R.id.tvPickupAndDelivery,
                        feeText.highlightText(
                            homeDeliveryFee.fen2Yuan(),
                            ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FE7619))
                        )
                    )
                }
                helper?.setGone(R.id.tvPickupAndDelivery, true)
            } else {
                helper?.setGone(R.id.tvPickupAndDelivery, false)
            }
        } else {
            helper?.setGone(R.id.tvSendTime, false)
            helper?.setGone(R.id.tvDriverExpressMark, false)
            helper?.setGone(R.id.expressExtraRewardInfo, false)
            helper?.setGone(R.id.distanceInfo, false)
            helper?.setGone(R.id.tvPickupAndDeliveryTag, false)
            helper?.setGone(R.id.tvPickupAndDelivery, false)
            helper?.getView<LinearLayout>(R.id.hitch_address_info)
                ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(16) }
            if (info.passengerCount > 0) {
                helper?.setText(
                    R.id.tvDriverPeopleCount,
                    mContext.getString(R.string.hitch_driver_count_new, info.passengerCount)
                )
            } else {
                helper?.setGone(R.id.tvDriverPeopleCount, false)
            }
            val tvDriverPooling = helper?.getView<RichTextView>(R.id.tvDriverPooling)
            info.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { priceInfos ->
                val details = ArrayList<RichTextDetail>()
                val count = info.simuCallPriceInfo?.size ?: 0
                priceInfos.forEachIndexed { index, priceInfo ->
                    priceInfo.carPoolText?.takeIf { it.isNotEmpty() }?.let { carPoolText ->
                        details.add(RichTextDetail(carPoolText, "", textSize = 12.0f))
                        if (index < count - 1) {
                            details.add(RichTextDetail(" ", textSize = 12.0f))
                            details.add(RichTextDetail(imageName = "hitch_order_label_split"))
                            details.add(RichTextDetail(" ", textSize = 12.0f))
                        }
                    }
                }
                tvDriverPooling?.setRichText(RichTextEntity(details = details))
            } ?: run {
                if (!TextUtils.isEmpty(info.carPoolText)) {
                    tvDriverPooling?.text = info.carPoolText
                } else if (isCrossCity && info.comfortType == 1) {
                    tvDriverPooling?.text = mContext.getString(R.string.hitch_carpool_comfortable)
                } else if (info.isCarPool == 1) {
                    tvDriverPooling?.text = mContext.getString(R.string.hitch_pooling_text_new)
                } else {
                    tvDriverPooling?.text = mContext.getString(R.string.hitch_no_pooling_text_new)
                }
            }
            val tvDriverHighwayFee = helper?.getView<TextView>(R.id.tvDriverHighwayFee)
            if (info.driverHighwayFeeViewTag.isEmpty()) {
                tvDriverHighwayFee?.makeGone()
            } else {
                tvDriverHighwayFee?.makeVisible()
                tvDriverHighwayFee?.text = info.driverHighwayFeeViewTag
                if (info.bearHighwayFeeType != 2) {
                    tvDriverHighwayFee?.setTextColor(getContextColor(mContext, R.color.hitch_color_0083ff))
                    tvDriverHighwayFee?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                } else {
                    tvDriverHighwayFee?.setTextColor(getContextColor(mContext, R.color.hitch_color_5A6066))
                    tvDriverHighwayFee?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                }
            }
            helper?.setGone(R.id.tvPay, false)
            helper?.setGone(R.id.tvTabPay, info.prePayPriority)
        }

        if (item.itemType == 8 && info.subBizType == 101) {
            if (info.instantType == 5) {
                helper?.setText(
                    R.id.tvDate,
                    formatDateText(HitchDateUtils.formatOrderTime(info.endPlanStartTime)) + ""
                )
            } else {
                helper?.setText(R.id.tvDate, "")
            }
        } else if (info.bargainStatus == 2) {
            helper?.setText(
                R.id.tvDate,
                formatDateText(HitchDateUtils.formatOrderTime(info.planArriveTime ?: ""))
            )
        } else if (info.departureSoon) {
            helper?.setText(R.id.tvDate, "\u4eca\u5929 \u5c3d\u5feb\u51fa\u53d1")
        } else {
            helper?.setText(R.id.tvDate, info.getStartTimeShowGray(mContext))
        }

        if (info.hitchPercent > 0.0) {
            helper?.setGone(R.id.tvHitchPercent, true)
            helper?.setText(R.id.tvHitchPercent, hitchPercentText(mContext, info.hitchPercent, false))
        } else {
            helper?.setGone(R.id.tvHitchPercent, false)
        }
        helper?.getView<AppCompatTextView>(R.id.tvDate)?.let {
            it.post { helper.getView<AppCompatTextView>(R.id.tvDate)?.requestLayout() }
        }

        if (isCrossCity) {
            helper?.setGone(R.id.startLayoutCrossCity, true)
            helper?.setGone(R.id.startLayoutInCity, false)
            helper?.setText(
                R.id.tvStartAddressCross,
                mContext.getString(
                    R.string.hitch_format_city_with_address,
                    info.startAddr?.cityName,
                    info.startAddr?.shortAddr ?: ""
                )
            )
            if (info.startDistance.isNotEmpty()) {
                if (info.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(R.string.hitch_distance_km, formatKm(info.startDistance.toInt()))
                    )
                }
            }
        } else {
            helper?.setGone(R.id.startLayoutCrossCity, false)
            helper?.setGone(R.id.startLayoutInCity, true)
            if (info.startDistance.isNotEmpty()) {
                if (info.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_less_1km_new)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_km_new, formatKm(info.startDistance.toInt()))
                    )
                }
            }
            helper?.setText(R.id.tvStartDistance, info.startAddr?.shortAddr)
        }

        if (isCrossCity) {
            helper?.setText(
                R.id.tvEndAddress,
                mContext.getString(
                    R.string.hitch_format_city_with_address,
                    info.endAddr?.cityName,
                    info.endAddr?.shortAddr
                )
            )
            helper?.setGone(R.id.tvRegionDescribe, false)
        } else {
            val endAddressText = if (hasContent(info.endAddr?.adName) && hasContent(info.endAddr?.poiInfo)) {
                helper?.setGone(R.id.tvEndAddress, true)
                "${info.endAddr?.adName}\u00b7${info.endAddr?.poiInfo}"
            } else if (info.endAddr?.adName.isNullOrBlank() && info.endAddr?.poiInfo.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, false)
                info.endAddr?.adName + info.endAddr?.poiInfo
            } else {
                helper?.setGone(R.id.tvEndAddress, true)
                info.endAddr?.adName + info.endAddr?.poiInfo
            }
            helper?.setText(R.id.tvEndAddress, endAddressText)
            helper?.setGone(R.id.tvRegionDescribe, true)
            helper?.setText(R.id.tvRegionDescribe, info.endAddr?.shortAddr ?: "")
        }

        val tvAmount = helper?.getView<TextView>(R.id.tvAmount)
        tvAmount?.typeface = TypefacesTools.getTypeface(mContext)

        info.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { priceInfos ->
            helper?.setText(R.id.tvAmount, (priceInfos.first().actualPrice ?: 0).fen2Yuan())
            helper?.setGone(R.id.simuAmountContainer, true)
            helper?.getView<LinearLayout>(R.id.simuAmountContainer)?.let { container ->
                container.removeAllViews()
                priceInfos.forEachIndexed { index, priceInfo ->
                    if (index > 0) {
                        val priceText = mContext.getString(
                            R.string.hitch_match_find_order_simu,
                            priceInfo.carPoolText ?: "",
                            (priceInfo.actualPrice ?: 0).fen2Yuan()
                        )
                        val textView = TextView(mContext)
                        textView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        textView.text = priceText
                        textView.textSize = 12.0f
                        textView.setTextColor(getContextColor(mContext, R.color.hitch_color_879099))
                        container.addView(textView)
                    }
                }
            }
            helper?.setGone(R.id.tvDiscussPrice, false)
            helper?.setGone(R.id.tvThanksFee, false)
            helper?.setGone(R.id.tvBounty, false)
            helper?.setGone(R.id.tvValueAddedService, false)
        } ?: run {
            helper?.setGone(R.id.simuAmountContainer, false)
            helper?.setText(R.id.tvAmount, (info.price + info.totalBounty).fen2Yuan())
            if (item.itemType != 8 && info.bargainStatus != 2) {
                if (info.valueAddedPrice > 0) {
                    helper?.setGone(R.id.tvValueAddedService, true)
                    val serviceText = mContext.getString(
                        R.string.hitch_match_value_added_service,
                        info.valueAddedPriceText ?: "",
                        info.valueAddedPrice.fen2Yuan()
                    )
                    val serviceSpan = serviceText.highlightText(
                        info.valueAddedPrice.fen2Yuan(),
                        ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FE7619))
                    )
                    helper?.setText(R.id.tvValueAddedService, serviceSpan)
                } else {
                    helper?.setGone(R.id.tvValueAddedService, false)
                }
            } else {
                helper?.setGone(R.id.tvValueAddedService, false)
            }

            if (info.bargainStatus != 2) {
                helper?.setGone(R.id.tvDiscussPrice, false)
            } else {
                helper?.setGone(R.id.tvDiscussPrice, true)
                mContext?.let {
                    val textSize = DeviceUtil.dip2px(it, 12.0f)
                    helper?.getView<TextView>(R.id.tvDiscussPrice)?.text = RichText.create(
                        listOf(
                            RichText.Content("", "", textSize),
                            RichText.Content(info.driverBargainPrice?.fen2Yuan() ?: "", "", textSize),
                            RichText.Content("", "", textSize)
                        )
                    )
                }
            }

            if (info.bargainStatus != 2) {
                if (info.tipPrice > 0) {
                    helper?.setGone(R.id.tvThanksFee, true)
                    val thanksText = mContext.getString(
                        R.string.hitch_match_find_order_thanks_fee_tips,
                        info.tipPrice.fen2Yuan()
                    )
                    val thanksSpan = thanksText.highlightText(
                        info.tipPrice.fen2Yuan(),
                        ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FF840D))
                    )
                    helper?.setText(R.id.tvThanksFee, thanksSpan)
                } else {
                    helper?.setGone(R.id.tvThanksFee, false)
                }
            } else {
                helper?.setGone(R.id.tvThanksFee, false)
            }

            if (info.bargainStatus != 2) {
                if (info.totalBounty > 0) {
                    helper?.setGone(R.id.tvBounty, true)
                    val bountyText = mContext.getString(
                        R.string.hitch_match_find_order_total_bounty_new,
                        info.totalBountyText ?: "",
                        info.totalBounty.fen2Yuan()
                    )
                    val bountySpan = bountyText.highlightText(
                        info.totalBounty.fen2Yuan(),
                        ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FF840D))
                    )
                    helper?.setText(R.id.tvBounty, bountySpan)
                } else {
                    helper?.setGone(R.id.tvBounty, false)
                }
            } else {
                helper?.setGone(R.id.tvBounty, false)
            }
        }

        info.redPacketFlagText?.takeIf { it.isNotEmpty() }?.let {
            helper?.setGone(R.id.tvRedPacketOrder, true)
            helper?.setText(R.id.tvRedPacketOrder, it)
        } ?: helper?.setGone(R.id.tvRedPacketOrder, false)
    }

    /**
     * 比较给一个item和之后的item的时间是否相同 三个itemType都判断
     */
    fun compare(itemPos: Int) {
        mContext ?: return
        data.getOrNull(itemPos)?.let { first ->
            data.getOrNull(itemPos + 1)?.also { second ->
                when (first.itemType) {
                    HitchMatchDriverEntity.TYPE_HITCH_ORDER -> first.orderInfo?.also { f ->
                        second.orderInfo?.also { s ->
                            f.isShow_startTime =
                                abs(f.startTimeLong - s.startTimeLong) >= 60L * 60 * 1000
                        }
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER -> first.vehicleOrderInfo?.also { f ->
                        second.vehicleOrderInfo?.also { s ->
                            f.isShow_startTime =
                                abs(f.startTimeLong - s.startTimeLong) >= 60L * 60 * 1000
                        }
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER_NEW -> first.vehicleOrderInfo?.also { f ->
                        second.vehicleOrderInfo?.also { s ->
                            f.isShow_startTime =
                                abs(f.startTimeLong - s.startTimeLong) >= 60L * 60 * 1000
                        }
                    }
                }
                return@also
            }.let {
                when (first.itemType) {
                    HitchMatchDriverEntity.TYPE_HITCH_ORDER -> first.orderInfo?.also { f ->
                        f.isShow_startTime =
                            !isCurrentTimeAfterOrderDate(getOrderStartTime(f) ?: "") && !f.departureSoon
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER -> first.vehicleOrderInfo?.also { f ->
                        f.isShow_startTime = !isCurrentTimeAfterOrderDate(f.expectedBeginDate)
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER_NEW -> first.vehicleOrderInfo?.also { f ->
                        f.isShow_startTime = !isCurrentTimeAfterOrderDate(f.expectedBeginDate)
                    }
                }
                return@let
            }
            itemPos - 1 - HEADER_POSITION
        }?.also {
            if (it == 0) {
                firstDateNotInvisible =
                    data[0].isItemShowStartTime()
            } else if (it == 1) {
                secondDateNotInvisible =
                    data[1].isItemShowStartTime()
            } else if (it == 2) {
                thirdDateNotInvisible = data[2].isItemShowStartTime()
            }
            val pos = itemPos - HEADER_POSITION
            if (pos == 0) {
                if (firstDateNotInvisible) {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_VISIBLE
                    )
                } else {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_GONE
                    )
                }
            } else if (pos == 1) {
                if (secondDateNotInvisible) {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_VISIBLE
                    )
                } else {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_GONE
                    )
                }
            } else if (pos == 2) {
                if (thirdDateNotInvisible) {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_VISIBLE
                    )
                } else {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_GONE
                    )
                }
            }
        }
    }

    /**
     * 是否直接显示时间
     */
    private fun isCurrentTimeAfterOrderDate(time: String): Boolean {
        return HitchDateUtils.getTimeLong(time) < HitchTimeUtils.getMillis()
    }

    /**
     * 车主意图
     */
    fun isNeedShowIntention(
        startTime: Long, driverSeeUnreadMessageRead: Int, tripPlanIntention: Int
    ): Boolean {
        // 1天内不显示，1-3天看是否未读，3天以上还需车主意图
        val timeInChina = (startTime - (System.currentTimeMillis())) / (1000 * 60 * 60 * 24)
        return when {
            timeInChina < 1 -> {
                false
            }
            timeInChina in 1..3 -> {
                driverSeeUnreadMessageRead == 0
            }
            else -> {
                tripPlanIntention == 2 && driverSeeUnreadMessageRead == 0
            }
        }
    }

    private fun getOrderStartTime(info: DriverMatchOrderInfo): String? {
        return if (info.timeInstantType == 4) {
            if (info.endPlanStartTime.isNullOrBlank()) info.startPlanStartTime else info.endPlanStartTime
        } else {
            info.startPlanStartTime
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.getViewOrNull<RecyclerView>(R.id.rv_flight_routine)?.adapter =
            null
        lottieAnimCollector?.animationListener = null
        lottieAnimCollector = null
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
    }


    private var lottieAnimCollector: ExpressListCrowdingAnimation? =
        null


    private var recommendAdapter: RecommendExpandSimpleOrderAdapter? = null


    private var isCancelShowAnim = false


    /**
     * 根据填单状态选择数字人动画json
     */
    fun getDigitalJson(fillStatus: Int, driverMatchEntity: HitchMatchDriverEntity): String {
        return when (fillStatus) {
            1 -> {
                DataIntelligenceHost.EXPRESS_ORDER_INTENTION_REC_DIGITAL_HUMAN_JSON
            }
            else -> {
                DataIntelligenceHost.EXPRESS_ORDER_INTENTION_NOT_REC_DIGITAL_HUMAN_JSON
            }
        }
    }

    fun setOrderSource(source: Int) {
        orderSource = source
    }

    fun isAlreadyAnim(): Boolean {
        return data.getOrNull(0)?.isAlreadyAnim == true
    }

    /**
     * 置灰取消动画
     */
    fun cancelAnimView(view: View?) {
        isCancelShowAnim = true
        if (view is LottieAnimationView) {
            view.removeAllAnimatorListeners()
            view.cancelAnimation()
            data.getOrNull(0)?.also {
                it.isAlreadyAnim = true
            }
        }
    }

    /**
     * 下滑刷新动画
     */
    fun freshView(result: Boolean?) {
        isCancelShowAnim = result ?: false
    }

    fun needAttachGiveUpView(): Boolean {
        return false
    }


}
