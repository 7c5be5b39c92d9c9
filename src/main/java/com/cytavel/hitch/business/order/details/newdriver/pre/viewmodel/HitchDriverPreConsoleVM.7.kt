package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.mvi.core.MVIAndroidViewModel
import java.net.URLEncoder
import kotlinx.coroutines.launch

class HitchDriverPreConsoleVM : MVIAndroidViewModel() {

    private var mainVM: HitchDriverPreMainVM? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    private var recommendPoolOrder: RecommendPoolOrder? = null
    private var driverLateWarning: DriverLateWarningEntity? = null
    private var authRunning = false
    private var routeAddr: HitchRouteAddr? = null
    private var peerStatus: Int? = null
    private var pendingCount = 0
    private var skipRouteQuery = false
    private var hasPendingOrder = false
    private var pendingOrderId: String? = null
    private var phoneNumber: String? = null
    private var isLoaded = false
    private var pendingGuid = ""

    /**
     * 打开费用详情页
     */
    private fun jumpPriceDetailPage() {
        val hashMap =
                mainVM?.getUiActionChannel() ?: HashMap<String, String>()
        // The text pieces are joined with no separator, and the value is an empty string when the
        // UI state or its list is absent. The key is written into the map from mainVM when one
        // exists.
        hashMap["priceInfor"] = (getUiState().value as HitchDriverPreConsoleUIState?)?.subPriceTitle?.richTextDetailList?.joinToString(
            separator = ""
        ) { it.text.orEmpty() } ?: ""

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION,
            hashMap
        )

        // A recommended pool order takes precedence: only its own URL is opened, and nothing
        // happens when that URL is empty.
        if (recommendPoolOrder == null) {
            val url = matchDriverInfo?.matchOrder?.priceTitle?.priceDetailUrlString
            // A server-provided URL is preferred. The local H5 URL is built only when none is
            // given, and the method returns silently without an order.
            if (url.isNullOrEmpty()) {
                val order = matchDriverInfo ?: return
                val mOrder = order.matchOrder ?: return
                // Two null city codes compare equal, so a missing city on both ends counts as same
                // city and sends paxIsCrossCity "0".
                val isSameCity = mOrder.startAddr?.cityCode == mOrder.endAddr?.cityCode

                val uri = HitchH5Helper.getPriceDetailUrl("hitch-price-detail")
                val addUserParams = uri.appendUserParams()
                // hasPoolFixdPrice is reported only for same-city trips; for cross-city trips it
                // is always "0".
                val realUrl = addUserParams.appendQueryParams(
                    listOf(
                        "role" to "2",
                        "distance" to mOrder.distance.toString(),
                        "status" to "10",
                        "peopleNum" to mOrder.passengerCount.toString(),
                        "mileageNoLongDisPrice" to mOrder.driverMileagePrice.toString(),
                        "thanksFee" to mOrder.tipPrice.toString(),
                        "isAcceptPooling" to mOrder.isCarPool().toString(),
                        "discountFee" to mOrder.driverDiscount.toString(),
                        "driverProPoolFarePrice" to mOrder.driverProPoolFarePrice.toString(), //司机接拼单价
                        "driverProFarePrice" to mOrder.price.toString(), //司机单价
                        "totalBounty" to mOrder.totalBounty.toString(), //奖励金
                        "bounty" to mOrder.bounty.toString(),
                        "paxIsCrossCity" to if (isSameCity) "0" else "1",//是否跨城0同1异
                        "ruleUrl" to URLEncoder.encode(mOrder.ruleUrl, "UTF-8"),
                        "hasPoolFixdPrice" to if (isSameCity) if (mOrder.hasPoolFixdPrice) "1" else "0" else "0",
                        "isComfortPool" to if (mOrder.comfortType == 1) "1" else "0", //是否是舒适拼车
                        "passengerJourneyGuid" to mOrder.journeyId, //行程id
                        "freeCommissionPrice" to (mOrder.freeCommissionPrice ?: 0).toString(),
                    )
                )

                // The offline check uses the bare uri, before user and query params are appended.
                val type =
                    if (HitchConfigCenter.getOfflineUrls().contains(uri)) true else false
                sendUiEvent(HitchDriverPreUIEvent.JumpPriceDetailPage(realUrl, type))
            } else {
                sendUiEvent(HitchDriverPreUIEvent.StartWeb(url = url))
            }
        } else {
            val url = recommendPoolOrder?.priceTitle?.priceDetailUrlString
            if (url.isNullOrEmpty()) return
            sendUiEvent(HitchDriverPreUIEvent.StartWeb(url = url))
        }
    }

    /**
     * Without a recommended order the current route is resubmitted; otherwise the order itself is
     * refreshed.
     */
    private fun refreshRoute() {
        if (recommendPoolOrder == null) {
            receiveOrder(routeAddr)
        } else {
            refreshOrder(false, true)
        }
    }

    private fun getDriverSafeAuth() {
        // Returns early once authRunning is true; the flag is set after a response is handled,
        // whatever its outcome.
        if (authRunning) return
        sendUiEvent(HitchDriverPreUIEvent.ShowAuthDialog)
        viewModelScope.launch {
            val response = HitchDriverRepo.getDriverSafeAuth()
            // The dialog is dismissed before branching, so it closes on success, failure and
            // exception alike.
            sendUiEvent(HitchDriverPreUIEvent.DismissAuthDialog)
            if (response.isSuccess()) {
                receiveOrderWithVerification(routeAddr, false)
            } else if (response.isApiFailed() || response.isException()) {
                // The listed codes get a dialog carrying the code; any other failure only shows a
                // toast, with an empty text when msg is null.
                val resultFun = when {
                    response.code == 197 ||
                            response.code == 198 ||
                            response.code == 199 ||
                            response.code == 196 ||
                            response.code == 501 ||
                            response.code == 334 -> {
                        HitchDriverPreUIEvent.ShowAuthFailedDialog(response.code, response.msg ?: "")
                    }

                    else -> HitchDriverPreUIEvent.ShowToast(response.msg ?: "")
                }
                sendUiEvent(resultFun)
            }
            authRunning = true
        }
    }


    private fun validateVehicleLic() {
        sendUiEvent(HitchDriverPreUIEvent.ShowAuthDialog)
        viewModelScope.launch {
            val response = HitchDriverRepo.validateVehicleLic()
            sendUiEvent(HitchDriverPreUIEvent.DismissAuthDialog)
            if (response.isSuccess()) {
                receiveOrderWithVerification(routeAddr, false)
            } else if (response.isApiFailed() || response.isException()) {
                // Only these two codes open the failure dialog here; other failures fall back to a
                // toast.
                val resultFun = when {
                    response.code == 199 ||
                            response.code == 196 -> {
                        HitchDriverPreUIEvent.ShowAuthFailedDialog(response.code, response.msg ?: "")
                    }

                    else -> HitchDriverPreUIEvent.ShowToast(response.msg ?: "")
                }
                sendUiEvent(resultFun)
            }
        }
    }

    /**
     * Maps matchDriverInfo.type to a pricing type, with null or unlisted types giving 10. For
     * example, 213 gives 5, the same as 2.
     */
    private fun resolvePricingType(): Int {
        return when (matchDriverInfo?.type) {
            1, 10 -> 1
            209, 207, 115, 2, 5 -> 5
            210, 208, 116, 3, 6 -> 6
            114, 4 -> 3
            108, 107, 109, 104, 117, 105, 106 -> 8
            111, 112, 110, 103, 102, 101 -> 7
            113 -> 13
            212 -> 16
            213 -> 5
            else -> 10
        }
    }

    private fun getDriverWarning() {
        val journeyId = this.matchDriverInfo?.matchOrder?.journeyId
        val startAddr = this.matchDriverInfo?.matchOrder?.startAddr
        // Both values are required, although only journeyId is passed on.
        if (startAddr == null || journeyId.isNullOrEmpty()) return
        viewModelScope.launch {
            queryPhoneVerification(journeyId)
        }
    }
}
