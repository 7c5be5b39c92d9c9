/*
 * Runs a map-based address picker. When the map camera stops, its center is reverse geocoded and
 * the result is stored as the pending selection, which locateCurrentPosition can return to the
 * caller as an activity result. loadMap must run first: it builds the map manager, moves to a
 * known location, starts a geocode of the current GPS point and sets up the recommended-spot
 * manager. Camera callbacks update the view's address hint and pass each event on to the spot
 * manager. Its attach callback fills recommendTitle, which handleGeocodeResult then uses in place
 * of the first POI name.
 */
package com.cytavel.hitch.business.searchaddress.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.config.HitchConstantConfig
import com.cytavel.hitch.business.main.common.model.entity.RecommandAddrShortInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.classifyRegeoAddress
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.mapbundle.remote.IMapExecute
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import java.io.Serializable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchAddrMapPresenterImpl(mContext: Context, var searchType: Int, var view: SearchAddrMapPresenter.View, var aMap: AMap) : AbstractMustLoginPresenter(mContext, view as ErrorMessageView), AMap.OnCameraChangeListener, SearchAddrMapPresenter, IMapExecute.OnMapExecuteCameraListener {
  /**
   * Set only through changeZoomLevel and used only as the "role" field of the map-drop log.
   */
  private var role = 0
  private var mapManager: MapManager? = null
  private var recommendSpotManager: RecommendSpotManager? = null
  var appContext: Context = mContext
  /**
   * Stays true until the first onCameraChangeFinish ends, so the initial settle of the map never
   * logs a move away from a recommended spot.
   */
  private var firstCameraFinish = true
  /**
   * Empty means no recommended spot is attached; the attach callback sets it and the failure
   * callback clears it.
   */
  private var recommendTitle = ""
  /**
   * Lets view.onMapReady fire once per drag instead of on every onCameraChange;
   * onCameraChangeFinish resets it.
   */
  private var cameraMoved = false
  private var geocodeJob: Job? = null
  /**
   * Kept so onDestroy can unregister the one-shot listener if no location fix arrived before
   * destruction.
   */
  private var locationListener: LocationSource.OnLocationChangedListener? = null
  /**
   * Null until a geocode succeeds; locateCurrentPosition returns nothing while it is null.
   */
  var selectedInfo: SearchHisInfo? = null

  private fun geocodeAt(sLat: Double, sLng: Double) {
    // Only the latest reverse geocode request is kept
    geocodeJob?.cancel()
    geocodeJob = coroutine.launch {
      // Asks for a reverse geocode within a 200 radius of the given point, tagged with this class
      // name.
      val hlReGeoCodeResult = HitchLbsManager.getReGeoCodeResult(context.applicationContext, sLat, sLng, 200F, "SearchAddrMapPresenterImpl")
      handleGeocodeResult(hlReGeoCodeResult, sLat, sLng)
    }
  }

  /**
   * A null result is dropped without a trace, while any error code other than 0 is logged. A
   * missing errorInfo also goes to the log branch, with the code "null".
   */
  private fun handleGeocodeResult(result: HLReGeoCodeResult?, sLat: Double, sLng: Double) {
    if (result == null) {
      return
    }
    if (result.errorInfo?.errorCode == 0) {
      val regeocodeAddress = result.reGeoAddress
      if (regeocodeAddress != null) {
        // With no POIs, the formatted address serves as the name and the POI id becomes empty.
        val name = regeocodeAddress.pois.firstOrNull()?.name ?: regeocodeAddress.formatAddress
        val address = regeocodeAddress.formatAddress
        val cityCode = regeocodeAddress.cityCode
        val adCode = regeocodeAddress.adCode
        val adName = regeocodeAddress.district
        val cityName = regeocodeAddress.cityName
        val poiId = regeocodeAddress.pois.firstOrNull()?.poiID ?: ""
        // Elvis binds tighter than &&, so a missing manager counts as not attached. A recommended
        // spot needs both an attachment and a non-empty title; for example, attached with title
        // "Gate A" makes "Gate A" the title and the recommend flag true.
        val isRecommendSpot = recommendSpotManager?.isAttached ?: false && recommendTitle.isNotEmpty()
        val title = if (isRecommendSpot) recommendTitle else name
        view.showCityAddress(title, address)
        val info = SearchHisInfo()
        info.guid = ""
        info.name = title
        info.address = address
        info.lng = sLng
        info.lat = sLat
        info.recommend = isRecommendSpot
        info.adCode = adCode
        info.adName = adName
        info.cityCode = cityCode
        info.cityName = cityName
        info.poiId = poiId
        info.addrType = regeocodeAddress.classifyRegeoAddress(isRecommendSpot)
        selectedInfo = info
        if (isRecommendSpot) {
          HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_MAP_SEARCH_RECOMMEND_STARTING_POINT,
              "lat" to (selectedInfo?.lat?.toString() ?: ""),
              "lon" to (selectedInfo?.lng?.toString() ?: ""),
              "POI_name" to (selectedInfo?.name ?: ""),
              "POI_id" to (selectedInfo?.poiId ?: ""))
        }
      }
    } else {
      HitchUbt.trackClick(HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR, "errorCode" to result.errorInfo?.errorCode.toString())
    }
  }

  /**
   * Only stores the level for later logging.
   */
  override fun changeZoomLevel(level: Int) {
    role = level
  }

  override fun loadMap() {
    // Released in onDestroy.
    mapManager = MapManager(context, aMap, true)
    initLocation()
    aMap.setOnCameraChangeListener(this)
    aMap.setLocationSource(null)
    val currentGPS = LocationManager.getInstance().latLng
    if (currentGPS != null) {
      geocodeAt(currentGPS.latitude, currentGPS.longitude)
    }
    initRecommendSpot()
    // Shown until the first camera event replaces the hint.
    val defaultAddr = getString(R.string.hitch_start_from_here)
    view.showAddress(defaultAddr)
  }

  /**
   * Uses whatever selection the last geocode left; it can therefore lag behind a drag whose
   * geocode has not yet returned.
   */
  override fun locateCurrentPosition() {
    finishWithResult(selectedInfo)
  }

  // "1" when the pin is attached to a recommended spot with a title
  val recommendFlag: String
    get() = if (recommendSpotManager?.isAttached ?: false && recommendTitle.isNotEmpty()) "1" else "0"

  /**
   * Builds the activity result with RESULT_OK. key.recommend.addr is true only when addrType
   * equals 3.
   */
  private fun finishWithResult(info: SearchHisInfo?) {
    if (info == null) {
      return
    }
    val intent = Intent()
    intent.putExtra("searchType", searchType)
    intent.putExtra("key.select.address.data", info as Serializable)
    intent.putExtra("key.recommend.addr", info.addrType == 3)
    view.setResult(Activity.RESULT_OK, intent)
  }

  /**
   * Sets up the spot manager with a 200 search radius, three spots, automatic attachment and
   * business-area snapping turned off.
   */
  private fun initRecommendSpot() {
    val recommendSpotOptions = RecommendSpotOptions()
    recommendSpotOptions.textColor(ContextCompat.getColor(context, R.color.hitch_color_0278ff))
    recommendSpotOptions.breatheCircleColor(ContextCompat.getColor(context, R.color.hitch_color_800278FF))
    recommendSpotManager = MapFactory.createRecommendSpotManager(context, aMap, recommendSpotOptions)
    recommendSpotManager?.setRecommendSpotSearchRadius(200)
    recommendSpotManager?.setSpotCount(3)
    recommendSpotManager?.setAutoAttachEnable(true)
    recommendSpotManager?.setBusinessAreaAdsorbEnable(false)
    recommendSpotManager?.setAttachDistance(HitchConstantConfig.configCenterValueF, 1)
    recommendSpotManager?.setAttachRecommendSpotCallback(object : RecommendSpotManager.AttachRecommendSpotCallback {
      override fun attachedRecommendSpot(recommendSpotInfo: RecommendSpotInfo?) {
        val title = recommendSpotInfo?.title
        // Null or empty titles are ignored, so the previous recommendTitle stays in place.
        if (recommendSpotInfo != null && title != null && title.isNotEmpty()) {
          recommendTitle = title
          val dataList: ArrayList<RecommandAddrShortInfo> = ArrayList()
          val shortInfo = RecommandAddrShortInfo()
          shortInfo.name = title
          shortInfo.latitude = recommendSpotInfo.location.latitude.toString()
          shortInfo.longitude = recommendSpotInfo.location.longitude.toString()
          dataList.add(shortInfo)
          JsonUtils.toJson(dataList)
        }
      }

      // Clears the title and geocodes the camera center again, so a stale recommended title is
      // replaced by the plain address.
      override fun attachedRecommendSpotFailed(regeocodeAddress: RegeocodeAddress?) {
        recommendTitle = ""
        val center = aMap.cameraPosition.target
        if (center != null) {
          geocodeAt(center.latitude, center.longitude)
        }
      }
    })
  }

  override fun isCameraBusy(): Boolean = false

  /**
   * With a cached location the map moves at once. Otherwise a listener waits for the first fix,
   * unregisters itself and then moves the map.
   */
  fun initLocation() {
    val location = LocationManager.getInstance().lastLocation
    if (location != null) {
      MapHelper.animateToLocation(location.latitude, location.longitude, aMap)
    } else {
      LocationManager.getInstance().addLocationChangedListener(object : LocationSource.OnLocationChangedListener {
        override fun onLocationChanged(location: Location) {
          LocationManager.getInstance().removeLocationChangedListener(this)
          MapHelper.animateToLocation(location.latitude, location.longitude, aMap)
        }
      }.also { locationListener = it })
    }
  }

  /**
   * Ignored after destruction. A stop reports the map as ready; any other state asks the view to
   * show POIs with 1000L.
   */
  override fun onCameraStateChanged(stop: Boolean) {
    if (isDestroy) {
      return
    }
    if (stop) {
      view.onMapReady()
    } else {
      view.showPoiById(1000L)
    }
  }

  /**
   * Called repeatedly while the camera moves.
   */
  override fun onCameraChange(position: CameraPosition?) {
    if (!cameraMoved) {
      cameraMoved = true
      view.onMapReady()
    }
    // The hint text depends on whether the view reports zoom level 1.
    val defaultAddr = if (view.getZoomLevel() == 1) getString(R.string.hitch_tips_select_start_addr) else getString(R.string.hitch_start_from_here)
    view.showAddress(defaultAddr)

    recommendSpotManager?.onCameraChange(position)
  }

  /**
   * This log reads selectedInfo before the new geocode replaces it, so it describes the spot the
   * user dragged away from.
   */
  override fun onCameraChangeFinish(position: CameraPosition?) {
    if (!firstCameraFinish && this.selectedInfo?.recommend == true) {
      HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_MAP_SEARCH_MOVE_FROM_RECOMMEND_STARTING_POINT,
          "lat" to (selectedInfo?.lat?.toString() ?: ""),
          "lon" to (selectedInfo?.lng?.toString() ?: ""),
          "POI_name" to (selectedInfo?.name ?: ""),
          "POI_id" to (selectedInfo?.poiId ?: ""))
    }

    cameraMoved = false
    view.onMapMoved()

    val defaultAddr = getString(R.string.hitch_start_from_here)
    view.showAddress(defaultAddr)

    // Geocodes the live aMap camera target, not the position argument.
    val cameraPosition = aMap.cameraPosition
    if (cameraPosition != null) {
      val center = cameraPosition.target
      if (center != null) {
        geocodeAt(center.latitude, center.longitude)
      }
    }

    recommendSpotManager?.onCameraChangeFinish(position)

    // If the camera position is missing, these become null and are logged as the string "null".
    val dragLat = cameraPosition?.target?.latitude
    val dragLon = cameraPosition?.target?.longitude
    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_SEARCH_MAP_DROP,
        "role" to role.toString(),
        "search_type" to searchType.toString(),
        "GPS_city" to LocationManager.getInstance().city,
        "GPS_lat" to LocationManager.getInstance().latLng.latitude.toString(),
        "GPS_lon" to LocationManager.getInstance().latLng.longitude.toString(),
        "address_drag_lat" to dragLat.toString(),
        "address_drag_lon" to dragLon.toString())

    // Cleared last, so the check at the top of this method still sees true during the first call.
    firstCameraFinish = false
  }

  override fun onCameraStop() {
    view.onMapMoved()
  }

  override fun shouldIntercept(toast: String?): Boolean = false

  /**
   * Cleans up in three steps: it removes a pending location listener, releases the map manager and
   * destroys the spot manager.
   */
  override fun onDestroy() {
    super.onDestroy()
    locationListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
    mapManager?.release()
    recommendSpotManager?.destroy()
  }
}
