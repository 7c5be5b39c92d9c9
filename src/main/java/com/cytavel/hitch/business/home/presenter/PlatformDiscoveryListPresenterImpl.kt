/*
 * Acts as the presenter for a driver-side list of matched passenger orders. It turns the tab text,
 * device location and an optional order id into one of three paged request kinds, loads them in
 * coroutines and hands the mapped rows to the view. It also resolves a start address, either from
 * a cached fix or from a one-shot location listener, through reverse geocoding and then a
 * city-open check, and it loads banners, insert-floor cards, common routes and nearby places.
 * onCreate must run first because every launch goes through coroutineSupport, which is null until
 * then. pageIndex, type and matchDriverInfo are shared by getMatchPageData, handleMatchOrderList
 * and openOrderDetail.
 */
package com.cytavel.hitch.business.home.presenter

import android.content.Context
import android.location.Location
import com.amap.api.maps.LocationSource
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineConfigRepo
import com.cytavel.hitch.business.home.model.entity.InsertFloorConfig
import com.cytavel.hitch.business.main.common.model.entity.BannerInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.event.DriverModeTabClickEvent
import com.cytavel.hitch.utils.classifyRegeoAddress
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitch.utils.reverseGeocodeAtCurrentLocation
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.computeMatchType
import com.cytavel.mapbundle.LocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PlatformDiscoveryListPresenterImpl(var context: Context?, var view: PlatformDiscoveryListPresenter.View) : PlatformDiscoveryListPresenter {

    /**
     * Created in onCreate and destroyed in onDestroy; every launch uses a safe call, so work
     * started before onCreate is silently skipped.
     */
    private var coroutineSupport: CoroutineSupport? = null
    /**
     * Holds only the latest match-list request, which getMatchPageData cancels before starting
     * another, so a slow response from an earlier tab cannot overwrite the list.
     */
    private var job: Job? = null
    /**
     * Non-null only while a one-shot location fix is pending, which tells onDestroy whether the
     * listener must be removed and location stopped.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Set only after a successful reverse geocode; checkCityOpenStatus later sends it back to the
     * view.
     */
    var routeAddress: HitchRouteAddress? = null
    /**
     * Request kind: tab text "1" maps to 4, "2" to 2 and "3" to 3, and any other text keeps the
     * previous value.
     */
    var type: Int = 2
    var sortType = 1
    var typeIds = intArrayOf(1, 2, 3)
    var passengerNumber = 1
    /**
     * One-based page for the next request; a non-silent load resets it to 1, and each non-empty
     * page advances it.
     */
    private var pageIndex = 1

    var route: HitchRoute? = null

    /**
     * Rebuilt from every non-empty page; its freLineIndex feeds the next request, and
     * openOrderDetail does nothing while it is null.
     */
    var matchDriverInfo: MatchDriverInfo? = null

    var startTime: String? = null
    var startAddr: HitchRouteAddr? = null
    var endAddr: HitchRouteAddr? = null
    /**
     * Changed only when a non-zero id is passed, so it keeps earlier values across calls; type 4
     * cannot be requested without it.
     */
    private var orderId: String? = null

    /**
     * Seeded in onCreate with the localized "all" text, then replaced by the text of each selected
     * item.
     */
    var allLabel: String = ""
    var needsReload = false

    /**
     * For example, type 4 (tab "1") gives false, while types 2 and 3 give true.
     */
    val isPublishMode: Boolean
        get() = type == 2 || type == 3

    fun updateRoute(routes: HitchRoute) {
        route = routes
    }

    /**
     * Copies page-level fields into the presenter before building the detail info; orderId falls
     * back to "" when none was ever set.
     */
    private fun buildMatchDriverInfo(matchOrderList: DriverMatchOrderList) {
        startTime = matchOrderList.startTime
        passengerNumber = matchOrderList.passengerNumber
        startAddr = matchOrderList.startAddr
        endAddr = matchOrderList.endAddr
        matchDriverInfo = MatchDriverInfo(
                journeyId = matchOrderList.driverJourneyId,
                orderId = orderId ?: "",
                startAddrInfo = matchOrderList.startAddr,
                endAddrInfo = matchOrderList.endAddr,
                freLineIndex = matchOrderList.freLineIndex)

    }

    /**
     * A null result shows the load-failed text. Otherwise the short address prefers the first POI
     * name and falls back to the formatted address, and the address is shown first and then shown
     * again once the city check completes.
     */
    private suspend fun reverseGeocode(context: Context?, latitude: Double, longitude: Double) {
        val ans = reverseGeocodeAtCurrentLocation(context, latitude, longitude, tag = "PlatformDiscoveryListPresenterImpl")
        if (ans != null) {
            val poiItem = ans.pois.firstOrNull()
            val shortAddr = poiItem?.name ?: ans.formatAddress
            val longAddr = ans.formatAddress
            val startAddress = HitchRouteAddress().apply {
                this.shortAddress = shortAddr
                this.longAddress = longAddr
                this.lat = latitude.toString()
                this.lon = longitude.toString()
                this.cityCode = ans.cityCode
                this.cityName = ans.cityName
                this.adCode = ans.adCode
                this.poiId = ans.pois.firstOrNull()?.poiID ?: ""
                this.recommend = false
                this.addrType = classifyRegeoAddress(ans, false)
            }
            routeAddress = startAddress
            view.showStartAddrTxt(startAddress.shortAddress ?: "", isFakeAddress = false, routeAddress = startAddress)
            checkCityOpenStatus(startAddress.shortAddress ?: "", ans.cityCode)
        } else {
            view.showStartAddrTxt(context?.getString(R.string.hitch_start_location_load_failed) ?: "", isFakeAddress = false, routeAddress = null)
        }
    }

    /**
     * 检查城市是否开通，并据此刷新出发地展示
     */
    private fun checkCityOpenStatus(shortAddr: String, cityCode: String?) {
        coroutineSupport?.launch {
            val response = HomepageCombineConfigRepo.isCityOpen2(adCode = cityCode)
            // The city counts as closed only when the response data says open == false. Null data,
            // or any response that is neither a success nor an API or exception failure, counts as
            // open.
            val isCityOpen = if (response.isSuccess) {
                response.data?.open != false
            } else if (response.isApiFailed || response.isException) {
                response.data?.open != false
            } else {
                true
            }
            // Passes !isCityOpen in the position given as isFakeAddress = false above, so a closed
            // city marks the shown address that way.
            view.showStartAddrTxt(shortAddr, !isCityOpen, routeAddress)
        }
    }

    //是否存在对应的JourneyType
    fun containsJourneyType(hitchMatchDriverEntityList: List<HitchMatchDriverEntity>?, type: Int): Boolean {
        // A null list has no types; otherwise the loop returns at the first entity whose type
        // matches.
        if (hitchMatchDriverEntityList == null) {
            return false
        }
        hitchMatchDriverEntityList.forEach { entity ->
            if (entity.type == type) {
                return true
            }
        }
        return false
    }

    /**
     * 提交投诉
     */
    override fun submitComplain(tag: ComplainTagInfo, info: DriverMatchOrderInfo?) {
        // Loading is shown before the launch and hidden inside it, before the result is checked.
        view.showLoading()
        coroutineSupport?.launch {
            // The tag index is sent as a string together with 2 and the journey id, which may be
            // null.
            val response = HitchCommonRepo.confirmComplain(tag.index.toString(), 2, info?.journeyId)
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(context?.getString(R.string.hitch_complain_success) ?: "")
            } else {
                view.showMessage(response.msg ?: "")
            }
        }
    }

    /**
     * 落地页处理服务器返回给后端落地页配置
     */
    fun showBannerConfig(position: Int) {
        coroutineSupport?.launch {

            // If context was cleared, the request is never made.
            val currentContext = context ?: return@launch

            val response = HitchMarketRepo.getMainPageOperationConfig(currentContext, 2, false)
            if (response.isSuccess) {
                var bannerList: ArrayList<BannerInfo>? = null
                response.data?.apply {
                    driverMatchBanners?.apply {
                        bannerList = banners
                    }
                }

                // The view is called only for a non-empty banner list, which is what makes the !!
                // below hold.
                if (bannerList.isNullOrEmpty().not()) {
                    view.onShowBannerInfo(bannerList!!, position)
                }
            }
        }
    }

    override fun getCompatibleFloorConfig(isDefault: Boolean) {
        coroutineSupport?.launch {

            val response = HitchDriverRepo.getInsertFloorConfig()
            if (response.isSuccess) {
                val list = response.data
                // A null or empty config list ends here with no view callback.
                if (list.isNullOrEmpty()) {
                    return@launch
                }

                view.showInsertCard(list, isDefault)
            }
        }
    }

    /**
     * 落地页处理服务器返回给后端落地页配置
     */
    fun showCompatibleBannerFloor(position: Int, matchOrders: ArrayList<HitchMatchDriverEntity>) {
        coroutineSupport?.launch {

            val currentContext = context ?: return@launch

            val response = HitchMarketRepo.getMainPageOperationConfig(currentContext, 2, false)
            if (response.isSuccess) {
                var bannerList: ArrayList<BannerInfo>? = null
                response.data?.apply {
                    driverMatchBanners?.apply {
                        bannerList = banners
                    }
                }

                if (bannerList.isNullOrEmpty().not()) {
                    view.showCompatibleFloor(bannerList!!, position, matchOrders)
                }
            }
        }
    }

    /**
     * Nothing is sent to the view when the config is null or empty.
     */
    fun combineList(insertFloorConfig: ArrayList<InsertFloorConfig>?, list: List<HitchMatchDriverEntity>?) {

        //合列表与新插入卡片
        if (insertFloorConfig != null && insertFloorConfig.size > 0) {
            coroutineSupport?.launch {

                // The three journey-type checks run concurrently on the IO dispatcher and are all
                // awaited before any index is chosen.
                val taskOrder = async(Dispatchers.IO) {containsJourneyType(list,7)}
                val taskPublish = async(Dispatchers.IO) {containsJourneyType(list,8)}
                val taskProduct = async(Dispatchers.IO) {containsJourneyType(list,9)}
                val hasOrder = taskOrder.await()
                val hasPublish = taskPublish.await()
                val hasProduct = taskProduct.await()
                var orderIndex = 0
                var marketIndex = 0
                var publishIndex = 0
                // Each index stays 0 unless its code is present and the matching type is absent:
                // orderSearch is gated by type 8, marketing by 7 and journeyLine by 9. If a code
                // repeats, the last entry wins.
                insertFloorConfig.forEach { configInfo ->
                    when(configInfo.code) {
                        "orderSearch"->{
                            if(!hasPublish){  orderIndex = configInfo.index}

                        }
                        "marketing" ->{
                            if(!hasOrder) {marketIndex = configInfo.index}
                        }
                        "journeyLine" ->{
                            if(!hasProduct){publishIndex = configInfo.index }
                        }
                        else ->{}
                    }
                }
                // The view receives the indexes in the order marketing, orderSearch, journeyLine.
                view.onShowInsertedView(marketIndex, orderIndex, publishIndex)

            }
        }

    }


    fun loadCompatibleFloorConfig(listData: ArrayList<HitchMatchDriverEntity>) {
        coroutineSupport?.launch {

            val response = HitchDriverRepo.getInsertFloorConfig()
            if (response.isSuccess) {
                val list = response.data
                if (list.isNullOrEmpty()) {
                    return@launch
                }

                view.showCompatibleCard(list, listData)
            }
        }
    }


    fun handleMatchOrderList(text: String, info: DriverMatchOrderList, isSilent: Boolean) {
        // The open status is pushed on every response, even an empty page.
        view.setOpenStatus(computeMatchType(info.deliverSwitch, info.economicSwitch))
        val list = info.list
        // An empty first page shows the empty state, while an empty later page (pageIndex > 1)
        // means the end of paging.
        if (list.isNullOrEmpty()) {
            if (pageIndex > 1) {
                view.noMoreData(text)
            } else {
                view.onShowEmpty()
            }
        } else {
            buildMatchDriverInfo(info)
            val mappedList = info.list?.map {
                // Journey types 2 and 3 are kept, and every other value, null included, becomes
                // row type 1.
                when (it.journeyType) {
                    2 -> HitchMatchDriverEntity(2, it)
                    3 -> HitchMatchDriverEntity(3, it)
                    else -> HitchMatchDriverEntity(1, it)
                }
            }
            // If the mapped result is not an ArrayList, or is null, an empty list is shown
            // instead.
            val listAdapterData = (mappedList as? ArrayList<HitchMatchDriverEntity>) ?: ArrayList()

            view.showDriverOrderList(orignalType = text, orders = listAdapterData, refresh = isSilent, driverMatchOrderList = info)

            // Advanced only after a non-empty page, so the next silent call fetches the following
            // page.
            ++pageIndex
        }
    }

    override fun getMatchPageData(text: String, isSilent: Boolean, isDefaultData: Boolean, id: Long, item: HitchDiscoveryItem?) {

        // A silent call keeps the current pageIndex, which is how further pages load; a non-silent
        // call starts again at page 1.
        if (!isSilent) pageIndex = 1
        type = when (text) {
            "1" -> 4
            "2" -> 2
            "3" -> 3
            else -> type
        }
        var requestType2Param: RequestType2Param? = null
        var requestType3Param: RequestType3Param? = null
        var requestType4Param: RequestType4Param? = null
        val requestType = type

        // The label is "" when there is no item or its text equals the localized "all" text;
        // otherwise it is the item text, or "" if that is null.
        val label: String = if (context?.getString(R.string.hitch_match_discover_all).equals(item?.text) || item == null) "" else item.text ?: ""
        item?.text?.let { allLabel = it }
        // An id of 0 means none was given, so the earlier orderId is kept.
        if (id != 0L) orderId = id.toString()
        when (type) {
            //附近线路
            2 -> requestType2Param = RequestType2Param(longitude = LocationManager.getInstance().getLatLng().longitude.toString(), latitude = LocationManager.getInstance().getLatLng().latitude.toString(), orderLabel = label)
            //指定目的地
            3 -> {
                val longitude = "${LocationManager.getInstance().getLatLng().longitude}"
                val latitude = "${LocationManager.getInstance().getLatLng().latitude}"
                val currentCityCode = getCurrentCityCode()
                val currentAdCode = getCurrentAdCode()
                requestType3Param = RequestType3Param(longitude = longitude, latitude = latitude, aCode = currentAdCode, desCityCode = currentCityCode, desADCode = item?.cityCode
                        ?: "")
            }
            //指定出发地
            4 -> if (orderId == null) {/*若没有传orderId，则认为请求非法*/
                // Cancels any pending page and reports an error without sending a request.
                job?.cancel()
                view.onServerError()/*显示服务器错误*/
                return
            } else requestType4Param = RequestType4Param(orderId!!)
        }

        // This is reached only for types 2, 3 and 4, so exactly one of the three params is
        // non-null, or none when type holds some other value.
        job?.cancel()
        job = coroutineSupport?.launch {
            // freLineIndex defaults to 1 until a non-empty page has built matchDriverInfo.
            val response = HitchDriverRepo.getDriverMatchOrderList(
                    startTime = "", pageNum = pageIndex, pageSize = 10, sortType = sortType, type = requestType,
                    freLineIndex = matchDriverInfo?.freLineIndex ?: 1, desCode = null, requestType2Param = requestType2Param, requestType3Param = requestType3Param, requestType4Param = requestType4Param, typeIds = typeIds)

            val data = response.data
            if (response.isSuccess && data != null) {
                handleMatchOrderList(text, data, isSilent)
            } else {
                // A response code equal to PlugInUtil's code also shows its message through
                // PlugInUtil before the generic error.
                if (response.code == PlugInUtil.getCode()) {
                    PlugInUtil.show(context, response.msg)
                }
                view.onServerError()
            }
            // pageIndex is still 1 here only when the first page was empty or failed, because a
            // non-empty page advances it to 2. For example, a first page with rows posts nothing.
            if (pageIndex == 1) {
                EventBus.getDefault().post(DriverModeTabClickEvent(true))
            }
        }
    }

    override fun loadBanner() {
        locateAndReverseGeocode()
    }

    private fun locateAndReverseGeocode() {
        coroutineSupport?.launch {
            val currentContext = context ?: return@launch
            var latitude = LocationManager.getInstance().getLatLng().latitude
            var longitude = LocationManager.getInstance().getLatLng().longitude
            // A zero in either cached coordinate is treated as no fix and starts a live location
            // request instead.
            if (LocationManager.getInstance().getLatLng().latitude != 0.0 && LocationManager.getInstance().getLatLng().longitude != 0.0) {
                reverseGeocode(currentContext, latitude, longitude)
            } else {
                // A one-shot listener: on the first callback it geocodes that position,
                // unregisters itself, clears the field and stops location. A null Location is
                // geocoded as 0.0, 0.0.
                val listener = object : LocationSource.OnLocationChangedListener {
                    override fun onLocationChanged(p0: Location?) {
                        latitude = p0?.latitude ?: 0.0
                        longitude = p0?.longitude ?: 0.0
                        coroutineSupport?.launch {
                            reverseGeocode(currentContext, latitude, longitude)
                        }
                        LocationManager.getInstance().removeLocationChangedListener(this)
                        locationListener = null
                        LocationManager.getInstance().stopLocation("hitch_discovery")
                    }
                }
                locationListener = listener
                LocationManager.getInstance().addLocationChangedListener(listener)
                // Uses the same "hitch_discovery" tag that both stopLocation calls use.
                LocationManager.getInstance().startLocation(currentContext, "hitch_discovery")
            }
        }
    }

    override fun loadDiscovery() {
        coroutineSupport?.launch {
            val response = HitchCommonRepo.getRouteListRequest(2)
            if (response.isSuccess) {
                // The route list is shown only while context is still set.
                context?.apply { view.onCommonAddressShow(MainRedPointManager.generateDriverCommonRouteList(this, response.data)) }
            }
        }
    }

    override fun loadNearbyPlace() {
        coroutineSupport?.launch {
            val response = HitchDriverRepo.getDiscoveryListRequest()
            if (response.isSuccess) {
                view.onNearbyPlaceShow(response.data)
            } else if (response.isApiFailed || response.isException) {
                view.onNearbyPlaceShowFailed()
            }
        }
    }

    override fun onCreate() {
        coroutineSupport = CoroutineSupport()
        // Sets the default label before any page is requested.
        allLabel = context?.getString(R.string.hitch_match_discover_all) ?: ""
    }

    override fun onResume() {
    }

    override fun onDestroy() {
        // Cleans up only a listener that is still waiting, since the listener clears the field
        // itself once it fires.
        locationListener?.let {
            LocationManager.getInstance().removeLocationChangedListener(it)
            LocationManager.getInstance().stopLocation("hitch_discovery")
        }
        locationListener = null
        // Destroying the scope ends any running coroutine, the pending match-list job included.
        coroutineSupport?.destroy()
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onLowMemory() {
    }

    /**
     * Does nothing until a non-empty page has built matchDriverInfo. It writes the current type,
     * sort type and position into that shared object, so later opens reuse and overwrite it.
     */
    fun openOrderDetail(orderInfo: DriverMatchOrderInfo, position: Int) {
        matchDriverInfo?.apply {
            matchOrder = orderInfo
            type = this@PlatformDiscoveryListPresenterImpl.type
            index = position
            sortType = this@PlatformDiscoveryListPresenterImpl.sortType
            // For type 4, the route endpoints become the driver's start and end only when both are
            // present; otherwise any earlier values stay.
            if (this@PlatformDiscoveryListPresenterImpl.type == 4) {
                route?.apply {
                    if (startAddress != null && endAddress != null) {
                        driverStartPos = HitchRouteAddr.fromRouteAddress(startAddress)
                        driverEndPos = HitchRouteAddr.fromRouteAddress(endAddress)
                    }
                }
            }
            // The percent is replaced only when it is positive, so a zero leaves the previous
            // value in place.
            if (orderInfo.hitchPercent > 0.0) {
                hitchPercent = orderInfo.hitchPercent
            }
            // Opens the detail screen only while context is set, passing publish mode (type 2 or
            // 3).
            context?.let { HitchOrderDetailDriverActivity.start(it, this, isPublishMode) }
        }
    }

}
