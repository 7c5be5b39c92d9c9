package com.cytavel.hitch.business.match.adapter

import android.text.Html
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.express.common.ext.fen2Yuan
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.removeSpaces
import com.cytavel.hitch.utils.yuanToFenString
import com.cytavel.hitchplatform.utils.buildProgressSpanny
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HitchMatchDriverOrderAdapter(
    data: List<HitchMatchDriverEntity>?,
    private var driverInfo: MatchDriverInfo?,
    private val driverHomePage: Boolean = false
) :
    BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder>(data) {


    private var callState: Int = 0

    private var orderCityCode: String? = null
    private var afterPoolSource: String? = null

    private var expanded2 = false
    private var expanded = false

    private var discoveryItem: HitchDiscoveryItem? = null

    private var itemClickCallback: ((HitchMatchDriverEntity?, Int) -> Unit)? = null
    private var compactMode = false
    private var positionArray: IntArray? = null


    private fun setContentViewNew2(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        val order = item?.orderInfo
        if (itemClickCallback != null && helper != null) {
            helper.itemView?.setOnClickListener {
                itemClickCallback?.invoke(item, 0)
            }
        }
        if (item == null || order == null) return
        helper?.setGone(R.id.rlUnAuth, !order.authState)
        if (order.bargainStatus == 2 || order.bargainStatus == 4) {
            helper?.setGone(R.id.tvDiscussTag, true)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, false)
            helper?.getView<TextView?>(R.id.tvDiscussTag)?.apply {
                when (order.bargainStatus) {
                    2 -> {
                        text = ""
                        setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_ffb300)
                    }
                    4 -> {
                        text = ""
                        setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_879099)
                    }
                    else -> {
                    }
                }
            }
        } else {
            if (order.hasSee) {
                helper?.setGone(R.id.tvDiscussTag, false)
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, true)
            } else if (order.hasNewTag) {
                helper?.setGone(R.id.tvDiscussTag, false)
                helper?.setGone(R.id.ivNewOrderMark, true)
                helper?.setGone(R.id.ivSaw, false)
            } else {
                helper?.setGone(R.id.tvDiscussTag, false)
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, false)
            }
        }
        val crossCity = order.startAddr?.cityCode != order.endAddr?.cityCode
        if (item.type == 8) {
            helper?.setGone(R.id.tvDriverExpressMark, true)
            if (order.subBizType == 101) {
                helper?.setText(R.id.tvDriverExpressMark, "")
            } else if (order.subBizType == 103) {
                helper?.setText(R.id.tvDriverExpressMark, "")
            } else {
                helper?.setText(R.id.tvDriverExpressMark, "")
            }
            if (order.subBizType == 103) {
                helper?.setGone(R.id.expressExtraRewardInfo, true)
                helper?.setVisible(R.id.expressExtraRewardInfoIcon, false)
                helper?.setText(R.id.expressExtraReward, "超顺路，可拼多单")
                mContext?.let {
                    helper?.setImageDrawable(
                        R.id.expressExtraRewardIcon,
                        ContextCompat.getDrawable(mContext,R.drawable.express_special_list_icon)
                    )
                }
                helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.topMargin = 12.dpToPxInt()
                    setLayoutParams(layoutParams)
                }
            } else if (order.onTimeBountyContent != null && order.onTimeBountyContent?.onTimeBountyTips?.isNotEmpty() == true) {
                helper?.setGone(R.id.expressExtraRewardInfo, true)
                helper?.setVisible(R.id.expressExtraRewardInfoIcon, true)
                mContext?.let {
                    SimpleRichTextUtil.formatSimpleRichText(
                        it,
                        "",
                        order.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(),
                        ""
                    ) { spannable ->
                        helper?.setText(R.id.expressExtraReward, spannable)
                    }
                    if (order.onTimeBountyContent?.bountyIcon.isNullOrEmpty()) {
                        helper?.setImageDrawable(
                            R.id.expressExtraRewardIcon,
                            ContextCompat.getDrawable(mContext,R.drawable.express_time_bounty_icon)
                        )
                    } else {
                        Glide.with(mContext).load(order.onTimeBountyContent?.bountyIcon ?: "")
                            .into(helper?.getView<ImageView>(R.id.expressExtraRewardIcon)!!)
                    }
                    helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                        val layoutParams = layoutParams as RelativeLayout.LayoutParams
                        layoutParams.topMargin = 12.dpToPxInt()
                        setLayoutParams(layoutParams)
                    }
                }
            } else {
                helper?.setGone(R.id.expressExtraRewardInfo, false)
                helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.topMargin = 16.dpToPxInt()
                    setLayoutParams(layoutParams)
                }
            }
            if (order.distance > 0) {
                helper?.setGone(R.id.distanceInfo, true)
                helper?.setText(R.id.distanceInfo, "${order.distance.yuanToFenString()}")
            } else {
                helper?.setGone(R.id.distanceInfo, false)
            }
            helper?.setText(
                R.id.tvDriverPeopleCount,
                order.goodsInfo?.goodsTypeName
            )
            helper?.setText(
                R.id.tvDriverPooling,
                mContext.getString(
                    R.string.hitch_express_goods_weight,
                    order.goodsInfo?.goodsWeight?.toString() ?: ""
                )
            )
            val sendTimeView = helper?.getView<TextView?>(R.id.tvSendTime)
            if (order.subBizType == 103) {
                helper?.setGone(R.id.tvSendTime, false)
            } else {
                helper?.setGone(R.id.tvSendTime, true)
                if (TextUtils.isEmpty(order.deliveryDurationText)) {
                    sendTimeView?.text =
                        mContext.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    sendTimeView?.text = Html.fromHtml(
                        mContext.getString(
                            R.string.hitch_express_order_send_time_new,
                            order.deliveryDurationText
                        )
                    )
                }
            }
            helper?.setGone(
                R.id.tvPay,
                order.prePayPriority && (order.tipPrice <= 0 || order.totalBounty <= 0)
            )

            val tvTabPay = helper?.getView<TextView>(R.id.tvTabPay)
            if (order.goodsHighwayFeeViewTag?.isNotEmpty() == true) {
                tvTabPay?.makeVisible()
                tvTabPay?.text = order.goodsHighwayFeeViewTag
                if (order.isWillingToShareExpressHighwayFee) {
                    tvTabPay?.setTextColor(mContext.getContextColor(R.color.hitch_color_0083ff))
                    tvTabPay?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                } else {
                    tvTabPay?.setTextColor(mContext.getContextColor(R.color.hitch_color_5A6066))
                    tvTabPay?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                }
            } else {
                tvTabPay?.makeGone()
            }
            helper?.setGone(
                R.id.tvPickupAndDeliveryTag,
                order.isSelectPickupAndDeliveryType
            )

            val feeCount = order.goodsInfo?.homeDeliveryFee ?: 0
            if (feeCount > 0) {
                helper?.setText(
                    R.id.tvPickupAndDelivery,
                    mContext.getString(
                        R.string.hitch_pick_up_and_delivery_fee,
                        feeCount.fen2Yuan()
                    ).highlightText(
                        feeCount.fen2Yuan(),
                        ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_FE7619))
                    )
                )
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
            helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = 16.dpToPxInt()
                setLayoutParams(layoutParams)
            }

            if (order.passengerCount > 0) {
                helper?.setText(
                    R.id.tvDriverPeopleCount,
                    mContext.getString(R.string.hitch_driver_count_new, order.passengerCount)
                )
            } else {
                helper?.setGone(R.id.tvDriverPeopleCount, false)
            }

            val tvPooling = helper?.getView<RichTextView?>(R.id.tvDriverPooling)
            order.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { simuCalls ->
                val richTextDetails = arrayListOf<RichTextDetail>()
                val size = order.simuCallPriceInfo?.size ?: 0
                simuCalls.forEachIndexed { index, simuCall ->
                    if (simuCall.carPoolText.isNullOrEmpty().not()) {
                        richTextDetails.add(
                            RichTextDetail(
                                simuCall.carPoolText ?: "",
                                "",
                                textSize = 12F
                            )
                        )
                        if (index < (size - 1)) {
                            richTextDetails.add(
                                RichTextDetail(text = " ", textSize = 12F)
                            )
                            richTextDetails.add(
                                RichTextDetail(
                                    drawableResName = "hitch_order_label_split"
                                )
                            )
                            richTextDetails.add(
                                RichTextDetail(text = " ", textSize = 12F)
                            )
                        }
                    }
                }
                tvPooling?.setRichText(RichTextEntity(details = richTextDetails))
            } ?: run {
                if (order.carPoolText.isNullOrEmpty().not()) {
                    tvPooling?.text = order.carPoolText
                } else {
                    if (crossCity && order.comfortType == 1) {
                        tvPooling?.text = mContext.getString(R.string.hitch_carpool_comfortable)
                    } else {
                        if (order.isCarPool == 1) {
                            tvPooling?.text = mContext.getString(R.string.hitch_pooling_text_new)
                        } else {
                            tvPooling?.text =
                                mContext.getString(R.string.hitch_no_pooling_text_new)
                        }
                    }
                }
            }
            val tvHighWay = helper?.getView<TextView?>(R.id.tvDriverHighwayFee)
            if (order.driverHighwayFeeViewTag.isEmpty()) {
                tvHighWay?.makeGone()
            } else {
                tvHighWay?.makeVisible()
                tvHighWay?.text = order.driverHighwayFeeViewTag
                if (order.bearHighwayFeeType == 2) {
                    tvHighWay?.setTextColor(mContext.getContextColor(R.color.hitch_color_5A6066))
                    tvHighWay?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                } else {
                    tvHighWay?.setTextColor(mContext.getContextColor(R.color.hitch_color_0083ff))
                    tvHighWay?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                }
            }
            helper?.setGone(R.id.tvPay, false)
            helper?.setGone(R.id.tvTabPay, order.prePayPriority)
        }
        // Failures while formatting the date are swallowed
        runCatching {
            if (item.type == 8 && order.subBizType == 101) {
                if (order.instantType == 5) {
                    helper?.setText(
                        R.id.tvDate,
                        HitchDateUtils.formatRelativeDateString(
                            order.endPlanStartTime
                        ).removeSpaces()
                    )
                } else {
                    helper?.setText(R.id.tvDate, "")
                }
            } else {
                when {
                    order.bargainStatus == 2 -> helper?.setText(
                        R.id.tvDate,
                        HitchDateUtils.formatRelativeDateString(
                            order.planArriveTime.orEmpty()
                        ).removeSpaces()
                    )
                    order.departureSoon -> helper?.setText(R.id.tvDate, "今天 尽快出发")
                    else -> helper?.setText(
                        R.id.tvDate,
                        order.getStartTimeShowGray(mContext).toString()
                            .let { if (!isCompactMode()) it.replace(" ", "") else it }
                    )
                }
            }
        }
        if (order.hitchPercent > 0) {
            helper?.setGone(R.id.tvHitchPercent, true)
            helper?.setText(
                R.id.tvHitchPercent,
                buildProgressSpanny(mContext, order.hitchPercent, false)
            )
        } else {
            helper?.setGone(R.id.tvHitchPercent, false)
        }
        helper?.getView<AppCompatTextView?>(R.id.tvDate)?.post {
            limitDateWidthOnBind(helper)
        }

        // 跨城
        if (crossCity) {
            helper?.setGone(R.id.startLayoutCrossCity, true)
            helper?.setGone(R.id.startLayoutInCity, false)
            val startAddress = StringBuilder("")
            order.startAddr?.cityName?.run {
                startAddress.append(this)
            }
            var crossCityStart: StringBuilder? = null
            if (isFullyLoaded()) {
                if (startAddress.isNotEmpty()) {
                    startAddress.append("")
                }
                order.startAddr?.adName?.takeIf { it.isNotEmpty() }?.let {
                    startAddress.append(it)
                    crossCityStart = startAddress
                }
                if (crossCityStart == null) {
                    startAddress.append(order.startAddr?.cityName ?: "")
                }
            } else {
                order.startAddr?.adName?.run {
                    startAddress.append("")
                    startAddress.append(this)
                }
            }
            helper?.setText(
                R.id.tvStartAddressCross, startAddress.toString()
            )
            if (order.startAddr?.shortAddr.isNullOrEmpty()) {
                helper?.setGone(R.id.tvStartRegionDescribeCross, false)
            } else {
                helper?.setGone(R.id.tvStartRegionDescribeCross, true)
                helper?.setText(R.id.tvStartRegionDescribeCross, order.startAddr?.shortAddr ?: "")
            }
            order.startAddr?.shortAddr?.run {
                if (this.length > 5) {
                    helper?.getView<TextView>(R.id.tvStartRegionDescribeCross)?.minWidth =
                        DeviceUtil.dp2px(mContext, 60F)
                    helper?.getView<TextView?>(R.id.tvStartRegionDescribeCross)?.maxEms = this.length
                } else {
                    helper?.getView<TextView>(R.id.tvStartRegionDescribeCross)?.minWidth =
                        DeviceUtil.dp2px(mContext, 30F)
                    helper?.getView<TextView?>(R.id.tvStartRegionDescribeCross)?.maxEms = this.length
                }
            }
            if (order.startDistance.isNotEmpty()) {
                if (order.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )

                } else {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(
                            R.string.hitch_distance_km,
                            order.startDistance.toInt().yuanToFenString()
                        )
                    )
                }
            }

        } else {
            helper?.setGone(R.id.startLayoutCrossCity, false)
            helper?.setGone(R.id.startLayoutInCity, true)
            if (order.startDistance.isNotEmpty()) {
                if (order.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_less_1km_new)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(
                            R.string.hitch_distance_km_new,
                            order.startDistance.toInt().yuanToFenString()
                        )
                    )
                }
            }
            helper?.setText(R.id.tvStartRegionDescribe, order.startAddr?.shortAddr)
        }

        //针对跨区域
        if (crossCity) {
            helper?.setGone(R.id.endLayoutCrossCity, true)
            helper?.setGone(R.id.endLayoutInCity, false)
            val endAddress = StringBuilder("")
            order.endAddr?.cityName?.run {
                endAddress.append(this)
            }
            if (isFullyLoaded()) {
                if (endAddress.isNotEmpty()) {
                    endAddress.append("")
                }
                var crossCityEnd: StringBuilder? = null
                order.endAddr?.adName?.takeIf { it.isNotEmpty() }?.let {
                    endAddress.append(it)
                    crossCityEnd = endAddress
                }
                if (crossCityEnd == null) {
                    endAddress.append(order.endAddr?.cityName ?: "")
                }
            } else {
                order.endAddr?.adName?.run {
                    endAddress.append("")
                    endAddress.append(this)
                }
            }
            helper?.setText(
                R.id.tvEndAddressCross, endAddress.toString()
            )
            if (order.endAddr?.shortAddr.isNullOrEmpty()) {
                helper?.setGone(R.id.tvEndRegionDescribeCross, false)
            } else {
                helper?.setGone(R.id.tvEndRegionDescribeCross, true)
                helper?.setText(R.id.tvEndRegionDescribeCross, order.endAddr?.shortAddr ?: "")
                helper?.getView<TextView?>(R.id.tvEndRegionDescribeCross)?.maxEms =
                    order.endAddr?.shortAddr?.length ?: 0
            }
            if (order.endDistance.isNotEmpty()) {
                if (order.endDistance.toInt() > 1000) {
                    helper?.setText(
                        R.id.tvEndDistanceCross,
                        mContext.getString(
                            R.string.hitch_distance_km,
                            order.endDistance.toInt().yuanToFenString()
                        )
                    )
                } else {
                    helper?.setText(
                        R.id.tvEndDistanceCross,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )
                }
            }
        } else {
            helper?.setGone(R.id.endLayoutCrossCity, false)
            helper?.setGone(R.id.endLayoutInCity, true)
            val thirdTips: String
            if (order.endAddr?.adName.isNullOrBlank() && order.endPositionName.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, true)
                thirdTips = order.endAddr?.shortAddr ?: ""
            } else if (hasText(order.endAddr?.adName) && order.endPositionName.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, true)
                thirdTips = order.endAddr?.adName ?: ""
            } else {
                helper?.setGone(R.id.tvEndAddress, true)
                thirdTips = "${order.endAddr?.adName ?: ""}${order.endPositionName ?: ""}"
            }
            helper?.setText(R.id.tvEndAddress, thirdTips)
            // 描述
            if (order.endAddr?.shortAddr.isNullOrEmpty()) {
                helper?.setGone(R.id.tvEndRegionDescribe, false)
            } else {
                helper?.setGone(R.id.tvEndRegionDescribe, true)
                helper?.setText(R.id.tvEndRegionDescribe, order.endAddr?.shortAddr ?: "")
                helper?.getView<TextView?>(R.id.tvEndRegionDescribe)?.maxEms =
                    order.endAddr?.shortAddr?.length ?: 0
            }
            if (order.endDistance.isNotEmpty()) {
                if (order.endDistance.toInt() > 1000) {
                    helper?.setText(
                        R.id.tvEndDistance, mContext.getString(
                            R.string.hitch_distance_km,
                            order.endDistance.toInt().yuanToFenString()
                        )
                    )
                } else {
                    helper?.setText(
                        R.id.tvEndDistance,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )
                }
            }
        }
        val fontTypeFace = helper?.getView<TextView?>(R.id.tvAmount)
        fontTypeFace?.typeface =
            TypefacesTools.getDefaultTypeface(mContext)
        order.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { priceList ->
            helper?.setText(R.id.tvAmount, (priceList.last().actualPrice ?: 0).fen2Yuan())
            helper?.setGone(R.id.simuAmountContainer, true)
            helper?.getView<LinearLayout>(R.id.simuAmountContainer)?.apply {
                removeAllViews()
                priceList.forEachIndexed { index, simuPrice ->
                    if (index > 0) {
                        val text = mContext.getString(
                            R.string.hitch_match_find_order_simu,
                            simuPrice.carPoolText ?: "", (simuPrice.actualPrice ?: 0).fen2Yuan()
                        )
                        addView(TextView(mContext).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            this.text = text
                            this.textSize = 12F
                            setTextColor(mContext.getContextColor(R.color.hitch_color_879099))
                        })
                    }
                }
            }
            helper?.setGone(R.id.tvDiscussPrice, false)
            helper?.setGone(R.id.tvThanksFee, false)
            helper?.setGone(R.id.tvBounty, false)
            helper?.setGone(R.id.tvValueAddedService, false)
        } ?: run {
            helper?.setGone(R.id.simuAmountContainer, false)
            helper?.setText(R.id.tvAmount, (order.price + order.totalBounty).fen2Yuan())
            val isEditPriceScene = order.bargainStatus == 2 || item.type == 8
            if (isEditPriceScene) {
                helper?.setGone(R.id.tvValueAddedService, false)
            } else if (order.valueAddedPrice > 0) {
                helper?.setGone(R.id.tvValueAddedService, true)
                val text = mContext.getString(
                    R.string.hitch_match_value_added_service,
                    order.valueAddedPriceText ?: "",
                    (order.valueAddedPrice).fen2Yuan()
                ).highlightText(
                    (order.valueAddedPrice).fen2Yuan(),
                    ForegroundColorSpan(
                        mContext.getContextColor(R.color.hitch_color_FE7619)
                    )
                )
                helper?.setText(R.id.tvValueAddedService, text)
            } else {
                helper?.setGone(R.id.tvValueAddedService, false)
            }
            if (order.bargainStatus == 2) {
                helper?.setGone(R.id.tvDiscussPrice, true)
                this.mContext?.let {
                    val textSize = DeviceUtil.sp2px(it, 12F)
                    helper?.getView<TextView>(R.id.tvDiscussPrice)?.text =
                        RichText.buildRichText(
                            listOf(
                                RichText.Content("", "", textSize),
                                RichText.Content(
                                    order.driverBargainPrice?.fen2Yuan().orEmpty(),
                                    "",
                                    textSize
                                ),
                                RichText.Content("", "", textSize)
                            )
                        )
                }
            } else {
                helper?.setGone(R.id.tvDiscussPrice, false)
            }

            if (order.bargainStatus == 2) {
                helper?.setGone(R.id.tvThanksFee, false)
            } else if (order.tipPrice > 0) {
                helper?.setGone(R.id.tvThanksFee, true)
                val string = mContext.getString(
                    R.string.hitch_match_find_order_thanks_fee_tips,
                    (order.tipPrice).fen2Yuan()
                )
                val text = string.highlightText(
                    (order.tipPrice).fen2Yuan(),
                    ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_FE7619))
                )
                helper?.setText(R.id.tvThanksFee, text)
            } else {
                helper?.setGone(R.id.tvThanksFee, false)
            }
            if (order.bargainStatus == 2) {
                helper?.setGone(R.id.tvBounty, false)
            } else {
                if (order.totalBounty > 0) {
                    helper?.setGone(R.id.tvBounty, true)
                    val string =
                        mContext.getString(
                            R.string.hitch_match_find_order_total_bounty_new,
                            order.totalBountyText ?: "",
                            (order.totalBounty).fen2Yuan()
                        )
                    val sc = string.highlightText(
                        order.totalBounty.fen2Yuan(),
                        ForegroundColorSpan(
                            mContext.getContextColor(R.color.hitch_color_FE7619)
                        )
                    )
                    helper?.setText(R.id.tvBounty, sc)
                } else {
                    helper?.setGone(R.id.tvBounty, false)
                }
            }
        }

        order.redPacketFlagText?.takeIf { it.isNotEmpty() }?.let {
            helper?.setGone(R.id.tvRedPacketOrder, true)
            helper?.setText(R.id.tvRedPacketOrder, it)
        } ?: helper?.setGone(R.id.tvRedPacketOrder, false)
    }

}
