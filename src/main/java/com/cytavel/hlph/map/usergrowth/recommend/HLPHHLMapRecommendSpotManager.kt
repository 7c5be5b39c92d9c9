/*
 * Connects recommendation-spot logic to an HLMap camera and its touch events. The init block
 * builds the spot display options and then calls setup(). createSpotManagerCore builds the core,
 * installs a camera listener and a touch listener, and returns the core. The touch listener
 * records whether the user is dragging or zooming. Camera events then clear those flags, store the
 * old and new camera positions, and choose between cancelling an attach, a zoom-only refresh, or a
 * full reload. start, stop and onDestroy register or remove the same two listener objects, and
 * moveToHere finds a corrected location and centres the camera there.
 */
package com.cytavel.hlph.map.usergrowth.recommend

import android.location.Location
import android.util.Log
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.model.CameraPosition
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendUserActionType
import com.cytavel.hlph.map.usergrowth.recommend.utils.HLPHRecommendUbt
import com.cytavel.map.location.correction.HLMLCPositionUpdate
import com.cytavel.map.maps.CameraUpdateFactory
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.HLMapUtils
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.utils.appContext
import com.cytavel.recommend.utils.getApp
import com.cytavel.recommend.utils.CheckLocationAndPermissionUtils
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 基于 HLMap 的推荐点管理类
 */
class HLPHHLMapRecommendSpotManager(
    lifecycleOwner: LifecycleOwner,
    private var hlMap: HLMap,
    private val mapBusiness: Int = -1,
    private var bizType: Int? = null
) : HLPHRecommendSpotManager(lifecycleOwner, mapBusiness, bizType) {

    /**
     * Created in createSpotManagerCore and kept in this field so start, stop and onDestroy handle
     * the same instance; it is null until that method runs.
     */
    private var cameraChangeListener: HLMap.OnCameraChangeListener? = null

    private var mapTouchListener: HLMap.OnMapTouchListener? = null

    /**
     * Assigned in init before setup() is called, so it is already set for anything setup triggers.
     */
    private lateinit var spotOptions: HLPHRecommendSpotOptions

    init {
        spotOptions = HLPHRecommendSpotOptions().apply {
            withStrokeColor(
                ContextCompat.getColor(appContext(), R.color.recommend_spot_color)
            )
            withFillColor(
                ContextCompat.getColor(appContext(), R.color.recommend_spot_color)
            )
            // The icon is applied only when the factory returns non-null; otherwise no icon is set
            // here.
            BitmapDescriptorFactory.fromResource(R.drawable.hlphmap_recommend_point)?.let {
                withIcon(it)
            }
            withVisible(true)
            val areaStyle = HLPHAreaStyle()
            areaStyle.setFillColor(1280556543)
            areaStyle.setStrokeColor(-1726046465)
            areaStyle.setStrokeWidth(4)
            withAreaStyle(areaStyle)
        }
        setup()
    }

    override fun setBizType2(bizType: Int?) {
        this.bizType = bizType
    }

    override fun createSpotManagerCore(): HLPHRecommendSpotManagerCore {

        // The core gets this manager's options, the map and this instance, so it can call back
        // into this class.
        val spotManagerCore = HLPHRecommendSpotManagerCore(appContext(), hlMap, getSpotOptions(), this)
        spotManagerCore.setMapBusiness(mapBusiness)
        spotManagerCore.setShowEnabled(true)
        spotManagerCore.setAutoAttachEnabled(isAutoAttachEnabled())
        // Copies the same auto-attach flag onto this manager so both sides start out agreeing.
        setAutoAttachEnabled(isAutoAttachEnabled())
        spotManagerCore.setScene(
            getRecommendScene(), 1
        )
        // The core shows at most 3 spots.
        spotManagerCore.setMaxSpotCount(3)
        spotManagerCore.setProvider(HLPHRecommendProvider(getApp(), actionFeatureCallback = this, mapBusiness = mapBusiness))

        cameraChangeListener = object : HLMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: com.cytavel.map.maps.model.CameraPosition) {
                val centerLatLng = position.target
                val tempCamPosition = CameraPosition(
                    com.amap.api.maps.model.LatLng(
                        centerLatLng.latitude,
                        centerLatLng.longitude
                    ), position.zoom, position.tilt, position.bearing
                )

                // These three values are read before the flags below are reset, so later decisions
                // use the state of the gesture that just ended.
                val preIsUseDrag = isUseDrag()
                val isAttaching = isAttaching()
                val isAttachable = isAttachable()

                setUserZooming(false)
                setMapTouched(false)
                setUserDragging(false)
                setCameraMoving(false)
                setFirstChangeCam(true)
                setMapSliding(false)
                setMovePending(false)

                // The old current position becomes the previous one, and the finished camera
                // becomes current. Both are compared below.
                val preCameraPosition = getCurrentCameraPosition()
                setCurrentCameraPosition(tempCamPosition)
                setPreCameraPosition(preCameraPosition)

                /**
                 * 如果没有强制使用自动弹出，就立即执行
                 */
                if (!isForceAutoAttachNextMove()) {
                    getAutoAttachRunnable().run()
                }

                // True only when a previous position exists, the centre moved less than 0.000005
                // in both latitude and longitude, and the zoom changed. For example, pre (30.0,
                // 120.0, zoom 15) and now (30.000001, 120.0, zoom 16) counts as zoom only.
                val isOnlyZoom = preCameraPosition != null && !isCameraPositionChanged(preCameraPosition, position) && preCameraPosition?.zoom != tempCamPosition.zoom
                spotManagerCore.setOnlyZoom(isOnlyZoom)

                // 说明要自动吸附了，不继续往下走了
                if (isAttaching && isAttachable) {
                    spotManagerCore.cancelAttach()
                    return
                }

                // A pure zoom keeps the current spots. The status passes through ZOOMED and ends
                // at RECOMMEND_GET_SUCCESS without entering LOADING.
                if (isOnlyZoom) {
                    // 说明只是缩放，不继续往下走了
                    updateStatus(HLPHRecommendManagerStatus.STATUS_ZOOMED)
                    spotManagerCore.onCameraChangeFinish(position)
                    updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_GET_SUCCESS)
                    return
                }

                updateStatus(HLPHRecommendManagerStatus.STATUS_MAP_MOVED)

                updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_LOADING)

                // Only a non-attachable move cancels the core's attach before the core handles the
                // finished camera.
                if (!isAttachable) {
                    spotManagerCore.cancelAttach()
                }

                spotManagerCore.onCameraChangeFinish(position)

                // Drag tracking is skipped when the status reads IDLE or ZOOMING at this point.
                if (preIsUseDrag && getStatus() != HLPHRecommendManagerStatus.STATUS_IDLE && getStatus() != HLPHRecommendManagerStatus.STATUS_ZOOMING) {
                    // 记录埋点
                    HLPHRecommendUbt.trackMapDrag(centerLatLng.latitude.toString(), centerLatLng.longitude.toString())
                }

                // 若刚使用过手动拖动地图的功能，就去重置自动吸附的倒计时
                if (preIsUseDrag) {
                    setLastDragTime(System.currentTimeMillis())
                    // The drag-reset runnable is removed before it is posted, so at most one is
                    // pending, and it fires 3 seconds after the last drag ends.
                    getMainHandler().removeCallbacks(getDragResetRunnable())
                    getMainHandler().postDelayed(
                        getDragResetRunnable(),
                        3 * 1000L
                    )
                }
            }

            // Runs while the camera moves. The first call after a finish sets the status to IDLE,
            // because onCameraChangeFinish set firstChangeCam to true.
            override fun onCameraChange(position: com.cytavel.map.maps.model.CameraPosition) {
                setMovePending(false)
                if (isFirstChangeCam()) {
                    this@HLPHHLMapRecommendSpotManager.updateStatus(HLPHRecommendManagerStatus.STATUS_IDLE)
                    setFirstChangeCam(false)
                }

                // When the core reports sliding, only the sliding flag is set. Zoom and drag
                // statuses and the camera-moving flag are not updated for this call.
                if (spotManagerCore.isMapSliding()) {
                    // 地图滑动了，不继续往下走了
                    setMapSliding(true)
                    return
                }

                setMapSliding(false)

                if (isUserZooming()) {
                    updateStatus(HLPHRecommendManagerStatus.STATUS_ZOOMING)
                }

                if (isUserDragging()) {
                    updateStatus(HLPHRecommendManagerStatus.STATUS_MAP_MOVING)
                }

                setCameraMoving(true)

                if (isNextAttachFiltered()) {
                    setNextAttachFiltered(false)
                }
            }
        }.apply {
            hlMap.setOnCameraChangeListener(this)
        }

        // Only ACTION_MOVE counts as a gesture: one pointer means a drag and two mean a zoom. Any
        // other action or pointer count clears both flags, while mapTouched stays true.
        mapTouchListener = HLMap.OnMapTouchListener { event ->
            this.setMapTouched(true)
            val pointCount = event.pointerCount

            var isDragging = false
            var isZooming = false
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    isDragging = (pointCount == 1)
                    isZooming = (pointCount == 2)
                }
            }
            setUserZooming(isZooming)
            setUserDragging(isDragging)
            if (isUserDragging()) {
                setUserActionType(HLPHRecommendUserActionType.USER_DRAG)
            }
        }.apply {
            hlMap.setOnMapTouchListener(this)
        }

        // Both branches turn on the core's auto-attach. The manager's own flag is false when
        // located and true otherwise, and the block below repeats the not-located case.
        if (isLocated()) {
            spotManagerCore.setAutoAttachEnabled(true)
            setAutoAttachEnabled(false)
        } else {
            spotManagerCore.setAutoAttachEnabled(true)
            setAutoAttachEnabled(true)
        }

        if (!isLocated()) {
            spotManagerCore.setAutoAttachEnabled(true)
            setAutoAttachEnabled(true)
        }

        return spotManagerCore
    }

    override fun getBizType(): Int? {
        return bizType
    }

    /**
     * Read from the live camera on each access, so it follows the latest camera target.
     */
    override val centerLatLng: RecommendLatLng
        get() {
            val center = hlMap.cameraPosition.target
            return RecommendLatLng(center.latitude, center.longitude)
        }

    override fun onLocationPicked(pointLat: Double, pointLng: Double) {
        setLocationPicked(true)
        // Once at least one locate has happened, any pending auto-attach is dropped so it does not
        // fire after a picked location.
        if (getLocateCount() >=1) {
            getMainHandler().removeCallbacks(getAutoAttachRunnable())
        }
        // firstAuto is set to true on the first call. Later calls leave it unchanged.
        if (!isFirstAuto()) {
            // 自动弹框设置了firstAuto，只有第一次定位才能弹。（也就是if里面的代码只能走一次）
            setFirstAuto(true)
        }
        getSpotManagerCore().setScene(getRecommendScene(),1)
        getSpotManagerCore().setAutoAttachEnabled(true)
        getSpotManagerCore().setShowEnabled(true)

        // A new recommendation is requested only when the picked point is 5.0 or more away from
        // the camera centre by HLMapUtils.calculateLineDistance. A pick at the current centre
        // requests nothing.
        if (HLMapUtils.calculateLineDistance(LatLng(pointLat, pointLng), hlMap.cameraPosition.target) >= 5.0f) {
            getSpotManagerCore().requestRecommend()
        }
    }

    /**
     * Marks the action as LOCATION before waiting for a location. A null location or a zero
     * coordinate leaves the camera where it is.
     */
    override suspend fun moveToHere(useAnim: Boolean) {
        setUserActionType(HLPHRecommendUserActionType.LOCATION)
        val location = awaitCurrentLocation() ?: return
        // A zero latitude or longitude is treated as an unset fix and is ignored.
        if (location.latitude == 0.0 || location.longitude == 0.0) {
            Log.d(LOG_TAG, "moveToHere 坐标为0 已过滤")
            return
        }
        moveCameraTo(RecommendLatLng(location.latitude, location.longitude), useAnim)
    }

    /**
     * Registers the listeners built in createSpotManagerCore again. If that method has not run
     * yet, both fields are null and nothing is registered.
     */
    override fun start() {
        super.start()
        cameraChangeListener?.let {
            hlMap.setOnCameraChangeListener(it)
        }
        mapTouchListener?.let {
            hlMap.setOnMapTouchListener(it)
        }
    }

    /**
     * Removes the same listener instances that start registered.
     */
    override fun stop() {
        super.stop()
        cameraChangeListener?.let {
            hlMap.removeOnCameraChangeListener(it)
        }
        mapTouchListener?.let {
            hlMap.removeOnMapTouchListener(it)
        }
    }

    override fun getSpotOptions(): HLPHRecommendSpotOptions {
        return spotOptions
    }

    /**
     * Removes the listeners in the same way as stop, after the superclass cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraChangeListener?.let {
            hlMap.removeOnCameraChangeListener(it)
        }
        mapTouchListener?.let {
            hlMap.removeOnMapTouchListener(it)
        }
    }

    /**
     * Tries three sources in order: the map's myLocation, then LocationManager's current location,
     * then the first onMyLocationChange event. It resumes with null when no usable fix exists and
     * location or permission is missing. Every non-null result goes through correctFirst.
     */
    private suspend fun awaitCurrentLocation(): Location? {
        return suspendCancellableCoroutine { continuation ->
            if (hlMap.myLocation != null) {
                if (continuation.isActive) {
                    continuation.resume(hlMap.myLocation.correctFirst())
                }
            } else {
                val location = LocationManager.getInstance().curLocation
                if (location == null || location.longitude == 0.0 || location.latitude == 0.0) {
                    // Without location access and permission, the call returns null at once
                    // instead of waiting for a location event.
                    if (!CheckLocationAndPermissionUtils.hasLocationAndPermission()) {
                        // 没有定位授权定位不做操作
                        continuation.resume(null)
                        return@suspendCancellableCoroutine
                    }
                    hlMap.setOnMyLocationChangeListener(object : HLMap.OnMyLocationChangeListener {

                        override fun onMyLocationChange(myLocation: Location) {
                            // The listener removes itself on the first event, so only one location
                            // is delivered and later updates do not try to resume again.
                            hlMap.removeOnMyLocationChangeListener(this)
                            if (continuation.isActive) {
                                continuation.resume(myLocation.correctFirst())
                            }
                        }
                    })
                } else {
                    if (continuation.isActive) {
                        continuation.resume(location.correctFirst())
                    }
                }
            }

        }
    }

    /**
     * Sets a 50.0 accuracy threshold on HLMLCPositionUpdate, then passes this location's
     * longitude, latitude, accuracy, bearing, speed and the current time through
     * updateAndCorrectLocation.
     */
    private fun Location.correctFirst(): Location {
        HLMLCPositionUpdate.setAccuracyThreshold(50.0)
        val hlComuteLatLng: com.cytavel.map.location.correction.model.Location = HLMLCPositionUpdate.updateAndCorrectLocation(
            this.longitude,
            this.latitude,
            this.accuracy,
            this.bearing,
            this.speed,
            System.currentTimeMillis()
        )
        // Copies the receiver so accuracy, bearing and the other fields are kept, and replaces
        // only latitude and longitude with the corrected values.
        val correctedLocation = Location(this)
        correctedLocation.apply {
            latitude = hlComuteLatLng.lat
            longitude = hlComuteLatLng.lon
        }
        return correctedLocation
    }

    fun getHlMap() = hlMap

    /**
     * When one side is null, the result is true only if the other is non-null, so two nulls count
     * as unchanged. Zoom, tilt and bearing are not compared here.
     */
    private fun isCameraPositionChanged(pre: CameraPosition?, cur: com.cytavel.map.maps.model.CameraPosition?): Boolean {
        if (pre == null || cur == null)
            return pre != null || cur != null
        // 本身经纬度就很小，如果正常是在这次距离以上，视为改变了
        return abs(pre.target.latitude - cur.target.latitude) >= 0.000005 || abs(
            pre.target.longitude - cur.target.longitude
        ) >= 0.000005

    }

    /**
     * Centres the camera at zoom 17, animated or immediate. A null latLng does nothing.
     */
    private fun moveCameraTo(latLng: RecommendLatLng?, useAnim: Boolean) {
        latLng?.let {
            if (useAnim) {
                hlMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.lat, it.lng), 17F))
            } else {
                hlMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.lat, it.lng), 17F))
            }
        }
    }

    companion object {
        private const val LOG_TAG = "HLPHMap-RecommendSpotManager"
    }
}
