/*
 * Turns a driver's recommended pool orders into list rows for the UI state, keeps track of which
 * single order is selected, and sends click and exposure tracking no more than once per key. Every
 * action arrives through handleUIAction. Init has to come first: it stores the match info and the
 * pooling process, clears the tracking keys and resets the selection, and that reset rebuilds the
 * list. Selecting an order changes the selected flags on the shared recommendation list, rebuilds
 * the rows from those flags, emits events and hands the resulting order to the pooling process.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPrePoolListUIState
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicleplatform.utils.formatPercentInt
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class HitchDriverPrePoolListVM(application: Application) :
    MVIAndroidViewModel<HitchDriverPrePoolListUIState, HitchDriverPreUIAction, HitchDriverPreUIEvent>(application) {

    /**
     * Assigned from outside this class and read only to fill the "source_before_reply" tracking
     * field. While it is null, that field is sent as an empty string.
     */
    var preMainVM: HitchDriverPreMainVM? = null

    /**
     * Set only by init. While it is null, refreshPoolListData returns without touching the state,
     * and selection has no flags to clear.
     */
    private var matchDriverInfo: MatchDriverInfo? = null
    /**
     * Always holds the order from the last setSelectedPoolOrder call, or null. The detail dialog
     * event reads it, and so does the pooling process.
     */
    private var selectedPoolOrder: RecommendPoolOrder? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    /**
     * Stores the tracking keys already sent, so each exposure or click is reported once. Only the
     * keys matter; every value is an empty string. init clears the map, so after a new Init the
     * same events are reported again.
     */
    private val recommendPoolOrderUbtHashMap by lazy {
        ConcurrentHashMap<String, String>()
    }

    private fun ubtHashMap(): ConcurrentHashMap<String, String> {
        return recommendPoolOrderUbtHashMap
    }

    /**
     * 推荐再拼曝光ubt
     */
    private fun exposeRecommendPoolOrderUbt(rank: Int, recommendPoolOrder: RecommendPoolOrder) {
        //再拼的唯一id
        val key = "expose_${recommendPoolOrder.journeyId}"
        // Exposure is keyed by journeyId alone. If the same order is shown twice, for example
        // after scrolling back, only one event is sent until the next Init.
        if (ubtHashMap().containsKey(key)) {
            return
        }
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_RECOMMEND_BEFORE,
            "req_id" to (recommendPoolOrder.reqId ?: ""),
            "hitch_rate" to recommendPoolOrder.totalPoolHitchPercent.toString(),
            "package_price" to recommendPoolOrder.totalPoolPrice.toString(),
            "driver_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "pool_distance" to recommendPoolOrder.moreDistance.toString(),
            "pool_price" to recommendPoolOrder.morePrice.toString(),
            "package_id" to (recommendPoolOrder.packageId ?: ""),
            "second_passenger_order_id" to recommendPoolOrder.journeyId,
            "first_passenger_order_id" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
            "rank" to rank.toString(),
            "source_before_reply" to (preMainVM?.getUiStateData().orEmpty())
        )
        // The key is stored only after the track call returns. A call that throws therefore leaves
        // the key unrecorded.
        ubtHashMap()[key] = ""
    }

    /**
     * Calling selectPoolOrder with a null order only clears every selected flag. It then rebuilds
     * the rows, sets the selection to null, emits SelectPoolOrder with all nulls and resets the
     * pooling process's order to null.
     */
    private fun init(matchDriverInfo: MatchDriverInfo?, poolingProcess: HitchDriverNewPoolingProcess?) {
        this.matchDriverInfo = matchDriverInfo
        this.poolingProcess = poolingProcess
        ubtHashMap().clear()
        selectPoolOrder(false, null, null, null)
    }

    /**
     * Updating the field and sending the event together keeps the UI's selected order equal to
     * selectedPoolOrder.
     */
    private fun setSelectedPoolOrder(poolOrder: RecommendPoolOrder?) {
        selectedPoolOrder = poolOrder
        submitSingleEvent(HitchDriverPreUIEvent.SetSelectedPoolOrder(poolOrder))
    }

    private fun clickRecommendPoolOrderUbt(rank: Int?, checkType: String?, recommendPoolOrder: RecommendPoolOrder?) {
        // If any argument is missing, the click is dropped and no key is recorded, so a later
        // complete call can still be tracked.
        if (rank == null || checkType == null || recommendPoolOrder == null) {
            return
        }

        //再拼的唯一id
        val key = "click_${checkType}_${recommendPoolOrder.journeyId}"
        if (ubtHashMap().containsKey(key)) {
            return
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE,
            "req_id" to (recommendPoolOrder.reqId ?: ""),
            "total_distance" to (recommendPoolOrder.totalDistance ?: 0).toString(),
            "first_eta" to (recommendPoolOrder.firstEta ?: 0).toString(),
            "first_distance" to (recommendPoolOrder.firstDistance ?: 0).toString(),
            "second_eta" to (recommendPoolOrder.secondEta ?: 0).toString(),
            "second_distance" to (recommendPoolOrder.secondDistance ?: 0).toString(),
            "hitch_rate" to recommendPoolOrder.totalPoolHitchPercent.toString(),
            "package_price" to recommendPoolOrder.totalPoolPrice.toString(),
            "driver_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "pool_distance" to recommendPoolOrder.moreDistance.toString(),
            "pool_price" to recommendPoolOrder.morePrice.toString(),
            "package_id" to (recommendPoolOrder.packageId ?: ""),
            "second_passenger_order_id" to recommendPoolOrder.journeyId,
            "first_passenger_order_id" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
            "rank" to rank.toString(),
            "source_before_reply" to (preMainVM?.getUiStateData().orEmpty()),
            "click_type" to checkType
        )
        ubtHashMap()[key] = ""
    }

    /**
     * At most one order stays selected. All flags are cleared first, and then only the passed
     * order takes the selected value. Passing selected=false therefore deselects everything and
     * sets the selection to null. The flags must change before refreshPoolListData, because the
     * rows read isChecked from them.
     */
    private fun selectPoolOrder(
        selected: Boolean,
        selectPoolOrder: RecommendPoolOrder?,
        rank: Int?,
        checkType: String?
    ) {
        matchDriverInfo?.matchOrder?.poolOrderRecommendInfo?.list?.forEach { it.selected = false }
        selectPoolOrder?.selected = selected
        refreshPoolListData()
        setSelectedPoolOrder(
            if (selectPoolOrder != null && selectPoolOrder.selected) {
                selectPoolOrder
            } else {
                null
            }
        )
        // This event carries the passed order even when it was deselected. SetSelectedPoolOrder
        // carries null in that case.
        submitSingleEvent(HitchDriverPreUIEvent.SelectPoolOrder(selectPoolOrder, rank, checkType))
        // This reads the field that setSelectedPoolOrder just set, so it has to run after that
        // call.
        poolingProcess?.setRecommendPoolOrder(selectedPoolOrder)
    }

    private fun refreshPoolListData() {
        // Without match info the state is left as it is. The list is not cleared.
        if (matchDriverInfo == null) {
            return
        }
        // The list is null when the match is not a carpool (isCarPool other than 1), when
        // poolingFrom is 2, or when there are no recommendations. The null list is still written
        // to the state, which removes any rows shown before.
        val list = if (matchDriverInfo == null ||
            matchDriverInfo?.matchOrder == null ||
            matchDriverInfo?.matchOrder?.isCarPool != 1 ||
            matchDriverInfo?.poolingFrom == 2 ||
            matchDriverInfo?.matchOrder?.poolOrderRecommendInfo?.list == null
        ) {
            null
        } else {
            // 转换数据
            matchDriverInfo?.matchOrder?.poolOrderRecommendInfo?.list?.map { recommendPoolOrder ->
                val startPosition = recommendPoolOrder.startPosition
                val endPosition = recommendPoolOrder.endPosition
                val goodsInfo = recommendPoolOrder.goodsInfo

                val tagList = mutableListOf<RichTextEntity>()
                // 订单类型
                if (recommendPoolOrder.journeyType == 2) {
                    val orderTypeText = if (recommendPoolOrder.subBizType == 103) {
                        "送货·拼单"
                    } else {
                        "送货·快送"
                    }
                    tagList.add(
                        RichTextEntity(
                            items = listOf(
                                RichTextDetail(
                                    text = " $orderTypeText ",
                                    textColor = "#FE5D00",
                                    bgCornerRadius = 4.0f,
                                    textSize = 11f,
                                    borderColor = "#FFF3EB",
                                    borderWidth = 0.5f,
                                    bgPadding = 1.0f
                                ).apply {
                                    textBgColor = "#FFF3EB"
                                }
                            )
                        )
                    )
                    // 货物类型 不为空则展示
                    val goodsType = goodsInfo?.goodsTypeName ?: ""
                    // An empty or missing goods type name adds no tag, so delivery rows can have
                    // only the order-type tag.
                    if (goodsType.isNotEmpty()) {
                        tagList.add(
                            RichTextEntity(
                                items = listOf(
                                    RichTextDetail(
                                        text = " ${recommendPoolOrder.goodsInfo?.goodsTypeName ?: ""} ",
                                        textColor = "#5A6066",
                                        bgCornerRadius = 4.0f,
                                        textSize = 11f,
                                        borderColor = "#F0F2F5",
                                        borderWidth = 0.5f,
                                        bgPadding = 1.0f
                                    ).apply {
                                        textBgColor = "#F0F2F5"
                                    }
                                )
                            )
                        )
                    }
                }

                // 如果红包标签不为空，则显示
                val redPacketFlagText = recommendPoolOrder.redPacketFlagText
                // The red packet tag can be added to any journey type, and it comes after the
                // delivery tags in the list.
                if (!redPacketFlagText.isNullOrEmpty()) {
                    tagList.add(
                        RichTextEntity(
                            items = listOf(
                                RichTextDetail(
                                    text = " $redPacketFlagText ",
                                    textColor = "#879099",
                                    bgCornerRadius = 4.0f,
                                    textSize = 11f,
                                    borderColor = "#BCC4CC",
                                    borderWidth = 0.5f,
                                    bgPadding = 1.0f
                                )
                            )
                        )
                    )
                }

                // 起点
                val isShowCityName = startPosition?.cityCode != endPosition?.cityCode
                // The city name is shown only when the start and end city codes differ and the
                // name is not empty. For example, different codes with city "X" and address "Y"
                // give "X·Y". If both positions are null, their codes compare equal, so no city
                // name is added.
                val start =
                    recommendPoolOrder.startPosition?.let { start ->
                        if (isShowCityName && !TextUtils.isEmpty(start.cityName)) {
                            "${start.cityName}·${start.shortAddr}"
                        } else {
                            start.shortAddr
                        }
                    }

                // 终点
                val end =
                    recommendPoolOrder.endPosition?.let { end ->
                        if (isShowCityName && !TextUtils.isEmpty(end.cityName)) {
                            "${end.cityName}·${end.shortAddr}"
                        } else {
                            end.shortAddr
                        }
                    }


                // 推荐顺路率
                var detailTotalRate = mutableListOf<RichTextDetail>(
                    RichTextDetail(
                        text = "再拼一单",
                        textColor = "#242629",
                        textSize = 16f,
                        textStyle = "bold"
                    )
                )
                // The rate is stored as a fraction. Moving the point two places and truncating
                // turns 0.856 into 85.6 and then into "85%". A rate of zero or below shows only
                // the title.
                if (recommendPoolOrder.totalPoolHitchPercent > 0) {
                    detailTotalRate.add(
                        RichTextDetail(
                            text = " ${BigDecimal.valueOf(recommendPoolOrder.totalPoolHitchPercent).movePointRight(2).toInt()}%",
                            textColor = "#0083FF",
                            textSize = 16f,
                            numberType = "DINAlternate"
                        )
                    )
                    detailTotalRate.add(
                        RichTextDetail(
                            text = "顺路",
                            textColor = "#0083FF",
                            textSize = 14f
                        )
                    )
                }

                val recommendSequentialRichText = RichTextEntity(
                    items = detailTotalRate
                )

                // 时间点
                val startTimePoint =
                    recommendPoolOrder.detailStartTimeShow?.let {
                        // If the range has exactly two parts and the second part contains a space,
                        // only the text after that space is kept from the second part. For
                        // example, "a~b c" becomes "a-c". Any other text containing "~" has every
                        // "~" replaced with "-".
                        if (it.contains("~")) {
                            //如果时间均在一天，只保留后面的24小时制的时间
                            val items = it.split("~")
                            val last = items.getOrNull(1)
                            val index = last?.indexOf(" ") ?: -1
                            if (items.size == 2 && -1 != index) {
                                // The length check handles a space at the very end: "a~b " keeps
                                // "b " whole instead of producing an empty end time.
                                val endTime = items.getOrNull(1)?.let { time ->
                                    if (index + 1 < time.length) time.substring(index + 1) else time
                                }
                                "${items.getOrNull(0)}-$endTime"
                            } else {
                                it.replace("~", "-")
                            }
                        } else {
                            it
                        }
                    }

                // 运力
                val incomeCapacity =
                    if (recommendPoolOrder.journeyType == 2) {
                        //货物单运力显示逻辑--没有标签
                        ""
                    } else {
                        // Non-delivery rows show the passenger count with a person suffix.
                        // Delivery rows show an empty capacity.
                        recommendPoolOrder.passengerCount.toString() + "人"
                    }

                // 选择
                val isChecked = recommendPoolOrder.selected

                // 价格
                val totalShouldPayPriceTitle = (recommendPoolOrder.driverProPoolFarePrice + recommendPoolOrder.totalBounty).formatPercentInt() + "元"

                // The displayed price is the pool fare plus totalBounty, formatted by
                // formatPercentInt.
                val valueAddedIconUrl = recommendPoolOrder.valueAddedIconUrl

                // The arguments after the named richTextTypeList are positional, so they must
                // follow the constructor's parameter order. The row keeps its source
                // recommendPoolOrder so later actions can refer back to it.
                HitchDriverPrePoolListUIState.PoolOrder(
                    recommendSequentialRichText, richTextTypeList = tagList,
                    startTimePoint, incomeCapacity, isChecked, recommendPoolOrder,
                    totalShouldPayPriceTitle, start, end, valueAddedIconUrl
                )
            }
        }
        // The state is set in a coroutine on the main dispatcher, so the new list appears after
        // the current call returns. copy keeps the other state fields, and a fresh state is used
        // when there is no current value.
        viewModelScope.launch(Dispatchers.Main) {
            setUiState(
                (uiState.value ?: HitchDriverPrePoolListUIState()).copy(
                    list = list
                )
            )
        }
    }

    /**
     * Routes each action to its handler. Action types not listed here are ignored.
     */
    override fun handleUIAction(action: HitchDriverPreUIAction) {
        when (action) {
            is HitchDriverPreUIAction.Init -> {
                init(action.matchDriverInfo, action.poolingProcess)
            }
            is HitchDriverPreUIAction.SelectPoolOrder -> {
                selectPoolOrder(action.selected, action.poolOrder, action.rank, action.checkType)
            }
            is HitchDriverPreUIAction.ExposeUbtRecommendPoolOrder -> {
                exposeRecommendPoolOrderUbt(action.rank, action.info)
            }
            is HitchDriverPreUIAction.ClickUbtRecommendPoolOrder -> {
                clickRecommendPoolOrderUbt(action.rank, action.checkType, action.info)
            }
            is HitchDriverPreUIAction.ShowPoolOrderDetailDialog -> {
                //订单详情-展示再拼列表弹窗
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowPoolOrderDetailDialog(
                        action.info,
                        selectedPoolOrder,
                        matchDriverInfo?.type,
                        matchDriverInfo?.driverGuid,
                        matchDriverInfo?.matchOrder?.hasExcellentDriver
                    )
                )
            }
            else -> {
            }
        }
    }

    /**
     * The initial state is the default state, and it stays that way until Init produces a list.
     */
    override fun createInitialUiState(): HitchDriverPrePoolListUIState {
        return HitchDriverPrePoolListUIState()
    }
}
