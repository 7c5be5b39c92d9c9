package com.cytavel.hitch.business.main.driver.presenter

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.HitchDriverGuideLoginManager
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.ubt.ContainerUbtHelper
import com.cytavel.hitch.business.main.driver.v2.util.HitchRouteTabUtil
import com.cytavel.hitch.business.model.driver.HitchDriverGetCommonAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.ABSnapshotHolder
import com.cytavel.hitch.utils.appendQueryToUrl
import com.cytavel.hitch.utils.asH5FunctionPageUrl
import com.cytavel.hitch.utils.isNotificationEnabled
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@FlowPreview
class HitchDriverSuccessPresenterImplV2() : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {


    var startAddress2: HitchRouteAddress? = null

    lateinit var orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM

    var cityMonitor: PlatformCityMonitor? = null

    lateinit var view: HitchDriverSuccessPresenterNewV2.View

    // 定位城市
    var localCityInfo: LocalCityInfo? = null

    var cachedIndex: Int? = null

    lateinit var routeAddressLiveData: MutableLiveData<HitchRouteAddress>

    var productCategory: Int = 0

    var isLoginChecked: Boolean = false

    // 当前坐标
    var currentLat: Float = 0F
    var currentLng: Float = 0F

    lateinit var businessType: String

    // 同城乘客上报
    var neaPaxCount: Int = 0

    // 区域内乘客上报(包括异地)
    var crossCityPaxCount: Int = 0

    var gridJob: Job? = null

    lateinit var routeAddressList: List<HitchRouteAddr>

    fun buildTrackParams(): HashMap<String, String> {
        // Without a context, an empty map is returned and no parameters are tracked.
        val context = this.context ?: return hashMapOf()
        val locationPermission = VehiclePermissionDelegate.hasLocationPermission(context)
        val backgroundPermission = VehiclePermissionDelegate.hasBackgroundLocationPermission(context)
        // Background permission is checked first, so it reports "1" even when foreground is also
        // granted; "2" is foreground only and "3" is neither.
        val locationAuthStatus = when {
            backgroundPermission -> "1"
            locationPermission -> "2"
            else -> "3"
        }
        // 司机审核状态对应的埋点状态值
        val onlineState = when (HitchDriverAuditManager.getAuditStatusLiveData().value) {
            -2 -> if (HitchDriverGuideLoginManager.isLogin()) "1" else "6"
            -1 -> "2"
            0 -> "3"
            2 -> "4"
            1, 5, 11 -> "5"
            else -> "100"
        }
        // pageEntry is "1" only when businessType is "0"; businessType and view must be
        // initialised before this runs.
        val mutableMapOf = hashMapOf(
                "is_push_available" to if (isNotificationEnabled(context)) "1" else "0",
                "is_loc_available" to if (VehiclePermissionDelegate.hasLocationPermission(context)) "1" else "0",
                "float_set" to if (HitchDriverFloatWindowUtils.hasCanShowFloatWindowPermission(context)) "1" else "0",
                "loc_set" to locationAuthStatus,
                "float_appset" to if (HitchDriverFloatWindowConfigManager.isInAppFloatWindowSetting(context)) "1" else "0",
                "status" to onlineState,
                "nearby_psg_cnt" to neaPaxCount.toString(),
                "cross_city_psg_cnt" to crossCityPaxCount.toString(),
                "is_from_platform_homepage" to getDriverStatusFlag(),
                "pageEntry" to if (businessType == "0") "1" else "2",
                "pageVersion" to ContainerUbtHelper.getPageVersion(view.getSelectedIndex())
        )
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            mutableMapOf["is_record_available"] = "1"
        } else {
            mutableMapOf["is_record_available"] = "0"
        }
        // The three float-window keys exist only under this flag; otherwise they are absent from
        // the map rather than set to "0".
        if (HitchSp.gitProperty().newFloatingWindowDriverSettingGray) {
            context.let {
                HitchDriverFloatWindowConfigManager.getFloatWindowSetting(it).apply {
                    mutableMapOf["float_orderStatus"] = if (this.pushOrderNotice) "1" else "0"
                    mutableMapOf["float_autorStatus"] = if (this.grabOrderNotice) "1" else "0"
                    mutableMapOf["float_performrStatus"] = if (this.performanceOrderNotice) "1" else "0"
                }
            }
        }
        mutableMapOf["hitch_journey_type"] = ABSnapshotHolder.getJourneyType().toString()
        return mutableMapOf
    }

    fun trackDestinationExpose() {
        // With no recommendations, nothing is reported. routeAddressList must be assigned before
        // this call.
        if (routeAddressList.isEmpty()) return
        // Sources 1, 2 and 3 get their own counts; any other source counts only toward
        // destination_number.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DESTINATION_RECOMMEND,
                "destination_number" to routeAddressList.size.toString(),
                "his_destination_number" to routeAddressList.count { it.recommendSource == 1 }.toString(),
                "sf_destination_number" to routeAddressList.count { it.recommendSource == 2 }.toString(),
                "sx_destination_number" to routeAddressList.count { it.recommendSource == 3 }.toString())
    }

    fun openWebPage(page: String, params: List<Pair<String, String>>) {
        val context = this.context ?: return
        val realUrl = HitchH5Helper.getH5Url(page).asH5FunctionPageUrl().appendQueryToUrl(params)
        HitchWebStarter.toWebPage(context, realUrl)
    }

    fun trackCommendExpose(event: HitchExposeEvent, type: Int?) {
        // A null type is sent as an empty string.
        HitchUbt.trackExpose(event, "commendProduct" to (type?.toString() ?: ""))
    }

    fun buildAddressText(isCrossCity: Boolean, cityName: String, address: String): String {
        // The city name is prefixed only for cross-city addresses, e.g. (true, "A", "B") gives
        // "AB" and (false, "A", "B") gives "B".
        val cityPrefix = if (isCrossCity) cityName else ""
        return "$cityPrefix$address"
    }

    fun reloadProcessingOrder(loadProcessingOrder: Boolean) {
        realLoad(loadProcessingOrder)
    }

    fun trackHomepageClick(paxTabType: Int, source: String) {
        // Tab types other than 3, 1 and 0 are reported with an empty tab name.
        val tab = when (paxTabType) {
            3 -> "常用路线"
            1 -> "城际乘客"
            0 -> "附近乘客"
            else -> ""
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
                "pageEntry" to if (businessType == "0") "1" else "2",
                "tab" to tab,
                "type" to "0",
                "source" to source)
    }

    // 定位到城市或当前位置
    fun locateCurrentCity() {
        // Without a start address, the start location is shown with defaults before locating.
        if (startAddress2 == null) {
            showStartLocation(0, null)
        }
        if (cityMonitor?.isRegister() == true) {
            // A missing or unparsable latitude or longitude falls back to 0.0 for that part.
            val latLng = localCityInfo?.latitude?.toDoubleOrNull() to localCityInfo?.longitude?.toDoubleOrNull()
            val (lg, lt) = latLng
            startLocation(LatLng(lg ?: 0.0, lt ?: 0.0))
        } else {
            val cur = LocationManager.getInstance().getCurLatLng()
            startLocation(cur)
        }
    }

    fun loadDiscoveryCache() {
        // Runs only while the flag is true. A successful load flips it to false, so later calls do
        // nothing until it is set again. A response without data leaves it true, so the next call
        // tries again.
        if (!isLoginChecked) return
        coroutine.launch {
            val context = this@HitchDriverSuccessPresenterImplV2.context ?: return@launch
            HitchMarketRepo.getMainPageOperationConfig(context, 2, false)
                    .data?.let {
                        showAnnounces(it.announces)
                        isLoginChecked = !isLoginChecked
                    }
        }
    }

    // 记录当前指针所在位置
    override fun setTouchPosition(x: Float, y: Float) {
        currentLat = x
        currentLng = y
    }

    override fun loadCommonAddress() {
        val showDriverJourneyLine = HitchSp.gitProperty().showDriverJourneyLine
        if (showDriverJourneyLine && !HitchRouteTabUtil.isCarpool) {
            // Cancelling the previous request keeps an older response from overwriting the view
            // after a newer one has started.
            gridJob?.cancel()
            // If coroutine is null, nothing is launched, gridJob becomes null and the view is not
            // updated.
            gridJob = coroutine?.launch {
                val it = HitchDriverRepo.queryHomeCommonAddress(HitchDriverGetCommonAddress())
                view.showCommonAddress(it.data)
            }
        } else {
            // With the journey line off or the carpool tab active, null is passed so the view
            // shows no common address.
            view.showCommonAddress(null)
        }
    }

}
