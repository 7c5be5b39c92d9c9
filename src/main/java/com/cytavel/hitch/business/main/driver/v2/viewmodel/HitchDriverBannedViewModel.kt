/*
 * Drives the sheet that tells a driver they are banned, turning ban-page data from HitchDriverRepo
 * into HitchDriverBannedUIState and UI actions into one-off events. InitBanned first redraws from
 * the cached response, if any, and then refetches. A successful, gated response shows the sheet,
 * and anything else hides it. DSL clicks branch on an operation type: open a page, report learned
 * ban ids, or create a penalty pre-payment order that ends in a CreateAllPay event. banJob,
 * banPageInfo and hasBlockReceiveOrder are shared by the fetch, the hide action and callers.
 * HideBanned cancels the fetch so that a late response cannot write state after the sheet is
 * hidden.
 */
package com.cytavel.hitch.business.main.driver.v2.viewmodel

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.viewModelScope
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchDriverBannedUbtHelper
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverBannedUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.event.HitchDriverBannedUISingleEvent
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchDriverBannedUIState
import com.cytavel.hitch.business.model.driver.HitchDriverBanPageMsgRequest
import com.cytavel.hitch.business.model.driver.HitchDriverLearnUnblockRequest
import com.cytavel.hitch.business.model.driver.HitchDriverPrePenaltyPaymentOrderRequest
import com.cytavel.hitch.business.model.driver.entity.HitchDriverBanPageMsgInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverBanRecordInfo
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.utils.colorizeKeywords
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverBannedViewModel(application: Application) :
    MVIAndroidViewModel<HitchDriverBannedUIState, HitchDriverBannedUIAction, HitchDriverBannedUISingleEvent>(application) {

    /**
     * The single in-flight ban-page fetch. getBannedInfo cancels the previous job before starting
     * a new one, so only the latest response writes state.
     */
    private var banJob: Job? = null
    /**
     * The last successful response, kept so a later InitBanned can draw at once before refetching.
     * It is cleared when a fetch fails.
     */
    private var banPageInfo: HitchDriverBanPageMsgInfo? = null

    /**
     * True only after a successful fetch whose data has newBanPageGrey true, a non-null banMsgInfo
     * and hasBlockReceiveOrder true. A failed fetch or HideBanned resets it to false.
     */
    private var hasBlockReceiveOrder: Boolean = false

    /**
     * Reports the outcome of the last completed fetch. It is false before any fetch finishes.
     */
    fun hasBlockReceiveOrder(): Boolean {
        return hasBlockReceiveOrder
    }

    override fun createInitialUiState(): HitchDriverBannedUIState = HitchDriverBannedUIState()

    override fun handleAction(action: HitchDriverBannedUIAction) {
        when (action) {
            HitchDriverBannedUIAction.InitBanned -> {
                // This uses the same gate as the fetch result, so a repeated InitBanned shows the
                // previous content immediately. The refetch below then overwrites or hides it.
                if (banPageInfo?.newBanPageGrey == true && banPageInfo?.banMsgInfo != null) {
                    updateBannedState(banPageInfo)
                }
                getBannedInfo()
            }

            HitchDriverBannedUIAction.BannedSubTitleClick -> {
                // updateBannedState stores an empty string when the response has no URL, so a tap
                // then emits nothing.
                val jumpUrl = (uiState.value as? HitchDriverBannedUIState)?.jumpUrl
                if (!jumpUrl.isNullOrEmpty()) {
                    submitSingleEvent(HitchDriverBannedUISingleEvent.StartHitchWeb(jumpUrl))
                }
            }

            is HitchDriverBannedUIAction.DslClick -> {
                handleDslClick(action)
            }
            HitchDriverBannedUIAction.BannedBottomSheetExpanded -> {
                val state = (uiState.value as? HitchDriverBannedUIState)
                // A null title is reported as the text "null", because Kotlin's toString on a null
                // receiver returns that.
                HitchDriverBannedUbtHelper.bannedExpose(state?.mainTitle.toString())
            }
            HitchDriverBannedUIAction.HideBanned -> {
                val curState = uiState.value as? HitchDriverBannedUIState
                if (curState != null) {
                    // Cancelling stops a pending fetch from calling updateBannedState and showing
                    // the sheet again after the hide.
                    banJob?.takeIf {
                        it.isActive
                    }?.cancel()
                    hasBlockReceiveOrder = false
                    setUiState(
                        curState.copy(
                            needShow = false
                        )
                    )
                }
            }
        }

    }

    private fun handleDslClick(action: HitchDriverBannedUIAction.DslClick) {
        // The click params must carry a HashMap under "bannedOperation". Anything else, including
        // a missing key, makes the click a no-op.
        val map = action.params["bannedOperation"] as? HashMap<String, Any?> ?: run {
            return
        }
        // An operationType that is missing or matches none of the three cases is ignored.
        when (map["operationType"]) {
            "study" -> {
                viewModelScope.launch {
                    val jumpUrl = map["jumpUrl"] as? String
                    // The untyped map value is serialised back to JSON and parsed again, which
                    // yields typed HitchDriverBanRecordInfo objects.
                    val banRecords = JsonWrapper.toJson(map["banRecords"]) as String
                    val banRecordList = JsonWrapper.fromJsonListOrNull(
                        banRecords, HitchDriverBanRecordInfo::class.java
                    ) as ArrayList<HitchDriverBanRecordInfo?>?
                    val banIds = banRecordList?.mapNotNull { it?.banId }
                    val title = map["title"] as? String
                    HitchDriverBannedUbtHelper.studyClick(
                        title
                    )
                    // The page is opened before the unblock report is sent, and the report is sent
                    // only when a URL and at least one ban id exist. The repo result is not
                    // inspected.
                    if (!jumpUrl.isNullOrEmpty()) {
                        submitSingleEvent(HitchDriverBannedUISingleEvent.StartHitchWeb(jumpUrl))
                        if (!banIds.isNullOrEmpty()) {
                            HitchDriverRepo.driverLearnUnblock(
                                HitchDriverLearnUnblockRequest(banIds)
                            )
                        }
                    }
                }
            }

            "pay" -> {
                viewModelScope.launch {
                    // Each value is read with a safe cast, so a value of the wrong type becomes
                    // null and is sent as null in the payment request.
                    val price = map["price"] as? Int
                    val banRecords = JsonWrapper.toJson(map["banRecords"]) as String
                    val banRecordList = JsonWrapper.fromJsonListOrNull(
                        banRecords, HitchDriverBanRecordInfo::class.java
                    ) as ArrayList<HitchDriverBanRecordInfo>?
                    val paymentType = map["paymentType"] as? Int
                    val paxOrderGuid = map["paxOrderGuid"] as? String
                    val paySubject = map["paySubject"] as? String
                    val freePay = map["freePay"] as? Boolean
                    val couponPackSource = map["couponPackSource"] as? String
                    val title = map["title"] as? String
                    val banType = map["banType"] as? Int
                    HitchDriverBannedUbtHelper.payClick(
                        title, price?.formatMoney(), banType.toString(), paxOrderGuid
                    )
                    payPenalty(
                        price, banRecordList, paymentType, paxOrderGuid,
                        paySubject, freePay, couponPackSource
                    )
                }
            }

            "openUrl" -> {
                val jumpUrl = map["jumpUrl"] as? String
                if (!jumpUrl.isNullOrEmpty()) {
                    submitSingleEvent(HitchDriverBannedUISingleEvent.StartHitchWeb(jumpUrl))
                }
            }
        }
    }

    /**
     * Called inside the coroutine launched by the pay click. Loading is shown only for the
     * duration of the pre-payment request.
     */
    private suspend fun payPenalty(
        price: Int?,
        banRecords: List<HitchDriverBanRecordInfo>?,
        paymentType: Int?,
        paxOrderGuid: String?,
        paySubject: String?,
        freePay: Boolean?,
        couponPackSource: String?
    ) {
        showLoading()
        val response = HitchDriverRepo.driverPrePenaltyPaymentOrder(
            HitchDriverPrePenaltyPaymentOrderRequest(
                paymentType = paymentType,
                paxOrderGuid = paxOrderGuid,
                banRecords = banRecords,
                payAmount = price,
                paySubject = paySubject,
                freePay = freePay,
                couponPackSource = couponPackSource
            )
        )
        hideLoading()
        // A success whose data is not a PrePaymentOrderInfo emits nothing, so the user only sees
        // the loading indicator disappear.
        if (response.isSuccess()) {
            val prePaymentOrderInfo = response.data as? PrePaymentOrderInfo
            if (prePaymentOrderInfo != null) {
                // The payment component receives a one-entry order list: the amount formatted by
                // formatMoney, the order guid, type "1" and the business type from the response.
                val orderInfoList = mutableListOf<OrderInfoBean>()
                orderInfoList.add(
                    OrderInfoBean().also {
                        it.amount = prePaymentOrderInfo.amount.formatMoney()
                        it.guid = prePaymentOrderInfo.guid
                        it.type = "1"
                        it.businessType = prePaymentOrderInfo.businessType
                    }
                )
                submitSingleEvent(
                    HitchDriverBannedUISingleEvent.CreateAllPay(orderInfoList, prePaymentOrderInfo)
                )
            }
        } else {
            // On this error code the ban info is fetched again, so the sheet can match the
            // server's current records. The toast is still shown afterwards.
            if (response.code == HitchDriverPrePenaltyPaymentOrderRequest.ERROR_CODE_INFORMATION_INCONSISTENCY) {
                getBannedInfo()
            }
            submitSingleEvent(
                HitchDriverBannedUISingleEvent.ShowToast(
                    if (!response.msg.isNullOrEmpty()) response.msg!!
                    else "网络开小差，请稍后重试"
                )
            )
        }
    }

    /**
     * Copies response fields into the UI state and sets needShow to true. Missing strings become
     * empty and a missing banMsgInfo becomes an empty DslData.
     */
    private fun updateBannedState(
        banPageInfo: HitchDriverBanPageMsgInfo?
    ) {
        // If the current state is not of the expected type, the fields are copied onto a fresh
        // initial state instead.
        val curState = uiState.value as? HitchDriverBannedUIState ?: createInitialUiState()
        val mainTitle = buildMainTitle(
            banPageInfo?.mainTitle, banPageInfo?.mainHighlights
        )
        val subTitle = banPageInfo?.subTitle ?: ""
        val jumpUrl = banPageInfo?.jumpUrl ?: ""
        // The DSL list URL is taken from inside banMsgInfo. A missing or non-String value becomes
        // an empty string.
        val banListDslUrl = banPageInfo?.banMsgInfo?.get("banListDslUrl") as? String? ?: ""
        setUiState(
            curState.copy(
                needShow = true,
                mainTitle = mainTitle,
                subTitle = subTitle,
                jumpUrl = jumpUrl,
                banListDslUrl = banListDslUrl,
                banMsgInfo = banPageInfo?.banMsgInfo ?: DslData()
            )
        )
    }

    /**
     * Called from InitBanned and after a payment inconsistency error. Each call replaces any
     * earlier fetch.
     */
    private fun getBannedInfo() {
        Logger.e("BannedInfo", "do getBannedInfo()")
        banJob?.cancel()
        banJob = viewModelScope.launch {
            val pageMsgResp = HitchDriverRepo.getDriverBanPageMsg(
                HitchDriverBanPageMsgRequest(
                    2
                )
            )
            if (pageMsgResp.isSuccess()) {
                banPageInfo =
                    pageMsgResp.data as? HitchDriverBanPageMsgInfo
                hasBlockReceiveOrder = banPageInfo?.let {
                    it.newBanPageGrey == true && it.banMsgInfo != null && it.hasBlockReceiveOrder == true
                } ?: false
                // The sheet is shown only when the gate holds. A successful response that fails
                // the gate hides the sheet but keeps banPageInfo.
                if (banPageInfo != null && banPageInfo?.newBanPageGrey == true && banPageInfo?.banMsgInfo != null) {
                    updateBannedState(
                        banPageInfo
                    )
                } else {
                    refreshUiState()
                }
            } else {
                // Clearing the cache stops the next InitBanned from drawing stale content.
                banPageInfo = null
                hasBlockReceiveOrder = false
                refreshUiState()
            }
        }
    }

    /**
     * Only needShow changes, so the titles and URLs already in the state are kept.
     */
    private fun refreshUiState() {
        val curState = uiState.value as? HitchDriverBannedUIState ?: createInitialUiState()
        setUiState(
            curState.copy(
                needShow = false
            )
        )
    }

    /**
     * An empty title gives "". Without highlight keywords the plain title is returned. Otherwise
     * colorizeKeywords marks the keywords in a fixed color, and a null result or any exception
     * falls back to the plain title.
     */
    private fun buildMainTitle(mainTitle: String?, colors: List<String?>?): CharSequence {
        if (mainTitle.isNullOrEmpty()) {
            return ""
        }
        if (colors.isNullOrEmpty()) {
            return mainTitle
        }
        try {
            val builder = mainTitle.colorizeKeywords(
                colors, Color.parseColor("#FF2919")
            ) ?: return mainTitle
            return builder
        } catch (e: Exception) {
            return mainTitle
        }
    }

}
