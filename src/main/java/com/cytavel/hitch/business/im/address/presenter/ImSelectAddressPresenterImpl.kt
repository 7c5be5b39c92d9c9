/*
 * Lets the user pick a place on an AMap map. The map is centred on the device location, and the
 * camera centre is reverse-geocoded into currentAddress. Nearby POIs are then searched, and the
 * view receives a list whose head is the selected or current address. The chain is initMap or a
 * camera stop, then reverseGeocode, refresh, queryPoiSearch, then either searchPoi or
 * HLMapLbsManager, and finally view.showAddresses. selectedAddress, ignoreCameraChange and
 * geocodeJob are shared between these steps. initMap sets up the map and its listener, and
 * onDestroy tears them down.
 */
package com.cytavel.hitch.business.im.address.presenter

import android.content.Context
import android.location.Location
import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.getRecommendSearchMode
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.remote.IMapExecute
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as the map's camera listener, but only after initMap registers it on aMap; the view
 * receives address lists and refresh-animation start and stop calls.
 */
class ImSelectAddressPresenterImpl(
    private val mContext: Context,
    val view: ImSelectAddressPresenter.View,
    val aMap: AMap
) : AbstractMustLoginPresenter(mContext, view), ImSelectAddressPresenter, IMapExecute.OnMapExecuteCameraListener,
    AMap.OnCameraChangeListener {

    private var mapManager: MapManager? = null

    /**
     * 逆地理编码得到的当前位置
     */
    var currentAddress: SearchHisInfo? = null
        private set

    /**
     * When set, the next search result puts this entry at the head of the list and then clears it,
     * so it is used once; while set, camera stops also skip reverse geocoding.
     */
    var selectedAddress: SearchHisInfo? = null

    /**
     * Set by moveToAddress and cleared by the next onCameraChangeFinish, so exactly one camera
     * stop is skipped.
     */
    private var ignoreCameraChange = false

    /**
     * Kept so onDestroy can unregister a listener that is still waiting for its first fix.
     */
    private var firstFixListener: LocationSource.OnLocationChangedListener? = null

    fun centerOnCurrentLocation() {
        // With a known fix the camera moves at once; otherwise the move waits for the first
        // location update.
        if (LocationManager.getInstance().curLocation != null) {
            MapHelper.animateToLocation(
                LocationManager.getInstance().curLocation.latitude,
                LocationManager.getInstance().curLocation.longitude,
                aMap
            )
        } else {
            val listener = object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    // The listener removes itself and clears the field, so only the first fix
                    // moves the camera.
                    LocationManager.getInstance().removeLocationChangedListener(this)
                    firstFixListener = null
                    MapHelper.animateToLocation(location.latitude, location.longitude, aMap)
                }
            }
            firstFixListener = listener
            LocationManager.getInstance().addLocationChangedListener(listener)
        }
    }

    override fun initMap() {
        mapManager = MapManager(context, aMap, true)
        //当前定位移动到中心点
        centerOnCurrentLocation()
        //获取当前位置的地址
        aMap.setOnCameraChangeListener(this)
        // Geocodes the last known position right away instead of waiting for the centring
        // animation to finish.
        LocationManager.getInstance().curLatLng.let {
            reverseGeocode(it.latitude, it.longitude)
        }
    }

    private var geocodeJob: Job? = null

    private fun reverseGeocode(latitude: Double, longitude: Double) {
        // Cancels the earlier lookup before launching a new one, so when the camera stops several
        // times in a row only the latest launched job stays active.
        geocodeJob?.cancel()
        geocodeJob = coroutine.launch {
            //防抖
            val regeocodeResult = HitchLbsManager.getReGeoCodeResult(
                context = context.applicationContext,
                lat = latitude,
                lon = longitude,
                radius = 200f,
                businessIdentify = "ImSelectAddressPresenterImpl"
            )
            refresh(regeocodeResult, latitude, longitude)
        }
    }

    /**
     * 高德周边POI搜索
     */
    private fun searchPoi(searchHisInfo: SearchHisInfo?) {
        // A null input does nothing, and the view keeps its current list.
        if (null != searchHisInfo) {
            // An empty keyword combined with the search bound set below means the results are
            // simply the POIs within 1000 m of the point, page PageNum of size PageSize.
            val query =
                PoiSearch.Query("", "", searchHisInfo.cityCode).apply {
                    //keyword表示搜索字符串，
                    //cityCode表示POI搜索区域，（这里可以传空字符串，代表搜索全国范围）
                    setExtensions("all")
                    pageSize = PageSize
                    setPageNum(PageNum)
                }
            val poiSearch =
                PoiSearch(context, query)
            poiSearch.bound =
                PoiSearch.SearchBound(LatLonPoint(searchHisInfo.lat, searchHisInfo.lng), 1000)
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                    // Any code other than 1000 shows an empty list; code 1000 with a null result
                    // leaves the list untouched.
                    if (rCode == 1000) {
                        poiResult?.let {
                            val resultList =
                                ArrayList<ImAddressItemEntity>(it.pois.size + AddressItemEntityExtraSize)
                            // The head entry is built with true and the POI rows with false; the
                            // selected address wins over currentAddress and is consumed here.
                            selectedAddress?.let { selected ->
                                resultList.add(ImAddressItemEntity(selected, true))
                                selectedAddress = null
                            } ?: run {
                                currentAddress?.let { current ->
                                    resultList.add(ImAddressItemEntity(current, true))
                                }
                            }
                            // POIs without a city code are dropped by the converter.
                            val searchHisInfoList =
                                toSearchHisInfosFromPoiItems(it.pois)
                            searchHisInfoList?.forEach { info ->
                                resultList.add(ImAddressItemEntity(info, false))
                            }
                            view.showAddresses(resultList)
                        }
                    } else {
                        view.showAddresses(arrayListOf())
                    }
                }

                override fun onPoiItemSearched(item: PoiItem?, rcode: Int) {
                }
            })
            poiSearch.searchPOIAsyn() //异步搜索
        }
    }

    /**
     * poi热点的搜索搜索
     */
    fun queryPoiSearch(searchHisInfo: SearchHisInfo?) {
        // Runs in the presenter's coroutine scope, because the A/B lookup and the HL search are
        // called from a coroutine.
        coroutine?.launch {
            val abInfo = HitchABTestManager2.getAbTestResult(
                PAGE_VALUE,
                AB_TEST
            )
            // Only version AB_TEST_VERSIONID2 uses HLMapLbsManager; every other version, including
            // a different or empty versionID, falls back to the SDK PoiSearch path.
            if (!TextUtils.equals(abInfo.versionID, AB_TEST_VERSIONID2)) {
                searchPoi(searchHisInfo)
                return@launch
            }
            // A null place returns silently, so no list is shown on this path.
            if (searchHisInfo == null) return@launch
            if (context == null) return@launch
            val currentLatitude = searchHisInfo.lat
            val currentLongitude = searchHisInfo.lng
            val queryParams = HLPoiQueryParams()
            queryParams.pageSize = PageSize
            queryParams.pageNum = PageNum
            queryParams.extensions = "all"
            // A null city code is sent as an empty string.
            queryParams.cityCode = searchHisInfo.cityCode ?: ""
            // The same 1000 value that searchPoi uses as its bound radius.
            queryParams.distance = DistanceForKm
            queryParams.latitude = currentLatitude
            queryParams.longitude = currentLongitude
            queryParams.businessIdentify = "ImSelectAddressPresenterImpl"
            queryParams.pageId = "ImSelectAddressActivity"
            val responseItem = HLMapLbsManager.getPoiSearchByKeyWords(context, queryParams)
            // A null response leaves the list unchanged. Unlike the SDK path, zero POIs here shows
            // an empty list with no head entry, and selectedAddress is not consumed.
            responseItem?.let {
                if (it.poiItems.isNotEmpty()) {
                    val result =
                        ArrayList<ImAddressItemEntity>(it.poiItems.size + AddressItemEntityExtraSize)
                    selectedAddress?.let { selected ->
                        result.add(ImAddressItemEntity(selected, true))
                        selectedAddress = null
                    } ?: run {
                        currentAddress?.let { current ->
                            result.add(ImAddressItemEntity(current, true))
                        }
                    }
                    // The converter returns null only for a null input, so rows disappear here
                    // only through the city-code filter.
                    toSearchHisInfosFromHlItems(it.poiItems)?.forEach { info ->
                        result.add(ImAddressItemEntity(info, false))
                    }
                    view.showAddresses(result)
                } else {
                    view.showAddresses(arrayListOf())
                }
            }
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        //移动地图,不需要处理
    }

    /**
     * The view's refresh animation stops at every camera stop. A fresh reverse geocode only
     * happens when there is no selectedAddress and the flag is clear. Example: moveToAddress sets
     * the flag, so that move's stop just clears it, and the user's next drag geocodes again.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        //停止动画
        view.stopRefreshAnim()
        //当前是新位置
        if (null == selectedAddress) {
            if (!ignoreCameraChange) {
                //非ui
                aMap.cameraPosition?.target?.let {
                    reverseGeocode(it.latitude, it.longitude)
                }
            } else {
                ignoreCameraChange = false
            }
        } else {
            ignoreCameraChange = false
        }
    }

    /**
     * 释放地图
     */
    override fun onDestroy() {
        // Unregisters a first-fix listener that is still pending, so a fix arriving later does not
        // animate this map, and then releases mapManager.
        super.onDestroy()
        firstFixListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
        firstFixListener = null
        mapManager?.release()
    }

    /**
     * Converts HL POIs into SearchHisInfo, skipping items with an empty city code. inCity is true
     * only when the city code matches currentAddress, and it is false while that is null. Example:
     * city 杭州市, district 西湖区, address 杭州市西湖区文三路; both names are removed, which leaves 文三路, and
     * they are put back in front, giving 杭州市西湖区文三路. An empty address becomes just the city name.
     */
    private fun toSearchHisInfosFromHlItems(result: List<HLPoiItem>?): ArrayList<SearchHisInfo>? {
        result?.filter { !TextUtils.isEmpty(it.cityCode) }?.let {
            val searchHisInfoList = ArrayList<SearchHisInfo>(it.size)
            it.forEach { poiItem ->
                val searchHisInfo = SearchHisInfo()
                searchHisInfo.type = poiItem.type
                searchHisInfo.distance = poiItem.distance
                searchHisInfo.name = poiItem.name
                searchHisInfo.lat = poiItem.latitude
                searchHisInfo.lng = poiItem.longitude
                searchHisInfo.adCode = poiItem.adCode
                searchHisInfo.adName = poiItem.adName
                searchHisInfo.cityCode = poiItem.cityCode
                searchHisInfo.cityName = poiItem.cityName
                searchHisInfo.poiId = poiItem.poiID
                searchHisInfo.inCity = poiItem.cityCode == currentAddress?.cityCode
                //设置地址格式
                var poiAddress = poiItem.address
                val adName = poiItem.adName ?: ""
                val cityName = poiItem.cityName ?: ""
                if (poiAddress.isNullOrEmpty()) {
                    poiAddress = poiItem.cityName ?: ""
                } else {
                    // replace removes every occurrence, so after the city and district names are
                    // prefixed back each appears once, at the start.
                    if (poiAddress.contains(cityName)) {
                        poiAddress = poiAddress.replace(cityName, "")
                    }
                    if (poiAddress.contains(adName)) {
                        poiAddress = poiAddress.replace(adName, "")
                    }
                    poiAddress = cityName + adName + poiAddress
                }
                searchHisInfo.address = poiAddress
                searchHisInfoList.add(searchHisInfo)
            }
            return searchHisInfoList
        }
        return null
    }

    /**
     * The same conversion for SDK PoiItem: typeDes becomes the type, title the name, and snippet
     * the raw address, which is normalised by the same city-and-district rule.
     */
    private fun toSearchHisInfosFromPoiItems(result: List<PoiItem>?): ArrayList<SearchHisInfo>? {
        result?.filter { !TextUtils.isEmpty(it.cityCode) }?.let {
            val searchHisInfoList = ArrayList<SearchHisInfo>(it.size)
            it.forEach { poiItem ->
                val searchHisInfo = SearchHisInfo()
                searchHisInfo.type = poiItem.typeDes
                searchHisInfo.distance = poiItem.distance
                searchHisInfo.name = poiItem.title
                searchHisInfo.lat = poiItem.latLonPoint.latitude
                searchHisInfo.lng = poiItem.latLonPoint.longitude
                searchHisInfo.adCode = poiItem.adCode
                searchHisInfo.adName = poiItem.adName
                searchHisInfo.cityCode = poiItem.cityCode
                searchHisInfo.cityName = poiItem.cityName
                searchHisInfo.poiId = poiItem.poiId
                searchHisInfo.inCity = poiItem.cityCode == currentAddress?.cityCode
                //设置地址格式
                var poiAddress = poiItem.snippet
                val adName = poiItem.adName ?: ""
                val cityName = poiItem.cityName ?: ""
                if (poiAddress.isNullOrEmpty()) {
                    poiAddress = poiItem.cityName ?: ""
                } else {
                    if (poiAddress.contains(cityName)) {
                        poiAddress = poiAddress.replace(cityName, "")
                    }
                    if (poiAddress.contains(adName)) {
                        poiAddress = poiAddress.replace(adName, "")
                    }
                    poiAddress = cityName + adName + poiAddress
                }
                searchHisInfo.address = poiAddress
                searchHisInfoList.add(searchHisInfo)
            }
            return searchHisInfoList
        }
        return null
    }

    /**
     * 通知前端定位到新地址
     */
    override fun moveToAddress(address: SearchHisInfo?) {
        // A null address is ignored, and then neither the flag nor the animation is touched.
        address?.let {
            val latitude = it.lat
            val longitude = it.lng
            // Stops the camera-finish callback from this animation from reverse-geocoding the spot
            // again and replacing the list. The next finish resets the flag.
            ignoreCameraChange = true
            MapHelper.animateToLocation(latitude, longitude, aMap)
            // The animation started here is stopped by the next onCameraChangeFinish.
            view.startRefreshAnim()
        }
    }

    /**
     * 刷新界面
     */
    private fun refresh(regeoCodeRequest: HLReGeoCodeResult?, latitude: Double, longitude: Double) {
        // Builds the new currentAddress from the geocode. Its name is the first nearby POI's name,
        // or the formatted address if there is none, and poiId is that POI's id or empty. The
        // coordinates are the requested ones, not the geocoder's. It then searches POIs around
        // that address.
        regeoCodeRequest?.reGeoAddress?.let {
            var name =
                it.pois.firstOrNull()?.name ?: it.formatAddress
            val formatAddress = it.formatAddress
            val cityCode = it.cityCode
            val adcode = it.adCode
            val adName = it.district
            val cityName = it.cityName
            val poiId = it.pois.firstOrNull()?.poiID ?: ""
            val addressItem = SearchHisInfo()
            addressItem.guid = ""
            addressItem.name = name
            addressItem.address = formatAddress
            addressItem.lng = longitude
            addressItem.lat = latitude
            addressItem.adCode = adcode
            addressItem.adName = adName
            addressItem.cityCode = cityCode
            addressItem.cityName = cityName
            addressItem.poiId = poiId
            val addrType = getRecommendSearchMode(it, false)
            addressItem.addrType = addrType
            currentAddress = addressItem
            queryPoiSearch(addressItem)
        }
        // Runs independently of the block above: any non-zero error code is tracked even when an
        // address was built, while zero or a missing error is not tracked.
        regeoCodeRequest?.errorInfo?.errorCode?.takeIf {
            it != 0
        }?.let {
            HitchUbt.trackClick(
                HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR,
                "errorCode" to it.toString()
            )
        }
    }

    /**
     * PageNum 0 requests the first page and PageSize caps the results at 50.
     * AddressItemEntityExtraSize reserves the single head row. The string constants identify the
     * A/B experiment and page for HitchABTestManager2.
     */
    companion object {
        const val PAGE_VALUE = "202408162224415270"
        const val AB_TEST = "202408162224425928"
        const val AB_TEST_VERSIONID2 = "202408162224426432"
        const val PageNum = 0
        const val PageSize = 50
        const val DistanceForKm = 1000
        const val AddressItemEntityExtraSize = 1
    }
}
