/*
 * Drives the passenger "publish a ride" panel: it finds the pickup point, shows it, opens a POI
 * search for the start or end, and can publish straight to a recommended destination. onCreate
 * registers the event bus, creates the coroutine scope, runs init, sets up the recommend-spot
 * manager and observes city changes; onResume can replace the pickup with the POI shared under
 * shareBiz; onDestroy undoes all of it. Locating runs geocoderSearch → geocodeSearch (a location
 * fix first if there are no coordinates) → regeocodeQuery → updateRecommandAddr, which stores
 * startAddress and sets the presenter keyword. The presenter calls back into
 * showEndRecommendAddress and openStatus. Shared mutable state (startAddress, firstCreate,
 * fromSelect, localCityInfo, attachedPointAddress) is read and written from lifecycle methods,
 * handler posts, coroutines and click callbacks.
 */
package com.cytavel.hitch.business.home.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.adapter.compose.BaseContextAwareView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.common.ext.toSearchHisInfo
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.taxi.Address
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchConstantConfig
import com.cytavel.hitch.business.home.presenter.PlatformPublishPresenter
import com.cytavel.hitch.business.home.presenter.PlatformPublishPresenterImpl
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.passenger.model.api.StartAddress
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.HitchPaxPublishFinishedEvent
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.model.entity.toHitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.business.widget.HitchEndAddressRecommendView
import com.cytavel.hitch.utils.HitchRipplePointHandlerValueView as HitchRipplePointView
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.SerializableParams
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.classifyRegeoAddress
import com.cytavel.hitch.utils.reverseGeocodeAtCurrentLocation
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.mapcommon.lbs.VehicleLocSync
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Is the presenter's View, so it receives showEndRecommendAddress and openStatus. Is also an
 * ApiCallback, and passes itself to HitchCommonRepo.saveHistoryDestination when a recommended
 * destination is published.
 */
class HitchPlatformPaxPublishView : BaseContextAwareView(), PlatformPublishPresenter.View,
    ApiCallback {
    /**
     * Created on first use with this view as its callback target; onCreate is the first place that
     * touches it, so its onCreate runs before any setKeyword/setLocation call.
     */
    private val presenter: PlatformPublishPresenterImpl by lazy {
        PlatformPublishPresenterImpl(context, this)
    }

    /**
     * Null when the context is not an AppCompatActivity; then platformCityMonitor is null too,
     * city changes are never observed, and the monitoring branches fall back to the device
     * location.
     */
    private val activity by lazy {
        context as? AppCompatActivity
    }

    private val platformCityMonitor by lazy {
        activity?.let {
            PlatformCityMonitor(it)
        }
    }

    /**
     * Current pickup. It is cleared to null while loading or after a failed lookup, and replaced
     * by reverse geocoding, the shared POI in onResume, or a search selection.
     */
    var startAddress: HitchRouteAddress? = null
    /**
     * Only the value 1 makes gotoPublish2DriverDirectly send pubMode 1 with startTime/endTime. Any
     * other value publishes mode 0 with both times 0.
     */
    var currentTab = 0
    /**
     * Cleared again when a HitchPaxPublishFinishedEvent arrives, so a later publish does not carry
     * these times.
     */
    var startTime: DateTime? = null
    var endTime: DateTime? = null
    private var endRecommendAddress: HitchRouteAddress? = null
    /**
     * Copied into HitchPaxPublishEntity.isEconomic and reported as "type" in the resume exposure
     * log.
     */
    var isEconomicCarGray = false
    /**
     * Registered with HitchCoroutineSupportManager in onCreate and removed in onDestroy; it wraps
     * the same CoroutineSupport as coroutine.
     */
    private var coroutineEntity: HitchCoroutineEntity? = null
    /**
     * Every asynchronous step goes through coroutine?.launch, so while this is null those steps
     * are skipped silently.
     */
    var coroutine: CoroutineSupport? = null
    var localCityInfo: LocalCityInfo? = null
    /**
     * Read from grey config in init (logged-in users only). It gates every presenter.setLocation
     * call that requests a destination recommendation.
     */
    private var isEndAddrRecommendGray = false
    /**
     * Set when a start address comes from the search page. The next onResume only resets it,
     * instead of overwriting the chosen start with the shared POI.
     */
    private var fromSelect = false
    /**
     * The start address before the latest selection; its city code is compared with the new one to
     * detect a city switch.
     */
    private var prevStartAddress: HitchRouteAddress? = null
    var isResume = false
    private var poiPageStarter: PoiPageStarter? = null
    private var recommendSpotManager: RecommendSpotManager? = null
    /**
     * Tracking value: "1" once reverse geocoding yields an address, "0" while loading or after
     * failure.
     */
    private var locateSuccess = "0"
    /**
     * Title of the recommend spot the map last attached to. regeocodeQuery uses it as the short
     * name while the manager reports isAttached; it is emptied when attaching fails.
     */
    private var attachedPointAddress = ""
    /**
     * Created without an explicit Looper, so it posts to the thread that builds this view. The
     * delayed setLocation, the geocode posts and the 3-second retry all go through it, and
     * onDestroy clears it.
     */
    private val recommendSpotHandler = Handler()
    /**
     * Sent as "pattern_ver" in the resume exposure log.
     */
    var exposePlatformPageShowOldOrNewPage = "1"
    /**
     * Key under which the pickup POI is read from and written to VehicleLocSync.
     */
    private val shareBiz = "platform_hitch"

    /**
     * Logs the click and then opens the POI page through selectAddress with isFrom = true, seeded
     * with the current start. The SearchAddressActivity fallback runs only when coroutine is null,
     * because launch then returns null. With no start address, isOpenSfc defaults to true, so the
     * search opens as if the city were served.
     */
    fun clickStartAddress(context: Context) {
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_NEW_HOME_PUBLISH_START_ADDRESS)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PASSENGER_PLATFORM_SCENE_START_ADDRESS)
        val shortAddress = startAddress?.shortAddress ?: ""
        val isOpenSfc = startAddress?.isOpenSfc ?: true
        val notOpenSfc = !isOpenSfc
        val searchHisInfo = SearchAddressManager.toSearchHisInfo(startAddress)
        val job = coroutine?.launch {
            selectAddress(shortAddress, searchHisInfo, true)
        }
        if (job == null) {
            SearchAddressActivity.launchSearch(
                context, SearchType.START.type, shortAddress, 1, !isCurrentInCity(startAddress), 1,
                null, null, 10, notOpenSfc, isOpenSfc, 10, fromType = 1
            )
        }
    }

    /**
     * Same flow as clickStartAddress, bound to the rlStartAddressNew row of the new layout.
     */
    fun clickStartAddressNew(context: Context){
        HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_NEW_HOME_PUBLISH_START_ADDRESS)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PASSENGER_PLATFORM_SCENE_START_ADDRESS)
        val shortAddress = startAddress?.shortAddress ?: ""
        val isOpenSfc = startAddress?.isOpenSfc ?: true
        val notOpenSfc = !isOpenSfc
        val searchHisInfo = SearchAddressManager.toSearchHisInfo(startAddress)
        val job = coroutine?.launch {
            selectAddress(shortAddress, searchHisInfo, true)
        }
        if (job == null) {
            SearchAddressActivity.launchSearch(
                context, SearchType.START.type, shortAddress, 1, !isCurrentInCity(startAddress), 1,
                null, null, 10, notOpenSfc, isOpenSfc, 10, fromType = 1
            )
        }
    }

    /**
     * Re-runs init, which re-binds every click listener and may start another location lookup.
     */
    override fun refresh() {
        init()
    }

    override fun showTitle(title: String) {
    }

    /**
     * Order matters: coroutine must exist before init, because init and its callbacks launch in
     * it. coroutineEntity is only created when a context is present.
     */
    override fun onCreate() {
        super.onCreate()
        register()
        presenter.onCreate()
        coroutine = CoroutineSupport()
        context?.let {
            coroutineEntity = HitchCoroutineEntity(it, coroutine)
        }
        coroutineEntity?.let {
            HitchCoroutineSupportManager.addEntity(it)
        }
        init()
        initPoiStarter()
        context?.let { context ->
            HitchUbt.onEvent(context, HitchPageUbtLogValues.PAGE_NEW_HOME_PUBLISH)
            // geocoding is posted to the handler, so this page log may report the GPS and
            // recommend values from before any lookup completes.
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_PASSENGER_PLATFORM_SCENE,
                "GPS_get" to locateSuccess,
                "start_recmmend_point" to if (startAddress?.recommend == true) "1" else "0"
            )
            MainConfigMgr.updateCache(context)
        }
        // Besides building the spot manager, this schedules a geocode retry 3 seconds later.
        configRecommendManager()
        exposePlatformPagePreOrderGrayInit()
        // Seeds the city info once. The observer below replaces it on each city change and
        // restarts the pickup lookup with the new coordinates.
        localCityInfo = platformCityMonitor?.localCityInfo

        activity?.let { owner ->
            platformCityMonitor?.cityLiveData?.observe(owner, Observer<LocalCityInfo> { info ->
                coroutine?.launch {
                    localCityInfo = info
                    geocoderSearch()
                }
            })
        }
    }

    // 显示新版发布入口，隐藏旧版发布入口
    private fun exposePlatformPagePreOrderGrayInit() {
        // These findViewById results are used without null checks, so the inflated layout must
        // contain all three ids.
        val llPlatformPaxPublishNew = view.findViewById<LinearLayout>(R.id.llPlatformPaxPublishNew)
        llPlatformPaxPublishNew.makeVisible()
        val llPlatformPaxPublish = view.findViewById<LinearLayout>(R.id.llPlatformPaxPublish)
        llPlatformPaxPublish.makeGone()
        val tvEndAddressRecommend = view.findViewById<TextView>(R.id.tvEndAddressRecommendNew)
        tvEndAddressRecommend.paint.isFakeBoldText = true
    }

    /**
     * Clearing the handler stops the pending 400 ms setLocation and the geocode posts from running
     * after teardown. The coroutine and the spot manager are destroyed as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregister()
        presenter.onDestroy()
        coroutine?.destroy()
        coroutineEntity?.let {
            HitchCoroutineSupportManager.removeEntity(it)
        }
        recommendSpotManager?.destroy()
        recommendSpotHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchPaxPublishFinishedEvent) {
        startTime = null
        endTime = null
    }

    /**
     * Applies a start address chosen in search. It comes from the event bus, and selectAddress
     * also calls it directly for start selections. An event without searchHistory is ignored. The
     * presenter and recommendation steps run only when the new address has a city code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchPlatformHomeEvent) {
        val data = event.searchHistory ?: return
        fromSelect = true
        prevStartAddress = startAddress
        startAddress = SearchAddressManager.toRouteAddress(data)
        startAddress?.cityCode?.let {
            presenter.setKeyword(it)

            if (isEndAddrRecommendGray) {
                try {
                    // A change of city between the previous and new start switches the
                    // driver-order sound flag back on. The bubble's cancel callback in init
                    // switches it off.
                    prevStartAddress?.cityCode?.let { preCityCode ->
                        if (preCityCode != it) {
                            HitchConstantConfig.setDriverOrderSoundEnabled(true)
                        }
                    }

                    // Both recommendation bubbles are hidden before asking for a recommendation
                    // for the new start, so the old destination is not shown in the meantime.
                    view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendView).showRecommendAddressNameGroup(false)
                    view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendViewNew).showRecommendAddressNameGroup(false)

                    // A null or non-numeric lat/lon throws here. The catch below swallows it, and
                    // no new recommendation is requested.
                    presenter.setLocation(LatLng(startAddress?.lat!!.toDouble(), startAddress?.lon!!.toDouble()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Page-out log with the current start POI; lon/lat fall back to empty strings when there is no
     * start.
     */
    override fun onPause() {
        super.onPause()
        isResume = false
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_PASSENGER_PLATFORM_SCENE,
            "GPS_get" to locateSuccess,
            "start_recmmend_point" to if (startAddress?.recommend == true) "1" else "0",
            "POI_name" to (startAddress?.shortAddress ?: ""),
            "POI_lon" to (startAddress?.lon ?: ""),
            "POI_lat" to (startAddress?.lat ?: "")
        )
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_PASSENGER_PLATFORM_SCENE,
            "GPS_get" to locateSuccess,
            "start_recmmend_point" to if (startAddress?.recommend == true) "1" else "0"
        )
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_ECONOMIC_PLATFORM_PAX_HOMEPAGE,
            "type" to if (isEconomicCarGray) "1" else "0"
        )
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HOME_PAX_ORDER,
            "bus_type" to "0",
            "GPS_address" to "${startAddress?.shortAddress}、${startAddress?.longAddress}、 ${startAddress?.lon}：${startAddress?.lat}",
            "pattern_ver" to exposePlatformPageShowOldOrNewPage
        )


        HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_PAX_PLATFORM_PUBLISH,
                "POI_id" to (startAddress?.poiId ?: ""),
                "POI_name" to (startAddress?.shortAddress ?: ""),
                "POI_lat" to (startAddress?.lat ?: ""),
                "POI_lon" to (startAddress?.lon ?: ""),
                "POI_citycode" to (startAddress?.cityCode ?: "")
        )

        // Unless the user just chose a start, the POI shared under shareBiz takes precedence. In
        // the same city, the previous isOpenSfc is kept and openStatus redraws. In a different
        // city, updateRecommandAddr stores it and updates the presenter keyword. Example: previous
        // start in city A with isOpenSfc false and a shared POI also in A → the new start shows as
        // not open.
        if (fromSelect) {
            fromSelect = false
        } else {
            VehicleLocSync.getPoi(shareBiz)?.let {
                val routeAddress = it.toHitchRouteAddress()
                if (routeAddress.cityCode == startAddress?.cityCode) {
                    val openSfc = startAddress?.isOpenSfc ?: true
                    startAddress = routeAddress
                    openStatus(openSfc)
                } else {
                    startAddress = routeAddress
                    updateRecommandAddr(routeAddress)
                }
            }
        }
        // After the first resume, openStatus starts writing the start back to VehicleLocSync, and
        // init always geocodes.
        firstCreate = false
    }

    override fun onViewCreate(): View {
        // Inflated against parent without attaching; the caller adds the returned view.
        return LayoutInflater.from(context).inflate(
            R.layout.hitch_platform_pax_publish_view,
            parent, false
        )
    }

    /**
     * True until the first onResume completes. It controls both the skip of the first geocode and
     * whether openStatus shares the start POI.
     */
    private var firstCreate = true

    /**
     * Only logged-in users get the grey check, the delayed recommendation request and the bubble
     * callbacks, all inside the coroutine. Lookup, click listeners and the permission text are set
     * up for everyone.
     */
    private fun init() {
        if (isLogin()) {
            coroutine?.launch {
                context?.let {
                    isEndAddrRecommendGray = HitchGreyConfigManager.isGreyEnabled(
                        it, "ai.destination.recommend.index.grey")
                }
                if (isEndAddrRecommendGray) {
                    // Asks for a destination recommendation 400 ms later, from LocationManager's
                    // current LatLng rather than from startAddress.
                    recommendSpotHandler.postDelayed({
                        presenter.setLocation(LocationManager.getInstance().curLatLng)
                    }, 400)
                }
                val endAddrRecommendView =
                    view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendView)

                // Closing a bubble hides it, turns the driver-order sound flag off and logs the
                // close. The new-layout bubble below behaves the same.
                endAddrRecommendView.setCancelCallback {
                    view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendView)
                        .showRecommendAddressNameGroup(false)

                    HitchConstantConfig.setDriverOrderSoundEnabled(false)

                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_PLATFORM_CLOSE_RECOMMENDED_DESTINATION_BUBBLE)
                }

                val endAddrRecommendViewNew =
                    view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendViewNew)

                endAddrRecommendViewNew.setCancelCallback {
                    view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendViewNew)
                        .showRecommendAddressNameGroup(false)

                    HitchConstantConfig.setDriverOrderSoundEnabled(false)

                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_PLATFORM_CLOSE_RECOMMENDED_DESTINATION_BUBBLE)
                }

                // Choosing the recommended bubble publishes directly with endRecommendAddress as
                // the destination. That value was set by showEndRecommendAddress, and is null if
                // no recommendation arrived.
                view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendView).setSelectCallback {
                    val name = endRecommendAddress?.shortAddress ?: ""
                    val endRecommendAddressLon = endRecommendAddress?.lon ?: ""
                    val endRecommendAddressLat = endRecommendAddress?.lat ?: ""
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_PAX_PLATFORM_RECOMMENDED_DESTINATION,
                        "POI_name" to name,
                        "POI_lon" to endRecommendAddressLon,
                        "POI_lat" to endRecommendAddressLat
                    )
                    gotoPublish2DriverDirectly()
                }

                view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendViewNew).setSelectCallback {
                    val name = endRecommendAddress?.shortAddress ?: ""
                    val endRecommendAddressLon = endRecommendAddress?.lon ?: ""
                    val endRecommendAddressLat = endRecommendAddress?.lat ?: ""
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_PAX_PLATFORM_RECOMMENDED_DESTINATION,
                        "POI_name" to name,
                        "POI_lon" to endRecommendAddressLon,
                        "POI_lat" to endRecommendAddressLat
                    )
                    gotoPublish2DriverDirectly()
                }

            }
        }
        // 首次创建且已有共享的上次位置时，不重新定位
        if (!firstCreate || VehicleLocSync.getPoi(shareBiz) == null) {
            geocoderSearch()
        }
        view.findViewById<HitchRipplePointView>(R.id.endPoint)?.startAnim()
        view.findViewById<RelativeLayout>(R.id.rlStartAddress)
            ?.setOnClickListener {
                // runNoQuickClick(1000) drops repeated taps within the 1000 ms window, so only one
                // search page opens.
                runNoQuickClick(1000) {
                    context?.let {
                        clickStartAddress(it)
                    }
                }
            }
        view.findViewById<LinearLayout>(R.id.rlStartAddressNew)
            ?.setOnClickListener {
                runNoQuickClick(1000) {
                    context?.let {
                        clickStartAddressNew(it)
                    }
                }
            }
        view.findViewById<RelativeLayout>(R.id.rlEndAddress)
            .setOnClickListener {
                runNoQuickClick(1000) {
                    coroutine?.launch {
                        // End search starts with an empty query. The start address supplies the
                        // city and coordinates used to seed the search.
                        selectAddress("", SearchAddressManager.toSearchHisInfo(startAddress), false)
                    }
                }
            }

        view.findViewById<LinearLayout>(R.id.rlEndAddressNew)
            .setOnClickListener {
                runNoQuickClick(1000) {
                    coroutine?.launch {
                        selectAddress("", SearchAddressManager.toSearchHisInfo(startAddress), false)
                    }
                }
            }

        val myCtx = context
        if (myCtx != null) {
            // geocoderSearch above has already shown the loading text. Without fine location
            // permission it is replaced here, and startAddrLoadFailed later leaves this text in
            // place because it writes only when permission is granted.
            if (!AndPermission.hasPermissions(
                    myCtx,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                view.findViewById<TextView>(R.id.tvStartAddress)?.setText("无法获取当前位置，请输入上车地点")

                view.findViewById<TextView>(R.id.tvStartAddressNew)?.setText("无法获取当前位置，请输入上车地点")

                view.findViewById<ImageView>(R.id.ivStartPointMainArrow).makeGone()
            }
        }

    }

    /**
     * Built once and only for an AppCompatActivity context. Without a starter, selectAddress
     * returns without opening a page.
     */
    private fun initPoiStarter() {
        val ctx = context ?: return
        if (poiPageStarter == null && ctx is AppCompatActivity) {
            val builder = PoiPageStarter.DynamicBuilder().setActivity(ctx)

            poiPageStarter = builder.build()
        }
    }

    /**
     * Compares the device's current city code with the address's. A null address matches only when
     * the device city code is also null.
     */
    private fun isCurrentInCity(routeAddress: HitchRouteAddress?): Boolean {
        return LocationManager.getInstance().cityCode == routeAddress?.cityCode
    }

    /**
     * Logged in means a non-empty stored token.
     */
    private fun isLogin(): Boolean {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken())
    }

    /**
     * Presenter callback. It copies the recommended address into a HitchRouteAddress (recommend
     * false, addrType 3) that the bubble select callbacks publish, and shows its short name in
     * both bubbles. Nothing happens once the context is gone.
     */
    override fun showEndRecommendAddress(address: StartAddress) {
        coroutine?.launch {
            context ?: return@launch
            val endAddressRecommend = HitchRouteAddress()
            endAddressRecommend.shortAddress = address.shortAddress
            endAddressRecommend.longAddress = address.longAddress
            endAddressRecommend.lat = address.lat
            endAddressRecommend.lon = address.lon
            endAddressRecommend.cityCode = address.cityCode
            endAddressRecommend.cityName = address.cityName
            endAddressRecommend.adCode = address.adCode
            endAddressRecommend.recommend = false
            endAddressRecommend.addrType = 3

            endRecommendAddress = endAddressRecommend

            view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendView)
                .setRecommendAddress(address.shortAddress, 1)

            view.findViewById<HitchEndAddressRecommendView>(R.id.endAddressRecommendViewNew)
                .setRecommendAddress(address.shortAddress, 1)
        }
    }

    /**
     * Called by the presenter and from onResume. It records whether the start city is served,
     * shares the start only after the first resume, redraws both start labels, and enables the end
     * rows and hint only when served.
     */
    override fun openStatus(status: Boolean) {
        startAddress?.isOpenSfc = status
        startAddress?.let { address ->
            if (!firstCreate) {
                VehicleLocSync.setPoi(shareBiz, address.toVehiclePoi())
            }
            formatAddressColor(view.findViewById<TextView>(R.id.tvStartAddressNew),
                    !isCurrentInCity(address), address.cityName, address.shortAddress)

            setCityAddress(view.findViewById<TextView>(R.id.tvStartAddress),
                    !isCurrentInCity(address), address.cityName, address.shortAddress)

            view.findViewById<TextView>(R.id.tvStartAddress).paint.isFakeBoldText = true
            val isOpenSfc = address.isOpenSfc
            //有开通的城市才可以选择终点地点
            view.findViewById<RelativeLayout>(R.id.rlEndAddress).isEnabled =
                isOpenSfc
            view.findViewById<LinearLayout>(R.id.rlEndAddressNew).isEnabled =
                isOpenSfc

            val tvEndAddressRecommend =
                view.findViewById<TextView>(R.id.tvEndAddressRecommend).apply {
                    isEnabled = isOpenSfc
                }
            if (isOpenSfc) {
                view.findViewById<HitchRipplePointView>(R.id.endPoint).startAnim()
                context?.let { ctx ->
                    coroutine?.launch {
                        tvEndAddressRecommend.hint = ctx.getString(
                                    if (isLogin()) R.string.hitch_end_address_hint else R.string.hitch_to_where)

                        view.findViewById<TextView>(R.id.tvRecommendTips)?.makeVisible()
                        val mainConfig = MainConfigMgr.getCachedMainConfig(ctx)
                        val configTipsDefault = mainConfig?.titleConfig?.startPOITitle

                        // Tip priority: a recommended start shows the fixed start-address tip.
                        // Otherwise the configured startPOITitle is shown if non-empty, else the
                        // default "go on here" string.
                        view.findViewById<TextView>(R.id.tvRecommendTips)?.text =
                                if (startAddress?.recommend == true) ctx.getString(R.string.hitch_tips_main_start_addr)
                                else  configTipsDefault.takeIf { !it.isNullOrEmpty() } ?: ctx.getString(R.string.hitch_go_on_here)
                    } ?: run {
                        tvEndAddressRecommend.hint = ctx.getString(R.string.hitch_to_where)
                    }
                }
            } else {
                view.findViewById<HitchRipplePointView>(R.id.endPoint).stopAnim()
                // Unserved start city: the end ripple stops and the hint explains the start has no
                // service. The end rows were disabled just above.
                tvEndAddressRecommend.hint = "出发地未开通服务"
            }
        }
    }

    /**
     * Wraps the address in the pre-order string resource and colours and bolds the address part
     * only.
     */
    private fun spanTextColor(startPoint: TextView, originAddress: String) {
        val format = startPoint.context.getString(R.string.hitch_passenger_pre_order_start_point)
        val startPointString = String.format(format, originAddress)
        val spannable: SpannableString = SpannableString(startPointString as CharSequence?)
        val fromStr = startPoint.context.getString(R.string.hitch_passenger_pre_order_from)
        val shortAddress = startPoint.context.getString(R.string.hitch_passenger_pre_order_up)
        // 高亮“从”与“上车”之间的地址部分
        val startAddressStartIndex = spannable.indexOf(fromStr) + 1
        val startAddressEndIndex = spannable.lastIndexOf(shortAddress)
        val spanColor = startPoint.getColorValue(R.color.hitch_color_0088FF)
        spannable.setSpan(ForegroundColorSpan(spanColor), startAddressStartIndex, startAddressEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), startAddressStartIndex, startAddressEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        startPoint.setText(spannable)
    }

    /**
     * A cross-city start with a known city name is shown as city plus address. Otherwise only the
     * trimmed address is shown. Both paths end in spanTextColor with end-ellipsizing.
     */
    private fun formatAddressColor(startPoint: TextView, isCrossCity: Boolean, cityName: String?, fullAddress: String? = "") {
        var startAddress: String?
        if (isCrossCity && !cityName.isNullOrEmpty()) {
            startPoint.ellipsize = TextUtils.TruncateAt.END
            startAddress = startPoint.context.getString(R.string.hitch_format_city_with_address, cityName, fullAddress?.trim() ?: "")
            spanTextColor(startPoint, startAddress)
            return
        }
        startPoint.ellipsize = TextUtils.TruncateAt.END
        startAddress = fullAddress?.trim() ?: ""
        spanTextColor(startPoint, startAddress)
    }

    /**
     * Copies every search-history field into the DB Address type that saveHistoryDestination
     * takes.
     */
    private fun convert(searchHisInfo: SearchHisInfo): Address {
        val address = Address()
        address.id = searchHisInfo.id
        address.name = searchHisInfo.name
        address.address = searchHisInfo.address
        address.lat = searchHisInfo.lat
        address.lng = searchHisInfo.lng
        address.adCode = searchHisInfo.adCode
        address.adName = searchHisInfo.adName
        address.cityCode = searchHisInfo.cityCode
        address.cityName = searchHisInfo.cityName
        address.poiId = searchHisInfo.poiId
        address.type = searchHisInfo.type
        address.distance = searchHisInfo.distance
        return address
    }

    /**
     * Publishes directly from startAddress to endRecommendAddress. Missing or unparsable
     * coordinates become 0.0 and a missing addrType becomes -1.
     */
    private fun gotoPublish2DriverDirectly() {
        var pubStartTime = 0L
        var pubEndTime = 0L
        var pubMode = 0
        // Example: currentTab 1, startTime set, endTime null → pubMode 1, pubStartTime = startTime
        // millis, pubEndTime 0.
        if (currentTab == 1) {
            pubMode = 1
            pubStartTime = startTime?.millis ?: 0
            pubEndTime = endTime?.millis ?: 0
        }

        val startHisInfo = SearchHisInfo().apply {
            this.name = startAddress?.shortAddress
            this.address = startAddress?.longAddress
            this.lat = startAddress?.lat?.toDoubleOrDefault(0.0) ?: 0.toDouble()
            this.lng = startAddress?.lon?.toDoubleOrDefault(0.0) ?: 0.toDouble()
            this.cityCode = startAddress?.cityCode
            this.cityName = startAddress?.cityName
            this.adCode = startAddress?.adCode
            this.recommend = startAddress?.recommend ?: false
            this.poiId = startAddress?.poiId
            this.addrType = startAddress?.addrType ?: -1
        }

        val endHisInfo = SearchHisInfo().apply {
            this.name = endRecommendAddress?.shortAddress
            this.address = endRecommendAddress?.longAddress
            this.lat = endRecommendAddress?.lat?.toDoubleOrDefault(0.0) ?: 0.toDouble()
            this.lng = endRecommendAddress?.lon?.toDoubleOrDefault(0.0) ?: 0.toDouble()
            this.cityCode = endRecommendAddress?.cityCode
            this.cityName = endRecommendAddress?.cityName
            this.adCode = endRecommendAddress?.adCode
            this.recommend = endRecommendAddress?.recommend ?: false
            this.poiId = endRecommendAddress?.poiId
            this.addrType = endRecommendAddress?.addrType ?: -1
        }


        if (isLogin()) {
            // The history save and the publish below are separate launches, so publishing does not
            // wait for the save.
            coroutine?.launch {
                HitchCommonRepo.saveHistoryDestination(
                    convert(endHisInfo), this@HitchPlatformPaxPublishView)
            }
        }

        // Both source fields are "10" for this direct-publish path.
        coroutine?.launch launch@{
            context?.let {
                val entity = HitchPaxPublishEntity()
                entity.startAddress = SearchAddressManager.toRouteAddress(startHisInfo)
                entity.endAddress = SearchAddressManager.toRouteAddress(endHisInfo)
                entity.pubSource = "10"
                entity.startTime = pubStartTime
                entity.endTime = pubEndTime
                entity.pubMode = pubMode
                entity.isEconomic = isEconomicCarGray
                entity.newSource = "10"
                HitchPaxPublishManager.publish(it, entity)
            }
        }
    }

    /**
     * Reverse-geocodes the coordinates and turns the result into the start address. A null result
     * goes to updateRecommandAddr(null), which shows the failure message.
     */
    private suspend fun regeocodeQuery(
        context: Context,
        lat: Double,
        lon: Double
    ) {
        reverseGeocodeAtCurrentLocation(context, lat, lon,this::class.java.simpleName)?.let {
            var shortAddress: String? = null
            // 取距离最近的POI
            val nearesetPoi = it.pois.filterNotNull().minByOrNull { poi -> poi.distance }
            val startAddress = it.formatAddress
            val cityCode = it.cityCode
            val adCode = it.adCode
            val cityName = it.cityName
            val poiId = nearesetPoi?.poiID ?: ""

            // The attachment state feeds classifyRegeoAddress and, below, the short name and the
            // recommend flag.
            val isAttached = recommendSpotManager?.isAttached ?: false
            val addrType = classifyRegeoAddress(it, isAttached)

            // The nearest POI's name, or empty when there are no POIs. While attached, the spot
            // title replaces it.
            shortAddress = nearesetPoi?.name.orEmpty()
            if (recommendSpotManager?.isAttached == true) {
                shortAddress = attachedPointAddress
            }
            locateSuccess = "1"
            val routeAddress = HitchRouteAddress()
            routeAddress.shortAddress = shortAddress
            routeAddress.longAddress = startAddress
            // The queried coordinates are stored, not the POI's, so an attached spot keeps its own
            // location.
            routeAddress.lat = lat.toString()
            routeAddress.lon = lon.toString()
            routeAddress.cityCode = cityCode
            routeAddress.cityName = cityName
            routeAddress.adCode = adCode
            routeAddress.poiId = poiId
            routeAddress.recommend = recommendSpotManager?.isAttached == true
            routeAddress.addrType = addrType
            updateRecommandAddr(routeAddress)
            this.startAddress = routeAddress
        } ?: updateRecommandAddr(null)
    }

    /**
     * The failure text is written only when location permission is held, so the no-permission
     * prompt from init stays. The start and GPS flag are reset in both cases.
     */
    private fun startAddrLoadFailed(failedMsg: String) {
        context?.let {
            if (AndPermission.hasPermissions(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                view.findViewById<TextView>(R.id.tvStartAddress)?.setText(failedMsg)

                view.findViewById<TextView>(R.id.tvStartAddressNew)?.setText(failedMsg)
            }
        }

        startAddress = null
        locateSuccess = "0"
    }

    /**
     * Shows the loading state on both layouts and clears the start until a lookup finishes.
     */
    private fun startAddrLoading(loadingMsg: String) {
        view.findViewById<HitchRipplePointView>(R.id.startPoint)?.startAnim()

        view.findViewById<TextView>(R.id.tvStartAddress)?.setText(loadingMsg)

        view.findViewById<TextView>(R.id.tvStartAddressNew)?.setText(loadingMsg)

        startAddress = null
        locateSuccess = "0"
    }

    /**
     * Shows the loading state at once and posts the lookup. While the city monitor is active, its
     * coordinates are used; missing or unparsable values become 0.0, and geocodeSearch then waits
     * for a fresh fix.
     */
    private fun geocoderSearch() {
        startAddrLoading(context?.getString(R.string.hitch_start_location_loading) ?: "")
        recommendSpotHandler.post {
            if (platformCityMonitor?.isMonitoring == true) {
                geocodeSearch(LatLng(
                        localCityInfo?.latitude?.toDoubleOrNull() ?: 0.0,
                        localCityInfo?.longitude?.toDoubleOrNull() ?: 0.0))
            } else {
                geocodeSearch()
            }
        }
    }

    /**
     * The default LatLng is read at call time. If either coordinate is exactly 0.0, the lookup
     * waits for a location fix instead.
     */
    private fun geocodeSearch(latLng: LatLng = LocationManager.getInstance().curLatLng) {
        coroutine?.launch {
            val context = this@HitchPlatformPaxPublishView.context ?: return@launch
            var lat = latLng.latitude
            var lon = latLng.longitude
            if (lat != 0.0 && lon != 0.0) {
                regeocodeQuery(context, lat, lon)
            } else {
                // 没有有效坐标时先定位，定位成功后再逆地理编码
                LocationManager.getInstance().addLocationChangedListener(object :
                    LocationSource.OnLocationChangedListener {
                    override fun onLocationChanged(location: Location?) {
                        location ?: return
                        // Only the first fix is handled, as in GeocodeLocationListener.
                        LocationManager.getInstance().removeLocationChangedListener(this)
                        LocationManager.getInstance().stopLocation("hitch_pax")
                        lat = location.latitude
                        lon = location.longitude
                        coroutine?.launch {
                            regeocodeQuery(context, lat, lon)
                        }
                    }
                })
                LocationManager.getInstance().startLocation(
                    requireNotNull(this@HitchPlatformPaxPublishView.context), "hitch_pax")
            }
        }
    }

    /**
     * A non-null address becomes the start and, if it has a city code, the presenter keyword. Null
     * shows the load-failed text. Either way the start ripple stops.
     */
    private fun updateRecommandAddr(recommandAddr: HitchRouteAddress?) {
        recommandAddr?.let {
            startAddress = it
            it.cityCode?.let { cityCode ->
                presenter.setKeyword(cityCode)
            }
        } ?: startAddrLoadFailed(context?.getString(R.string.hitch_start_location_load_failed) ?: "")
        view.findViewById<HitchRipplePointView>(R.id.startPoint)?.stopAnim()
    }

    /**
     * Creates the map recommend-spot manager: colours, search radius 200, 3 spots, auto-attach on,
     * business-area adsorb off, attach distance from config center.
     */
    private fun configRecommendManager() {
        context?.let { context ->
            val builder = RecommendSpotOptions()
            builder.textColor(
                ContextCompat.getColor(
                    context,
                    R.color.hitch_color_0b82f1
                )
            )
            builder.breatheCircleColor(
                ContextCompat.getColor(
                    context,
                    R.color.hitch_color_44a5ff
                )
            )
            recommendSpotManager = MapFactory.createRecommendSpotManager(
                context.applicationContext,
                null,
                builder
            )
            recommendSpotManager?.let {
                it.setRecommendSpotSearchRadius(200)
                it.setSpotCount(3)
                it.setAutoAttachEnable(true)
                it.setBusinessAreaAdsorbEnable(false)
                it.setAttachDistance(
                    HitchConstantConfig.getConfigCenterValueF(),
                    1
                )
                it.setAttachRecommendSpotCallback(
                    object : RecommendSpotManager.AttachRecommendSpotCallback {
                        // On attach, the spot title is kept and its location is reverse-geocoded,
                        // so regeocodeQuery names the start after the spot. A null spot or empty
                        // title is ignored.
                        override fun attachedRecommendSpot(recommendSpotInfo: RecommendSpotInfo?) {
                            val title = recommendSpotInfo?.title
                            if (recommendSpotInfo != null && !title.isNullOrEmpty()) {
                                attachedPointAddress = title
                                geocodeSearch(recommendSpotInfo.location)
                            }
                        }

                        // A failed attach clears the title and geocodes the device location.
                        override fun attachedRecommendSpotFailed(address: RegeocodeAddress?) {
                            attachedPointAddress = ""
                            geocodeSearch()
                        }
                    }
                )
            }
            // Schedules the follow-up lookup even if no attach callback ever fires.
            retryGencodeSearchInCase()
        }
    }

    /**
     * 3000 ms later, repeats geocoderSearch's coordinate choice without the loading state. It runs
     * whether or not an earlier lookup already succeeded, and replaces startAddress with the new
     * result.
     */
    private fun retryGencodeSearchInCase() {
        recommendSpotHandler.postDelayed({
            if (platformCityMonitor?.isMonitoring == true) {
                geocodeSearch(LatLng(
                        localCityInfo?.latitude?.toDoubleOrNull() ?: 0.0,
                        localCityInfo?.longitude?.toDoubleOrNull() ?: 0.0))
            } else {
                geocodeSearch()
            }
        }, 3000)
    }

    /**
     * Opens the POI page via poiPageStarter and handles the Intent it returns. Start picks (page
     * 0, request 1) are applied through onEvent as a HitchPlatformHomeEvent. End picks (page 2,
     * request 2) are forwarded to the publish event bus as an END search.
     */
    private suspend fun selectAddress(searchName: String, searchHisInfo: SearchHisInfo?, isFrom: Boolean) {
        val cityName = searchHisInfo?.cityName ?: ""
        val cityCode = searchHisInfo?.cityCode ?: ""
        val lat = searchHisInfo?.lat ?: 0.0
        val lng = searchHisInfo?.lng ?: 0.0
        var it: Intent? = null
        Logger.d("xxxx", "open page")
        poiPageStarter?.let { pageStarter ->

            val sourcePage = if (isFrom) 0 else 2
            val requestCode = if (isFrom) 1 else 2
            val searchScene = 1
            val extraData = PoiPageStarter.buildExtraParams("1", "1", if (isFrom) "1" else "2", "1")
            it = pageStarter.startPage(sourcePage, "", searchName, cityName, cityCode,
                lat, lng, searchName, requestCode, searchScene, extraData = extraData)
        }
        Logger.d("xxxx", JsonUtils.toJson(it?.extras))
        // Returns without effect if there is no starter, no Intent, or the result extra is missing
        // or not a SearchResultItem.
        val result = it?.getSerializableExtra("key.search.result") as? SearchResultItem ?: return
        // A missing map flag defaults to true.
        val fromMap = it!!.getBooleanExtra("key.search.is.from.map", true)
        Logger.d("xxxx", JsonUtils.toJson(result))
        if (isFrom) {
            onEvent(HitchPlatformHomeEvent().apply {
                this.searchHistory = result.toSearchHisInfo()
                homeVisible = fromMap
            })
        } else {
            SearchAddressManager.getPublishEventBus().onEvent(PoiResultEvent().apply {
                // Carries the current start along with the END search type, businessType 1 and
                // sourceType 10, so the publish flow has both ends.
                serializableParam = SerializableParams().apply {
                    startAddr = startAddress?.toSearchHisInfo()
                    searchType = SearchType.END.type
                    businessType = 1
                    sourceType = 10
                }
                searchResult = result
                isFromMap = fromMap
            })
        }
    }
}
