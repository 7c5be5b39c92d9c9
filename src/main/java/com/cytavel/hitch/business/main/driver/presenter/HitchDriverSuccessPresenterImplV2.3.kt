package com.cytavel.hitch.business.main.driver.presenter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.toHitchRouteAddress
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.HitchDriverGuideLoginManager
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.entity.OneKeyPublishCardData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.ABSnapshotHolder
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

@FlowPreview
class HitchDriverSuccessPresenterImplV2(val view: HitchDriverSuccessPresenterNewV2.View) :
    HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {

    fun publishByOneKey(cardData: OneKeyPublishCardData) {
        val ctx = context ?: return
        if (handlePublishAudit(ctx)) return

        // 优先使用POI地址
        val fromAddress: HitchRouteAddress?
        if (!filterViewModel.getStartFilter().isNearby && filterViewModel.getStartFilter().poiAddress?.latitude.isNullOrEmpty().not()
            && filterViewModel.getStartFilter().poiAddress?.longitude.isNullOrEmpty().not()
        ) {
            fromAddress = filterViewModel.getStartFilter().poiAddress?.toHitchRouteAddress()
        } else {
            // 兜底使用当前位置
            val latLng = LocationManager.getInstance().curLatLng
            fromAddress = HitchRouteAddress().apply {
                // An unknown location becomes "0.0" instead of null, so later distance math still
                // has numbers to work with.
                this.lat = "${latLng?.latitude ?: 0.0}"
                this.lon = "${latLng?.longitude ?: 0.0}"
                this.adCode = LocationManager.getInstance().curAdCode
                this.cityCode = LocationManager.getInstance().curCityCode
                this.cityName = LocationManager.getInstance().curCity
            }
        }

        val toAddress = HitchRouteAddr.toRouteAddress(cardData.endAddressInfo)
        // Without a destination nothing is published, and the tabs are refreshed instead.
        if (toAddress == null) {
            view.refreshTabs()
            return
        }

        // A missing recommended start time falls back to 0L before it is formatted as "yyyy-MM-dd
        // HH:mm".
        val recommendTime = cardData.earliestStartTimeConfig?.recommendEarliestStartTime ?: 0L
        val startTimeText = HitchPublishTimeManager.toDateTime(recommendTime).toString("yyyy-MM-dd HH:mm")
        publish(
            PublishSource.ONE_KEY_PUBLISH,
            fromAddress,
            toAddress,
            startTimeText,
            cardData.recommendPassengerNum,
            44,
            successCallback = { orderDetail: DriverOrderDetail?, distance: Long ->
                view.showOrderDetail(orderDetail, distance)
            },
            failCallback = { view.refreshTabs() }
        )
    }

    private enum class PublishSource {
        NORMAL_PUBLISH, /* 通用发布 */
        ONE_KEY_PUBLISH, /* 一键发布 */
    }

    companion object

    private var phoneVerificationTask: Deferred<Boolean>? = null
    private var phoneVerifyStarted = false
    private var currentLat = 0.0f
    private var currentLng = 0.0f
    private var requestSeq = 0
    private var matchDriverInfo: MatchDriverInfo? = null
    private lateinit var orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
    private lateinit var filterViewModel: HitchDriverFilterViewModel
    private lateinit var routeAddressLiveData: MutableLiveData<HitchRouteAddress>
    private lateinit var timer: HitchTimer
    private var currentTabIndex = 0
    private var mainConfigInfo: MainConfigInfo? = null

    private var currentPage2: Int = 0
    private var lastLength: Int = 0
    private var startAddress: HitchRouteAddress? = null
    private var startAddress2: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var cityMonitor: PlatformCityMonitor? = null
    private var localCityInfo: LocalCityInfo? = null
    private var cachedIndex: Int? = null

    private fun requestList(requestType: Int, isLoadMore: Boolean, requestType2Param: RequestType2Param?, requestType3Param: RequestType3Param?, needUbtAcross: Boolean, isFromClick: Boolean, clickX: String, clickY: String, pageSize: Int, scene: Int, needShowLoading: Boolean, bearHighwayFeeType: Int?, journeyLineId: Long, sortMethod: Int, filters: List<Filters>?) {
        // 重置经纬度
        currentLat = 0.0f
        currentLng = 0.0f

        // Tab index 3 takes the route-matching path. Every other tab uses the normal match
        // request.
        if (currentTabIndex == 3) {
            loadRouteMatchData(isLoadMore, journeyLineId, sortMethod, filters, pageSize, clickX, clickY, needShowLoading)
        } else {
            requestNormalMatchData(pageSize, scene, isFromClick, requestType, requestType2Param, requestType3Param, isLoadMore, needShowLoading, clickX, clickY, needUbtAcross)
        }
    }

    private fun realLoad(loadProcessingOrder: Boolean) {

        // The monitor is created only while no city info is known. If the context is not an
        // AppCompatActivity, it stays null and localCityInfo stays null.
        if (localCityInfo == null) {
            cityMonitor = (context as? AppCompatActivity)?.let { PlatformCityMonitor(it) }
        }
        localCityInfo = cityMonitor?.getCityInfo()

        if (!phoneVerifyStarted) {
            // The flag is set only once a scope exists, so verification starts at most once but is
            // retried on a later load if the scope was missing.
            coroutine?.let { scope ->
                phoneVerificationTask = getMPhoneVerification().verifyAsync(scope)
                phoneVerifyStarted = true
            }
        }

        // Config is loaded off the main thread; until it arrives, mainConfigInfo is null.
        coroutine?.launch(Dispatchers.IO) {
            context?.let {
                setMainConfigInfo(MainConfigMgr.getMainConfig(it))
            }
        }

        loadInitialData()

        refreshData()

        // 开始启动计时器
        timer.start()

        initSelectedTab()


        reloadOrders(loadProcessingOrder)
        ensureCityCodes()
        clearHasSeeData()

        context?.let { ctx ->
            coroutine?.launch {
                loadRealLoadExtras(ctx)
            }
        }
    }

    private fun refresh() {
        refreshData()
    }

    fun copyMatchDriverInfo(): MatchDriverInfo? = matchDriverInfo?.copy()

    fun setFilterRange(filterRange: Int) {
        // Only filterRange 1 maps to page 0; any other value maps to page 1.
        currentPage2 = if (filterRange == 1) 0 else 1
        requestRecommendDestinations()
    }

    private fun buildEmptyEntity(hasNext: Boolean, isEmpty: Boolean): HitchMatchDriverEntity? {
        // No footer entity is added while more pages remain. The guide-login item takes precedence
        // over the audit item.
        if (hasNext) return null
        HitchDriverGuideLoginManager.getGuideItem(isEmpty)?.let {
            return HitchMatchDriverEntity(19).apply { item = it }
        }
        HitchDriverAuditManager.getAuditItem(true, isEmpty)?.let {
            return HitchMatchDriverEntity(19).apply { item = it }
        }
        return null
    }

    private fun publishJourney(
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        planStartTime: String,
        peopleCount: Int?,
        actionType: Int,
        needCheckStartEndDistance: Boolean = false,
        successCallback: ((HiResponse<DriverOrderDetail>, Int) -> Unit)? = null,
        failCallback: ((HiResponse<DriverOrderDetail>) -> Unit)? = null
    ) {
        // Distance stays 0 unless both addresses are present; unparsable or missing coordinates
        // count as 0.0.
        var distance = 0
        if (endAddress != null && startAddress != null) {
            distance = AMapUtils.calculateLineDistance(
                LatLng(
                    endAddress.lat?.toDoubleOrDefault(0.0) ?: 0.0,
                    endAddress.lon?.toDoubleOrDefault(0.0) ?: 0.0
                ),
                LatLng(
                    startAddress.lat?.toDoubleOrDefault(0.0) ?: 0.0,
                    startAddress.lon?.toDoubleOrDefault(0.0) ?: 0.0
                )
            ).toInt()
        }
        val ctx = context
        if (needCheckStartEndDistance) {
            // The check uses <=, so a trip exactly at minDistance is rejected, e.g. minDistance
            // 500 and distance 500. With no config the floor is -1, so even a distance of 0
            // passes.
            if (distance <= (mainConfigInfo?.preOrderConfigInfo?.driverConfig?.minDistance ?: -1)) {
                ctx?.let {
                    it.showToast(
                        mainConfigInfo?.preOrderConfigInfo?.driverConfig?.textOfMinDistance ?: getString(R.string.hitch_start_end_nearly)
                    )
                }
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR, Pair("type", "3"))
                return
            }
            // With no config the ceiling is Int.MAX_VALUE, so no trip is rejected for length.
            // mainConfigInfo is filled asynchronously in realLoad, so an early publish uses these
            // fallbacks.
            if (distance > (mainConfigInfo?.preOrderConfigInfo?.driverConfig?.maxDistance ?: Int.MAX_VALUE)) {
                ctx?.let {
                    it.showToast(
                        mainConfigInfo?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance ?: getString(R.string.hitch_driver_start_end_too_long)
                    )
                }
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR, Pair("type", "3"))
                return
            }
        }
        coroutine?.launch {
            view.showLoading()
            val fromAddress = HitchRouteAddr.fromRouteAddress(startAddress)
            val toAddress = HitchRouteAddr.fromRouteAddress(endAddress)
            val seqNumber = ABSnapshotHolder.getSnapshotValue()
            val response: HiResponse<DriverOrderDetail> = HitchDriverRepo.publishDriverJourney(
                fromAddress, toAddress, planStartTime, peopleCount,
                actionType = actionType, abSnapshot = seqNumber
            )

            // The loading indicator is hidden and a callback invoked only on success or API
            // failure.
            if (response.isSuccess()) {
                view.hideLoading()
                successCallback?.invoke(response, distance)
            } else if (response.isApiFailed()) {
                view.hideLoading()
                failCallback?.invoke(response)
            }
        }
    }
}
