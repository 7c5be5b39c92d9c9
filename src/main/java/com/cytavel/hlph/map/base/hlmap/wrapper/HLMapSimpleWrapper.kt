/*
 * Adapts an HLMap and its TextureMapView to the IHLPHMapAbility interface used by the rest of the
 * map layer. The init block registers camera, touch and my-location listeners that feed the
 * wrapper's LiveData fields, and the private SimpleMapImpl answers IVehicleMap calls by reading
 * those fields or driving hlMap directly. The recommend spot manager and the location-follow
 * manager are lazy: the first call that reaches either one builds and starts it, and creating the
 * follow manager also creates the recommend manager. Methods that have no backing map behaviour
 * route through reportNotImplemented and return empty defaults.
 */
package com.cytavel.hlph.map.base.hlmap.wrapper

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.biztoolkit.environment.HLPHComponent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.base.hlmap.converter.toVehicleLatLng
import com.cytavel.hlph.map.base.mapfragment.IHLPHMapDelegates
import com.cytavel.hlph.map.intermediate.IHLPHMapAbility
import com.cytavel.hlph.map.legacy.HLPHPolygonFactoryEmptyImpl
import com.cytavel.hlph.map.usergrowth.recommend.HLPHHLMapRecommendSpotManager
import com.cytavel.hlph.map.usergrowth.recommend.IHLPHRecommend
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendUserActionType
import com.cytavel.map.location.correction.HLMLCPositionUpdate
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.TextureMapView
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.MyLocationStyle
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.ui.marker.MarkerFactoryGD
import com.cytavel.recommend.follow.MapLocationFollowManagerImpl
import com.cytavel.recommend.follow.inter.IMapLocationFollowForceAutoAndMove
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.utils.CheckLocationAndPermissionUtils
import com.cytavel.vehiclemap.component.circle.IVehicleCircle
import com.cytavel.vehiclemap.component.circle.VehicleCircleOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.lbs.VehiclePoint
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.OnMapStyleConfigListener
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class HLMapSimpleWrapper(
    val lifecycleOwner: LifecycleOwner,
    private val mapContainer: FrameLayout,
    private val mapView: TextureMapView,
    val hlMap: HLMap
) : IHLPHMapAbility {

    private val simpleMapImpl = SimpleMapImpl(this)
    /**
     * The cast needs hlMap's underlying delegate to be an AMap; any other delegate type throws
     * ClassCastException while the wrapper is being constructed.
     */
    private val markerFactory: IMarkerFactory =
        MarkerFactoryGD(VehicleMapGD(hlMap.wrapper.delegate as AMap), mapView.context)

    /**
     * Exposes the same objects through the delegate interface. onResume resumes the follow manager
     * and onDestroy destroys the recommend manager, so each of these calls first triggers that
     * manager's lazy creation if nothing has touched it yet.
     */
    private val simpleMapDelegates = object : IHLPHMapDelegates {
        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        @Deprecated("建议使用IHLPHMapAbility.getMapImpl", ReplaceWith("IHLPHMapAbility.getMapImpl"))
        override fun getVehicleMap(): IVehicleMap {
            return simpleMapImpl
        }

        override fun getRecommend(): IHLPHRecommend = recommendSpotManager

        override fun getMarkerFactory(): IMarkerFactory = markerFactory

        // In debug builds reportNotImplemented throws, so the empty polygon factory is only
        // returned in release builds.
        override fun getPolygonFactory(): IPolygonFactory {
            reportNotImplemented()
            return HLPHPolygonFactoryEmptyImpl()
        }

        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        @Deprecated(
            "建议使用IHLPHMapAbility.getMapLocationFollowManager",
            ReplaceWith("IHLPHMapAbility.getMapLocationFollowManager")
        )
        override fun getLocationFollowManager(): IMapLocationFollowManager {
            return followManager
        }

        override fun onCreate(savedInstanceState: Bundle?) = Unit

        override fun onResume() {
            this@HLMapSimpleWrapper.followManager.resume()
        }

        override fun onPause() = Unit

        override fun onDestroy() {
            recommendSpotManager.onDestroy()
        }

        override fun onSaveInstanceState(outState: Bundle) = Unit

        override fun onLowMemory() = Unit
    }

    /**
     * Built and started once, on first access from getRecommend, the delegates, or the follow
     * manager's adapter. The value 14 is passed through as given.
     */
    private val recommendSpotManager by lazy {
        HLPHHLMapRecommendSpotManager(lifecycleOwner, hlMap, 14)
            .apply { start() }
    }

    val followManager by lazy {
        val adapter = object : IMapLocationFollowForceAutoAndMove {

            // Reading this at adapter creation forces the recommend manager to be built and
            // started before MapLocationFollowManagerImpl exists.
            private val recommend = getRecommend()

            override fun setUserDragging(isUserDrag: Boolean) {
                recommend.setUserDragging(isUserDrag)
            }

            override suspend fun moveToHere(useAnim: Boolean) {
                // Records a LOCATION user action with the recommend manager before moving the
                // camera through SimpleMapImpl.moveToHere.
                getRecommend().onUserAction(HLPHRecommendUserActionType.LOCATION)
                getVehicleMap().moveToHere(true)
            }

            override fun setRecommendPoi(recommendPoi: IRecommendPoi?) {
                recommend.setRecommendPoi(recommendPoi)
            }
        }
        // SimpleMapImpl acts as the location observer, so the follow manager sees the touch and
        // location LiveData exposed below.
        MapLocationFollowManagerImpl(
            mapLocationFollowObserver = getVehicleMap(),
            mapLocationFollowForceAutoAndMove = adapter,
            lifecycleOwner = lifecycleOwner
        )
    }

    /**
     * Generated once per wrapper, so getContainerLayout can find the overlay layout it created on
     * earlier calls.
     */
    private val mapContainerId = View.generateViewId()

    val cameraMoving = MutableLiveData<Boolean>()
    val centerPoint = MutableLiveData<HLLatLonPoint>()
    val touchEvent = MutableLiveData<MotionEvent>()
    val zoomLevel = MutableLiveData<Float>()
    /**
     * Lazy, so the LiveData is created by the first location callback or the first observeLocation
     * call, whichever comes first.
     */
    val myLocationData by lazy {
        MutableLiveData<VehicleLatLng?>()
    }

    init {
        // Listeners attach during construction. cameraMoving switches to true on each intermediate
        // camera change and back to false only when the change finishes.
        mapView.map.addOnCameraChangeListener(object : HLMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                cameraMoving.value = false
                zoomLevel.value = cameraPosition.zoom
                // A null target is stored as (0.0, 0.0) rather than skipped, so observers of
                // centerPoint must treat that pair as "no target".
                cameraPosition.target.run {
                    centerPoint.value =
                        HLLatLonPoint(this?.latitude ?: 0.0, this?.longitude ?: 0.0)
                }
            }

            override fun onCameraChange(cameraPosition: CameraPosition) {
                cameraMoving.value = true
            }
        })

        mapView.map.addOnMapTouchListener { motionEvent ->
            touchEvent.value = motionEvent
        }

        mapView.map.addOnMyLocationChangeListener {
            // postValue is used because this callback may arrive off the main thread. Rapid
            // updates can be coalesced, so observers only see the latest fix.
            myLocationData.postValue(VehicleLatLng(it.latitude, it.longitude))
        }
    }

    override fun getVehicleMap(): IVehicleMap = simpleMapImpl

    override fun getRecommend(): IHLPHRecommend = recommendSpotManager

    override fun getLocationFollowManager(): IMapLocationFollowManager {
        return followManager
    }

    override fun getMapDelegates(): IHLPHMapDelegates = simpleMapDelegates

    /**
     * Returns the camera's centre, not the device position.
     */
    override fun getCurrentLatLng(): VehicleLatLng? = getVehicleMap().getCenterLatLng()

    override fun getLifecycle(): Lifecycle = lifecycleOwner.lifecycle

    override fun getFlagLiveData(): MutableLiveData<Boolean> = cameraMoving

    override fun getContext(): Context = mapView.context

    /**
     * Idempotent. The first call adds a full-size RelativeLayout to mapContainer, and later calls
     * return that same layout found by its generated id. Inside it, a 1×1 view with id
     * vehicle_map_center sits centred, so other code can locate the container's midpoint through
     * that view.
     */
    override fun getContainerLayout(): RelativeLayout {
        val parent = mapContainer
        val layout = parent.findViewById<RelativeLayout>(mapContainerId)
        if (layout != null) return layout
        val newLayout = RelativeLayout(parent.context).apply {
            id = mapContainerId
        }
        val centerView = View(parent.context).apply {
            id = R.id.vehicle_map_center
            layoutParams = RelativeLayout.LayoutParams(1, 1).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }

        }
        newLayout.addView(
            centerView
        )
        parent.addView(newLayout, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        return newLayout
    }

    // 调试环境下直接抛出，否则只记录日志
    fun reportNotImplemented() {
        val error = NotImplementedError("调用了HLMapSimpleWrapper中的未实现方法")
        if (HLPHComponent.isDebug()) throw error
        else HiLogger.e(TAG, "调用了HLMapSimpleWrapper中的未实现方法", error)
    }

    companion object {
        private const val TAG = "HLPHMAP-SimpleWrapper"
    }

    /**
     * Implements IVehicleMap on top of the wrapper: it reads the wrapper's LiveData and calls
     * hlMap directly, so it holds no map state of its own apart from zoomLevel.
     */
    private class SimpleMapImpl(
        private val wrapper: HLMapSimpleWrapper
    ) : IVehicleMap {
        /**
         * Every moveTo uses this fixed zoom, and nothing in this class reassigns it.
         */
        private var zoomLevel = 17.5F

        override fun getTouchLiveDataForMotion(): MutableLiveData<MotionEvent> {
            return wrapper.touchEvent
        }
        override fun observeLocation(
            lifecycleOwner: LifecycleOwner,
            observer: Observer<IRecommendLatLng>
        ) {
            wrapper.myLocationData.observe(lifecycleOwner, observer)
        }
        override fun removeLocationObserver(observer: Observer<IRecommendLatLng>) {
            wrapper.myLocationData.removeObserver(observer)
        }
        /**
         * With this and the similar methods below, debug builds throw. Release builds log the
         * error and return a new LiveData that is never updated, so each call yields a different
         * instance.
         */
        override fun getMovingLiveData(): MutableLiveData<Boolean> {
            wrapper.reportNotImplemented()
            return MutableLiveData()
        }

        override fun getGestureLiveData(): MutableLiveData<Boolean> {
            wrapper.reportNotImplemented()
            return MutableLiveData()
        }

        override fun getMyLocationEnabledLiveData(): MutableLiveData<Boolean> {
            wrapper.reportNotImplemented()
            return MutableLiveData()
        }

        override fun getCameraData(): MutableLiveData<IVehicleMap.MapCameraData> {
            wrapper.reportNotImplemented()
            return MutableLiveData()
        }

        override fun getCenterLatLng(): VehicleLatLng {
            // Reads hlMap's current camera target at call time, so the result follows both
            // animations and user drags.
            return wrapper.hlMap.cameraPosition.target.toVehicleLatLng()
        }
        override fun getScreenPoint(latLng: VehicleLatLng): VehiclePoint? {
            wrapper.reportNotImplemented()
            return null
        }

        override fun moveTo(latLng: VehicleLatLng, useAnim: Boolean) {
            //调用高德地图
            if (useAnim) {
                wrapper.hlMap.animateCamera(com.cytavel.map.maps.CameraUpdateFactory.newLatLngZoom(LatLng(latLng.lat, latLng.lng),zoomLevel))
            } else {
                wrapper.hlMap.moveCamera(com.cytavel.map.maps.CameraUpdateFactory.newLatLngZoom(LatLng(latLng.lat, latLng.lng),zoomLevel))
            }
        }

        /**
         * Tries three sources in order: hlMap.myLocation, then LocationManager's cached fix, then
         * the next my-location callback. Every fix found is corrected by correctLocation before
         * the coroutine resumes.
         */
        @Suppress("DEPRECATION")
        override suspend fun getLocation(): Location? {
            //调用高德地图
            return suspendCancellableCoroutine {
                val location = wrapper.hlMap.myLocation
                if (location != null) {
                    // The isActive checks skip resuming once the caller's coroutine has been
                    // cancelled.
                    if (it.isActive) {
                        it.resume(correctLocation(location))

                    }
                } else {
                    val location2 = LocationManager.getInstance().getCurLocation()
                    // A cached fix with either coordinate exactly 0.0 is treated as missing. For
                    // example, (0.0, 116.4) falls through to the permission check.
                    if (location2 != null && location2.longitude != 0.0 && location2.latitude != 0.0) {
                        if (it.isActive) {
                            it.resume(correctLocation(location2))
                        }
                    } else {
                        // Without location permission no callback would arrive, so the coroutine
                        // returns null instead of waiting.
                        if (!CheckLocationAndPermissionUtils.hasLocationAndPermission()) {
                            it.resume(null)
                            return@suspendCancellableCoroutine
                        }
                        // 等待下一次定位回调
                        wrapper.hlMap
                            .addOnMyLocationChangeListener(object : HLMap.OnMyLocationChangeListener {
                                override fun onMyLocationChange(location: Location) {
                                    // Removing the listener on its first callback makes it
                                    // one-shot, so a later location change cannot resume the
                                    // continuation a second time.
                                    wrapper.hlMap.removeOnMyLocationChangeListener(this)
                                    if (it.isActive) {
                                        it.resume(correctLocation(location))
                                    }
                                }
                            })
                    }

                }
            }
        }

        // 对原始定位做纠偏，只替换经纬度
        private fun correctLocation(originalLocation: Location): Location {
            // The threshold is applied to HLMLCPositionUpdate on every call, before each
            // correction request.
            HLMLCPositionUpdate.setAccuracyThreshold(50.0)
            // Longitude is passed before latitude, together with the fix's accuracy, bearing,
            // speed and the current wall-clock time.
            val correctedLocation = HLMLCPositionUpdate.updateAndCorrectLocation(
                originalLocation.longitude,
                originalLocation.latitude,
                originalLocation.accuracy.toDouble(),
                originalLocation.bearing.toDouble(),
                originalLocation.speed.toDouble(),
                System.currentTimeMillis()
            )

            // The Location copy constructor keeps time, accuracy, bearing, speed and the other
            // fields, and leaves the caller's original object unchanged.
            return Location(originalLocation).apply {
                latitude = correctedLocation.lat
                longitude = correctedLocation.lon
            }
        }


        override fun setMarkerIcon(icon: BitmapDescriptor, anchorU: Float, anchorV: Float) {
            //调用高德地图
            val myLocationIcon = BitmapDescriptorFactory.fromBitmap(icon.bitmap)
            wrapper.hlMap.setMyLocationEnabled(true)
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.showMyLocation(true)
            myLocationStyle.myLocationIcon(myLocationIcon)
            // The marker rotates with the device heading, and the camera is not re-centred on each
            // fix.
            myLocationStyle.myLocationType(MyLocationStyle.MyLocationType.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
            myLocationStyle.anchor(0.5f, 0.5f)
            // A fully transparent stroke and fill hide the accuracy circle, leaving only the icon
            // visible.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
            myLocationStyle.strokeWidth(0.5f)
            // Requests a my-location update every 3000 ms, which also paces the listener
            // registered in init.
            myLocationStyle.interval(3000)
            wrapper.hlMap.setMyLocationStyle(myLocationStyle)

        }

        override fun showMyLocation(hideCircle: Boolean) {
            wrapper.reportNotImplemented()
        }

        override fun isMapLoaded(): Boolean {
            wrapper.reportNotImplemented()
            return false
        }

        override fun stopMoving() {
            wrapper.reportNotImplemented()
        }

        override fun zoomIn() {
            wrapper.reportNotImplemented()
        }

        override fun zoomOut() {
            wrapper.reportNotImplemented()
        }

        override fun zoomTo(level: Float) {
            wrapper.reportNotImplemented()
        }

        override fun zoomToFit(padding: IVehicleMap.Padding?, vararg latLng: VehicleLatLng?) {
            wrapper.reportNotImplemented()
        }

        override fun zoomToFitAtCenter(
            padding: IVehicleMap.Padding?,
            mapCenter: Point,
            vararg latLng: VehicleLatLng?
        ) {
            wrapper.reportNotImplemented()
        }

        override fun setUserDragging(isUserDrag: Boolean) {
        }

        override fun setMapStyleConfigListener(mapStyleConfigListener: OnMapStyleConfigListener) {
            wrapper.reportNotImplemented()
        }

        override suspend fun moveToHere(useAnim: Boolean) {
            // Returns without moving when permission is missing, before getLocation is called.
            if (!CheckLocationAndPermissionUtils.hasLocationAndPermission()) {
                return
            }
            val location = getLocation()
            // Also rejects zero coordinates, because getLocation's first source does not filter
            // them. A myLocation of (0.0, 116.4) is returned by getLocation but ignored here.
            if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                moveTo(VehicleLatLng(location.latitude, location.longitude), useAnim)
            }
        }

        override fun clear() {
            wrapper.reportNotImplemented()
        }

        override fun addCircle(options: VehicleCircleOptions): IVehicleCircle {
            wrapper.reportNotImplemented()
            // Every call returns the same SimpleVehicleCircle instance, whatever options are
            // passed.
            return vehicleCircle
        }

        /**
         * Property initializers run in declaration order during construction, so this instance
         * exists before any method, including addCircle, can be called.
         */
        private val vehicleCircle = SimpleVehicleCircle(wrapper)
    }

    /**
     * Each method reports through the wrapper's reportNotImplemented and returns an empty default
     * (new options, null or nothing), so no circle state is kept.
     */
    private class SimpleVehicleCircle(
        private val wrapper: HLMapSimpleWrapper
    ) : IVehicleCircle {
        override fun getOptions(): VehicleCircleOptions {
            wrapper.reportNotImplemented()
            return VehicleCircleOptions()
        }

        override fun setRadius(radius: Double) {
            wrapper.reportNotImplemented()
        }

        override fun setCenter(vehicleLatLng: VehicleLatLng?) {
            wrapper.reportNotImplemented()
        }

        override fun getCenter(): VehicleLatLng? {
            wrapper.reportNotImplemented()
            return null
        }

        override fun remove() {
            wrapper.reportNotImplemented()
        }
    }
}
