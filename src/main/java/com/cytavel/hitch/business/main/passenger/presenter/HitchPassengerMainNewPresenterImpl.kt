/*
 * Drives the passenger home screen of the hitch module: each public entry point starts a coroutine
 * on the inherited `coroutine` scope, calls a repository or manager, and pushes the result into
 * the `view` interface. `init` runs the startup chain in `initData`, which checks login and
 * first-order state before loading the processing list, market data, pop-ups and the new-user
 * banner. It also observes the map's recommend-spot status to set the guide tag. The start and end
 * addresses are kept as presenter state, filled by geocoding or by search results delivered
 * through `onPassengerActivityData`. Choosing an end address, or calling `gotoPublish`, publishes
 * an order built from the current start address.
 */
package com.cytavel.hitch.business.main.passenger.presenter

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchPaxBaseMapPresenterImpl
import com.cytavel.hitch.config.HitchConstantConfig
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.order.ExpressPaxOrderTokenDialog
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopDetailRequest
import com.cytavel.hitch.business.main.passenger.view.PaxPopInfoDialog
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.model.details.model.api.PassengerHomePageAddressRequest
import com.cytavel.hitch.business.model.details.model.entity.OffPathAddressInfo
import com.cytavel.hitch.business.model.details.model.entity.OffPathItemMode
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.PathType
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetCommonAddress
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetCommonAddressResponse
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.BeDriverEvent
import com.cytavel.hitch.event.MainMarketEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.servicepoi.service.IHLPHPOIMethodService
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class HitchPassengerMainNewPresenterImpl(fragment: Fragment, var view: HitchPassengerMainNewPresenter.View) : HitchPaxBaseMapPresenterImpl(fragment, view), HitchPassengerMainNewPresenter {
    /**
     * Last common-address response handed to the view; `getCommonAddress` compares each new
     * response against it with `!=` and skips the view update when they are equal.
     */
    private var commonAddressData: HitchPassengerGetCommonAddressResponse? = null
    /**
     * Start address that was current before the latest search-chosen start; it is read only to
     * detect a change of city code.
     */
    private var prevStartAddress: HitchRouteAddress? = null
    private var preLatLng: LatLng? = null
    /**
     * Set through `setFromType`; `getPubSource` reads it to choose the publish source string.
     */
    private var fromType: Int = 0
    /**
     * Becomes true only after a successful banner response, so a failed request can be retried
     * while a successful one is never repeated.
     */
    private var isRequestNewUserBanner: Boolean = false
    /**
     * Holds the last dialog shown by `getPaxPopInfo`, so a second one is not opened while the
     * first is still showing.
     */
    private var paxPopInfoDialog: PaxPopInfoDialog? = null
    /**
     * Stays true until a cache with data has been shown, so the cached announcements are shown at
     * most once before network data replaces them.
     */
    private var isFirstLoadCache = true
    private var init: Boolean = true

    private var isEndAddrRecommendGray: Boolean = false
    /**
     * Set true when a start address comes from search; `getGeocodeSearchResult` clears it once the
     * screen is resumed.
     */
    private var isSearchAddress = false
    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    /**
     * Resolved on first access; the non-null cast requires the router to return an implementation
     * of the service.
     */
    val poiService: IHLPHPOIMethodService by lazy {
        HelloRouter.getService(IHLPHPOIMethodService::class.java) as IHLPHPOIMethodService
    }

    /**
     * Handle to the running common-address request, so a newer call can cancel an older one and
     * only the latest result reaches the view.
     */
    private var commonAddressJob: Job? = null
    private var ubtCameraFinishFirst = true

    /**
     * Entry point for the screen's data load; all work happens in `initData`.
     */
    override fun init() {
        initData()
    }

    override fun initMap() {
        configRecommendManager()
    }

    override fun setFromType(fromType: Int) {
        this.fromType = fromType
    }


    /**
     * Stores the grey flag for destination recommendation, then loads the text for the help-call
     * entrance.
     */
    override fun checkGray() {
        isEndAddrRecommendGray = HitchGreyConfigManager.isGreyEnabled(context, "ai.destination.recommend.index.grey")
        getCallEntranceText()
    }

    /**
     * Cancels any request still in flight before starting a new one. On failure or null data the
     * view keeps what it shows. If `coroutine` is null, nothing is launched and the job becomes
     * null.
     */
    override fun getCommonAddress() {
        commonAddressJob?.cancel()
        commonAddressJob = coroutine?.launch {
            val response = HitchPassengerRepo.getCommonAddress(HitchPassengerGetCommonAddress())
            if (response.isSuccess) {
                val data = response.data ?: return@launch
                if (data != commonAddressData) {
                    commonAddressData = data
                    view.setCommonAddress(data)
                }
            }
        }
    }

    /**
     * Merges the server's list of home-page shortcut items with the common addresses stored by the
     * POI service. The server list fixes which item types appear and their order. For example,
     * server items [HOME, STAR_ENTRANCE, COMPANY] plus two collected addresses give [HOME,
     * COMPANY, star1, star2, STAR_ENTRANCE].
     */
    override fun getHomePageAddress() {
        coroutine?.launch {
            val response = HitchPassengerRepo.passengerHomePageAddress(PassengerHomePageAddressRequest())
            val passengerHomePageAddressEntity = if(response.isSuccess) response.data else null
            val entityList = passengerHomePageAddressEntity?.offPathItemModeArray
            // The shortcut row is hidden when the request failed, the item list is empty or
            // `hitGrey` is false.
            if (passengerHomePageAddressEntity == null || entityList.isNullOrEmpty() || !passengerHomePageAddressEntity.hitGrey){
                view.setCommonAddressView(false, null)
            } else {
                // With no context, or with no common-address result in the returned pair, the
                // coroutine ends without touching the view.
                val commonAddressInfoResponse = poiService.fetchCommonAddressResult(context?.applicationContext
                        ?: return@launch)
                val commonAddressResult = commonAddressInfoResponse.second
                commonAddressResult ?: return@launch
                // `companyItem` starts as a blank item and is replaced only by a STAR_ENTRANCE
                // entry. Types other than the four handled here are dropped.
                val addressEntityList = arrayListOf<OffPathItemMode>().apply {
                    var companyItem = OffPathItemMode()
                    entityList.forEach {
                        when(it.offPathType) {
                            PathType.HOME.type -> {
                                val itemHome = OffPathItemMode().also { item ->
                                    item.offPathType = it.offPathType
                                    // Uses the saved home's short address as the title when a home
                                    // is saved, otherwise a fixed default label.
                                    item.title = if (commonAddressResult.homeAddress == null) "回家" else commonAddressResult.homeAddress?.shortAddr.toString()
                                    item.tag = it.tag
                                    item.icon = it.icon
                                    // `addressInfo` stays null when no home is saved. Null fields
                                    // of a saved address are copied as empty strings.
                                    item.addressInfo = commonAddressResult.homeAddress?.let { addr ->
                                        return@let OffPathAddressInfo().also { auxAddr ->
                                            auxAddr.lon = addr.lon ?: ""
                                            auxAddr.lat = addr.lat ?: ""
                                            auxAddr.shortAddr = addr.shortAddr ?: ""
                                            auxAddr.longAddr = addr.longAddr ?: ""
                                            auxAddr.cityCode = addr.cityCode ?: ""
                                            auxAddr.cityName = addr.cityName ?: ""
                                            auxAddr.poiId = addr.poiId ?: ""
                                        }
                                    }
                                }
                                add(itemHome)
                            }
                            PathType.COMPANY.type -> {
                                val itemCompany = OffPathItemMode().also { item ->
                                    item.offPathType = it.offPathType
                                    // Same rule as for home: the saved company's short address, or
                                    // a fixed default label when none is saved.
                                    item.title = if (commonAddressResult.companyAddress == null) "去公司" else commonAddressResult.companyAddress?.shortAddr.toString()
                                    item.tag = it.tag
                                    item.icon = it.icon
                                    item.addressInfo = commonAddressResult.companyAddress?.let { addr ->
                                        return@let OffPathAddressInfo().also { auxAddr ->
                                            auxAddr.lon = addr.lon ?: ""
                                            auxAddr.lat = addr.lat ?: ""
                                            auxAddr.shortAddr = addr.shortAddr ?: ""
                                            auxAddr.longAddr = addr.longAddr ?: ""
                                            auxAddr.cityCode = addr.cityCode ?: ""
                                            auxAddr.cityName = addr.cityName ?: ""
                                            auxAddr.poiId = addr.poiId ?: ""
                                        }
                                    }
                                }
                                add(itemCompany)
                            }
                            PathType.COMMUTE_ASSISTANT.type -> {
                                // Commute-assistant items are passed through unchanged.
                                add(it)
                            }
                            PathType.STAR_ENTRANCE.type -> {
                                // The star-entrance item is held back rather than added here, so
                                // that it can be placed after all collected addresses.
                                companyItem = it
                            }
                        }
                    }

                    // Each collected address becomes a STAR_ADDRESS item placed after the server
                    // items. A null list adds nothing.
                    commonAddressResult.collectedAddressList?.forEach {aPoi ->
                        val aStarAddressItem = OffPathItemMode().also { item ->
                            item.offPathType = PathType.STAR_ADDRESS.type
                            item.title = aPoi.shortAddr ?: ""
                            item.addressInfo = OffPathAddressInfo().also { auxAddr ->
                                auxAddr.lon = aPoi.lon ?: ""
                                auxAddr.lat = aPoi.lat ?: ""
                                auxAddr.shortAddr = aPoi.shortAddr ?: ""
                                auxAddr.longAddr = aPoi.longAddr ?: ""
                                auxAddr.cityCode = aPoi.cityCode ?: ""
                                auxAddr.cityName = aPoi.cityName ?: ""
                                auxAddr.poiId = aPoi.poiId ?: ""
                            }
                        }
                        add(aStarAddressItem)
                    }

                    // Always appended last, even when the server sent no STAR_ENTRANCE item, in
                    // which case a blank item is appended.
                    add(companyItem)
                }
                val result = PassengerHomePageAddressEntity().also {
                    it.offPathItemModeArray = addressEntityList
                }
                view.setCommonAddressView(true, result)
            }
        }
    }

    /**
     * Requests the processing list for types 1, 2 and 3. On success the raw list goes to the
     * audio-record manager, and the red-point manager marks the response and returns the list to
     * show. On failure an empty list is shown. The exposure event is tracked in both cases with
     * the response code and message.
     */
    override fun getProcessingList() {
        coroutine.launch {
            val response = HitchPassengerRepo.getPassengerProcessingList(this@HitchPassengerMainNewPresenterImpl, intArrayOf(1, 2, 3))
            val list = if (response.isSuccess) {
                AutoAudioRecordManager.fetchPaxProcessingData(response.data?.list)
                MainRedPointManager.markPassengerProcessList(response.data).list
                        ?: arrayListOf()
            } else {
                arrayListOf()
            }
            view.showProcessingList(list)

            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PROCESSINGROUTELIST,
                    "code" to response.code.toString(),
                    "errorMessage" to response.msg.orEmpty())
        }
    }

    /**
     * Does nothing without a start address. Otherwise the chosen common address becomes the end
     * address, and an order is published with zero start and end times, mode 0, non-economic, and
     * newSource "1".
     */
    override fun gotoPublish(startAddr: HitchRouteAddress?, info: PoiCommonAddressInfo) {
        if (startAddr == null) {
            return
        }
        val endAddr = HitchRouteAddress()
        endAddr.lat = info.lat
        endAddr.lon = info.lon
        endAddr.shortAddress = info.shortAddr
        endAddr.longAddress = info.longAddr
        endAddr.cityCode = info.cityCode
        endAddr.cityName = info.cityName
        endAddr.poiId = info.poiId

        coroutine.launch {
            val entity = HitchPaxPublishEntity()
            entity.startAddress = startAddr
            entity.endAddress = endAddr
            entity.pubSource = getPubSource()
            entity.startTime = 0
            entity.endTime = 0
            entity.pubMode = 0
            entity.isEconomic = false
            entity.newSource = "1"
            HitchPaxPublishManager.publish(context, entity)
        }
    }

    override fun getStartAddress(): HitchRouteAddress? {
        return startAddress
    }

    override fun isStartAddrNull(): Boolean {
        return startAddress == null
    }

    /**
     * Stores the result even when it is null. Guide tag 1 is shown when there is no address or no
     * short address; otherwise the address is shown with tag 2.
     */
    override fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
        startAddress = hitchRouteAddress
        if (hitchRouteAddress == null) {
            view.showGuideTag(1)
        } else {
            if (hitchRouteAddress.shortAddress.isNullOrEmpty()) {
                view.showGuideTag(1)
            } else {
                view.showStartAddress(hitchRouteAddress)
                view.showGuideTag(2)
            }
        }
        // `launchWhenResumed` suspends until the lifecycle is resumed, so the search flag is
        // cleared 100 ms after the screen is back in front.
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            delay(100)
            if (isSearchAddress) {
                isSearchAddress = false
            }
        }
    }

    /**
     * Requests a fresh one-shot fix only when a last known position already exists. `init` is
     * cleared on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (LocationManager.getInstance().latLng != null) {
            LocationManager.getInstance().requestOnceLocation()
        }
        init = false
    }

    /**
     * Handles a search-page result. The selection is attached and `fromSearch` is set before the
     * null check, so they happen even when no `SearchHisInfo` is present. A START result replaces
     * the start address and moves the map. An END result publishes right away using the current
     * start address, which may still be null.
     */
    override fun onPassengerActivityData(data: Intent) {
        SearchAddressManager.attachSelectedAddress(data)
        fromSearch = true
        val searchType = data.getIntExtra("searchType", 0)
        val isFromMap = data.getBooleanExtra("key.search.is.from.map", true)
        val selectedAddress = data.getSerializableExtra("key.select.address.data") as? SearchHisInfo
        selectedAddress ?: return
        val address = HitchRouteAddress().also {
            it.shortAddress = selectedAddress.name
            it.longAddress = selectedAddress.address
            it.lat = selectedAddress.lat.toString()
            it.lon = selectedAddress.lng.toString()
            it.cityCode = selectedAddress.cityCode
            it.cityName = selectedAddress.cityName
            it.adCode = selectedAddress.adCode
            it.poiId = selectedAddress.poiId
            it.addrType = selectedAddress.addrType
            it.adName = selectedAddress.adName.orEmpty()
            it.bizArea = selectedAddress.businessArea
        }

        // A search type other than START or END changes no address.
        if (searchType == SearchType.START.type) {
            tempSearchHisInfo = selectedAddress
            address.recommend = data.getBooleanExtra("key.recommend.addr", false)
            // The old start is kept so its city can be compared with the new one.
            prevStartAddress = startAddress
            startAddress = address
            // Sound is enabled only when both city codes are present and differ. For example, "A"
            // to "B" enables it, while a null previous start or "A" to "A" leaves it unchanged.
            if (address.cityCode != null && prevStartAddress != null && prevStartAddress?.cityCode != null && prevStartAddress?.cityCode != address.cityCode) {
                HitchConstantConfig.setDriverOrderSoundEnabled(true)
            }
            attachedPointAddress = ""
            isSearchAddress = true


            // Optional extra carrying the root and sub POIs of the search hit; without it, the POI
            // built below has no root or sub POIs and isRootPoi is false.
            val searchRootPOI = data.getSerializableExtra("key.search.vehicle.poi.result") as? VehiclePoi

            // The second argument is `!isFromMap`; since the extra defaults to true, a result
            // without it passes false.
            hitchMap.moveTo(VehiclePoi().also {
                it.mapLat = selectedAddress.lat
                it.mapLon = selectedAddress.lng
                it.lat = selectedAddress.lat
                it.lon = selectedAddress.lng
                it.shortAddr = selectedAddress.name ?: ""
                it.longAddr = selectedAddress.address ?: ""
                it.cityCode = selectedAddress.cityCode ?: ""
                it.cityName = selectedAddress.cityName ?: ""
                it.adCode = selectedAddress.adCode ?: ""
                it.poiId = selectedAddress.poiId ?: ""
                it.poiType = selectedAddress.addrType.toString()
                it.isSelected = searchRootPOI?.rootPOI?.isSelected == true
                it.subPOIs = searchRootPOI?.subPOIs
                it.rootPOI = searchRootPOI?.rootPOI
                it.isRootPoi = searchRootPOI?.isRootPoi ?: false
            }, !isFromMap)
            view.showStartAddress(address)


        } else if (searchType == SearchType.END.type) {
            // The end address is kept in state before publishing, so the published entity reads it
            // from the field.
            endAddress = address
            coroutine.launch {
                val entity = HitchPaxPublishEntity()
                entity.startAddress = startAddress
                entity.endAddress = endAddress
                entity.pubSource = getPubSource()
                entity.newSource = "1"
                HitchPaxPublishManager.publish(context, entity)
            }
        }
    }

    /**
     * Reads the chosen POI, returns when there is none, and saves it under the edit type sent by
     * the caller, defaulting to HOME, with business name "5".
     */
    override fun passengerAddCommonAddressData(data: Intent) {
        SearchAddressManager.attachSelectedAddress(data)
        val addressResult = data.getSerializableExtra("key.search.result") as? SearchResultItem ?: return
        val editType = data.getIntExtra("searchType", SearchType.HOME.type)
        onPoiChooseFinish(addressResult, "5", editType)
    }

    /**
     * Wraps the suspending record call so that non-suspending callers can use it.
     */
    private fun onPoiChooseFinish(searchResultItem: SearchResultItem, businessName: String, searchType: Int) {
        coroutine.launch {
            onPoiChooseFinishRecord(searchType, businessName, searchResultItem)
        }
    }

    //保存常用地址到公司或者家
    override fun saveHomeOrCompanyAddress(searchType: Int, searchResultItem: SearchResultItem?) {
        // The item may be null and is passed on unchanged. Nothing runs when `coroutine` is null.
        coroutine?.launch {
            saveHomeOrCompany(searchResultItem, searchType, context)
        }
    }

    /**
     * Only the listed `fromType` values pass through as their own text; all others map to "1". For
     * example, 207 gives "207" and 0 gives "1".
     */
    private fun getPubSource(): String {
        val source = if (fromType == 20
                || fromType == 21
                || fromType == 99
                || fromType == 207
                || fromType == 100) {
            fromType.toString()
        } else {
            "1"
        }
        return source
    }

    override fun reportCurrentLocation(event: OrderPassengerTcpEvent) {
        // Only order statuses 20 and 40 trigger a location report; TCP events with any other
        // status are ignored.
        if (event.orderDetail.status == 20 || event.orderDetail.status == 40) {
            coroutine.launch {
                reportLocation(event)
            }
        }
    }

    private fun getCallEntranceText() {
        coroutine.launch {
            // The A/B result is cast with `as String`, so a result of another type throws inside
            // the coroutine.
            val callEntranceText = HitchABTestManager.checkMultiGrayResult("help.take.taxi.content.key") as String
            view.showTip(callEntranceText)
        }
    }

    /**
     * Skips the cache once it has been shown. The flag flips only when the cache holds data, so an
     * empty cache is read again on the next call.
     */
    private fun loadDiscoverCache() {
        if (!isFirstLoadCache) {
            return
        }
        coroutine.launch {
            val cache = HitchMarketRepo.getMainPageOperationConfigCache(context, 1)

            cache.data?.let {
                view.showMarketAnnounce(it.announces)
                isFirstLoadCache = !isFirstLoadCache
            }
        }
    }

    /**
     * Shows cached announcements first, then replaces them with network data. On success it posts
     * the corner-icon event and stores the driver banners as secondary banners and the passenger
     * banners as main banners.
     */
    private fun getMarketList() {
        loadDiscoverCache()
        coroutine.launch {
            val operationConfigResponse = HitchMarketRepo.getMainPageOperationConfig(context, 1, false, this@HitchPassengerMainNewPresenterImpl)
            operationConfigResponse.data?.let {
                if (operationConfigResponse.isSuccess) {
                    EventBus.getDefault().post(MainMarketEvent(MainMarketInfo.CornerInfo(it.cornerIcon ?: "", it.cornerIconType)))
                    view.showMarketAnnounce(it.announces)
                    MainConfigMgr.setSecondaryBanners(it.driverBanners ?: arrayListOf())
                    MainConfigMgr.setBanners(it.paxBanners ?: arrayListOf())
                }
            }

            // Coupons are requested whatever the outcome above. Items with `goodsHide` other than
            // 0 are filtered out, and a null list becomes empty.
            val response = HitchMarketRepo.getCouponMarketsNew(this@HitchPassengerMainNewPresenterImpl)
            val data = (response.data ?: arrayListOf()).filterTo(arrayListOf()) {
                it.goodsHide == 0
            }


            // Coupons are shown only when the operation-config request succeeded, together with a
            // mall URL that carries businessType "5".
            if (operationConfigResponse.isSuccess) {
                val mallUrl = HitchH5Helper.getBikeMallUrl("")
                        .appendQueryParams(listOf("businessType" to "5"))
                view.showCouponMarket(data, mallUrl)
            }
        }
    }

    /**
     * Only for grey users. The free-order tip is shown on every call, while the queue message and
     * detail pop-up appear once per order guid, tracked by a preference key suffixed with the
     * guid.
     */
    private fun getPassengerOrderMatchTips() {
        if (!view.isGrayUser()) {
            return
        }
        coroutine.launch {
            val response = HitchPassengerRepo.getPassengerOrderTips(2, this@HitchPassengerMainNewPresenterImpl)
            val tipsData = response.data
            if (response.isSuccess && tipsData != null) {

                view.showFreeOrderTips(tipsData.freeOrderTipsInfo, mapOf("order_guid" to tipsData.orderGuid))

                if (HitchSPConfig.getSpHandle(context).getBoolean(HitchSPConfig.passengerReceivedOrderTipsKey() + "_" + tipsData.orderGuid, false)) {
                    return@launch
                }

                val isExpress = tipsData.journeyType == 2
                //避免重复弹框显示
                HelloRouter.getService(HomepageMessageQueue::class.java)?.addMessage(if (isExpress) "ExpressPlatformPaxOrderMessage" else "HitchPlatformPaxOrderMessage")
                // The flag is written before the detail request, so if that request fails the
                // pop-up is not attempted again for this order.
                HitchSPConfig.getSpHandle(context).putBoolean(HitchSPConfig.passengerReceivedOrderTipsKey() + "_" + tipsData.orderGuid, true)

                val orderDetailResponse = HitchPassengerRepo.getPassengerOrderDetail(tipsData.orderGuid)
                val orderDetail = orderDetailResponse.data
                if (orderDetailResponse.isSuccess && orderDetail != null) {
                    // Journey type 2 opens the express token dialog, which needs the context to be
                    // an AppCompatActivity; other types go to the view's order-detail display.
                    if (isExpress) {
                        ExpressPaxOrderTokenDialog.newInstance(orderDetail, tipsData).show((context as AppCompatActivity).supportFragmentManager)
                    } else {
                        view.showOrderDetail(orderDetail)
                    }
                }
            }
        }
    }

    /**
     * Lighter than `getPassengerOrderMatchTips`: it only refreshes the free-order tip, requires
     * `freeOrderTipsInfo` to be non-null, and writes no preference.
     */
    override fun getFreeOrderResult() {
        if (!view.isGrayUser()) {
            return
        }
        coroutine?.launch {
            val response = HitchPassengerRepo.getPassengerOrderTips(2)
            val tipsData = response.data
            if (response.isSuccess && tipsData != null && tipsData.freeOrderTipsInfo != null) {
                view.showFreeOrderTips(tipsData.freeOrderTipsInfo, mapOf("order_guid" to tipsData.orderGuid))
            }
        }
    }

    /**
     * The preference defaults to true and, once false, is returned without a network call. While
     * it is true, the server is asked: a value of "1" means not first, and anything else,
     * including null data read as "0", means first. The answer is cached. On failure the cached
     * true is returned.
     */
    private suspend fun isPaxFirstOrder(): Boolean {
        val showCommon = HitchSPConfig.getSpHandle(context).getBoolean(HitchSPConfig.passengerFirstOrderKey(), true)
        if (!showCommon) {
            return showCommon
        }
        val response = HitchCommonRepo.getLoginUserIsFirstOrder(this)
        if (response.isSuccess) {
            val isFirst = "1" != (response.data?.data ?: "0")
            HitchSPConfig.getSpHandle(context).putBoolean(HitchSPConfig.passengerFirstOrderKey(), isFirst)
            return isFirst
        }
        return showCommon
    }

    /**
     * True only for a logged-in user whose guid has a non-empty entry in the "hitch_route_info"
     * preferences.
     */
    private fun checkPublishInfoListNotEmpty(): Boolean {
        val value = SPHandle.getInstance(context, "hitch_route_info").getString(DBAccessor.getInstance().getUserAccessor().getUserGuid(), "")
        return isLogin() && !value.isNullOrEmpty()
    }

    /**
     * Only logged-out users get the event, carrying the configured driver-tab picture URL or an
     * empty string when there is no config.
     */
    override fun getGuide2BeDriverTag() {
        if (!isLogin()) {
            coroutine.launch {
                val config = MainConfigMgr.getConfig(context)
                EventBus.getDefault().post(BeDriverEvent(config?.driverTabPicUrl
                        ?: "", false))
            }
        }
    }

    /**
     * Always clears the processing list. Announcements and coupons are cleared only when logged
     * out.
     */
    private fun showLogoutOrFirstOrderViews() {
        view.showProcessingList(arrayListOf())
        if (!isLogin()) {
            view.showMarketAnnounce(null)
            view.showCouponMarket(arrayListOf(), "")
        }
    }

    /**
     * Moving, moved and loading states give tag 0; every other status gives tag 2.
     */
    private fun observeHLRecStatus(recSpotState: HLIVehicleGeocode.RecommendSpotStatus) {
        val tag = when (recSpotState) {
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED,
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                0
            }
            else -> {
                2
            }
        }
        view.showGuideTag(tag)
    }

    /**
     * The coroutine starts the common-address load, which launches its own job. For logged-out
     * users it only clears the views. Otherwise it checks first-order state, then starts the
     * remaining loads, each in its own coroutine. The guide tag and status observer are set up
     * right away, before the coroutine's work completes.
     */
    private fun initData() {
        coroutine.launch {
            getCommonAddress()

            if (!isLogin()) {
                showLogoutOrFirstOrderViews()
                return@launch
            }

            // A first-order user who already has saved route info gets the common-address row
            // hidden.
            if (isPaxFirstOrder() && checkPublishInfoListNotEmpty()) {
                view.hideCommonAddress()
            }

            // `isPaxFirstOrder` runs again here, so while its cached value is true a second server
            // request is made.
            if (!isPaxFirstOrder()) {
                getPassengerOrderMatchTips()
            }

            getProcessingList()
            getMarketList()
            getPaxPopInfo()
            getNewUserBanner()
        }

        view.showGuideTag(0)
        // The status source is chosen once, from map readiness at this moment. Both sources map
        // their states to the same tags.
        if (hitchMap.isReady()) {
            hitchMap.getHitchRecommendSpotStatus()?.observe(lifecycleOwner, Observer {
                observeHLRecStatus(it)
            })
        } else {
            hitchMap.getRecommendSpotStatus()?.observe(lifecycleOwner, Observer {
                when (it) {
                    IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING,
                    IVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVED,
                    IVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                        view.showGuideTag(0)
                    }
                    else -> {
                        view.showGuideTag(2)
                    }
                }
            })
        }
    }

    /**
     * Shows the banner picture only when the response marks a new user and gives a non-empty URL.
     */
    private fun getNewUserBanner() {
        if (isRequestNewUserBanner) return
        coroutine.launch {
            val response = HitchPassengerRepo.newUserBanner()
            if (response.isSuccess && response.data != null) {
                isRequestNewUserBanner = true
                response.data?.let {
                    val isOpen = it.newUser ?: false
                    val url = it.pictureUrl.orEmpty()
                    if (isOpen && url.isNotEmpty()) {
                        view.showMessage(url)
                    }
                }
            }

        }
    }

    /**
     * Continues only when the pop-up type is 20. It then loads the journey detail with recoverType
     * 20 for the pop-up's passenger order guid. Any failure or null data ends the coroutine
     * silently.
     */
    private fun getPaxPopInfo() {
        coroutine.launch {
            val response = HitchPassengerRepo.paxPopInfo().takeIf { it.isSuccess }
            response ?: return@launch
            val paxPopInfo = response.data ?: return@launch
            if (paxPopInfo.popupType != 20) {
                return@launch
            }
            val popInfo = paxPopInfo.popupInfo ?: return@launch
            val params = GetPaxJourneyPopDetailRequest().apply {
                paxOrderGuid = popInfo.paxOrderGuid
                recoverType = 20
            }
            //查询返程订单状态
            val detailResponse = HitchPassengerRepo.paxPopInfoDetail(params).takeIf { it.isSuccess }
            detailResponse ?: return@launch
            val detailInfo = detailResponse.data ?: return@launch
            // If the previous dialog is still showing, nothing new is opened.
            val dialog = paxPopInfoDialog
            dialog?.run {
                if (this.isShowing) return@launch
            }
            // The dialog is created and shown only when the detail's current status is 10; it
            // needs the context to be an AppCompatActivity.
            if (detailInfo.currStatus == 10) {
                paxPopInfoDialog = PaxPopInfoDialog.newInstance(detailInfo)
                paxPopInfoDialog?.show((context as AppCompatActivity).supportFragmentManager)
            }
        }
    }


}
