/*
 * Shows the driver platform-mode discovery tabs and keeps their counts loaded through
 * PlatformDiscoveryPresenterImpl, which reports back through showDiscoveryTabInfo. A load starts
 * from refresh, from a RefreshEvent of type 1, from a journey-line action, or from the first
 * location fix when isLocationEnabled reports false. The flags includeList and isFromLocation are
 * set before each load and read when the result arrives, so they decide how it is shown and
 * whether it is kept for page-out tracking. A tab click forwards the loaded list only on the first
 * click after a refresh that asked for it.
 */
package com.cytavel.hitch.business.home.view.platformDriver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.amap.api.maps.LocationSource
import com.cytavel.adapter.compose.ActionEvent
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.presenter.PlatformDiscoveryPresenter
import com.cytavel.hitch.business.home.presenter.PlatformDiscoveryPresenterImpl
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitchplatform.utils.computeMatchType
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlatformDiscoveryView : BaseSimpleView(), PlatformDiscoveryPresenter.View, HitchPlatformDiscoveryTabView.DiscoveryTabCallBack {
    companion object {
        /**
         * Bundle key under which clickDiscoveryTab stores orderList, which may be null.
         */
        const val KEY_DATA = "KEY_DATA"
        const val KEY_MULTI_ORDER_TYPE = "KEY_MULTI_ORDER_TYPE"
    }

    private val presenter by lazy { PlatformDiscoveryPresenterImpl(context, this) }
    /**
     * Type of the last clicked tab; it stays null until the first click, which refresh uses to
     * decide includeList.
     */
    private var mTabType: String? = null
    private var onLocChangeListener: LocationSource.OnLocationChangedListener? = null
    private var includeList: Boolean = false //是否请求tab卡片信息
    var isFromLocation: Boolean = false //是否由定位回调触发
    var orderList: DriverMatchOrderList? = null
    /**
     * Only loads made with includeList set are stored here, and onPause reads their passenger
     * totals.
     */
    private var ubtData: DriverMatchOrderList? = null
    private val view by lazy { LayoutInflater.from(context).inflate(R.layout.hitch_view_discovery_platform, parent, false) }
    var journeyLineId: String = ""


    override fun onViewCreate(): View {
        view.findViewById<HitchPlatformDiscoveryTabView>(R.id.platformDiscoveryTabView).discoveryTabCallBack = this

        return view
    }

    private fun initData(includeList: Boolean) {
        // A location-triggered load sends no order type, so the tab view can pick its own tab
        // through showTabView.
        val orderType = if (isFromLocation) null else mTabType
        presenter.loadDiscoveryTabInfo(includeList, orderType, journeyLineId)
    }

    private fun initListener() {
        onLocChangeListener = LocationSource.OnLocationChangedListener {
            // The listener removes itself and stops location, so only the first fix triggers a
            // load.
            LocationManager.getInstance().removeLocationChangedListener(onLocChangeListener)
            LocationManager.getInstance().stopLocation("hitch_platform_discovery")
            isFromLocation = true
            initData(false)
            Logger.e("rzq", "OnLocationChangedListener")
        }

        // Location updates are requested only when isLocationEnabled returns false; otherwise no
        // location-triggered load happens.
        if (!isLocationEnabled(requireNotNull(context))) {
            LocationManager.getInstance().addLocationChangedListener(onLocChangeListener)
            LocationManager.getInstance().startLocation(requireNotNull(context), "hitch_platform_discovery")
            Logger.e("rzq", "无权限")
        }
    }

    override fun showDiscoveryTabInfo(driverMatchOrderList: DriverMatchOrderList?) {
        // ubtData must be saved before isFromLocation or includeList change, because the click
        // handler resets includeList afterwards.
        if (includeList) ubtData = driverMatchOrderList
        orderList = driverMatchOrderList
        // A location-triggered result clears the flag and redraws the whole tab view; any other
        // result only updates the counts for the current tab.
        if (isFromLocation) {
            isFromLocation = false
            view.findViewById<HitchPlatformDiscoveryTabView>(R.id.platformDiscoveryTabView).showTabView(
                driverMatchOrderList?.indexTab,
                computeMatchType(driverMatchOrderList?.deliverSwitch ?: false, driverMatchOrderList?.economicSwitch ?: false))
        } else {
            view.findViewById<HitchPlatformDiscoveryTabView>(R.id.platformDiscoveryTabView).setDiscoveryTabNumView(driverMatchOrderList?.indexTab,
                mTabType,
                computeMatchType(driverMatchOrderList?.deliverSwitch ?: false, driverMatchOrderList?.economicSwitch ?: false))
        }
    }

    override fun clickDiscoveryTab(type: String, multiOrderType: Int) {
        // If the last load did not include the list, null is sent instead of a stale list.
        if (!includeList) orderList = null
        val bundle = Bundle()
        bundle.putSerializable(KEY_DATA, orderList)
        bundle.putInt(KEY_MULTI_ORDER_TYPE, multiOrderType)

        onEvent(type, bundle)
        // This reset must run after the bundle is built, so later clicks send null until the next
        // refresh. Example: refresh with no tab yet loads the list, and the first click on "A"
        // forwards it; a second click sends null.
        includeList = false
        mTabType = type
    }

    override fun refresh() {
        // Example: if mTabType is null, includeList is true and the list is requested; after a
        // click on "A", it is false.
        includeList = mTabType.isNullOrEmpty()
        initData(includeList)
    }

    override fun onCreate() {
        super.onCreate()
        presenter.onCreate()
        simpleAdapter.showView = true
        coroutine = CoroutineSupport()
        register()
        // Must run after register, so location-triggered loads start only once setup is done.
        initListener()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PLATFORM_MODE_HOMEPAGE)
    }

    override fun onChanged(event: ActionEvent?) {
        super.onChanged(event)

        // Simulates a tap on the nearby-passenger container, so the tab view's own click handling
        // runs.
        if ("KEY_GOTO_NEAR_TAB" == event?.action) {
            view.findViewById<HitchPlatformDiscoveryTabView>(R.id.platformDiscoveryTabView).findViewById<LinearLayout>(R.id.llNearPaxContainer).performClick()
        } else if ("KEY_JOURNEY_LINE" == event?.action) {
            // A missing line id becomes an empty string and a missing open flag becomes false
            // before the reload.
            journeyLineId = event.bundle?.getString("KEY_COMMON_LINE_ID") ?: ""
            view.findViewById<HitchPlatformDiscoveryTabView>(R.id.platformDiscoveryTabView).isCommonAddressOpen = event.bundle?.getBoolean("KEY_COMMON_LINE_OPEN") ?: false
            initData(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister()
        // The listener is removed and location stopped even if they were never started, which
        // covers the case where location was enabled.
        LocationManager.getInstance().removeLocationChangedListener(onLocChangeListener)
        LocationManager.getInstance().stopLocation("hitch_platform_discovery")
        presenter.onDestroy()
        coroutine?.cancel()
    }

    private var coroutine: CoroutineSupport? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshEvent) {
        // Only type 1 triggers a reload, and it never asks for the list.
        if (event.type == 1) {
            initData(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Null totals are written as the text "null" by the string templates.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_DRIV_PLATFORM_MODE_HOMEPAGE, "route_pax_cnt" to "${ubtData?.indexTab?.journeyLinePassengers?.total}",
            "nearby_pax_cnt" to "${ubtData?.indexTab?.nearbyPassengers?.total}",
            "cross_city_pax_cnt" to "${ubtData?.indexTab?.citywidePassengers?.total}")
    }

    override fun onResume() {
        super.onResume()
        // The page is tracked on each resume as well as in onCreate.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PLATFORM_MODE_HOMEPAGE)
    }

}
