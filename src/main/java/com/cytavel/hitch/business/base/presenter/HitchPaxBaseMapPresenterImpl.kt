/*
 * Serves as a base presenter for a passenger map screen. It turns map selections or coordinates
 * into HitchRouteAddress values and hands them to getGeocodeSearchResult, which subclasses
 * override. Selections arrive through LiveData observed on the shared map in
 * configRecommendManager. Coordinates go through geocodeSearch, which reverse-geocodes in a
 * coroutine via getGeoCoderInfo. handleNoStartAddress posts a delayed check that delivers null
 * when no start address exists. onDestroy clears both handlers so no delayed work runs afterwards.
 */
package com.cytavel.hitch.business.base.presenter

import android.os.Handler

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.home.HitchMapViewModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.mapbundle.LocationManager
import com.cytavel.maphitch.IHitchMap
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.HLRecConverter
import com.cytavel.vehiclemap.util.getApp

import kotlinx.coroutines.launch

open class HitchPaxBaseMapPresenterImpl(fragment: Fragment, private val baseView: HitchBaseMapPresenter.View) : AbstractMustLoginPresenter(fragment.requireContext(), baseView as ErrorMessageView), HitchBaseMapPresenter {

    companion object {
        private const val TIME_NO_RECOMMEND_ADDRESS_DELAY = 3000L
        const val TIME_NO_START_ADDRESS_DELAY = 5000L
    }

    /**
     * Fetched lazily from a ViewModel scoped to the fragment, so every user of that ViewModel on
     * the same fragment sees the same map instance.
     */
    val hitchMap: IHitchMap by lazy {
        val map = ViewModelProviders.of(fragment).get(HitchMapViewModel::class.java).hitchMap
        map
    }

    protected var fromSearch = false
    protected var tempSearchHisInfo: SearchHisInfo? = null
    protected var attachedPointAddress = ""

    /**
     * Handler() without a Looper binds to the Looper of the thread that constructs the presenter,
     * so posted callbacks run on that thread.
     */
    private val recommendSpotHandler = Handler()
    private val noStartAddressHandler = Handler()

    /**
     *  获取距离中心最近的POI
     */
    private fun getNearPoi(poiItems: List<HLPoiItem?>): HLPoiItem? {

        if (poiItems.isEmpty()) return null

        // Only strictly smaller distances replace the current pick, so ties keep the earlier item:
        // distances 120, 40, 80 pick the 40 item; 40, 40 pick the first.
        var i = Integer.MAX_VALUE
        var nearPoi: HLPoiItem? = null
        poiItems.forEach {

            if (it != null && it.distance < i) {
                i = it.distance
                nearPoi = it
            }
        }
        // When no entry is non-null, the last entry of the list is returned.
        return nearPoi ?: poiItems.last()
    }

    private fun observeSelectPoi(poi: IRecommendPoi?) {
        // A null poi yields a null address, which is still passed to getGeocodeSearchResult.
        val hitchRouteAddress = poi?.run {
            HitchRouteAddress().apply {
                shortAddress = shortAddr
                longAddress = longAddr
                lat = this@run.lat.toString()
                lon = this@run.lon.toString()
                cityCode = this@run.cityCode
                cityName = this@run.cityName
                adCode = this@run.adCode
                poiId = this@run.poiId
                recommend = this@run.recommend
                // recommendName is filled only for recommended points; otherwise it keeps whatever
                // HitchRouteAddress starts with.
                if (recommend) {
                    recommendName = this@run.shortAddr
                }
                originalShortAddr = this@run.originalShortAddr
            }
        }
        getGeocodeSearchResult(hitchRouteAddress)
    }

    override fun configRecommendManager(defaultLatLng: LatLng?) {
        // A ready map supplies recommended points directly; otherwise raw POIs are converted with
        // HLRecConverter before sharing the same handling. Both observers are tied to
        // lifecycleOwner.
        if (hitchMap.isReady()) {
            hitchMap.getRecommendPoiLiveData()?.observe(lifecycleOwner, Observer { poi ->
                observeSelectPoi(poi)
            })
        } else {
            hitchMap.getPoiLiveData()?.observe(lifecycleOwner, Observer { poi ->
                observeSelectPoi(poi?.let(HLRecConverter::toRecommendPoi))
            })
        }
    }

    /**
     * 起点地址是否为空
     */
    open fun isStartAddrNull() = false


    override fun geocodeSearch(latLng: LatLng?, shortAddress: String) {
        coroutine.launch {
            // A null latLng falls back to the current location. If conversion or reverse geocoding
            // yields null, null is delivered as the result.
            val address = VehicleLatLng.fromALatLng(latLng ?: LocationManager.getInstance().getLatLng())?.let {
                val poi = getGeoCoderInfo(it)
                if (poi != null) HitchRouteAddress().apply {
                    this.shortAddress = poi.shortAddr
                    longAddress = poi.longAddr
                    lat = poi.lat.toString()
                    lon = poi.lon.toString()
                    cityCode = poi.cityCode
                    cityName = poi.cityName
                    adCode = poi.adCode
                    poiId = poi.poiId
                    recommend = poi.recommend
                    if (recommend) {
                        recommendName = poi.shortAddr
                    }
                    originalShortAddr = poi.originalShortAddr
                } else null
            }
            getGeocodeSearchResult(address)
        }
    }


    suspend fun getGeoCoderInfo(latLng: VehicleLatLng): VehiclePoi? {
        val reGeoAddress = HitchLbsManager.getReGeoAddress(getApp(), latLng.lat, latLng.lng, 100f, this::class.java.simpleName)
                ?: return null
        // Both address fields start as the formatted address. mapLat and mapLon always keep the
        // queried point, even when a nearby POI later replaces lat, lon and shortAddr.
        val vehiclePoi = VehiclePoi().apply {
            mapLat = latLng.lat
            mapLon = latLng.lng
            this.lat = latLng.lat
            this.lon = latLng.lng
            longAddr = reGeoAddress.formatAddress
            shortAddr = reGeoAddress.formatAddress
            adCode = reGeoAddress.adCode
            cityCode = reGeoAddress.cityCode
            cityName = reGeoAddress.cityName
            recommend = false
        }
        // The POI with the smallest distance wins, so its name becomes the short address shown to
        // the user.
        val poi = getNearPoi(reGeoAddress.pois)
        poi?.run {
            vehiclePoi.lat = this@run.latitude
            vehiclePoi.lon = this@run.longitude
            vehiclePoi.shortAddr = this@run.name
            vehiclePoi.poiId = this@run.poiID
            vehiclePoi.poiType = this@run.type
        }
        // An empty short address is treated as no result.
        return if (vehiclePoi.shortAddr.isEmpty()) null
        else vehiclePoi
    }

    protected fun getLatLonPoint(latLng: LatLng) = LatLonPoint(latLng.latitude, latLng.longitude)

    override fun init() {

    }

    override fun onDestroy() {
        super.onDestroy()

        // Passing null removes every pending callback and message, so a queued no-start-address
        // check cannot fire on a destroyed presenter.
        recommendSpotHandler.removeCallbacksAndMessages(null)
        noStartAddressHandler.removeCallbacksAndMessages(null)
    }

    override fun moveTo(latLng: VehicleLatLng) {
        hitchMap.moveToLatLng(latLng)
    }

    override fun relocate() {
        hitchMap.showUserLocation()
    }

    override fun handleNoStartAddress(delay: Long) {
        // The check runs when the delay ends, so a start address set in the meantime suppresses
        // the null result. Here isStartAddrNull returns false, so only subclasses that override it
        // get the callback.
        noStartAddressHandler.postDelayed({
            if (isStartAddrNull()) {
                getGeocodeSearchResult(null)
            }
        }, delay)
    }

    override fun moveToCurPos() {
        hitchMap.clearOverlays()
    }

    /**
     * Does nothing here; subclasses receive every resolved or null address through this hook.
     */
    open fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {
    }
}
