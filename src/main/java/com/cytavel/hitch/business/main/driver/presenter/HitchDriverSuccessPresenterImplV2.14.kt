package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.ubt.OneKeyPublishCardTracker
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.getListCategoryCode
import com.cytavel.hitch.business.model.match.model.entity.getPaxJourneyCardTagUbtParams
import com.cytavel.hitch.business.model.match.model.entity.getV2CardUbtParams
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.startupprotect.utils.isNotNullOrBlank
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

@FlowPreview
class HitchDriverSuccessPresenterImplV2(
    private val view: HitchDriverSuccessPresenterNewV2.View,
    private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM,
    private val filterViewModel: HitchDriverFilterViewModel,
    private val routeAddressLiveData: MutableLiveData<HitchRouteAddress>
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {
    private var matchDriverInfo: MatchDriverInfo? = null
    private var cityTabType: Int = 0

    /**
     * 一键发布来源类型
     */
    enum class PublishSource {
        /** 常规发布 */
        NORMAL_PUBLISH,
        /** 一键发布 */
        ONE_KEY_PUBLISH
    }

    /**
     * Each card kind is reported at most once while its key stays in mCacheOrderItemExposeMap. For
     * orders the key is journeyId followed directly by requestType, so the same journey under
     * another requestType is reported again.
     */
    fun trackOrderItemExpose(position: Int, item: HitchMatchDriverEntity) {
        // 上报订单卡片曝光
        val matchDriverInfo = item.getOrderInfo()
        if (matchDriverInfo != null) {
            val cacheKey = "${matchDriverInfo.journeyId}${matchDriverInfo.requestType}"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                val journeyType = matchDriverInfo.journeyType
                if (journeyType == 2) {
                    // Journey type 2 reports source "8" or "9" by filter tab. Sub-biz 101 is sent
                    // as "2" and everything else as "1".
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                        "hbird_order_show_source" to when (filterViewModel.getCityTab()) {
                            1 -> "8"
                            2 -> "9"
                            else -> ""
                        },
                        "sub_biz_type" to if (matchDriverInfo.subBizType == 101) "2" else "1",
                        "order_id" to matchDriverInfo.journeyId,
                        "traceid" to item.getTraceId()
                    )
                } else if (matchDriverInfo.journeyType == 4) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_HOMEPAGE_RECOMMEND_TAXI,
                        "orderId" to matchDriverInfo.journeyId,
                        "traceid" to item.getTraceId()
                    )

                } else {
                    val hash = HashMap<String, String>()
                    // This empty value is later replaced by the presenter's driverGuid. It is kept
                    // only to fix the key's insertion point.
                    hash["driv_journey_guid"] = ""
                    hash["card_rank"] = (position + 1).toString()
                    hash["rank"] = (position + 1).toString()
                    // Example: tab 1 with orderType 1 gives "19", tab 1 otherwise gives "2", tab 2
                    // with orderType 1 gives "20", tab 2 otherwise gives "3", and any other tab
                    // gives "".
                    hash["source"] = if (filterViewModel.getCityTab() == 1 && item.getOrderInfo()?.orderType == 1) {
                        "19"
                    } else if (filterViewModel.getCityTab() == 1) {
                        "2"
                    } else if (filterViewModel.getCityTab() == 2) {
                        if (item.getOrderInfo()?.orderType == 1) {
                            "20"
                        } else if (filterViewModel.getCityTab() == 2) {
                            "3"
                        } else ""
                    } else if (filterViewModel.getCityTab() == 2) {
                        "3"
                    } else {
                        ""
                    }
                    hash["user_new_id"] = DBAccessor.c().e().userNewId.orEmpty()
                    // cityTabType 4 is checked first, so it reports "3" whatever the filter tab
                    // is.
                    hash["city_tab_type"] = when {
                        cityTabType == 4 -> "3"
                        filterViewModel.getCityTab() == 1 -> "1"
                        filterViewModel.getCityTab() == 2 -> "2"
                        else -> ""
                    }
                    hash["pax_journey_guid"] = matchDriverInfo.journeyId
                    // Filter types are remapped (2→"3", 3→"4", 4→"2"). Type 1 and any unknown type
                    // report "1".
                    hash["chosen_filter"] = when (filterViewModel.getFilterType()) {
                        2 -> "3"
                        3 -> "4"
                        4 -> "2"
                        else -> "1"
                    }
                    hash["drive_route_list_source"] = ""
                    hash["exclusive_price"] = matchDriverInfo.price.toString()
                    hash["business_type"] = ""
                    hash["journey_type"] = journeyType.toString()
                    // This reads the presenter's own matchDriverInfo field, not the card's local
                    // value of the same name.
                    hash["driverPlanStartTime"] = this.matchDriverInfo?.driverStartTime.orEmpty()
                    hash["start_start_distance"] = matchDriverInfo.startDistance
                    hash["earliest_plan_start_time"] = matchDriverInfo.startPlanStartTime
                    hash["carpool_before_reply_list_source"] = ""
                    hash["latest_plan_start_time"] = matchDriverInfo.endPlanStartTime
                    hash["shared_price"] = matchDriverInfo.driverProPoolFarePrice.toString()
                    hash["end_end_distance"] = matchDriverInfo.endDistance
                    hash["driv_journey_guid"] = this.matchDriverInfo?.driverGuid.orEmpty()
                    // The elvis applies before orEmpty, so a non-null but blank shortAddr is still
                    // sent. longAddr is used only when shortAddr is null.
                    hash["passenger_start_address"] = matchDriverInfo.startAddr?.shortAddr
                        ?: matchDriverInfo.startAddr?.longAddr.orEmpty()
                    hash["passenger_end_address"] = matchDriverInfo.endAddr?.shortAddr
                        ?: matchDriverInfo.endAddr?.longAddr.orEmpty()
                    hash["carpool_before_after_list_source"] = ""
                    hash["session_id"] = ""
                    // A zero or negative rate is sent as "" rather than "0.0".
                    hash["hitch_rate"] =
                        if (matchDriverInfo.hitchPercent > 0.0) matchDriverInfo.hitchPercent.toString() else ""
                    hash["pk_label_show"] =
                        if (matchDriverInfo.pkTagText.isNotNullOrBlank()) "1" else "0"
                    hash["freepk_label_number"] = matchDriverInfo.pkCardIssueCount.toString()
                    hash["freepk_label_show"] =
                        if (matchDriverInfo.pkCardIcon.isNullOrEmpty()) "0" else "1"
                    hash["productCode"] = matchDriverInfo.ubtProductCode
                    hash["category_code"] = getListCategoryCode(matchDriverInfo)
                    hash["productPrice"] = matchDriverInfo.ubtProductPrice
                    hash["isCommendCoupon"] = if (matchDriverInfo.hasCommendCoupon) "1" else "0"
                    hash["isCommendMembership"] =
                        if (matchDriverInfo.hasCommendMembership) "1" else "0"
                    hash["isMembership"] = if (matchDriverInfo.hasMembership) "1" else "0"
                    hash["addprice"] = matchDriverInfo.priceTagText
                    hash["GrowScoreShow"] =
                        if (matchDriverInfo.giveExtraGrowthPoints.isNullOrEmpty()) "0" else "1"
                    hash["addGrowScore"] = matchDriverInfo.giveExtraGrowthPointsNum.toString()
                    hash["order_distance_content"] = matchDriverInfo.distance.toString()
                    hash["start_distance_position"] =
                        matchDriverInfo.farFromDepartureDisplayPosition.toString()
                    // ubtFeeString 本身即为一个键值对
                    hash += matchDriverInfo.ubtFeeString
                    // This is set after the ubtFeeString merge, so it overrides any traceid key
                    // that came from the fee string.
                    hash["traceid"] = item.getTraceId()
                    if (matchDriverInfo.niceRelation.isNotEmpty()) {
                        hash["friendcontent"] = matchDriverInfo.niceRelation
                    }
                    hash["isCollege"] = if (matchDriverInfo.studentTagIcon.isEmpty()
                        && matchDriverInfo.studentTagText.isEmpty()
                    ) "0" else "1"
                    hash["growth_value_tag"] = if (matchDriverInfo.growBonusTag?.isNotEmpty() == true) {
                        "1"
                    } else if (matchDriverInfo.giveExtraGrowthPoints?.isNotEmpty() == true) {
                        "1"
                    } else {
                        "0"
                    }
                    hash["contribution_score_tag"] =
                        if (matchDriverInfo.hasContributionScoreBonusTag == true) "1" else "0"
                    // These maps are merged last, so any key they share with the values set above
                    // wins.
                    hash.putAll(getPaxJourneyCardTagUbtParams(matchDriverInfo))
                    hash.putAll(getV2CardUbtParams(item.getType(), matchDriverInfo.bottomLabelList))
                    // The same payload goes to a different event depending on whether the map is
                    // visible.
                    if (view.isMapVisible()) {
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE,
                            hash
                        )
                    } else {
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.HITCH_DRIVER_NEW_PAGE_EXPOSE,
                            hash
                        )
                    }
                }
                // This is marked as reported for every journey type, including the 2 and 4
                // branches.
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
        if (item.getNoAuthDriverTip() != null) {
            // The key is fixed, so the tip is reported once for all cards that carry it.
            val cacheKey = "noAuthDriverTip"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_MAIN_NO_AUTH_DRIVER_TIP,
                    "verify_status" to HitchDriverAuditManager.getVerifyStatus(),
                    "userStatus" to if (this.isLogin) "1" else "0"
                )
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
        // This uses a fixed key like the tip, so only the first type-20 banner is reported. Its
        // banner type may be null.
        if (item.getType() == 20) {
            val cacheKey = "paidProductBanner"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                if (view.isMapVisible()) {
                    trackPaidProductBanner(
                        HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_PAID_PRODUCT_BANNER, item.getImageBanner()?.type
                    )
                } else {
                    trackPaidProductBanner(
                        HitchExposeUbtLogValues.HITCH_DRIVER_HOME_PAGE_PAID_PRODUCT_BANNER, item.getImageBanner()?.type
                    )
                }
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
        
        // 一键发布卡片曝光上报
        if (item.getType() == 21) {
            // This returns from the whole method, not just this block. It is safe only because
            // nothing follows, so any new tracking must go above it.
            val oneKeyPublishCardData = item.getOneKeyPublishCardData() ?: return
            // 使用终点地址作为缓存key的一部分，确保同一终点的卡片只曝光一次
            val endAddressInfo = oneKeyPublishCardData.endAddressInfo
            // The key falls back in order: end shortAddr, then endShortAddr, then end adCode, then
            // index_type_city. A later non-blank source is never used once an earlier one is
            // present.
            val addressKey = when {
                !endAddressInfo?.shortAddr.isNullOrBlank() -> endAddressInfo!!.shortAddr
                !oneKeyPublishCardData.endShortAddr.isNullOrBlank() -> oneKeyPublishCardData.endShortAddr!!
                !endAddressInfo?.adCode.isNullOrBlank() -> endAddressInfo!!.adCode
                else -> "${oneKeyPublishCardData.cardInsertIndex}_${oneKeyPublishCardData.endAddressType}_${oneKeyPublishCardData.startCityName}"
            }
            val cacheKey = "oneKeyPublishCard_$addressKey"
            if (!mCacheOrderItemExposeMap.contains(cacheKey)) {
                OneKeyPublishCardTracker.trackCardExpose(oneKeyPublishCardData, position)
                
                // 记录卡片展示到疲劳策略管理器
                getFatigueManager().recordCard(oneKeyPublishCardData)
                
                mCacheOrderItemExposeMap.add(cacheKey)
            }
        }
    }

    /**
     * 统一的发布任务处理函数，用于常规发布和一键发布
     *
     * @param source 发布来源类型：常规发布或一键发布
     * @param startAddress 起点地址
     * @param endAddress 终点地址
     * @param planStartTime 计划开始时间
     * @param onSuccess 发布成功回调
     * @param onFail 发布失败回调
     */
    fun publish(
        source: PublishSource,
        startAddress: HitchRouteAddress?,  // 起点地址
        endAddress: HitchRouteAddress?,    // 终点地址
        planStartTime: String?,            // 计划开始时间
        peopleCount: Int,
        actionType: Int,
        onSuccess: (DriverOrderDetail, Long) -> Unit,  // 发布成功回调
        onFail: () -> Unit                 // 发布失败回调
    ) {
        // Without a context neither onSuccess nor onFail is called, so callers must not wait on a
        // callback here.
        context?.let {
            // 先校验手机号，再执行发布
            checkPhoneAndRun(needCheckPhone = true, {
                orderInProgressVM.publish(
                    source, startAddress, endAddress, planStartTime,
                    peopleCount, actionType, onSuccess, onFail
                )
            })
        }
    }

    fun jumpToAddAuditInfo() {
        // If coroutine or context is null, nothing starts and no error is raised.
        coroutine?.launch {
            context?.let {
                val starter = HitchAddDriverInfoPageStarter.create(it)
                starter.setTag("")
                starter.setSource("0")
                starter.start()
            }
        }
    }
}
