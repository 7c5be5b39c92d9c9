package com.cytavel.map.sctx.pax

import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLAddressMarker
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {
    // 全局上下文
    private lateinit var context: Context
    // 地图 SDK 实例
    private var map: HLMap? = null
    // orderEntity
    private var orderEntity: HLSCTXPaxOrderEntity? = null
    private var callback: HLSCTXPaxCallback? = null
    // 地点 Marker
    private var addressMarker: HLAddressMarker? = null
    // 当前的车位置 Marker
    private lateinit var carMarker: HLCarMarkerItem
    // 存储当前的司机位置信息项
    private var driverPosition: HLBasePosition? = null
    private var lastPoint: HLLatLonPoint? = null
    private var positionInfos: ArrayList<HLPaxPositionInfo>? = null
    private var lastLatLng: LatLng? = null

    // 路径点
    private lateinit var routePoints: List<HLRoutePoint>
    // 上报使用的路径点
    private lateinit var routePoints2: List<HLRoutePoint>
    private var routeId: String = ""
    // 时间信息
    private lateinit var etaModel: HLSCTXETAModel
    // 图标标记物
    private var extraIconMarkers: List<HLIconMarkerItem> = mutableListOf()
    private var lastUpdateTime: Long = 0L
    private var lastRouteTime: Long = 0L
    private var lastPositionTime: Long = 0L
    private var elapsedStartTime: Long = 0L
    private var lastBearingTime: Long = 0L
    private var currentIndex: Int = 0

    private var autoZoom = false
    private var routeUpdated = false
    private var firstLocated = false
    private var countdownEnabled = false

    private var routeOverlay: HLDriveRouteOverlay? = null
    private var backupRouteOverlay: HLDriveRouteOverlay? = null
    private var mainRouteOverlay: HLDriveRouteOverlay? = null
    private var trafficLights: ArrayList<HLTrafficLightModel>? = null
    // 数字字体
    private var digitalTypeface: Typeface? = null
    private val coroutineSupport: CoroutineSupport
    private val myLocationListener: HLMap.OnMyLocationChangeListener

    fun isValidCoordinate(lat: Double, lng: Double): Boolean {
        // Rejects NaN and exactly (0, 0), but does not check ranges, so (95.0, 10.0) passes.
        return !lat.isNaN() && !lng.isNaN() && (lat != 0.0 || lng != 0.0)
    }

    // 上报司机位置与路线信息
    override fun stop() {
        // carMarker, routePoints2 and etaModel are lateinit, so reading them before they are set
        // throws; the catch keeps stop from ever throwing and the report is then skipped.
        try {
            // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale, giving
            // six decimals such as "31.230416,121.473701".
            fun HLRoutePoint.getLatLon() = String.format(Locale.ENGLISH, "%.6f,%.6f", lat, lng)
            // An empty route list reports "" for both endpoints instead of failing.
            val paxPathPlanFirstPoint = routePoints2.firstOrNull()?.getLatLon() ?: ""
            val paxPathPlanEndPoint = routePoints2.lastOrNull()?.getLatLon() ?: ""

            val paxPathPlanNow = this.driverPosition?.let { String.format(Locale.ENGLISH, "%.6f,%.6f", it.lng, it.lat) } ?: ""
            val paxPathPlanNow2 = this.carMarker.getPosition()
                ?.let { String.format(Locale.ENGLISH, "%.6f,%.6f", it.longitude, it.latitude) } ?: ""
            HLSCTXUbtUtil.ubtPaxCollectDriLoc(
                etaModel.duration.toString(),
                etaModel.distance.toString(),
                paxPathPlanNow,
                lastUpdateTime.toString(),
                orderEntity,
                "2",
                routeId,
                paxPathPlanNow2,
                currentIndex,
                paxPathPlanFirstPoint,
                paxPathPlanEndPoint
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hasValidPosition(): Boolean {
        // Same rules as isValidCoordinate applied to driverPosition; false when it is null.
        return driverPosition?.lat != null && driverPosition?.lng != null &&
                !driverPosition!!.lat.isNaN() && !driverPosition!!.lng.isNaN() &&
                (driverPosition!!.lat != 0.0 || driverPosition!!.lng != 0.0)
    }

    // 设置目的地位置
    override fun setDestination(position: HLSCTXPosition?) {
        orderEntity?.paxOrderInfo?.endPos = position
    }

    /**
     * Adds range checks: (91.0, 10.0) or (10.0, 181.0) is rejected, and so are NaN and (0, 0).
     */
    fun isValidLatLng(latLng: LatLng): Boolean {
        return !latLng.latitude.isNaN() &&
                !latLng.longitude.isNaN() &&
                (latLng.latitude != 0.0 || latLng.longitude != 0.0) &&
                latLng.latitude in -90.0..90.0 &&
                latLng.longitude in -180.0..180.0
    }

    override fun getLastPositionTime(): Long = lastPositionTime

    // 加载数字字体，失败时使用等宽字体
    fun loadDigitalFont() {
        try {
            // On any load failure the font falls back to monospace, so digitalTypeface is non-null
            // after this call.
            digitalTypeface = Typeface.createFromAsset(context.assets, "fonts/DigitalNumbers-Regular.ttf")
        } catch (e: Exception) {
            e.printStackTrace()
            digitalTypeface = Typeface.MONOSPACE
        }
    }

    // 注册定位监听，绘制起终点，并依次加载图标
    override fun preStart() {
        // elapsedRealtime is monotonic and unaffected by wall-clock changes, whereas
        // lastBearingTime uses wall-clock milliseconds.
        elapsedStartTime = SystemClock.elapsedRealtime()
        lastBearingTime = System.currentTimeMillis()
        // 添加监听
        map?.addOnMyLocationChangeListener(myLocationListener)
        // A missing start or end falls back to (0.0, 0.0), which the validity checks in this class
        // reject, and a missing status becomes "".
        updateMarkersForOrderStatus(
            HLLatLonPoint(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0),
            HLLatLonPoint(orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0),
            orderEntity?.paxOrderInfo?.orderStatus ?: ""
        )
        updateAddressMarkers()
        countdownEnabled = HLSCTXConfig.isCountdownEnabled(context)
        loadDigitalFont()
        // The loads run one after another, each on the IO dispatcher, and every result is assigned
        // back in the coroutineSupport scope.
        coroutineSupport.launch {
            rotatedBitmap = withContext(Dispatchers.IO) {
                loadRotatedBitmap()
            }
            tipBitmap = withContext(Dispatchers.IO) {
                loadTipBitmap()
            }
            carBitmap = withContext(Dispatchers.IO) {
                loadCarBitmap()
            }
            pickupBitmap = withContext(Dispatchers.IO) {
                loadPickupBitmap()
            }
            dropoffBitmap = withContext(Dispatchers.IO) {
                loadDropoffBitmap()
            }
            walkBitmap = withContext(Dispatchers.IO) {
                loadWalkBitmap()
            }
        }
    }

    override fun resume() {}

    // 重新应用路线样式并切换红绿灯标记的透明度
    override fun refresh() {
        // One option object is shared by all three overlays, so they always get the same style.
        val newRouteOption = createRouteOption()
        routeOverlay?.setRouteOption(newRouteOption)
        mainRouteOverlay?.setRouteOption(newRouteOption)
        backupRouteOverlay?.setRouteOption(newRouteOption)
        // Traffic light markers are hidden while autoZoom is off and shown while it is on.
        if (!autoZoom) {
            trafficLights?.forEach { it.marker?.setAlpha(0f) }
        } else {
            trafficLights?.forEach { it.marker?.setAlpha(1f) }
        }
    }

}
