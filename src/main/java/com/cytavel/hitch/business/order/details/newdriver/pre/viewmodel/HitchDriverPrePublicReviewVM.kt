/*
 * Turns a driver's match info into a rotating banner of trip warnings. An Init action stores the
 * MatchDriverInfo and, when asked, starts getBannerMsg. getBannerMsg builds one banner request
 * from the stored info and the device location, then sends it through HitchDriverRepo. On success
 * it logs an exposure event and publishes a new UI state on the main thread. Each new request
 * cancels the one before, so only the newest can publish.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchDriverBannerMsgRequest
import com.cytavel.hitch.business.model.driver.JourneyWarnRequest
import com.cytavel.hitch.business.model.driver.Point
import com.cytavel.hitch.business.model.driver.ProblemQueryRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPrePublicReviewUIState
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverPrePublicReviewVM(application: Application) :
    MVIAndroidViewModel<HitchDriverPreUIAction, HitchDriverPrePublicReviewUIState>(application) {

    /**
     * Business type codes compared against banner items; CODE_TWO selects the items whose DSL data
     * gets extra order fields.
     */
    companion object {
        const val CODE_ONE = "1"
        const val CODE_TWO = "2"
        const val CODE_SIX = "6"
    }

    var mainViewModel: HitchDriverPreMainVM? = null
    /**
     * Read by getBannerMsg when it builds a request; every Init replaces it, even when no request
     * follows, and null is stored as given.
     */
    private var matchDriverInfo: MatchDriverInfo? = null
    /**
     * Lets a new request cancel one still running, so an older response cannot overwrite a newer
     * state.
     */
    private var bannerJob: Job? = null

    /**
     * The info is stored before the request so getBannerMsg reads the new value; with
     * isRequestData false the info is only cached.
     */
    private fun updateDriverInfo(isRequestData: Boolean, driverInfo: MatchDriverInfo?) {
        this.matchDriverInfo = driverInfo
        if (isRequestData) {
            getBannerMsg()
        }
    }

    private fun getBannerMsg() {
        // Without driver info nothing is launched, and any job already running is left alone.
        val currentInfo = matchDriverInfo ?: return
        bannerJob?.cancel()
        bannerJob = viewModelScope.launch {
            val orderGuid = currentInfo.matchOrder?.journeyId
            // poolingFrom takes precedence over the order type
            val userType = when (currentInfo.poolingFrom) {
                1 -> 4
                2 -> 5
                else -> {
                    // Type 1, 2 or 3 passes through unchanged; any other type gives a null source,
                    // e.g. poolingFrom 0 with type 7.
                    when (currentInfo.type) {
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        else -> null
                    }
                }
            }
            // Shifts the decimal point two places and truncates, so a value such as 0.256 becomes
            // 25; zero or negative values send no rate.
            val hitchRate = if (currentInfo.hitchPercent > 0) BigDecimal.valueOf(currentInfo.hitchPercent).movePointRight(2).toInt() else null

            val request = HitchDriverBannerMsgRequest().apply {
                problemQueryRequest = ProblemQueryRequest().apply {
                    this.orderGuid = orderGuid
                    positionCode = 3
                    this.userType = 2
                    this.source = userType
                    this.hitchRate = hitchRate
                    // Scene 1 when a driver GUID is present, otherwise scene 2.
                    journeyScene = if (currentInfo.driverGuid.isNotEmpty()) 1 else 2
                }

                journeyWarnRequest = JourneyWarnRequest().apply {
                    startPoint = Point().apply {
                        // Uses the driver's start position when set; otherwise the device
                        // location, with "0.0" for any coordinate the location manager can't
                        // supply.
                        if (matchDriverInfo?.driverStartPos != null) {
                            lat = matchDriverInfo?.driverStartPos?.lat
                            lon = matchDriverInfo?.driverStartPos?.lon
                        } else {
                            lat = LocationManager.getInstance()?.getLatLng()?.latitude?.toString() ?: "0.0"
                            lon = LocationManager.getInstance()?.getLatLng()?.longitude?.toString() ?: "0.0"
                        }
                    }
                    endPoint = Point().apply {
                        // The end point is the matched order's start address, or "0.0" for both
                        // coordinates when that address is missing.
                        if (matchDriverInfo?.matchOrder?.startAddr != null) {
                            lat = matchDriverInfo?.matchOrder?.startAddr?.lat
                            lon = matchDriverInfo?.matchOrder?.startAddr?.lon
                        } else {
                            lat = "0.0"
                            lon = "0.0"
                        }
                    }
                }
            }
            val response = HitchDriverRepo.getBannerMsg(request)
            // When the response is not successful, the current banner state stays as it is.
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    // Falls back to the same default state that getUiStateData gives when nothing
                    // has been published yet.
                    val state = uiStateLiveData.value ?: HitchDriverPrePublicReviewUIState(
                        MagicBannerInfo().apply { interval = 5 }
                    )
                    val bannerInfo = MagicBannerInfo().apply {
                        interval = 5
                        // Null data leaves magicBanners null. An empty list joins to an empty
                        // string, so no exposure event is sent.
                        magicBanners = response.data?.let { data ->
                            // report the shown warning types, joined by a full-width comma
                            data.map { i -> i.msgType }.joinToString("\uff0c")
                                .takeIf { s -> s.isNotEmpty() }
                                ?.let { warnType ->
                                    HitchUbt.trackExpose(
                                        HitchExposeUbtLogValues.EXPOSE_HITCH_WARN,
                                        "warnType" to warnType,
                                        "pax_journey_status" to "10",
                                        "pageVersion" to "2"
                                    )
                                }
                            // Each item becomes one MagicViewInfo, in response order. The item's
                            // dslInfo is copied first, so the msgType put after it replaces any
                            // msgType key it had.
                            data.map {
                                MagicViewInfo(it.businessType, it.dslUrl,
                                    DslData().apply {
                                        it.dslInfo?.let { dataMap -> this.putAll(dataMap) }
                                        put("msgType", it.msgType)
                                        // Only these items also carry the order id, source and
                                        // hitch rate, the same values sent in the request.
                                        if (it.businessType == CODE_TWO) {
                                            put("orderGuid", orderGuid)
                                            put("source", userType)
                                            put("hitchRate", hitchRate)
                                        }
                                    }, it.magicCode, it.msgType, it.index)
                            }
                        }
                    }
                    // The background colour comes only from the first item; null or empty data
                    // gives a null colour.
                    setUiState(
                        state.copy(
                            magicBannerInfo = bannerInfo,
                            bgColor = response.data?.getOrNull(0)?.bgColor
                        )
                    )
                }
            }
        }
    }


    /**
     * The initial state is an empty banner that rotates every 5 units of interval.
     */
    override fun getUiStateData(): HitchDriverPrePublicReviewUIState {
        return HitchDriverPrePublicReviewUIState(
            MagicBannerInfo().apply { interval = 5 }
        )
    }

    override fun handleAction(action: HitchDriverPreUIAction) {
        // Only Init is handled; every other action is ignored.
        when (action) {
            is HitchDriverPreUIAction.Init -> {
                updateDriverInfo(action.isRequestData, action.matchDriverInfo)
            }
            else -> {

            }
        }
    }

}
