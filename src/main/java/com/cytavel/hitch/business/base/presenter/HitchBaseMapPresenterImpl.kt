/*
 * Builds HitchRouteAddress values for a map screen and passes each one, or null, to the
 * onAddressSelected hook, which subclasses override. configRecommendManager subscribes to the
 * shared map's POI LiveData, and each emission is converted and handed to the hook. geocodeSearch
 * reverse-geocodes a coordinate in a coroutine, prefers the nearest POI and ends at the same hook.
 * handleNoStartAddress schedules a delayed check that clears the address only when
 * shouldResetAddress allows it. onDestroy drops pending callbacks on both handlers so nothing
 * fires after teardown.
 */
package com.cytavel.hitch.business.base.presenter

import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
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

open class HitchBaseMapPresenterImpl(context: Context, baseView: HitchBaseMapPresenter.View) : AbstractMustLoginPresenter(context, baseView), HitchBaseMapPresenter {

    /**
     * The context must be a FragmentActivity or this cast throws on first access. The map comes
     * from an activity-scoped ViewModel, so presenters attached to the same activity share one
     * instance.
     */
    val hitchMap: IHitchMap by lazy {
        ViewModelProviders.of((context as FragmentActivity))[HitchMapViewModel::class.java].hitchMap
    }
    protected var searchHisInfo: SearchHisInfo? = null
    protected var isRecommendEnabled = false
    protected var currentAddress: HitchRouteAddress? = null
    private val view: HitchBaseMapPresenter.View = baseView
    /**
     * Handler() binds to the looper of the constructing thread, so the presenter must be created
     * on a looper thread such as the main thread.
     */
    private var handler = Handler()
    private var noStartHandler = Handler()

    companion object {
        const val NO_START_TIMEOUT_MS = 5000L
        private const val DEFAULT_DELAY_MS = 3000L
    }


    protected fun toLatLonPoint(latLng: LatLng): LatLonPoint {
        return LatLonPoint(latLng.latitude, latLng.longitude)
    }


    /**
     * 配置推荐manager
     */
    override fun configRecommendManager(defaultLatLng: LatLng?) {
        // Readiness is checked once, at call time, to pick the source. A ready map supplies
        // recommended POIs directly, while a map that is not ready supplies plain VehiclePois that
        // need conversion. Observing with lifecycleOwner ties delivery to that owner's lifecycle.
        // If the chosen LiveData is null, nothing is subscribed.
        if (hitchMap.isReady()) {
            hitchMap.getRecommendPoiLiveData()?.observe(lifecycleOwner,
                Observer<IRecommendPoi> { setRouteAddressFromPoi(it) })
        } else {
            hitchMap.getPoiLiveData()?.observe(lifecycleOwner,
                Observer<VehiclePoi?> { handleVehiclePoi(it) })
        }
    }

    private fun handleVehiclePoi(vehiclePoi: VehiclePoi?) {
        // A null VehiclePoi stays null, so the hook still hears that no address resolved.
        setRouteAddressFromPoi(if (vehiclePoi == null) null else HLRecConverter.toRecommendPoi(vehiclePoi))
    }

    private fun setRouteAddressFromPoi(poi: IRecommendPoi?) {
        var routeAddress: HitchRouteAddress? = null
        if (poi != null) {
            routeAddress = HitchRouteAddress()
            routeAddress.shortAddress = poi.shortAddr
            routeAddress.longAddress = poi.longAddr
            routeAddress.lat = poi.lat.toString()
            routeAddress.lon = poi.lon.toString()
            routeAddress.cityCode = poi.cityCode
            routeAddress.cityName = poi.cityName
            routeAddress.adCode = poi.adCode
            routeAddress.poiId = poi.poiId
            routeAddress.recommend = poi.recommend
            // recommendName is filled only for recommended POIs. For example, recommend=true with
            // shortAddr "Gate A" gives recommendName "Gate A"; otherwise it is left unset.
            if (routeAddress.recommend) {
                routeAddress.recommendName = poi.shortAddr
            }
            routeAddress.originalShortAddr = poi.originalShortAddr
        }
        onAddressSelected(routeAddress)
    }

    /**
     * Hook for subclasses; the default keeps the address as currentAddress. Receives null when no
     * address could be resolved.
     */
    open fun onAddressSelected(routeAddress: HitchRouteAddress?) {
        currentAddress = routeAddress
    }

    /**
     * 获取地理编码
     */
    override fun geocodeSearch(latLng: LatLng?, shortAddress: String) {
        coroutine.launch {
            // With no latLng given, the last known location is used. If that cannot be converted
            // either, the hook receives null.
            val point = latLng
                ?: LocationManager.getInstance().latLng
            val vPoint = VehicleLatLng.fromALatLng(point)
            if (vPoint == null) {
                onAddressSelected(null)
                return@launch
            }
            val geoCoderInfo = getGeoCoderInfo(vPoint)
            var routeAddress: HitchRouteAddress? = null
            if (geoCoderInfo != null) {
                routeAddress = HitchRouteAddress()
                routeAddress.shortAddress = geoCoderInfo.shortAddr
                routeAddress.longAddress = geoCoderInfo.longAddr
                routeAddress.lat = geoCoderInfo.lat.toString()
                routeAddress.lon = geoCoderInfo.lon.toString()
                routeAddress.cityCode = geoCoderInfo.cityCode
                routeAddress.cityName = geoCoderInfo.cityName
                routeAddress.adCode = geoCoderInfo.adCode
                routeAddress.poiId = geoCoderInfo.poiId
                routeAddress.recommend = geoCoderInfo.recommend
                if (routeAddress.recommend) {
                    routeAddress.recommendName = geoCoderInfo.shortAddr
                }
                routeAddress.originalShortAddr = geoCoderInfo.originalShortAddr
            }
            onAddressSelected(routeAddress)
        }

    }

    /**
     * 逆地理编码
     */
    suspend fun getGeoCoderInfo(point: VehicleLatLng): VehiclePoi? {
        // The lookup uses a 100f radius and tags the request with the concrete subclass name. A
        // null result ends the search with null.
        val address = HitchLbsManager.getReGeoAddress(getApp() as Context, point.lat, point.lng, 100f, this::class.java.simpleName)
                ?: return null

        val poi = VehiclePoi()
        // mapLat and mapLon keep the queried point, while lat, lon and shortAddr may be replaced
        // below by the nearest POI.
        poi.mapLat = point.lat
        poi.mapLon = point.lng
        poi.lat = point.lat
        poi.lon = point.lng
        poi.longAddr = address.formatAddress
        poi.shortAddr = address.formatAddress
        poi.adCode = address.adCode
        poi.cityCode = address.cityCode
        poi.cityName = address.cityName
        poi.recommend = false
        val pois = address.pois
        val item = findNearestPoi(pois)
        if (item != null) {
            poi.lat = item.latitude
            poi.lon = item.longitude
            poi.shortAddr = item.name
            poi.poiId = item.poiID
            poi.poiType = item.type
        }
        // An empty short address counts as no result, so callers get null instead of a blank
        // address.
        return if (poi.shortAddr.isNotEmpty()) {
            poi
        } else null
    }

    /**
     * Picks the non-null item with the smallest distance; on ties, the first one wins. For
     * example, distances 80, 30, 30 select the second item. If no item beats Int.MAX_VALUE, the
     * last element is returned, and it may be null.
     */
    private fun findNearestPoi(pois: List<HLPoiItem?>): HLPoiItem? {
        if (pois.isEmpty()) {
            return null
        }
        var resultItem: HLPoiItem? = null
        var maxDis = Int.MAX_VALUE
        for (item in pois) {
            if (item == null) {
                continue
            }
            if (item.distance < maxDis) {
                maxDis = item.distance
                resultItem = item
            }
        }
        return resultItem ?: pois[pois.size - 1]
    }


    override fun init() {
    }

    /**
     * 移动到当前位置
     */
    override fun moveToCurPos() {
        hitchMap.clearOverlays()
    }

    /**
     * 定位
     */
    override fun relocate() {
        hitchMap.showUserLocation()
    }

    override fun moveTo(latLng: VehicleLatLng) {
        hitchMap.moveToLatLng(latLng)
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeCallbacksAndMessages(null) clears every pending runnable, so a queued timeout
        // cannot call back into a destroyed presenter.
        handler.removeCallbacksAndMessages(null)
        noStartHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The default false makes the no-start timeout a no-op unless a subclass opts in.
     */
    open fun shouldResetAddress(): Boolean {
        return false
    }

    override fun handleNoStartAddress(delayTime: Long) {
        // Each call posts another runnable and earlier ones stay queued, so repeated calls lead to
        // repeated timeout checks.
        noStartHandler.postDelayed({
            onNoStartAddressTimeout()
        }, delayTime)
    }

    private fun onNoStartAddressTimeout() {
        if (shouldResetAddress()) {
            onAddressSelected(null)
        }
    }
}
