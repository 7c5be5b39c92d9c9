package com.cytavel.hitch.business.main.driver.presenter

import android.text.TextUtils
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.getListCategoryCode
import com.cytavel.hitch.business.model.match.model.entity.getPaxJourneyCardTagUbtParams
import com.cytavel.hitch.business.model.match.model.entity.getV2CardUbtParams
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.startupprotect.utils.isNotNullOrBlank
import kotlinx.coroutines.FlowPreview

@FlowPreview
class HitchDriverSuccessPresenterImplV2(
        view: HitchDriverSuccessPresenterNewV2.View,
        filterViewModel: HitchDriverFilterViewModel
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {

    val view: HitchDriverSuccessPresenterNewV2.View = view

    /**
     * This stays null until assigned. The tracking code then sends "" for every driver field taken
     * from it.
     */
    var matchDriverInfo: MatchDriverInfo? = null

    val filterViewModel: HitchDriverFilterViewModel = filterViewModel

    /**
     * isDriverMatched compares against 3, so the starting value of 1 reads as not matched.
     */
    var matchState = 1

    var cityTabType: Int = 1

    /**
     * 烤串点击出行卡片/出行路线ubt打点
     */
    fun trackJourneyItemUbt(orderInfo: DriverMatchOrderInfo, position: Int, sum: Int) {
        // Location pairs are written as "lon,lat". If either half is missing, the string starts or
        // ends with a comma and is replaced by "", so a lone ",30.1" is never sent. hitchRate is
        // clamped at 0, and 0 then becomes "", so -1.0 and 0.0 both send "". rank is at least 1,
        // and list_pax_journey_num is never below rank: sum 0 at position 4 gives rank "5" and
        // count "5".
        val params =
                hashMapOf<String, String>(
                        "PassengerEndLocation" to "${orderInfo.endAddr?.lon ?: ""},${orderInfo.endAddr?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "PassengerStartLocation" to "${orderInfo.startAddr?.lon ?: ""},${orderInfo.startAddr?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "passenger_start_address_distance" to orderInfo.startDistance,
                        "passenger_end_address_distance" to orderInfo.endDistance,
                        "hitchRate" to (orderInfo.hitchPercent.coerceAtLeast(0.0).takeIf { it != 0.0 } ?: "").toString(),
                        "end_plan_start_time" to orderInfo.endPlanStartTime,
                        "start_plan_start_time" to orderInfo.startPlanStartTime,
                        "driverProFarePrice" to orderInfo.price.toString(),
                        "driverProPoolFarePrice" to orderInfo.driverProPoolFarePrice.toString(),
                        "endCityCode" to (orderInfo.endAddr?.cityCode ?: ""),
                        "startCityCode" to (orderInfo.startAddr?.cityCode ?: ""),
                        "pax_journey_guid" to orderInfo.journeyId,
                        "isNew" to (if (orderInfo.hasNewTag) "1" else "0"),
                        "source_before_reply" to
                                when (orderInfo.requestType) {
                                    2 -> "8"
                                    3 -> "9"
                                    else -> ""
                                },
                        "pageNum" to (orderInfo.pageIndex.coerceAtLeast(1)).toString(),
                        "rank" to (position + 1).coerceAtLeast(1).toString(),
                        "pageSessionId" to "",
                        "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                        "driv_route_guid" to (matchDriverInfo?.journeyLineId ?: ""),
                        "DriverEndLocation" to "${matchDriverInfo?.driverEndPos?.lon ?: ""},${matchDriverInfo?.driverEndPos?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "DriverStartLocation" to "${matchDriverInfo?.driverStartPos?.lon
                                ?: ""},${matchDriverInfo?.driverStartPos?.lat ?: ""}".takeUnless { it.startsWith(",") || it.endsWith(",") }.orEmpty(),
                        "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                        "is_already_car_pool" to "0",
                        "list_pax_journey_num" to maxOf(sum, position + 1).toString(),
                        "endBussinessArea" to (orderInfo.endAddr?.poiInfo ?: ""),
                        "freepk_label_number" to orderInfo.pkCardIssueCount.toString(),
                        "freepk_label_show" to (if (orderInfo.pkCardIcon.isNullOrEmpty()) "0" else "1")
                )
        orderInfo.apply {
            // This only backfills when the coordinates gave "". The fallback must pass the same
            // no-leading-or-trailing-comma rule before it is used.
            if (TextUtils.isEmpty(params["DriverStartLocation"])) {
                ubtDriverStartPosition?.takeIf { !TextUtils.isEmpty(it) && !it.startsWith(",") && !it.endsWith(",") }?.let {
                    params["DriverStartLocation"] = it
                }
            }
            // The stored area can be the literal text "null", which is treated like an empty
            // value. It is replaced only by a name that is itself neither empty nor "null".
            if (TextUtils.isEmpty(params["endBussinessArea"]) || "null" == params["endBussinessArea"]) {
                endPositionName?.takeIf { !TextUtils.isEmpty(it) && it != "null" }?.let {
                    params["endBussinessArea"] = it
                }
            }

            // 是否成长值标
            val growthValueTag = if (growBonusTag.isNullOrEmpty().not() || giveExtraGrowthPoints.isNullOrEmpty().not()) "1" else "0"
            // This is "1" when either growBonusTag or giveExtraGrowthPoints is non-empty. It is
            // set after the map is built, so it appears in both events.
            params["growth_value_tag"] = growthValueTag

            //是否贡献分标
            params["contribution_score_tag"] = if (hasContributionScoreBonusTag == true) "1" else "0"

            // This event is sent for every clicked card, including journey type 2, before the
            // early return below.
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_NEW_PAGE_JOURNEY_ITEM, params)

            // Journey type 2 sends this extra event and returns early, so the card-content event
            // built below is never sent for those orders.
            if (orderInfo.journeyType == 2) {
                HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                        "hbird_order_show_source" to when (filterViewModel.getSelectedTab()) {
                            1 -> "8"
                            2 -> "9"
                            else -> ""
                        },
                        "sub_biz_type" to if (subBizType != 101) "1" else "2",
                        "order_id" to journeyId
                )
                return
            }
            val ubtParams = hashMapOf(
                    "card_rank" to (position + 1).toString(),
                    "rank" to (position + 1).toString(),
                    "source" to (
                            when {
                                // The first matching branch wins, so the orderType 1 checks must
                                // stay above the plain tab checks. Otherwise "19" and "20" would
                                // never be produced.
                                filterViewModel.getSelectedTab() == 1 && orderInfo.orderType == 1 -> "19"
                                filterViewModel.getSelectedTab() == 1 -> "2"
                                filterViewModel.getSelectedTab() == 2 && orderInfo.orderType == 1 -> "20"
                                filterViewModel.getSelectedTab() == 2 -> "3"
                                else -> ""
                            }
                            ),
                    "user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().userNewId ?: ""),
                    "city_tab_type" to (when {
                        // A cityTabType of 4 overrides whatever tab the filter view model has
                        // selected.
                        cityTabType == 4 -> "3"
                        filterViewModel.getSelectedTab() == 1 -> "1"
                        filterViewModel.getSelectedTab() == 2 -> "2"
                        else -> ""
                    }),
                    "pax_journey_guid" to orderInfo.journeyId,
                    "chosen_filter" to when (filterViewModel.getSelectedFilter()) {
                        // Filters 2, 3 and 4 map to reordered codes. Filter 1 and any unknown
                        // filter fall through to "1".
                        2 -> "3"
                        3 -> "4"
                        4 -> "2"
                        else -> "1"
                    },
                    "drive_route_list_source" to "",
                    "exclusive_price" to orderInfo.price.toString(),
                    "journey_type" to orderInfo.journeyType.toString(),
                    "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
                    "start_start_distance" to orderInfo.startDistance,
                    "earliest_plan_start_time" to orderInfo.startPlanStartTime,
                    "carpool_before_reply_list_source" to "",
                    "latest_plan_start_time" to orderInfo.endPlanStartTime,
                    "shared_price" to orderInfo.driverProPoolFarePrice.toString(),
                    "end_end_distance" to orderInfo.endDistance,
                    "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                    "passenger_start_address" to (orderInfo.startAddr?.shortAddr
                            ?: orderInfo.startAddr?.longAddr ?: ""),
                    "passenger_end_address" to (orderInfo.endAddr?.shortAddr
                            ?: orderInfo.endAddr?.longAddr ?: ""),
                    "carpool_before_after_list_source" to "",
                    "session_id" to "",
                    "hitch_rate" to (orderInfo.hitchPercent.takeIf { it > 0 }?.toString()
                            ?: ""),
                    "isNew" to (if (orderInfo.hasNewTag) "1" else "0"),
                    "PageNum" to orderInfo.pageIndex.coerceAtLeast(1).toString(),
                    "pk_label_show" to if (orderInfo.pkTagText.isNotNullOrBlank()) "1" else "0",
                    "freepk_label_number" to orderInfo.pkCardIssueCount.toString(),
                    "freepk_label_show" to (if (orderInfo.pkCardIcon.isNullOrEmpty()) "0" else "1"),
                    "productCode" to orderInfo.ubtProductCode,
                    "category_code" to orderInfo.getListCategoryCode(),
                    "productPrice" to orderInfo.ubtProductPrice,
                    "isCommendCoupon" to (if (hasCommendCoupon) "1" else "0"),
                    "isCommendMembership" to if (hasCommendMembership) "1" else "0",
                    "isMembership" to if (hasMembership) "1" else "0",
                    "addprice" to (orderInfo.priceTagText ?: ""),
                    "GrowScoreShow" to (if (orderInfo.giveExtraGrowthPoints.isNullOrEmpty()) "0" else "1"),
                    "addGrowScore" to orderInfo.giveExtraGrowthPointsNum.toString(),
                    orderInfo.ubtFeeString,
            ).apply {
                // friendcontent is added only when the relation text is non-empty. Otherwise the
                // key is absent rather than sent as "".
                if (orderInfo.niceRelation.length > 0) this["friendcontent"] = orderInfo.niceRelation
                this["isCollege"] = if (orderInfo.studentTagIcon.isEmpty() && orderInfo.studentTagText.isEmpty()) "0" else "1"
                this["order_distance_content"] = orderInfo.distance.toString()
                this["start_distance_position"] = orderInfo.farFromDepartureDisplayPosition.toString()

                val growthValueTag = if (growBonusTag.isNullOrEmpty().not() || giveExtraGrowthPoints.isNullOrEmpty().not()) "1" else "0"
                this["growth_value_tag"] = growthValueTag
                //是否贡献分标
                this["contribution_score_tag"] = if (hasContributionScoreBonusTag == true) "1" else "0"
            }
            // putAll runs after the map is built, so these keys replace any same-named values set
            // above. The V2 card params are added last and win over the card tag params.
            ubtParams.putAll(orderInfo.getPaxJourneyCardTagUbtParams())
            ubtParams.putAll(orderInfo.getV2CardUbtParams())
            // The same params go to a different event id depending on whether the map is visible
            // at click time.
            if (view.isMapVisible()) {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT, ubtParams)
            } else
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_HOMEPAGE_ORDER_CONTENT, ubtParams)
        }
    }

    override fun clickTopSearchPublish(autoPublishData: AutoPublishData) {
        // The publish call is passed as a callback, so it runs only if checkOrderState invokes it,
        // with the phone check requested.
        checkOrderState(needCheckPhone = true) {
            view.onTopSearchPublish(autoPublishData)
        }
    }

    /**
     * 判断已匹配的标识
     */
    fun isDriverMatched() = 3 == matchState

}
