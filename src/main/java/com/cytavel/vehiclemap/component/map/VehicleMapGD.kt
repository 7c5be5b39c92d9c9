/*
 * Wraps an AMap instance behind the IVehicleMap interface and turns its marker, camera, touch and
 * my-location callbacks into LiveData streams for callers to observe. The init block registers
 * every map listener once: touch events set the drag and two-finger flags, and the camera listener
 * copies those flags into each MapCameraData it publishes. showMyLocation builds the location
 * style, lets an optional OnMapStyleConfigListener replace it, and subscribes this object to
 * location updates; stopMoving undoes that. getLocation suspends until it finds a position from
 * the map, from LocationManager or from one later map callback, and passes each result through
 * correctLocation.
 */
package com.cytavel.vehiclemap.component.map

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.view.MotionEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MyLocationStyle
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.location.correction.HLMLCPositionUpdate
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.utils.CheckLocationAndPermissionUtils
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.vehiclemap.component.circle.IVehicleCircle
import com.cytavel.vehiclemap.component.circle.VehicleCircleGD
import com.cytavel.vehiclemap.component.circle.VehicleCircleOptions
import com.cytavel.vehiclemap.component.config.MapStyleConfig
import com.cytavel.vehiclemap.component.config.mapPoiStyleId
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.lbs.VehiclePoint
import com.cytavel.vehiclemap.component.marker.OnMarkerClickListener
import com.cytavel.vehiclemap.util.VehicleMapABUtils
import com.cytavel.vehiclemap.util.getAppContext
import java.util.HashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements OnMyLocationChangeListener itself, so showMyLocation and stopMoving add and remove
 * this same instance. The class is open so that subclasses can override createMapStyleOptions.
 */
open class VehicleMapGD(aMap: AMap) : IVehicleMap, AMap.OnMyLocationChangeListener {
    private val map: AMap = aMap

    /**
     * 地图LiveData
     */
    @get:JvmName("myLocationLiveDataLazy")
    private val myLocationLiveData by lazy { MutableLiveData<VehicleLatLng>() }
    /**
     * Holds the camera state as a Triple of (moving, isUserDragging, target). The first value is
     * true while the camera changes and false when the change finishes.
     */
    private val cameraStateLiveData = MutableLiveData<Triple<Boolean, Boolean, VehicleLatLng>>()
    /**
     * Carries the same data as cameraStateLiveData plus the two-finger flag. It also receives the
     * filtered "not moving" events that cameraStateLiveData never gets.
     */
    private val cameraDataLiveData = MutableLiveData<IVehicleMap.MapCameraData>()
    @get:JvmName("mapLoadedLiveDataLazy")
    private val mapLoadedLiveData by lazy { MutableLiveData<Boolean>() }
    @get:JvmName("mapInitLiveDataLazy")
    private val mapInitLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * Listeners are keyed by marker id, so a second listener put for the same id replaces the
     * first.
     */
    private val markerListeners = HashMap<String, OnMarkerClickListener>()
    /**
     * Set by clear and by showMyLocation. zoomIn and zoomOut re-apply the location style with this
     * value, so a hidden accuracy circle stays hidden.
     */
    private var isCircleHidden: Boolean = false
    
    private var styleConfigListener: OnMapStyleConfigListener? = null

    /**
     * Decoded once when the object is built. setMarkerIcon replaces it, but only showMyLocation
     * reads it, so a new icon shows after the next showMyLocation call.
     */
    private var locationIcon = BitmapDescriptorFactory.fromBitmap(
        BitmapFactory.decodeResource(getAppContext().resources, R.drawable.map_ic_cur_position)
    )
    /**
     * Anchor as fractions of the icon's width and height; the default (0.5, 0.5) puts the icon's
     * centre on the position.
     */
    private var locationAnchor: Pair<Float, Float> = Pair(0.5f, 0.5f)

    fun putMarkerListener(markerId: String, listener: OnMarkerClickListener) {
        markerListeners[markerId] = listener
    }
    @get:JvmName("touchLiveDataLazy")
    private val touchLiveData by lazy { MutableLiveData<MotionEvent>() }
    private val myLocationEnabledLiveData = MutableLiveData<Boolean>()

    override fun getMyLocationEnabledLiveData(): MutableLiveData<Boolean> = myLocationEnabledLiveData

    /**
     * Defaults to 17. initZoomLevel overwrites it in init, and zoomTo overwrites it later; moveTo
     * reads it for every move.
     */
    private var zoomLevel = 17f
    /**
     * Updated only when a camera event passes the two-finger filter. Filtered events leave the
     * previous target in place.
     */
    private var lastCameraPosition: CameraPosition? = null
    /**
     * The touch listener sets this to true on any touch event, including down and up. Only
     * setUserDragging sets it back to false, so it stays true after a gesture ends until a caller
     * clears it.
     */
    private var isUserDragging: Boolean = false
    /**
     * Recomputed on every touch event. For example, a two-pointer ACTION_MOVE gives true, and the
     * ACTION_UP that follows gives false.
     */
    private var isTwoFingerGesture = false
    private var styleConfig: MapStyleConfig? = null

    init {
        // Initialize zoomLevel from ABUtil if available
        initZoomLevel()
        // Returning true marks every marker click as handled, including clicks on markers that
        // have no registered listener.
        map.setOnMarkerClickListener {
            markerListeners[it.id]?.onClick()
            true
        }
        map.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                position ?: return

                // For two-finger gestures, only update state if actually moving
                // Filter out redundant events when camera position is actually not moving
                if (isTwoFingerGesture && lastCameraPosition?.target?.equals(position.target) == true) {
                    cameraDataLiveData.value = IVehicleMap.MapCameraData(
                        isMoving = false,
                        isTwoFingerDrag = isTwoFingerGesture,
                        isDrag = isUserDragging,
                        latLng = VehicleLatLng.fromALatLng(position.target) ?: VehicleLatLng()
                    )
                    return
                }

                lastCameraPosition = position

                // lastCameraPosition is already stored at this point, so a failed conversion still
                // counts as the previous target for the two-finger filter.
                val latLng = VehicleLatLng.fromALatLng(position.target) ?: return

                cameraStateLiveData.value = Triple(
                    true,
                    isUserDragging,
                    latLng
                )
                cameraDataLiveData.value = IVehicleMap.MapCameraData(
                    isMoving = true,
                    isTwoFingerDrag = isTwoFingerGesture,
                    isDrag = isUserDragging,
                    latLng = latLng
                )
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                position ?: return

                val latLng = VehicleLatLng.fromALatLng(position.target) ?: return
                cameraStateLiveData.value = Triple(false, isUserDragging, latLng)
                cameraDataLiveData.value = IVehicleMap.MapCameraData(
                    isMoving = false,
                    isTwoFingerDrag = isTwoFingerGesture,
                    isDrag = isUserDragging,
                    latLng = latLng
                )
            }
        })
        // Any touch, not only a move, marks the user as dragging. setValue in the camera listener
        // then reports that flag.
        map.addOnMapTouchListener(AMap.OnMapTouchListener {
            if (it == null) return@OnMapTouchListener
            isUserDragging = true
            // Detect two-finger drag gesture
            val pointerCount = it.pointerCount
            isTwoFingerGesture = it.action == MotionEvent.ACTION_MOVE && pointerCount == 2
        })
        // Forwards each raw MotionEvent to observers. The setValue call requires the main thread,
        // and LiveData keeps only the latest event.
        map.addOnMapTouchListener {
            if (it == null) return@addOnMapTouchListener
            touchLiveData.value = it
        }
    }

    /**
     * @param originalLocation: 原始定位系统返回的Location {[android.location.Location].accuracy}
     * @return 经过校准后的Location
     */
    private fun correctLocation(originalLocation: Location): Location {
        val appContext = getAppContext().applicationContext

        // Correction runs only when the first value of the config is exactly 1. Any other value
        // returns the original Location object unchanged.
        val (correctionEnabled, accuracyThreshold) = MapABUtil.getLocationCorrectionConfig(appContext)
        if (correctionEnabled != 1) return originalLocation

        // The threshold is set on the shared HLMLCPositionUpdate before each correction. A null
        // threshold leaves whatever value was set earlier.
        accuracyThreshold?.let {
            HLMLCPositionUpdate.setAccuracyThreshold(it)
        }
        // 经过校准的定位
        val locationToEmit = HLMLCPositionUpdate.updateAndCorrectLocation(
            originalLocation.longitude,
            originalLocation.latitude,
            originalLocation.accuracy,
            originalLocation.bearing,
            originalLocation.speed,
            System.currentTimeMillis()
        )

        // The copy keeps accuracy, bearing, speed and time from the original, and only latitude
        // and longitude are replaced with the corrected values.
        return Location(originalLocation).apply {
            latitude = locationToEmit.lat
            longitude = locationToEmit.lon
        }
    }

    fun getAMap(): AMap = map

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getAMap() function above;
     * both return the same map.
     */
    @get:JvmName("aMap")
    val aMap: AMap
        get() = map

    fun addMarkerListener(markerId: String, listener: OnMarkerClickListener) = putMarkerListener(markerId, listener)

    /**
     * Open for subclasses. If this returns null, zoomOut skips setCustomMapStyle and the map keeps
     * its current style.
     */
    open fun createMapStyleOptions(): CustomMapStyleOptions? {
        val customMapStyleOptions = CustomMapStyleOptions()
        customMapStyleOptions.setEnable(true)
        customMapStyleOptions.setStyleId(mapPoiStyleId())
        return customMapStyleOptions
    }

    /**
     * Receives the raw Location from onMyLocationChange, without passing it through
     * correctLocation.
     */
    @get:JvmName("mapLocationLiveDataLazy")
    private val mapLocationLiveData by lazy { MutableLiveData<Location>() }
    fun getMapLocationLiveData() = mapLocationLiveData

    fun getTouchLiveData() = touchLiveData

    override fun getLocationData(): LiveData<*> = myLocationLiveData

    /**
     * 地图初始化后 的 LiveData
     */
    fun getMapInitLiveData() = mapInitLiveData

    /**
     * 地图框架 回调 地图加载完成的 LiveData
     */
    fun getMapLoadedLiveData() = mapLoadedLiveData

    /**
     * Current location as VehicleLatLng
     */
    fun getMyLocationLiveData() = myLocationLiveData

    /**
     * Initialize zoom level from AB testing configuration
     */
    private fun initZoomLevel() {
        val context = getAppContext().applicationContext
        // When the application context is null, the run block returns the current value, so the
        // default of 17 stays.
        zoomLevel = context?.let { ctx ->
            VehicleMapABUtils.getZoomSizeFromAb(ctx).also { zoom ->
                Logger.info("VehicleMapGD", "Initialized zoomLevel from context: $zoom")
            }
        } ?: run {
            Logger.info("VehicleMapGD", "Context is null, using default zoom level: ${zoomLevel}")
            zoomLevel
        }
    }

    /**
     * Both branches centre on the point and also reset the zoom to zoomLevel, so a zoom the user
     * set by pinching is replaced unless zoomTo recorded it.
     */
    override fun moveTo(latLng: VehicleLatLng, useAnim: Boolean) {
        if (useAnim) {
            map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(latLng.lat, latLng.lng),
                    zoomLevel
                )
            )
        } else {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(latLng.lat, latLng.lng),
                    zoomLevel
                )
            )
        }
    }

    override suspend fun moveToHere(useAnim: Boolean) {
        moveToHereSuspend(useAnim)
    }

    private suspend fun moveToHereSuspend(useAnim: Boolean) {
        // Returns without moving when location or permission is unavailable, before getLocation is
        // even called.
        if (!CheckLocationAndPermissionUtils.hasLocationAndPermission()) return
        val location = getLocation()
        // A latitude or longitude of exactly 0.0 is treated as having no fix, so the camera does
        // not move.
        if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
            "moveToHere: (lat=${location.latitude},lng=${location.longitude})"
            moveTo(VehicleLatLng(location.latitude, location.longitude), useAnim)
        }
    }

    /**
     * Tries the map's own fix first, then LocationManager's cached fix, and only then waits for
     * one map location callback. Each non-null result is corrected before it is returned.
     */
    override suspend fun getLocation(): Location? = suspendCancellableCoroutine { continuation ->
        val myLocation = map.myLocation
        if (myLocation != null) {
            // The isActive check avoids resuming a continuation that has already been cancelled.
            if (continuation.isActive) {
                continuation.resume(correctLocation(myLocation)) // Return immediately if available
            }
        } else {
            val location = LocationManager.getInstance().curLocation
            if (location != null && location.longitude != 0.0 && location.latitude != 0.0) {
                if (continuation.isActive) {
                    continuation.resume(correctLocation(location))
                }
            } else {
                // Permission is checked only on this last branch, because a cached fix above is
                // returned without a check.
                if (!CheckLocationAndPermissionUtils.hasLocationAndPermission()) {
                    continuation.resume(null) // No permission
                    return@suspendCancellableCoroutine
                }
                
                // Use a temporary one-time listener
                val listener = object : AMap.OnMyLocationChangeListener {
                    override fun onMyLocationChange(location: Location?) {
                        // Remove listener immediately after being called once
                        map.removeOnMyLocationChangeListener(this)
                        
                        if (continuation.isActive) {
                            continuation.resume(location?.let { correctLocation(it) }) // Resume with the new location
                        }
                    }
                }
                
                map.addOnMyLocationChangeListener(listener)
                // If the caller's coroutine is cancelled before a fix arrives, the pending
                // listener is removed so that it never resumes.
                continuation.invokeOnCancellation { map.removeOnMyLocationChangeListener(listener) }
            }
        }
    }

    /**
     * Returns the same LiveData instance as getMapLoadedLiveData, so a value posted through either
     * accessor reaches observers of both.
     */
    override fun getMovingLiveData(): MutableLiveData<Boolean> = mapLoadedLiveData

    /**
     * Reads the camera target at call time; returns null when VehicleLatLng cannot convert it.
     */
    override fun getCenterLatLng(): VehicleLatLng? = VehicleLatLng.fromALatLng(map.cameraPosition.target)

    /**
     * This is the only way to reset isUserDragging to false.
     */
    override fun setUserDragging(isUserDrag: Boolean) {
        isUserDragging = isUserDrag
    }

    override fun clear() {
        // Recording the flag means a later zoomIn or zoomOut re-applies the style with the circle
        // still transparent.
        isCircleHidden = true
        // Sets the stroke and fill of the style object returned by the map to fully transparent;
        // nothing happens if the map has no style.
        map.myLocationStyle?.apply {
            strokeColor(Color.argb(0, 0, 0, 0))
            radiusFillColor(Color.argb(0, 0, 0, 0))
        }
    }

    /**
     * Reverses showMyLocation by turning off the location layer, unsubscribing this listener and
     * posting false to the enabled stream.
     */
    override fun stopMoving() {
        map.isMyLocationEnabled = false
        map.removeOnMyLocationChangeListener(this)
        myLocationEnabledLiveData.postValue(false)

    }

    override fun getCameraData(): MutableLiveData<IVehicleMap.MapCameraData> {
        return cameraDataLiveData
    }

    override fun zoomIn() {
        // Rebuilds the location style and keeps the current circle visibility.
        showMyLocation(this.isCircleHidden)
    }

    override fun zoomOut() {
        // Turns off built-in zoom controls, rotation, tilt and the location button, and makes
        // pinch scaling centre on the map centre.
        map.uiSettings.apply {
            isZoomControlsEnabled = false
            isRotateGesturesEnabled = false
            isMyLocationButtonEnabled = false
            isGestureScaleByMapCenter = true
            isTiltGesturesEnabled = false
        }
        showMyLocation(this.isCircleHidden)

        createMapStyleOptions()?.let {
            map.setCustomMapStyle(it)
        }
        // setValue needs the main thread. Observers of getGestureLiveData see this true too,
        // because both return the same LiveData.
        mapInitLiveData.value = true
    }

    override fun addCircle(options: VehicleCircleOptions): IVehicleCircle {
        // Builds a new VehicleCircleGD around this map for every call.
        return VehicleCircleGD(this@VehicleMapGD).addCircle2(options)
    }

    override fun setMarkerIcon(icon: BitmapDescriptor, anchorU: Float, anchorV: Float) {
        // Only stored here; the icon and anchor take effect at the next showMyLocation call.
        locationIcon = icon
        locationAnchor = Pair(anchorU, anchorV)
    }

    override fun getScreenPoint(latLng: VehicleLatLng): VehiclePoint? {
        return try {
            // Returns null when the map has no projection yet. Any exception from the conversion
            // is caught and also gives null.
            map.projection?.toScreenLocation(
                LatLng(
                    latLng.lat,
                    latLng.lng
                )
            )?.let {
                VehiclePoint().apply {
                    x = it.x
                    y = it.y
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Pairs with observeLocation and removes an observer from the same myLocationLiveData.
     */
    override fun removeLocationObserver(observer: Observer<IRecommendLatLng>) {
        myLocationLiveData.removeObserver(observer)
    }

    override fun zoomToFit(
        padding: IVehicleMap.Padding?,
        vararg latLng: VehicleLatLng
    ) {
        // The bounds cover every given point, and the camera fits them inside the padded
        // rectangle.
        val bounds = LatLngBounds.builder().apply {
            latLng.forEach {
                include(LatLng(it.lat, it.lng)) //指定一定范围的经纬度
            }
        }.build()

        // A missing padding, or any missing side, counts as 0 pixels. The factory takes the sides
        // in the order left, right, top, bottom.
        map.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(bounds, padding?.left?:0, padding?.right?:0, padding?.top?:0, padding?.bottom?:0)
        )
    }

    /**
     * Moves the camera to the target once the map animation finishes
     */
    class ZoomAndMoveCallback(val mapOwner: VehicleMapGD, val target: VehicleLatLng) :
        AMap.CancelableCallback {
        /**
         * When the animation is cancelled, the camera stays wherever it stopped and does not move
         * to the target.
         */
        override fun onCancel() {

        }

        /**
         * Centres on the target after the animation finishes and keeps the zoom level the
         * animation reached.
         */
        override fun onFinish() {
            mapOwner.getAMap().moveCamera(
                CameraUpdateFactory.newLatLng(
                    LatLng(target.lat, target.lng)
                )
            )
        }
    }
    /**
     * Null locations are ignored. Because postValue is used, this can be called from any thread,
     * and both streams receive the uncorrected fix.
     */
    override fun onMyLocationChange(location: Location?) {
        location?.let {
            getMyLocationLiveData().postValue(VehicleLatLng(it.latitude, it.longitude))
            mapLocationLiveData.postValue(location)
        }
    }

    override fun getTouchLiveDataForMotion(): MutableLiveData<MotionEvent> {
        return getTouchLiveData()
    }

    /**
     * Each call builds a fresh style, replaces styleConfig and subscribes this object to location
     * updates again.
     */
    override fun showMyLocation(hideCircle: Boolean) {
        isCircleHidden = hideCircle
        map.isMyLocationEnabled = true
        myLocationEnabledLiveData.postValue(true)
        val style = MyLocationStyle()
        style.showMyLocation(true)
        style.myLocationIcon(locationIcon)
        // This location type draws the marker but does not re-centre the camera on each update.
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        style.anchor(locationAnchor.first, locationAnchor.second)

        if (isCircleHidden) {
            style.strokeColor(Color.argb(0, 0, 0, 0))
            style.radiusFillColor(Color.argb(0, 0, 0, 0))
        } else {
            style.strokeColor(Color.parseColor("#3353A0FF"))
            style.radiusFillColor(Color.parseColor("#3353A0FF"))
        }
        style.strokeWidth(0.5f)
        // The location update interval is 3000 ms.
        style.interval(3000)
        
        // 创建样式配置
        val config = MapStyleConfig().also {
            it.style = style
        }
        styleConfig = config
        
        // 如果有外部配置监听器，让其修改配置
        val listener = styleConfigListener
        if (listener != null) {
            // When the listener returns null, no style is applied to the map in this call, while
            // styleConfig still holds the config built above.
            listener.onConfigureStyle(config)?.let { finalConfig ->
                styleConfig = finalConfig
                // 应用最终的样式配置
                map.myLocationStyle = finalConfig.style
            }
        } else {
            map.myLocationStyle = style
        }
        map.addOnMyLocationChangeListener(this)
    }

    /**
     * Returns the drag flag that touch events and setUserDragging control.
     */
    override fun  isMapLoaded(): Boolean = isUserDragging

    override fun setMapStyleConfigListener(mapStyleConfigListener: OnMapStyleConfigListener) {
        styleConfigListener = mapStyleConfigListener
    }

    override fun zoomToFitAtCenter(
        padding: IVehicleMap.Padding?,
        mapCenter: Point,
        vararg latLng: VehicleLatLng
    ) {
        // The screen point is converted with the projection as it is before setPointToCenter.
        // Moving the camera there keeps the same geographic spot under mapCenter once it becomes
        // the camera centre.
        val lng = map.projection.fromScreenLocation(mapCenter)
        map.setPointToCenter(mapCenter.x, mapCenter.y)

        map.moveCamera(CameraUpdateFactory.newLatLng(lng))
        val bounds = LatLngBounds.builder().apply {
            latLng.forEach {
                include(LatLng(it.lat, it.lng)) //指定一定范围的经纬度
            }
        }.build()

        // Replaces a null padding, or any null side, with 0. This constructor takes left, top,
        // right, bottom, while the factory below takes left, right, top, bottom.
        val fitPadding = IVehicleMap.Padding(padding?.left?:0, padding?.top?:0, padding?.right?:0, padding?.bottom?:0)

        map.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(bounds, fitPadding.left, fitPadding.right, fitPadding.top, fitPadding.bottom),
            object : AMap.CancelableCallback {
                override fun onFinish() {

                }

                // If the fitting animation is cancelled, the camera jumps straight to the same
                // bounds, so the fitted view is still reached.
                override fun onCancel() {
                    getAMap().moveCamera(
                        CameraUpdateFactory.newLatLngBoundsRect(bounds, fitPadding.left, fitPadding.right, fitPadding.top, fitPadding.bottom)
                    )
                }

            })

    }

    override fun getGestureLiveData(): MutableLiveData<Boolean> {
       // Returns mapInitLiveData, which zoomOut sets to true.
       return getMapInitLiveData() // use map init callback.
    }

    override fun zoomTo(level: Float) {
        // Storing the level means later moveTo calls keep this zoom instead of returning to the
        // earlier value.
        zoomLevel = level
        map.animateCamera(CameraUpdateFactory.zoomTo(level))
    }

    override fun observeLocation(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<IRecommendLatLng>
    ) {
        // The observer is tied to the owner's lifecycle, and removeLocationObserver can detach it
        // earlier.
        getMyLocationLiveData().observe(lifecycleOwner, observer)
    }

}
