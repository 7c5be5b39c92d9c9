/*
 * Resolves the driver's current position into a start address, shows it, and then shows whether
 * its city is open. locateStartAddress shows loading text and calls locateCurrentPosition. That
 * path reverse-geocodes the cached LocationManager coordinates or, if either is 0.0, starts
 * location and waits for the first fix. reverseGeocode builds a HitchRouteAddress, stores it in
 * routeAddress and shows its short address; getCityOpenStatus then shows the same text again with
 * the tip flag. All async work runs in the inherited coroutine, so nothing launches while it is
 * null.
 */
package com.cytavel.hitch.business.home.presenter

import android.content.Context
import android.location.Location

import com.amap.api.maps.LocationSource
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineConfigRepo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.classifyRegeoAddress
import com.cytavel.hitch.utils.reverseGeocodeAtCurrentLocation
import com.cytavel.mapbundle.LocationManager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/**
 * 司机发单页面
 */
class DriverModePublishPresenterImpl(context: Context?, var view: DriverModePublishPresenter.View)
    : AbstractMustLoginPresenter(context, view), DriverModePublishPresenter {

    /**
     * Holds the last successful reverse-geocode result; a failed geocode leaves the earlier value
     * in place.
     */
    private var routeAddress : HitchRouteAddress? = null

    /**
     * 逆地理编码获取当前地址信息
     */
    private suspend fun reverseGeocode(context: Context, lat: Double, lon: Double) {
        // A null result skips storing an address and shows the load-failed text instead.
        val regeoAddress = reverseGeocodeAtCurrentLocation(context, lat, lon, "DriverModePublishPresenterImpl")

        if (regeoAddress !== null) {
            // Prefers the first POI's name; with no POIs the short and long address are both
            // formatAddress.
            val shortAddress =
                regeoAddress.pois.firstOrNull()?.name ?: regeoAddress.formatAddress
            val longAddress = regeoAddress.formatAddress
            val cityCode = regeoAddress.cityCode
            val adCode = regeoAddress.adCode
            val cityName = regeoAddress.cityName
            // Empty string rather than null when there are no POIs.
            val poiId = regeoAddress.pois.firstOrNull()?.poiID.orEmpty()

            val addrType = classifyRegeoAddress(regeoAddress, false)
            val routeAddressEntity = HitchRouteAddress().apply {
                this.shortAddress = shortAddress
                this.longAddress = longAddress
                this.lat = lat.toString()
                this.lon = lon.toString()
                this.cityCode = cityCode
                this.cityName = cityName
                this.adCode = adCode
                this.poiId = poiId
                this.recommend = false
                this.addrType = addrType
            }
            // Stored before the view is updated, so getRouteAddress already returns it once the
            // text appears.
            setRouteAddress(routeAddressEntity)

            // The tip is hidden for now; getCityOpenStatus shows the text a second time once the
            // open status is known.
            view.showStartAddrTxt(
                routeAddressEntity.shortAddress ?: "",
                isNotOpenTipShow = false
            )

            // 城市开通状态判断
            getCityOpenStatus(
                routeAddressEntity.shortAddress ?: "",
                cityCode
            )
        } else {
            view.showStartAddrTxt(
                this.context?.getString(R.string.hitch_start_location_load_failed) ?: "",
                isNotOpenTipShow = false
            )
        }
    }

    /**
     * 城市开通状态检查，根据状态决定是否显示提示语
     */
    private fun getCityOpenStatus(shortAddress: String, cityCode: String?) {
        coroutine?.launch {
            val cityOpenStatusResponse = HomepageCombineConfigRepo.isCityOpen2(cityCode)
            // Every outcome falls back to open when data or open is null, so the tip appears only
            // when a response actually carries open == false.
            val isOpen: Boolean = when {
                cityOpenStatusResponse.isSuccess -> {
                    cityOpenStatusResponse.data?.open ?: true
                }
                cityOpenStatusResponse.isApiFailed || cityOpenStatusResponse.isException -> {
                    cityOpenStatusResponse.data?.open ?: true
                }
                else -> {
                    true
                }
            }
            // The tip flag is the inverse of isOpen, e.g. open == false gives isNotOpenTipShow ==
            // true.
            view.showStartAddrTxt(shortAddress, isNotOpenTipShow = !isOpen)
        }
    }

    /**
     * 地图定位到当前位置
     */
    private fun locateCurrentPosition() {
        coroutine?.launch {
            // Without a context nothing is located and the loading text stays.
            val context = context ?: return@launch

            // 如果当前定位地址不正确，onLocationChangedListener 自动更新定位坐标
            val latitude = LocationManager.getInstance().getLatLng().latitude
            val longitude = LocationManager.getInstance().getLatLng().longitude
            // A zero latitude or longitude counts as having no cached fix.
            if (latitude == 0.0 || longitude == 0.0) {
                var lat = 0.0
                var lng = 0.0
                // Completed by the first location callback and awaited below, which keeps the
                // coroutine alive until that fix arrives.
                val firstFix = CompletableDeferred<Unit>()
                val listener = object : LocationSource.OnLocationChangedListener {
                    override fun onLocationChanged(aLocation: Location?) {
                        // A null location becomes 0.0, 0.0 and is still geocoded.
                        lat = aLocation?.latitude ?: 0.0
                        lng = aLocation?.longitude ?: 0.0

                        // The listener handles only the first callback: it geocodes, removes
                        // itself and signals the waiting coroutine, which stops location under
                        // the same tag used to start it.
                        coroutine?.launch {
                            reverseGeocode(context, lat, lng)
                        }
                        LocationManager.getInstance().removeLocationChangedListener(this)
                        firstFix.complete(Unit)
                    }
                }
                LocationManager.getInstance().addLocationChangedListener(listener)
                LocationManager.getInstance().startLocation(
                    requireNotNull(this@DriverModePublishPresenterImpl.context),
                    "hitch_driver_publish"
                )
                // The finally block also runs if the coroutine is cancelled while waiting, so the
                // listener is removed and location stops in that case as well.
                try {
                    firstFix.await()
                } finally {
                    LocationManager.getInstance().removeLocationChangedListener(listener)
                    LocationManager.getInstance().stopLocation("hitch_driver_publish")
                }
            } else {
                // 正常情况下使用当前已缓存的位置进行逆地址编码请求
                reverseGeocode(context, latitude, longitude)
            }
        }
    }

    /**
     * The loading text is shown at once; locating and geocoding finish asynchronously.
     */
    override fun locateStartAddress() {
        view.showStartAddrTxt(
            context?.getString(R.string.hitch_start_location_loading) ?: "",
            isNotOpenTipShow = false
        )
        locateCurrentPosition()
    }

    fun setRouteAddress(routeAddress: HitchRouteAddress?) {
        this.routeAddress = routeAddress
    }

    override fun getRouteAddress(): HitchRouteAddress? {
        return routeAddress
    }

    /**
     * Returns the same field as getRouteAddress.
     */
    fun getStartRouteAddress() : HitchRouteAddress? {
        return routeAddress
    }
}
