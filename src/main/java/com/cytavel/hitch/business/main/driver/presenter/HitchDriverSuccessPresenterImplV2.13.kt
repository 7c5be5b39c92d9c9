package com.cytavel.hitch.business.main.driver.presenter

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

@FlowPreview
class HitchDriverSuccessPresenterImplV2(
    private val view: HitchDriverSuccessPresenterNewV2.View,
) : HitchBaseMapPresenterImpl(view), HitchDriverSuccessPresenterNewV2 {

    private var publishState = 0
    private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM =
        HitchDriverAuthSuccessOrderInProgressVM(coroutine)

    private var cityMode = 0
    private var addressMatchType: String = ""

    private var autoPublishDone2: Boolean = false

    private var startAddress2: HitchRouteAddress? = null

    private var lastLength = 0

    private var currentTabIndex = 0
    private var endAddress: HitchRouteAddress? = null
    private var startAddress: HitchRouteAddress? = null

    private var businessType = ""

    /**
     * 出发地获取地址来源
     */
    private var addressSource = ""
    private val routeAddressLiveData = MutableLiveData<HitchRouteAddress>()

    private var currentCityCode2: String? = null
    private var phoneVerificationTask: Deferred<Boolean>? = null

    private var matchState = 0
    private var departureTimeModify = ""

    private var matchDriverInfo: MatchDriverInfo? = null

    private var isType2Request: Boolean = false
    private var cityPaxPending: Boolean = false
    private var neaPaxCount = 0
    private var cityPaxCount = 0
    var cachedIndex: Int? = null
    var clickRank: Int? = null


    fun isTabChanged(requestTabIndex: Int): Boolean {
        return currentTabIndex != requestTabIndex
    }

    fun isStatusIdle(): Boolean {
        return lastLength == 0
    }

    fun trackCityTypeTabExpose() {
        // Tab 1 maps to "2", tab 3 to "3", and every other index to "1". The click tracking uses
        // the same mapping, so the two must change together.
        val cityType = when (currentTabIndex) {
            1 -> "2"
            3 -> "3"
            else -> "1"
        }

        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getId(),
            "destination_recommend" to getCityTypeTags(),
            "destiny_input" to addressMatchType,
            "departure_time_modify" to departureTimeModify,
            "city_type" to cityType,
        )
    }

    /**
     * Publishing is allowed only when cityMode is not 1, publishState is 1, matchState is 3 and
     * the automatic publish has not already run. All four must hold.
     */
    override fun isEligibleForPublish(): Boolean {
        return cityMode != 1 &&
                publishState == 1 &&
                matchState == 3 &&
                !autoPublishDone2
    }

    fun trackPaxTabExpose(paxTabType: Int) {
        // Tab 3 gets a name but always reports a count of 0. An unknown tab reports an empty name.
        val tabName = when (paxTabType) {
            0 -> "附近乘客"
            1 -> "城际乘客"
            3 -> "常用路线"
            else -> ""
        }

        val paxCount = when (paxTabType) {
            0 -> neaPaxCount
            1 -> cityPaxCount
            else -> 0
        }

        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            "pax_journey_num" to "$paxCount",
            "pageEntry" to if (businessType == "0") "1" else "2",
            "tab" to tabName,
        )
    }

    fun handleMatchOrderList(
        isNeaPax: Boolean,
        matchOrderList: DriverMatchOrderList,
        needUbtAcross: Boolean,
    ) {
        // Replaced on every call, including calls that do not update the counts. startTime is
        // always null and status is always 0 here.
        matchDriverInfo = MatchDriverInfo(
            guid = matchOrderList.driverJourneyId,
            startAddress = matchOrderList.startAddr,
            endAddress = matchOrderList.endAddr,
            startTime = null,
            status = 0,
            lineNo = matchOrderList.freLineIndex,
        )

        // Each count is written only while its pending flag is set. The flag is then cleared, so
        // only the first response after a request updates the count and later responses leave it
        // alone.
        if (isNeaPax) {
            if (isType2Request) {
                neaPaxCount = matchOrderList.list?.size ?: 0
                isType2Request = false
            }
        } else {
            if (cityPaxPending) {
                cityPaxCount = matchOrderList.list?.size ?: 0
                cityPaxPending = false
            }
        }

        // This exposure is always tagged with the intercity tab, even when isNeaPax is true. Its
        // count is this response's list size, not the cached cityPaxCount.
        if (needUbtAcross) {
            val orderCount = matchOrderList.list?.size ?: 0
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
                "pax_journey_num" to "$orderCount",
                "pageEntry" to if (businessType == "0") "1" else "2",
                "tab" to "城际乘客",
            )
        }
    }

    fun onDriverPublishFail(
        errCode: Int,
        msg: String?,
        autoPublishData: AutoPublishData?,
        commonAlert: ErrorDialogData?,
    ) {
        // With no context the error is dropped silently. No dialog, page or toast is shown.
        val localContext = context ?: return
        when (errCode) {
            217 -> {
                coroutine.launch { }
            }
            222 -> {
                HitchSimpleDialog(localContext).Builder()
                    .setTitle(getString(R.string.hitch_pub_err_title))
                    .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                    .setPositiveText(getString(R.string.hitch_i_know))
                    .setPositiveClick { }
                    .setNegativeText(getString(R.string.hitch_read_rule))
                    .setNegativeClick { }
                    .build()
                    .show()
            }
            275 -> {
                HitchConfirmPhoneActivity.start(localContext)
            }
            338 -> {
                // For code 338 the message is used as a page URL. A null or empty message falls
                // back to a generic failure toast.
                val url = msg?.takeIf { it.isNotEmpty() }
                if (url != null) {
                    HitchWebStarter.start(localContext, url)
                } else {
                    localContext.showToast("发布行程失败，请稍后再试")
                }
            }
            400 -> {
                // A null message leaves code 400 with no visible feedback.
                msg?.let { getRecoverInfo(it) }
            }
            10000 -> {
                HitchFaceAuthManager.startFaceAuth(localContext, msg) { }
            }
            100000 -> {
                HitchDialogUtils.showErrorDialog(localContext, commonAlert, "homepage_publish")
            }
            else -> {
                // When auto-publish data is present but either address is missing, nothing is
                // shown. The toast is reached only when the data itself is null, and a null
                // message gives an empty toast.
                if (autoPublishData != null) {
                    val publishStart = autoPublishData.startAddress
                    val publishEnd = autoPublishData.endAddress
                    if (publishStart != null && publishEnd != null) {
                        HitchPublishDriverActivity.start(
                            localContext,
                            publishStart,
                            publishEnd,
                            autoPublishData.startTime,
                            autoPublishData.passengerCount,
                            true,
                        )
                    }
                } else {
                    localContext.showToast(msg.orEmpty())
                }
            }
        }
    }

    fun trackCityTypeTabClick() {
        val cityType = when (currentTabIndex) {
            1 -> "2"
            3 -> "3"
            else -> "1"
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getId(),
            "destination_recommend" to getCityTypeTags(),
            "destiny_input" to addressMatchType,
            "departure_time_modify" to departureTimeModify,
            "city_type" to cityType,
        )
    }

    fun openMatchDriverPage(
        detail: DriverOrderDetail?,
        isFromDriverMainTopSearchView: Boolean,
        distance: Long,
    ) {
        val localContext = context ?: return
        HitchMatchDriverActivity.start(
            localContext,
            detail?.driverJourneyGuid.orEmpty(),
            isFromSuccessOrderDetail = true,
            isFromDriverHomeSucess = true,
            isNewSuccessOrderDetail = true,
            isFromDriverMainTopSearchView = isFromDriverMainTopSearchView,
            driverJourneyTime = distance,
        )
    }

    fun openMatchDriverWithTimePopup(
        data: Any?,
        distance: Long,
        shouldShowTimePopup: Boolean,
        publishTimeMillis: Long,
    ) {
        // Data that is not a DriverOrderDetail, or is null, also gives an empty journey guid.
        val order = data as? DriverOrderDetail
        val localContext = context ?: return
        val extra = Bundle().apply {
            putBoolean("shouldShowTimePopup", shouldShowTimePopup)
            putLong("publishTimeMillis", publishTimeMillis)
        }
        HitchMatchDriverActivity.start(
            localContext,
            order?.driverJourneyGuid.orEmpty(),
            isFromSuccessOrderDetail = true,
            isFromDriverHomeSucess = true,
            isNewSuccessOrderDetail = true,
            isFromDriverMainTopSearchView = true,
            driverJourneyTime = distance,
            bundleExtraInfo = extra,
        )
    }

    fun trackCreateJourneyClick() {
        // Only orders with status 10 are counted. A list that has not loaded yet counts as 0.
        val pendingCount =
            orderInProgressVM.getOrderInProgressList().value?.filter { it.orderStatus == 10 }?.size ?: 0
        // Uses startAddress2, not startAddress. The result is "1" for the same cityCode, including
        // when both codes are null, "2" for different codes, and "3" when either address is
        // missing.
        val routeType =
            if (startAddress2 != null && endAddress != null) {
                if (startAddress2?.cityCode == endAddress?.cityCode) "1" else "2"
            } else "3"

        val ubtItems = arrayListOf(
            "user_new_id" to ImManager.getId(),
            "pending_status" to pendingCount.toString(),
            "route_type" to routeType,
            "destination_recommend" to getCityTypeTags(),
            "departure_place_input" to addressSource,
            "destiny_input" to addressMatchType,
            "departure_time_modify" to departureTimeModify,
        )

        // These keys are added only when set. setEndAddress clears both, so they are reported only
        // if set after the latest end-address change.
        cachedIndex?.let { ubtItems.add("destination_recommend_type" to "$it") }
        clickRank?.let { ubtItems.add("destination_recommend_rank" to "$it") }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURENEY_BUTTON,
            *ubtItems.toTypedArray()
        )
    }


    fun setStartTime(timestamp: String?) {
        currentCityCode2 = timestamp
        // The raw timestamp is stored before formatting, so it is kept even when formatting
        // throws. A failure is swallowed and the start time is simply not shown. All spaces are
        // removed from the formatted text.
        runCatching {
            view.showStartTime(HitchDateUtils.formatTime(timestamp.orEmpty()).replace(" ", ""))
        }
    }

    fun setPhoneVerificationTask(deferred: Deferred<Boolean>?) {
        phoneVerificationTask = deferred
    }

    fun setEndAddress(address: HitchRouteAddress?) {
        cachedIndex = null
        clickRank = null
        endAddress = address
        // The trip counts as cross-city when there is no start address or the two city codes
        // differ. The value is only used when the address is non-null.
        val isCrossCity = startAddress == null || startAddress?.cityCode != endAddress?.cityCode
        if (address == null) {
            onEndAddressEmpty()
        } else {
            view.showAddress(
                2,
                formatAddress(isCrossCity, address.cityName.orEmpty(), address.shortAddress.orEmpty()),
            )
        }
    }

    fun openFailReasonPage() {
        val params = arrayListOf(
            "cityCode" to (LocationManager.getInstance().getCityCode() ?: ""),
            "cityName" to (LocationManager.getInstance().getCityName() ?: ""),
            "bizScene" to "201",
            "applyMethod" to "10",
            "noIntroduce" to "1",
        )
        // The city code and name come from the current location and become empty strings when
        // unknown. The other parameters are fixed.
        openWebPage("aggregate-page/fail-reason", params)
    }

}
