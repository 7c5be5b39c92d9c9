/*
 * Hosts an AMap TextureMapView and provides helpers that subclasses use to look up the current
 * address, fit the camera to points, place markers and draw driving routes. In onCreate, initMap
 * binds mapView, aMap and mapManager before any map call, and the other lifecycle callbacks then
 * forward to mapView. Most draw helpers cache their marker item in a field, so a repeated call
 * moves the same marker; the matching clear method removes it and nulls the field.
 * searchRouteResult queries a drive path in a coroutine, stores it and appends an overlay to
 * routeOverlays until clearRouteOverlays runs.
 */
package com.cytavel.hitch.business.base

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.efs.sdk.launch.LaunchManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.view.AddrNameMarkerItem
import com.cytavel.hitch.business.base.view.AddressMarkerBubbleItem
import com.cytavel.hitch.business.base.view.CarMarkerItem
import com.cytavel.hitch.business.base.view.PassengerTipsMarkerItem
import com.cytavel.hitch.business.base.view.RoutePointMarkerItem
import com.cytavel.hitch.business.base.view.RoutePointType
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.getOnceLocation
import com.cytavel.hitch.utils.getRegeoAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.overlay.DrivingRouteOverlay
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import com.umeng.pagesdk.PageManger
import kotlin.properties.Delegates
import kotlinx.coroutines.launch

/**
 * ================================================
 * 描    述：地图相关基类
 * ================================================
 */

open class HitchBaseMapActivity : HitchBaseActivity() {

    /**
     * routeColorHex is the default color for searchRouteResult. animDuration is the default camera
     * animation length in milliseconds for zoomStartAndEnd and zoomByPaddingArea.
     */
    companion object {
        private const val routeColorHex = "#0096FF"
        // 地图动画时间
        private const val animDuration = 400L
        // 默认的缩放级别
        private const val DEFAULT_ZOOM_LEVEL = 17f
    }

    /**
     * Reading this notNull delegate before initMap assigns it throws IllegalStateException, so
     * every helper below depends on initMap having run.
     */
    var mapView: TextureMapView by Delegates.notNull()

    /**
     * When null, the getter fills this from mapView.map, so it too needs mapView to be set.
     * Assigning null makes the next read fetch it again.
     */
    var aMap: AMap? = null
        get() {
            if (field == null) {
                field = mapView.map
            }
            return field
        }

    /**
     * Created in initMap and released in onDestroy.
     */
    var mapManager: MapManager? = null

    /**
     * Holds the first path of the last searchRouteResult query. It is null when the query failed
     * or returned no path.
     */
    private var drivePath: DrivePath? = null

    /**
     * Holds the pending one-shot listener from centerOnCurrentLocation, so it can be unregistered
     * before a new one is added and in onDestroy.
     */
    private var locationListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Each marker field is reused by its draw helper and set back to null by the matching clear
     * method, which makes the next draw call build a new item.
     */
    private var carMarker: CarMarkerItem? = null          // 车辆标记
    private var passengerTipsMarker: PassengerTipsMarkerItem? = null  // 乘客提示点
    private var addressBubble: AddressMarkerBubbleItem? = null  // 起点气泡
    private var namedBubble: AddressMarkerBubbleItem? = null    // 终点气泡
    private var startPointMarker: RoutePointMarkerItem? = null  // 起点图标
    private var endPointMarker: RoutePointMarkerItem? = null    // 终点图标
    private var startNameMarker: AddrNameMarkerItem? = null     // 起点地名
    private var endNameMarker: AddrNameMarkerItem? = null       // 终点地名
    /**
     * With value 1, zoomPointsInView adds 200 px of top padding for the overlay at the top of the
     * screen.
     */
    var layoutMode: Int = 1  // 当前 layout 模式
    // 已绘制的路线
    private val routeOverlays = mutableListOf<DrivingRouteOverlay?>()
    /**
     * Overwritten with the requested color at the start of each searchRouteResult call.
     */
    private var routeColor = Color.parseColor("#0096FF")  //路线颜色缓存



    /**返回当前布局的资源id*/
    override fun getContentView(): Int {
        // initMap looks up R.id.map with findViewById, so the layout this activity shows must
        // contain a TextureMapView with that id.
        return 0
    }

    fun onMapReady() {}

    /**
     * 获取当前地址
     */
    suspend fun getCurLocation(): HitchRouteAddr? {
        // The pair's second value 0 counts as success and its first value is the fix. Any other
        // value falls back to LocationManager's last known LatLng. Every failure path shows a
        // toast and returns null.
        val op = getOnceLocation(application)
        // A zero latitude or longitude is treated as no fix at all.
        if (op.second == 0) {
            op.first?.let { location ->
                // 经纬度无效
                if (location.latitude == 0.0 || location.longitude == 0.0) {
                    toast("定位获取失败，请检查定位设置是否开启")
                    return null
                }
                // If the fix already carries a city code, its own address fields are used and the
                // network reverse geocoding step is skipped.
                if (!TextUtils.isEmpty(location.cityCode)) {
                    // 定位成功，不用获取逆地理编译信息.获取定位信息
                    return HitchRouteAddr(
                        location.longitude.toString(), location.latitude.toString(),
                        location.address, location.poiName,
                        location.cityCode, location.city,
                        location.adCode)
                }
                // The class's simple name is passed as both tag arguments. If no result comes
                // back, a network toast is shown. The POI name is the first POI's name, falling
                // back to formatAddress and then to an empty string.
                val address = getRegeoAddress(application, location.latitude, location.longitude, this@HitchBaseMapActivity::class.java.simpleName, this@HitchBaseMapActivity::class.java.simpleName)
                address?.run {
                    //获取逆地理编码结果
                    return HitchRouteAddr(
                        location.longitude.toString(), location.latitude.toString(),
                        this.formatAddress, this.pois.firstOrNull()?.name ?: this.formatAddress.orEmpty(),
                        this.cityCode, this.cityName, this.adCode)
                } ?: run {
                    //获取逆地理编码结果异常
                    toast("当前网络异常，请稍后再试")
                    return null
                }
            } ?: run {
                //定位结果为空
                toast(R.string.hitch_location_failure)
                return null
            }
        } else {
            //定位失败，使用最近一次的定位点
            LocationManager.getInstance().latLng?.let { latLng ->
                if (latLng.latitude == 0.0 || latLng.longitude == 0.0) {
                    toast("定位获取失败，请检查定位设置是否开启")
                    return null
                }
                // The last known LatLng has no city code shortcut, so it always goes through
                // reverse geocoding. Note that longitude comes before latitude in the
                // HitchRouteAddr arguments.
                val address = getRegeoAddress(application, latLng.latitude, latLng.longitude, this@HitchBaseMapActivity::class.java.simpleName, this@HitchBaseMapActivity::class.java.simpleName)
                address?.run {
                    //获取逆地理编码结果
                    return HitchRouteAddr(
                        latLng.longitude.toString(), latLng.latitude.toString(),
                        this.formatAddress, this.pois.firstOrNull()?.name ?: this.formatAddress.orEmpty(),
                        this.cityCode, this.cityName, this.adCode)
                } ?: run {
                    //获取逆地理编码结果异常
                    toast("当前网络异常，请稍后再试")
                    return null
                }
            } ?: run {
                //获取定位异常
                toast("定位获取失败，请检查定位设置是否开启")
                return null
            }
        }
    }

    /**
     * 设置地图缩放级别
     */
    fun zoomScaleLevel(zoom: Float = DEFAULT_ZOOM_LEVEL) {
        // Changes only the zoom level, keeps the current center and does not animate.
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(zoom))
    }

    /**
     * 设置起点和终点在可见区域缩放，例如防止被bottomSheet阻挡视野
     *
     * @param topPadding   距离顶部的边距
     * @param posList   需要显示的点
     * @param startNotOnTop   是否增加额外边距
     * @param bottomPadding   距离底部的边距 一般是距离顶部的bottomSheet 偏移量
     * @param duration   缩放动画时间 ，没有缩放动画 duration<=0
     * @param singlePointNotCenter  单个点不是居中的
     */
    fun zoomStartAndEnd(topPadding: Int, posList: List<LatLng>, startNotOnTop: Boolean = true, bottomPadding: Int = 0, duration: Long? = animDuration, singlePointNotCenter: Boolean = false) {
        // Before layout the height is 0, and the padding math needs the real height, so the work
        // is posted to run after the view has been measured.
        if (mapView.height > 0) {
            zoomPointsInView(topPadding, posList, startNotOnTop, bottomPadding, duration, singlePointNotCenter)
        } else {
            mapView.post {
                zoomPointsInView(topPadding, posList, startNotOnTop, bottomPadding, duration, singlePointNotCenter)
            }
        }
    }

    /**
     * 设置地图的可视范围为几个点所囊括的
     */
    private fun zoomPointsInView(
        topPadding: Int,
        posList: List<LatLng>,
        startNotOnTop: Boolean,
        bottomPadding: Int,
        duration: Long?,
        singlePointNotCenter: Boolean
    ) {
        // With no points there is nothing to bound, so the camera stays where it is.
        if (posList.isEmpty()) {
            return
        }
        // 顶部覆盖物会覆盖缩放的点,增加顶部边距
        val topPadding = topPadding + if (layoutMode == 1) 200 else 0
        // Example: with topPadding 100, layoutMode 1 and startNotOnTop true, the top padding is
        // 100+200+200=500 and the bottom padding is 0+320=320.
        var topPaddingDef = topPadding + if (startNotOnTop) 200 else 0
        var bottomPaddingDef = bottomPadding + if (startNotOnTop) 320 else 220
        val mapHeight = mapView.height
        // 如果剩余可视高度小于 200 ，则修改边距
        if (mapHeight - topPaddingDef - bottomPaddingDef < 200) {
            // Continuing the example with mapHeight 1000: 1000-500-320=180 is below 200, so the
            // top padding becomes 1000-200-220=580 and the bottom padding becomes 220.
            topPaddingDef = mapHeight - 200 - 220
            bottomPaddingDef = 220
        }
        // The same padding is used on both the left and the right side.
        val horizontalPadding = if (startNotOnTop) 320 else 220

        // A single point with singlePointNotCenter shifts the camera center instead of fitting
        // bounds. The zoom stays the same and duration is ignored here. A single point without
        // that flag still goes through the bounds fit below.
        if (posList.size == 1 && singlePointNotCenter) {
            val lastPoint = posList.last()
            // 只有一个点时，里程碑点的顶部距离和底部距离应该相等
            val offset = ((topPaddingDef - bottomPaddingDef) / 2) * (aMap?.scalePerPixel ?: 0.0f)
            val earthRadius = 6371393 // 单位米
            val newLatitude = lastPoint.latitude - offset / (2 * Math.PI * earthRadius / 360)
            aMap?.animateCamera(CameraUpdateFactory.changeLatLng(LatLng(newLatitude, lastPoint.longitude)))
            return
        }

        //设置经纬度范围
        val builder = LatLngBounds.builder()
        for (point in posList) {
            builder.include(point)
        }

        val bounds: LatLngBounds = builder.build() // 获取包含所有点的边界
        // Bounds built from every point, padded on each side. Both horizontal sides use
        // horizontalPadding.
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
            bounds,
            horizontalPadding,   //左边距
            horizontalPadding,   //右边距
            bottomPaddingDef,
            topPaddingDef
        )
        // Only a positive duration is passed through. Null uses animateCamera's default
        // animation; a non-positive value moves the camera without animation.
        duration?.let  {
            //带有动画
            if (duration > 0){
                aMap?.animateCamera(cameraUpdate, duration, null)
            }else{
                aMap?.moveCamera(cameraUpdate)
            }
        }?:run {
            aMap?.animateCamera(cameraUpdate) //不带动画
        }
    }

    /**
     * 绘制车辆标记
     */
    fun drawCarMarker(center: LatLng) {
        // Only one car marker exists. Each call sets its single position and then runs init,
        // updateCover and draw in that order.
        if (carMarker == null) {
            carMarker = CarMarkerItem(this@HitchBaseMapActivity)
        }
        carMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    //乘客或者起点提示
    fun drawPassengerTips(center: LatLng, remainAddrCount: Int) {
        // remainAddrCount is used only when the marker is created. Later calls with a different
        // count reuse the existing marker until clearPassengerTips nulls it.
        if (passengerTipsMarker == null) {
            passengerTipsMarker = PassengerTipsMarkerItem(this@HitchBaseMapActivity, remainAddrCount)
        }
        passengerTipsMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 规划驾车路线并绘制
     *
     * @param color 路线颜色
     * @param useTexture 是否使用纹理
     */
    fun searchRouteResult(start: LatLng, end: LatLng, color: Int = Color.parseColor(routeColorHex), useTexture: Boolean = false) {
        // Runs on the activity's coroutine. The color is stored before the query, so routeColor
        // changes even when the query fails.
        coroutine.launch {
            this@HitchBaseMapActivity.routeColor = color
            try {
                // Takes the first returned path, or null if there is none, and stores it. It then
                // draws from the stored path. Each success appends another overlay without
                // removing earlier ones; clearRouteOverlays removes them all. Any exception resets
                // the stored path to null and draws nothing.
                val drivePath = MapUtils.queryDrivePath(application, VehicleLatLng(start.latitude, start.longitude), VehicleLatLng(end.latitude, end.longitude), null, "", true, "1").drivePath.firstOrNull()
                setDrivePath(drivePath)
                drawRouteOverlay(LatLonPoint(start.latitude, start.longitude), LatLonPoint(end.latitude, end.longitude), getDrivePath(), color, useTexture)
            } catch (e: Exception) {
                setDrivePath(null)
                e.printStackTrace()
            }
        }
    }

    protected fun setDrivePath(drivePath: DrivePath?) {
        this.drivePath = drivePath
    }

    protected fun getDrivePath(): DrivePath? {
        return drivePath
    }

    /**
     * 绘制起点终点
     */
    fun drawRoutePoint(routePointType: RoutePointType, center: LatLng) {
        // Builds a new marker on every call and keeps no reference to it. None of the clear
        // methods can remove it; only clearMap, which clears the whole map, does.
        RoutePointMarkerItem(this, routePointType).run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 绘制终点气泡
     */
    fun drawEndBubble(routePointType: RoutePointType, center: LatLng, text: CharSequence, drawAnimation: Boolean = true) {
        // The type, text and drawAnimation are applied only when the bubble is created. Later
        // calls only move it. The bubble is shared with drawEndPointAndBubble.
        if (namedBubble == null) {
            namedBubble = AddressMarkerBubbleItem(this, text, routePointType, drawAnimation)
        }
        namedBubble?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    //绘制起点地名
    fun drawStartAddrName(routePointType: RoutePointType, center: LatLng, text: String) {
        // Builds a new marker on every call and stores only the latest one. clearAddrNameMarkers
        // removes that one.
        startNameMarker = AddrNameMarkerItem(this, text, routePointType)
        startNameMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 绘制起点气泡
     */
    fun drawStartBubble(routePointType: RoutePointType, center: LatLng, text: String, drawAnimation: Boolean = true) {
        if (addressBubble == null) {
            addressBubble = AddressMarkerBubbleItem(this, text, routePointType, drawAnimation)
        }
        // The start bubble is shared with drawStartPointAndBubble. Whichever method creates it
        // first fixes its text and type until clearBubbleMarkers or clearAllMarkers runs.
        addressBubble?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 设置地图显示的区域
     * @param paddingLeft
     * @param paddingBottom
     * @param paddingRight
     * @param paddingTop
     * @param duration 缩放动画时间，没有缩放动画 duration<=0
     * @param singlePointNotCenter 单个点不是居中的
     */
    fun zoomByPaddingArea(
        posList: List<LatLng>,
        paddingLeft: Int = 0,
        paddingBottom: Int = 0,
        paddingRight: Int = 0,
        paddingTop: Int = 0,
        duration: Long? = animDuration,
        singlePointNotCenter: Boolean = false,
    ) {
        // Same single-point shift as zoomPointsInView, but using the caller's paddings directly.
        // Example: paddingTop 400 and paddingBottom 100 give a 150 px offset before the scale is
        // applied.
        if (posList.size == 1 && singlePointNotCenter) {
            val lastPoint = posList.last()
            // 只有一个点时，里程碑点的顶部距离和底部距离应该相等
            val offset = ((paddingTop - paddingBottom) / 2) * (aMap?.scalePerPixel ?: 0.0f)
            val earthRadius = 6371393 // 单位米
            val newLatitude = lastPoint.latitude - offset / (2 * Math.PI * earthRadius / 360)
            aMap?.run {
                this.animateCamera(CameraUpdateFactory.changeLatLng(LatLng(newLatitude, lastPoint.longitude)))
            } ?: return
            return
        }

        val builder = LatLngBounds.builder()
        for (point in posList) {
            builder.include(point)
        }

        val bounds: LatLngBounds = builder.build() // 获取包含所有点的边界
        // Unlike zoomStartAndEnd, no extra padding is added and there is no height check, so the
        // caller's values go straight to the camera.
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingBottom, paddingTop)
        // Null falls back to the default animation; a non-positive duration moves without animation.
        if (duration != null && duration > 0) {
            aMap?.animateCamera(cameraUpdate, duration, null)
        } else if (duration == null) {
            aMap?.animateCamera(cameraUpdate)
        } else {
            aMap?.moveCamera(cameraUpdate)
        }
    }

    //绘制终点地名
    fun drawEndAddrName(routePointType: RoutePointType, center: LatLng, text: String) {
        // Like drawStartAddrName, this replaces the stored reference on every call. Only the
        // latest end name is removed by clearAddrNameMarkers.
        endNameMarker = AddrNameMarkerItem(this, text, routePointType)
        endNameMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    //绘制地名
    fun drawAddrName(routePointType: RoutePointType, center: LatLng, text: String) {
        // Keeps no reference, so only clearMap removes these name markers.
        val addrNameMarker = AddrNameMarkerItem(this, text, routePointType)
        addrNameMarker.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 绘制起点
     */
    fun drawStartPoint(routePointType: RoutePointType, center: LatLng, text: String) {
        // The icon is created once and then only moved. The type passed on later calls is ignored
        // until clearRoutePointMarkers or clearAllMarkers runs.
        if (startPointMarker == null) {
            startPointMarker = RoutePointMarkerItem(this, routePointType)
        }
        startPointMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 绘制起点图标和气泡
     */
    fun drawStartPointAndBubble(routePointType: RoutePointType, center: LatLng, text: String) {
        // Places the icon and the start bubble at the same center. Both cached items are reused,
        // so text and type take effect only on first creation.
        if (startPointMarker == null) {
            startPointMarker = RoutePointMarkerItem(this, routePointType)
        }
        startPointMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
        if (addressBubble == null) {
            addressBubble = AddressMarkerBubbleItem(this, text, routePointType)
        }
        addressBubble?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 绘制终点
     */
    fun drawEndPoint(routePointType: RoutePointType, center: LatLng, text: String) {
        if (endPointMarker == null) {
            endPointMarker = RoutePointMarkerItem(this, routePointType)
        }
        endPointMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }

    /**
     * 绘制终点图标和气泡
     */
    fun drawEndPointAndBubble(routePointType: RoutePointType, center: LatLng, text: String) {
        // Same as drawStartPointAndBubble, but for the end icon and namedBubble.
        if (endPointMarker == null) {
            endPointMarker = RoutePointMarkerItem(this, routePointType)
        }
        endPointMarker?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
        if (namedBubble == null) {
            namedBubble = AddressMarkerBubbleItem(this, text, routePointType)
        }
        namedBubble?.run {
            this.position = arrayOf(PositionData(center.latitude, center.longitude))
            this.init(aMap)
            this.updateCover()
            this.draw()
        }
    }


    /**
     * initMap must come after the point where the layout with R.id.map is set, and before the aMap
     * and mapView calls below, because mapView is a notNull delegate. mapView.onCreate receives
     * the saved state so the map view can restore itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        initMap()
        aMap?.isMyLocationEnabled = true
        mapView.onCreate(savedInstanceState)// 此方法必须重写
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * Subclasses that override this must assign mapView, or every later map call throws. aMap is
     * set directly here, so its lazy getter fallback is not needed at this point.
     */
    open fun initMap() {
        mapView = findViewById(R.id.map)
        aMap = mapView.map
        mapManager = MapManager(baseContext, aMap, true)
    }

    fun startLocation() {
        // The tag is the runtime class's simple name. stopLocation uses the same tag, so each
        // start/stop pair matches for the same class.
        LocationManager.getInstance().startLocation(application, this@HitchBaseMapActivity::class.java.simpleName)
    }

    fun stopLocation() {
        LocationManager.getInstance().stopLocation(this@HitchBaseMapActivity::class.java.simpleName)
    }

    override fun isTintStatusBar(): Boolean = true

    /**
     * Stops updates and unregisters any pending one-shot listener so it is not kept after
     * destruction. It then releases mapManager and destroys the map view last.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocation()
        locationListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
        locationListener = null
        mapManager?.release()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        mapView.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        mapView.onResume()
        LaunchManager.onTracePage(this, "page_onResume",false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * 跳至当前定位点
     */
    fun centerOnCurrentLocation() {
        // With a known last location, the camera moves at once. Otherwise a listener is registered
        // that removes itself on the first fix and then moves the camera. Any earlier pending
        // listener is removed first, so repeated calls leave at most one registered.
        LocationManager.getInstance().lastLocation?.run {
            MapHelper.moveToCoordinates(latitude, longitude, aMap)
        }?: run {
            locationListener?.let { LocationManager.getInstance().removeLocationChangedListener(it) }
            val listener = object : LocationSource.OnLocationChangedListener {
                override fun onLocationChanged(location: Location) {
                    LocationManager.getInstance().removeLocationChangedListener(this)
                    locationListener = null
                    MapHelper.moveToCoordinates(location.latitude, location.longitude, aMap)
                }
            }
            locationListener = listener
            LocationManager.getInstance().addLocationChangedListener(listener)
        }
    }

    /**
     * 清除起点和终点地名
     */
    fun clearAddrNameMarkers() {
        // Removes each name marker from the map and nulls it, so the next draw creates a fresh
        // one.
        startNameMarker?.removeFromMap()
        startNameMarker = null
        endNameMarker?.removeFromMap()
        endNameMarker = null
    }

    /**
     * 清除气泡覆盖物
     */
    fun clearBubbleMarkers() {
        addressBubble?.removeFromMap()
        addressBubble = null
        namedBubble?.removeFromMap()
        namedBubble = null
    }

    /**
     * 清除起点和终点图标
     */
    fun clearRoutePointMarkers() {
        startPointMarker?.removeFromMap()
        startPointMarker = null
        endPointMarker?.removeFromMap()
        endPointMarker = null
    }

    /**
     * 清除起点和终点的图标与气泡
     */
    fun clearAllMarkers() {
        // Covers icons and bubbles only. Name markers, the car marker, passenger tips and route
        // overlays are left in place.
        startPointMarker?.removeFromMap()
        startPointMarker = null
        endPointMarker?.removeFromMap()
        endPointMarker = null
        addressBubble?.removeFromMap()
        addressBubble = null
        namedBubble?.removeFromMap()
        namedBubble = null
    }

    /**
     * 清除车辆标记
     */
    fun clearCarMarker() {
        carMarker?.removeFromMap()
        carMarker = null
    }

    /**
     * 清除乘客/起点提示点
     */
    fun clearPassengerTips() {
        passengerTipsMarker?.removeFromMap()
        passengerTipsMarker = null
    }

    /**
     * 清空地图
     */
    fun clearMap() {
        // Clears everything drawn on the map, but only carMarker is reset. The other marker fields
        // and routeOverlays keep their references, so later draw calls reuse those items by
        // calling init with aMap again.
        aMap?.clear()
        carMarker = null
    }

    /**
     * 绘制驾车路线
     *
     * @param defColor 路线颜色
     */
    private fun drawRouteOverlay(start: LatLonPoint, end: LatLonPoint?, path: DrivePath?, defColor: Int, colorful: Boolean) {
        // Every overlay is kept in routeOverlays so it can be removed later. The end point may be
        // null.
        val overlay = DrivingRouteOverlay(this@HitchBaseMapActivity, aMap, path, start, end, null)
        routeOverlays.add(overlay)
        //节点图标
        overlay.setNodeIconVisibility(false)
        overlay.setIsColorfulline(false)
        overlay.setUserTexture(colorful)
        // Removes the overlay before configuring it. The width is 46 when texture is used and 20
        // otherwise, node icons are hidden, and the multicolor line is off before addToMap draws
        // it.
        overlay.removeFromMap()
        overlay.setRouteWidth(if (colorful) 46f else 20f)
        overlay.setDriverColor(defColor)
        overlay.addToMap()
    }

    /**
     * 清除驾车路线
     */
    fun clearRouteOverlays() {
        // Removes each overlay, skipping nulls, and empties the list so no overlay is removed
        // twice.
        for (overlay in routeOverlays) {
            overlay?.removeFromMap()
        }
        routeOverlays.clear()
    }
}
