package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import kotlinx.coroutines.Deferred
import org.joda.time.DateTime

// Builds the price titles, checks the start time and sends the bargain tracking events.
// Used here, declared with the rest of the class:
//   private fun receiveOrder(addr: HitchRouteAddr)
//   private fun handleLateWarning(startTime, addr: HitchRouteAddr)
class HitchDriverPreConsoleVM : MVIAndroidViewModel() {

    private var matchDriverInfo: MatchDriverInfo? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    private var phoneVerification: PhoneVerification? = null
    private var mainVM: HitchDriverPreMainVM? = null
    private var isLoaded = false

    private var lastActionTime: Long? = null
    private var lateWarning: DriverLateWarningEntity? = null
    private var pendingOrderId: String? = null
    private var pendingCheck: Deferred<Boolean>? = null
    private var pendingGuid = ""
    private var driverJourneyGuid = ""
    private var driverDirectReceive = false
    private var recommendPoolOrder: RecommendPoolOrder? = null
    private var pendingCount = 0
    private var authRunning = false
    private var bargaining = false

    private fun checkStartTime(addRoute: HitchRouteAddr) {
        matchDriverInfo?.let { driverInfo ->
            val guid = driverInfo.matchOrder?.journeyId ?: ""
            val arrivedTime = HitchSp.getDataSp().getDriverImArriveTime(guid)
            // A stored arrival time for this journey skips the start-time dialog entirely and
            // receives the order right away.
            if (arrivedTime.isNotEmpty()) {
                pendingGuid = TimeUtils.millis2String(arrivedTime.toLongOrDefault(0L))
                receiveOrder(addRoute)
            } else {
                // If either end of the planned window is blank, the order's own start time is used
                // and no dialog is shown.
                val startTime = if (TextUtils.isEmpty(driverInfo.matchOrder?.startPlanStartTime)
                        || TextUtils.isEmpty(driverInfo.matchOrder?.endPlanStartTime)) {
                    driverInfo.matchOrder?.startTime ?: ""
                } else {
                    // Both values were checked non-empty above, so these early returns are not
                    // expected to fire.
                    var plannedStartTime = driverInfo.matchOrder?.startPlanStartTime ?: return
                    val endPlanStartTime = driverInfo.matchOrder?.endPlanStartTime ?: return
                    val startDataTime = DateTime(plannedStartTime.toLongOrDefault(0L))
                    val endDataTime = DateTime(endPlanStartTime.toLongOrDefault(0L))
                    val nowDataTime = DateTime()
                    // The dialog only appears for a well-formed window that has not yet ended. An
                    // inverted or expired window falls through to the planned start time below.
                    if (startDataTime.isBefore(endDataTime) && nowDataTime.isBefore(endDataTime)) {
                        // Once the planned window has started, the dialog starts from now
                        if (nowDataTime.isAfter(startDataTime)) {
                            plannedStartTime = nowDataTime.millis.toString()
                        }
                        // This flag can only be true for direct receive, and then only when the
                        // driver guid is null or empty.
                        val hasFacedBefore =
                            if (driverDirectReceive) driverInfo.driverGuid.isNullOrEmpty() else false
                        submitSingleEvent(HitchDriverPreUIEvent.ShowStartTimeDialog(
                            plannedStartTime,
                            endPlanStartTime,
                            driverInfo.driverStartTime,
                            hasFacedBefore,
                            lateWarning,
                            addRoute,
                            driverInfo.matchOrder?.journeyId ?: "",
                            driverInfo.driverGuid,
                            driverInfo.journeyLineId)
                        )
                        // Returning here skips the late-warning step, which the dialog flow takes
                        // over.
                        return
                    }
                    driverInfo.matchOrder?.startPlanStartTime ?: ""
                }
                val dayDesc = HitchDateUtils.formatTimeOfDayLabel(startTime)
                handleLateWarning(dayDesc, addRoute)
            }
        }
    }

    // A positive type decides by itself; otherwise the matched order's car-pool flag decides.
    private fun isCarPoolOrder(poolType: Int): Boolean {
        // Types 1 and 2 count as car-pool, and any other positive type does not. Zero or negative
        // values defer to the matched order.
        if (poolType > 0) {
            return poolType == 2 || poolType == 1
        }
        // Without match info, the order is treated as car-pool.
        val driverInfo = matchDriverInfo ?: return true
        return driverInfo.matchOrder?.isCarPool == 1
    }

    /**
     * The result is (recommended price, price). Without a pool order, actualPrice 0, price 3000
     * and bounty 500 give a price of 3500, and a recommendation of 0 falls back to it, giving
     * (3500, 3500).
     */
    private fun getReceivePair(): Pair<Int, Int> {
        val currState = getUiState().value as HitchDriverPreConsoleUIState?
        val recommendPrice = currState?.priceFlow?.second ?: 0
        val price: Int
        val recommendPrice1: Int
        if (recommendPoolOrder == null) {
            val actualPrice = matchDriverInfo?.matchOrder?.actualPrice ?: 0
            val actualPrice2 = if (actualPrice > 0) actualPrice else null
            price = actualPrice2
                ?: (matchDriverInfo?.matchOrder?.let { it.price + it.totalBounty } ?: 0)
            recommendPrice1 = if (recommendPrice == 0) price else recommendPrice
        } else {
            // With a pool order, the recommended price is passed through even when it is 0.
            recommendPrice1 = recommendPrice
            price = recommendPoolOrder?.totalPoolPrice ?: 0
        }
        return recommendPrice1 to price
    }

    private fun getMainPriceTitle(): RichTextEntity? {
        return (if (recommendPoolOrder == null)
            matchDriverInfo?.matchOrder?.priceTitle?.mainTitle
        else
            recommendPoolOrder?.priceTitle?.mainTitle)?.apply {
            maxLines = 1
        }
    }

    private fun getSubPriceTitle(): RichTextEntity? {
        val subTitle = if (recommendPoolOrder == null)
            matchDriverInfo?.matchOrder?.priceTitle?.subTitle
        else
            recommendPoolOrder?.priceTitle?.subTitle
        // Every call sends an exposure event when the joined text is non-empty, so repeated calls
        // repeat the event.
        return subTitle?.apply {
            // Each entry is trimmed and then followed by its moreText, with no separator between
            // entries.
            val infor = richTextDetailList.joinToString("") { richTextEntity ->
                var text = richTextEntity.text?.trim()
                if (!richTextEntity.moreText.isNullOrEmpty()) {
                    text += richTextEntity.moreText
                }
                text ?: ""
            }
            if (infor.isNotEmpty()) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PRICE_DETAIL_INTRODUCTION,
                    "priceInfor" to infor)
            }
            maxLines = 1
        }
    }

    private fun checkDirectReceive() {
        matchDriverInfo?.run {
            val matchOrder = matchOrder
            val guid = matchOrder?.journeyId ?: ""
            val driverGuid = driverGuid ?: ""
            // Status 1 logs a start, 2 a revision and 4 a restart. Any other status sends nothing.
            when (matchOrder?.bargainStatus) {
                1 ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                        "pax_journey_guid" to guid,
                        "driver_journey_guid" to driverGuid)

                2 ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                        "origin_price" to (matchOrder?.let { it.price + it.totalBounty } ?: 0).formatMoney(),
                        "bargain_price" to (matchOrder?.driverBargainPrice ?: 0).formatMoney(),
                        "bargain_reason" to (matchOrder?.bargainReasonChosen?.getOrNull(0) ?: ""),
                        "bargain_no" to (matchOrder?.bargainOrderNo ?: ""),
                        "pax_journey_guid" to guid,
                        "driver_journey_guid" to driverGuid)

                4 ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_RESTART_BARGAIN,
                        "pax_journey_guid" to guid,
                        "driver_journey_guid" to driverGuid)
            }
        }
    }

}
