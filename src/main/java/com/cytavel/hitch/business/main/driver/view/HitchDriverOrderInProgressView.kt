/*
 * Renders a driver's in-progress journeys as a vertical stack of itinerary cards and forwards card
 * taps to an externally set listener. refreshOrderInProgress rebuilds every card from a list of
 * journey infos. Each card is chosen from three layouts: still searching for passengers (status
 * 10), exactly one passenger order, or a carpool card with one nested card per passenger order.
 * Each top-level card is tagged with its journey guid, and the info is kept in a map under the
 * same key. That lets refreshRecommendOrderInfo later find that card and swap in a new
 * recommendation without rebuilding the list.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.model.entity.ReCommendPaxOrder
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.map.utils.removeSpaces
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import com.cytavel.vehicle.ui.widget.HMUIItinerarySimilarityCardView

class HitchDriverOrderInProgressView : LinearLayout {
    companion object {
        /**
         * One span instance is created on first use and reused for every no-show amount title this
         * class builds.
         */
        private val mBlameAmountTextSpan by lazy {
            ForegroundColorSpan(Color.parseColor("#FF4733"))
        }

        /**
         * Maps an express (non-hitch) order status code to its card title; any code not listed
         * yields an empty title rather than failing.
         */
        private fun expressOrderStatus2Title(orderStatus: Int): CharSequence = when (orderStatus) {
            20 -> "待发件人支付"
            30 -> "发件人已支付"
            40 -> "待取件"
            50 -> "正在送件"
            55 -> "待收件"
            60 -> "行程已结束"
            else -> ""
        }

        /**
         * Same as the express mapping but with hitch wording; status 55 is absent here, so it
         * falls to the empty title.
         */
        private fun hitchOrderStatus2Title(orderStatus: Int): CharSequence = when (orderStatus) {
            20 -> "待乘客确认"
            30 -> "乘客已确认"
            40 -> "待乘客上车"
            50 -> "行程进行中"
            60 -> "行程已结束"
            else -> ""
        }

        /**
         * Inserts the coloured amount after the first three characters of the fixed six-character
         * title. The amount gets the "元" suffix and the span covers exactly that inserted text,
         * since span offsets are relative to the inserted SpannableString.
         */
        private fun buildBlameAmountTitle(amount: Int): CharSequence = SpannableStringBuilder("待支付爽约金").insert(
            3,
            SpannableString(amount.formatMoney().plus("元")).apply {
                setSpan(mBlameAmountTextSpan, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        )

        /**
         * 格式化日期
         */
        private fun formatOrderDate(passengerStartTime: Long = 0, planEarlierstTime: Long = 0, planLatestTime: Long = 0) =
            when {
                // With both plan bounds set, the range uses them, e.g. earliest 1000 and latest
                // 2000 format as the range 1000–2000.
                planEarlierstTime != 0L && planLatestTime != 0L -> {
                    HitchDateUtils.formatTimeRangeAlt(planEarlierstTime, planLatestTime)
                }
                // With no earliest bound but a passenger start and a latest bound, the passenger
                // start becomes the lower end, e.g. 500 and 2000 give the range 500–2000.
                planEarlierstTime == 0L && passengerStartTime != 0L && planLatestTime != 0L -> {
                    HitchDateUtils.formatTimeRangeAlt(passengerStartTime, planLatestTime)
                }
                else -> {
                    // Otherwise a single time is shown, the later of passenger start and earliest
                    // plan time. With latest 0, start 500 and earliest 800, 800 is used.
                    HitchDateUtils.formatDateTimeWithRelativeDay(passengerStartTime.coerceAtLeast(planEarlierstTime))
                }
            }.removeSpaces()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Card callbacks; each receives the card view that was tapped so the host can anchor follow-up
     * UI to it.
     */
    interface IOrderInProgressClickLister {
        /**
         * 查看订单详情
         * hasPackageExpressOrder 是否含快递单
         */
        fun onPaxOrderClick(info: PaxOrder, view: HMUIItineraryCardView, hasPackageExpressOrder: Boolean)

        /**
         * 查看匹配行程
         */
        fun onDriverOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView)

        /**
         * 呼叫电话
         */
        fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView)

        /**
         * 查看爽约单详情
         */
        fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView)

        /**
         * 点击推荐的匹配单
         */
        fun onRecommendPaxOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView)
    }

    /**
     * Journey infos keyed by driverJourneyGuid; refreshOrderInProgress adds or overwrites entries
     * but never removes them, so lookups also rely on the view tag check in
     * refreshRecommendOrderInfo.
     */
    private val mDataMap by lazy {
        HashMap<String, HitchDriverOrderInProgressInfo>()
    }

    /**
     * Read once on first exposure event and cached for the view's lifetime; a null id becomes an
     * empty string.
     */
    private val mUserNewId by lazy { DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: "" }

    var iOrderInProgressClickLister: IOrderInProgressClickLister? = null

    /**
     * Builds the state for one passenger order card; used both for the single-order layout and for
     * each nested card in the carpool layout.
     */
    private fun buildOrderInProgressCardViewState(
        item: PaxOrder,
        cardView: HMUIItineraryCardView,
        hasPackageExpressOrder: Boolean = false
    ): HMUIItineraryCardView.HMUIItineraryCardViewState {
        //爽约
        val title = if (item.needPayBlamed && item.blameAmount > 0) {
            // An unpaid no-show fee takes precedence over the status title, regardless of journey
            // type.
            buildBlameAmountTitle(item.blameAmount)
        } else {
            // journeyType 1 is treated as a hitch ride; every other value, including 2, uses the
            // express titles.
            if (item.journeyType == 1) {
                hitchOrderStatus2Title(item.orderStatus)
            } else {
                expressOrderStatus2Title(item.orderStatus)
            }
        }
        val subTitle = HitchDateUtils.formatDateTimeWithRelativeDay(item.passengerStartTime).removeSpaces()
        val startAddress = item.startPosition.shortAddr
        val endAddress = item.endPosition.shortAddr
        val unreadInfo = item.unreadInfo?.listFormat()
        // Only journeyType 2 gets the express flag drawable; other types show no tags.
        val tags: List<Drawable> = if (item.journeyType == 2)
            listOf(resources.getDrawable(R.drawable.express_flag_icon, null)) else emptyList()

        // The arrow click (phone call) is wired for hitch orders only. Whether the phone icon is
        // visible is decided separately by the caller, which hides it for orders with an unpaid
        // no-show fee.
        val callClick = if (item.journeyType == 1) {
            View.OnClickListener {
                runNoQuickClick {
                    iOrderInProgressClickLister?.onCallPhone(item, cardView)
                }
            }
        } else null
        return HMUIItineraryCardView.HMUIItineraryCardViewState(
            title = title,
            subTitle = subTitle,
            startAddress = startAddress,
            endAddress = endAddress,
            mainTitleClick = View.OnClickListener {
                // Title taps go through itemOnClick so the no-show/detail decision stays in one
                // place.
                runNoQuickClick {
                    itemOnClick(item, cardView, hasPackageExpressOrder)
                }
            },
            arrowClick = callClick,
            tags = tags,
            cornerTags = unreadInfo
        )
    }

    /**
     * Creates the nested recommendation card and logs an exposure event each time it is built, so
     * every refresh of a journey with a recommendation logs again.
     */
    private fun buildRecommendOrderCardView(info: HitchDriverOrderInProgressInfo, parentView: HMUIItineraryCardView) =
        HMUIItinerarySimilarityCardView(getContext()).also {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY,
                "user_new_id" to mUserNewId,
                "value" to (info.reCommendPaxOrder?.hitchRate?.toString() ?: "0")
            )
            // themeRate multiplies the rate by 100 and truncates with toInt, so 0.857 shows as
            // "85%".
            it.refresh(
                HMUIItinerarySimilarityCardView.HMUIItinerarySimilarityCardViewState(
                    themeRate = "${(info.reCommendPaxOrder!!.hitchRate * 100).toInt()}%顺路",
                    price = info.reCommendPaxOrder!!.totalPrice.toString(),
                    time = formatOrderDate(
                        info.reCommendPaxOrder!!.passengerStartTime,
                        info.reCommendPaxOrder!!.planEarlierstTime,
                        info.reCommendPaxOrder!!.planLatestTime
                    ),
                    title = "最佳推荐",
                    tags = listOf(
                        "${info.reCommendPaxOrder!!.seatCount}人",
                        if (1 == info.reCommendPaxOrder!!.allowCarPoolStatus) "独享" else "拼车"
                    ),
                    mainTittleClick = View.OnClickListener {
                        runNoQuickClick {
                            iOrderInProgressClickLister?.onRecommendPaxOrderClick(
                                info,
                                parentView
                            )
                        }
                    }
                )
            )
        }

    /**
     * Routes a tap to the no-show detail callback when a positive fee is still unpaid, otherwise
     * to the order detail callback; nothing happens while no listener is set.
     */
    internal fun itemOnClick(paxOrder: PaxOrder, view: HMUIItineraryCardView, hasPackageExpressOrder: Boolean = false) {
        if (paxOrder.needPayBlamed && paxOrder.blameAmount > 0) {
            iOrderInProgressClickLister?.onBlameOrderClick(paxOrder, view)
        } else {
            iOrderInProgressClickLister?.onPaxOrderClick(paxOrder, view, hasPackageExpressOrder)
        }
    }

    fun refreshOrderInProgress(data: List<HitchDriverOrderInProgressInfo>) {
        // The whole list is replaced on each call; earlier cards and their click lambdas are
        // dropped.
        removeAllViews()
        data.forEach { info ->
            mDataMap[info.driverJourneyGuid] = info
            val orderInfoCard =
                HMUIItineraryCardView(
                    getContext()
                ).also {
                    // city_type is "1" when start and end share a city code, otherwise "2";
                    // recommend_order marks whether a recommendation is attached.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_CREATE_JOURNEY_PENDING,
                        "user_new_id" to mUserNewId,
                        "city_type" to if (info.startPosition.cityCode == info.endPosition.cityCode) {
                            "1"
                        } else {
                            "2"
                        },
                        "recommend_order" to (if (info.reCommendPaxOrder == null) "0" else "1")
                    )
                    // This tag is the key refreshRecommendOrderInfo uses to find the card again;
                    // nested passenger cards get no tag.
                    it.setTag(info.driverJourneyGuid)
                    it.mainTittleFontSize(18F)
                    it.mainTitleArrowImage(it.resources.getDrawable(R.drawable.hitch_right_arrow_big, null))
                    it.setBackground(it.resources.getDrawable(R.drawable.hitch_shape_radius_12_solid_ffffff, null))

                    // Status 10 shows the driver's own planned start and route, with the
                    // recommendation card attached only when one exists.
                    if (10 == info.orderStatus) {
                        val subTitle = HitchDateUtils.formatDateTimeWithRelativeDay(info.planStartTime).removeSpaces()
                        val startAddress = info.startPosition.shortAddr
                        val endAddress = info.endPosition.shortAddr
                        it.refresh(
                            HMUIItineraryCardView.HMUIItineraryCardViewState(
                                title = "正在寻找乘客...",
                                subTitle = subTitle,
                                startAddress = startAddress,
                                endAddress = endAddress,
                                cornerTags = if (info.isShowMoreMatchOrderRedPoint) emptyList() else null,
                                mainTitleClick = View.OnClickListener { _ -> runNoQuickClick { iOrderInProgressClickLister?.onDriverOrderClick(info, it) } },
                                cardViews = if (info.reCommendPaxOrder != null) listOf(
                                    buildRecommendOrderCardView(info, it)
                                ) else emptyList()
                            )
                        )
                    } else if (1 == info.paxOrderList.size) { //单个订单情况
                        // A single order fills the top-level card directly, with
                        // hasPackageExpressOrder left at its false default.
                        val order = info.paxOrderList[0]

                        // The phone icon and its exposure event appear only for a hitch order with
                        // no unpaid no-show fee, matching the call click wired in
                        // buildOrderInProgressCardViewState.
                        if (order.journeyType == 1 && !(order.needPayBlamed && order.blameAmount > 0)) {
                            it.rightIconVisibility(View.VISIBLE)
                            HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_HITCH_PHONECALL_PENDING_JOURNEY,
                                "user_new_id" to mUserNewId,
                                "order_status" to order.orderStatus.toString()
                            )
                            it.rightIconSrc(it.resources.getDrawable(R.drawable.hitch_ic_phone, null))
                        } else {
                            it.rightIconVisibility(View.GONE)
                        }
                        it.refresh(buildOrderInProgressCardViewState(order, it))
                    } else {
                        // Reached for any count other than one, including an empty list, which
                        // yields a carpool card with no nested cards.
                        it.refresh(
                            HMUIItineraryCardView.HMUIItineraryCardViewState(
                                title = "拼车行程",
                                subTitle = if (info.isDriverPublish) {
                                    HitchDateUtils.formatDateTimeWithRelativeDay(info.planStartTime).removeSpaces()
                                } else "",
                                startAddress = if (info.isDriverPublish) info.startPosition.shortAddr else "",
                                endAddress = if (info.isDriverPublish) info.endPosition.shortAddr else "",
                                cardViews = info.paxOrderList.map { paxOrder ->
                                    HMUIItineraryCardView(it.getContext())
                                        .apply {
                                            // Nested cards use the small arrow and a 12dp padding
                                            // on all sides instead of the top-level styling.
                                            mainTitleArrowImage(resources.getDrawable(R.drawable.hitch_right_arrow_small, null))
                                            val space = dpToPxInt(12)
                                            setPadding(space, space, space, space)
                                            if (paxOrder.journeyType == 1) {
                                                if (paxOrder.needPayBlamed && paxOrder.blameAmount > 0) {
                                                    rightIconVisibility(View.GONE)
                                                } else {
                                                    rightIconVisibility(View.VISIBLE)
                                                    HitchUbt.trackExpose(
                                                        HitchExposeUbtLogValues.EXPOSE_HITCH_PHONECALL_PENDING_JOURNEY,
                                                        "user_new_id" to mUserNewId,
                                                        "order_status" to paxOrder.orderStatus.toString()
                                                    )
                                                    rightIconSrc(resources.getDrawable(R.drawable.hitch_ic_phone, null))
                                                }
                                            } else {
                                                rightIconVisibility(View.GONE)
                                            }
                                            // The same flag is recomputed for every nested card;
                                            // it is true for all of them when any order in the
                                            // journey has journeyType 2. Inside find, it is the
                                            // list element, not the card.
                                            val hasPackageExpressOrder =
                                                info.paxOrderList.find { it.journeyType == 2 } != null
                                            refresh(
                                                buildOrderInProgressCardViewState(
                                                    paxOrder,
                                                    this,
                                                    hasPackageExpressOrder
                                                )
                                            )
                                        }
                                }
                            )
                        )
                    }
                }
            // Cards fill the width and size to their content, stacked in data order.
            addView(orderInfoCard, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun refreshRecommendOrderInfo(recommendInfo: ReCommendPaxOrder) {
        // findViewWithTag also checks this view itself and its descendants; when no card has this
        // guid, the call does nothing.
        findViewWithTag<View>(recommendInfo.driverJourneyGuid)?.let {
            if (it is HMUIItineraryCardView) {
                mDataMap[recommendInfo.driverJourneyGuid]?.let { info ->
                    info.reCommendPaxOrder = recommendInfo
                    // Building the replacement card logs its exposure event again.
                    it.refreshRecommendOrderInfo(buildRecommendOrderCardView(info, it))
                }
            }
        }
    }
}
