package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var areaName: String? = null
    private var isFirstLoad = true

    private var selectedTab = 1
    private var handler: Handler? = null

    private var areaSelected: Boolean = false
    private var isMapLoaded = false
    private var switchHeaderView: HitchNewSwitchHeaderView? = null


    private var authSuccessShown = false
    private var destinationSet = false

    private var filterAnimating = false

    private var entranceType: Int? = null
    private val presenter: HitchDriverSuccessPresenterImplV1 by lazy { HitchDriverSuccessPresenterImplV1(this, pageType) }

    private var acrossDestinationSet = false

    private var acrossPaxDestinationShown = false

    private var acrossDestinationText: String? = null

    private var filterLoadedM = false

    private var acrossViewMediator: HitchDriverAcrossViewMediator? = null

    private var alternateView: View? = null

    private var destinationContainerView: View? = null

    private var isAnimating = false

    private var cityName: String = ""

    private var announceVisible = false

    private var resumeRefreshPending = false

    private var isLocationGranted = false

    private var locationPermissionState = 0

    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverPublishAddressEvent) {
        // Publish-address events carry the tab index they were sent for, so events meant for
        // another tab are ignored.
        if (event.selectedIndex != stableId) return

        event.startAddress?.let {
            presenter.onStartLocationResult(2, it)
            presenter.setOrderType("2")
            // The search type depends on the current end code and on whether both ends share a city
            when (presenter.getEndCode()) {
                "1", "2" -> presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "1" else "2")
                "3", "4" -> presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "3" else "4")
                "5" -> {
                    if (presenter.isAuditShown()) {
                        presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "3" else "4")
                    } else {
                        presenter.setSearchType(if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "1" else "2")
                    }
                }
            }
            // The address loads asynchronously, so the order type and search type above are
            // already set when loading starts.
            lifecycleScope.launch {
                loadStartAddressData(it)
            }
        }

        event.endAddress?.let {
            presenter.setEndAddress(it)
            // Search type "5" means only the end is known; once a start exists it becomes "3" for
            // the same city or "4" for different cities.
            presenter.setSearchType(
                if (presenter.getStartAddress() != null) {
                    if (presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode) "3" else "4"
                } else {
                    "5"
                }
            )
            presenter.setOrderLoading(true)
            lifecycleScope.launch {
                loadEndAddressData(it)
            }
        }

        // Only when both ends are known is the tab switched: tab 1 for different cities, tab 0 for
        // the same city.
        if (presenter.getStartAddress() != null && presenter.getEndAddress() != null) {
            val currentTabId = presenter.getCityType()
            if (presenter.getStartAddress()?.cityCode != presenter.getEndAddress()?.cityCode) {
                // Loading is disabled only when the tab actually changes away from the current
                // city type.
                if (currentTabId != 1) presenter.setLoadEnabled(false)
                presenter.onPageChanged(1)
                setSelectTab(1)
                val limit = presenter.getMainConfig()?.driverDestMileageLimit
                if (limit != null) {
                    // Coordinates that are missing or unparseable fall back to 0.0, which measures
                    // that end from lat/lon 0,0.
                    val startGaoDeLatLng = (presenter.getEndAddress()?.lat?.toDoubleOrNull() ?: 0.0) to (presenter.getEndAddress()?.lon?.toDoubleOrNull() ?: 0.0)
                    val endGaoDeLatLng = (presenter.getStartAddress()?.lat?.toDoubleOrNull() ?: 0.0) to (presenter.getStartAddress()?.lon?.toDoubleOrNull() ?: 0.0)
                    val line = AMapUtils.calculateLineDistance(LatLng(startGaoDeLatLng.first, startGaoDeLatLng.second), LatLng(endGaoDeLatLng.first, endGaoDeLatLng.second))
                    // Ask for a start time when the route is longer than the configured limit (km)
                    if (line > limit * 1000) {
                        val key = HitchSPConfig.getDriverLastStartTimeKey()
                        val json = HitchSPConfig.getSpHandle().getString(key)
                        val cache = JsonWrapper.fromJson(json ?: "", HitchDriverSuccessPresenterImplV1.LastStartTimeCache::class.java)
                        // The start-time dialog appears only when no cached start time exists or
                        // the cached one is no longer valid.
                        if (cache == null || !presenter.isStartTimeCacheValid(cache)) {
                            showStartTimeDialog(presenter.getCacheTime(presenter.getStartAddress()?.cityCode == presenter.getEndAddress()?.cityCode).millis.toString())
                        }
                    }
                }
            } else {
                if (currentTabId != 0) presenter.setLoadEnabled(false)
                presenter.onPageChanged(0)
                setSelectTab(0)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        // cityName holds a journey guid. Once a pushed order contains it, the field is cleared so
        // later pushes cannot match it again.
        if (cityName.isNotEmpty()) event.orderDetail.paxJourneys.forEach {
            if (it.passengerJourneyGuid == cityName) {
                cityName = ""
                announceVisible = true
                filterLoadedM = true
            }
        }
        // The in-progress state is stopped on every push, whether or not a journey matched.
        presenter.stopOrderInProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        presenter.setCheckDeferred(null)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // A visible destination container is hidden on hide. isAnimating records that, so
        // onFragmentShow can restore it.
        destinationContainerView?.let {
            if (it.visibility == View.VISIBLE) {
                it.setVisibleOrGone(false)
                alternateView?.setVisibleOrGone(true)
                isAnimating = true
            }
        }
        acrossPaxDestinationShown = false
        isLocationGranted = true
        // The listener is removed on every hide and added back on every show, before the isShown
        // check.
        LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
        presenter.getTimer().stop()
    }

    override fun onFragmentShow() {
        HitchV1DriverFilterUbtHelper.initPageEntry(pageType)

        destinationContainerView?.let {
            if (it.visibility == View.GONE && isAnimating) {
                it.setVisibleOrGone(true)
                alternateView?.setVisibleOrGone(false)
                isAnimating = false
            }
        }

        loadTaskCenter()
        acrossPaxDestinationShown = true
        switchTabBackground()
        showWelfareTab()
        LocationManager.getInstance().addLocationChangedListener(locationChangedListener)
        // Everything below runs only on the first show, not on repeated show calls while already
        // shown.
        if (isShown) return
        super.onFragmentShow()

        context?.let {
            val denied = !VehiclePermissionDelegate.hasLocationPermission(it)
            val granted = VehiclePermissionDelegate.hasAlwaysLocationPermission(it)
            // "1" means always-allow location, "2" means location allowed only in use, and "3"
            // means no location permission.
            val locSet = when {
                granted -> "1"
                !denied -> "2"
                else -> "3"
            }
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER, "loc_set" to locSet)
            if (resumeRefreshPending) {
                // The flag is cleared before launching so the refresh runs once, deferred until
                // the fragment is resumed.
                resumeRefreshPending = false
                lifecycleScope.launchWhenResumed {
                    refreshOnShow()
                }
            }
        }

        val userId = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
        // areaName keeps the user id from the last show. For pageType 6 the page resets when
        // logged out or when a different user is logged in.
        if (pageType == 6 && (!isLogin() || areaName != userId)) {
            presenter.resetState()
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2Top()
            showNormalState()
            val tvSort = view?.findViewById<View>(R.id.tvSort)!!
            if (!tvSort.isVisible()) {
                tvSort.show()
            }
            presenter.reset(false)
        }
        if (presenter.isAcrossCityGray()) {
            resetArea()
        }

        hideAllFilterViews()
        areaName = userId
        cityName = ""
        requestDriverAuthStatus()
        presenter.getTimer().start()


        HitchDriverDiscussFareManager.getBargainListLiveData().value?.let { bargainData ->
            if (bargainData.totalBargainCount?.let { it > 0 } == true) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
                    "bargain_num" to (bargainData.totalBargainCount ?: 0).toString(),
                    "is_notice" to (bargainData.redPoint ?: false).toString()
                )
            }
        }

        // Locate again once the local location permission state has changed since the last show
        context?.let { context ->
            if (DriverLocalPermissionDelegate.isLocalPermissionEnabled()
                && DriverLocalPermissionDelegate.getLocationPermissionState(context) != locationPermissionState
                && DriverLocalPermissionDelegate.hasLocationPermission(context)
            ) {
                // The state is stored so the one-off location and presenter.init() run again only
                // after the permission state changes once more.
                locationPermissionState = DriverLocalPermissionDelegate.getLocationPermissionState(context)
                LocationManager.getInstance().getOnceLocation(context, object : LocationListener {
                    override fun onLocationSuccess(aMapLocation: AMapLocation?) {
                        presenter.init()
                    }

                    override fun onLocationFail(errorCode: Int, errorInfo: String?) {

                    }
                })
            }
        }

    }

    override fun onPause() {
        super.onPause()
        isMapLoaded = false
        // The message pusher is bound to pageType 6 only: registered in onResume and unregistered
        // here.
        if (pageType == 6) {
            context?.let { HLMessagePusher.getInstance().unregisterReceiver(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        isMapLoaded = true
        if (pageType == 6) {
            HLMessagePusher.getInstance().receiveMessage(this as BaseFragment, "ridehail://driver.example/app_driver_tab_hitch")
        }
        // The order list is redrawn on every resume.
        orderAdapter.notifyDataSetChanged()
    }

}
