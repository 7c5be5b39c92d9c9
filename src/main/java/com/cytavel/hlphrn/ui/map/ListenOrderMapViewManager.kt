/*
 * Connects a native order map view to React Native and turns JS props and commands into calls on
 * that view. A single ListenOrderMapView is cached in mMapView and given to the first mounted
 * instance. Any instance created while that view is in use gets a fresh view, which is fully
 * destroyed when dropped; the cached one is only cleaned up and kept until the host is destroyed.
 * journeyModel maps are converted field by field into HitchDriverOrderDetailModel for
 * orderRefresh, while padding maps and the zoom command both end in zoom. Because isForceZoom is
 * only stored, it must arrive before padding to affect that zoom.
 */
package com.cytavel.hlphrn.ui.map

import android.content.res.Resources
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchOrderTransportOrderModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * RN 地图ViewManager
 * 负责管理RN与Native地图组件的交互
 *
 * JS → Native（数据/命令下发）
 *   journeyModel  — 推送地图数据，触发 orderRefresh()
 *   padding       — 推送视野参数，触发 zoom()
 *   isForceZoom   — 配合 padding 使用，控制是否强制 zoom
 *   commandZoom   — JS 主动命令触发地图缩放（对应 Native zoom()）
 *   commandResetZoom — JS 主动命令重置地图视野（对应 Native resetZoom()）
 *
 * Native → JS（事件上报）
 *   onMapReady — 地图 View 创建后触发，通知 JS 可以开始下发数据
 */
@Keep
class ListenOrderMapViewManager(private val reactContext: ReactApplicationContext) :
    ViewGroupManager<ListenOrderMapView>() {

    companion object {
        /**
         * Returned by getName, so JS must request the native component under exactly this name.
         */
        const val REACT_CLASS = "ListenOrderMapView"

        const val EVENT_NAME_ON_MAP_READY = "onMapReady"

        /**
         * Each pair holds a command name and the numeric id published by getCommandsMap;
         * receiveCommand accepts either form as a string, for example "zoom" or "1".
         */
        private val commandZoom = Pair("zoom", 1)
        private val commandResetZoom = Pair("resetZoom", 2)
    }

    // setPadding 中 zoom 使用的 forceZoom, 取 isForceZoom 属性最后一次传入的值, 初始为false
    private var pendingIsForceZoom = false

    /**
     * True while the cached mMapView is handed out to a mounted component; createViewInstance
     * reads it to decide whether the cache can be reused, and onDropViewInstance and clearMap
     * reset it.
     */
    private var viewAttached = false

    /** 缓存的地图View实例，单例模式，首次创建后复用 */
    private var mMapView: ListenOrderMapView? = null

    /**
     * 规划路径请求类型，懒加载后决定整个生命周期内不变
     * "drive_route_query_type_gd" → 1，其他 → 2
     */
    private val queryPlanningRouteType by lazy {
        // Read once per manager, on the first journeyModel conversion; the two ids are passed
        // through as given.
        val result = HitchABTestManager2.getAbTestResult(
            reactContext,
            "202407171148194330",
            "202407171148243061"
        )
        val params = result.versionArgs
        // A missing versionArgs map or a missing "top" key falls back to the default name, which
        // gives routeType 1; any other string gives 2.
        val typeParam = params?.get("top") as String? ?: "drive_route_query_type_gd"
        val routeType = if (typeParam == "drive_route_query_type_gd") 1 else 2
        Logger.info(
            "ListenOrderMapVM",
            "queryPlanningRouteType: versionID=${result.versionID}, params=$params, typeParam=$typeParam, result=$routeType"
        )
        routeType
    }

    // ======================== 生命周期 ========================

    private val lifecycleEventListener = object : LifecycleEventListener {
        override fun onHostResume() {}
        override fun onHostPause() {}

        // Only host destruction triggers teardown; resume and pause are ignored.
        override fun onHostDestroy() {
            clearMap()
        }
    }

    init {
        // Registered for the manager's lifetime; createViewInstance registers again whenever it
        // builds a new cached view.
        reactContext.addLifecycleEventListener(lifecycleEventListener)
    }

    /**
     * Runs cleanup and then onDestroy on the cached view, forgets it and unregisters the listener,
     * so the next createViewInstance builds and registers a new cached view.
     */
    private fun clearMap() {
        mMapView?.let {
            it.cleanup()
            it.onDestroy()
        }
        mMapView = null
        viewAttached = false
        reactContext.removeLifecycleEventListener(lifecycleEventListener)
    }

    // ======================== 基本配置（RN映射） ========================

    override fun getName(): String = REACT_CLASS

    /**
     * Maps onMapReady to the registration name of the same name, so JS receives it through an
     * onMapReady prop.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            EVENT_NAME_ON_MAP_READY to MapBuilder.of("registrationName", EVENT_NAME_ON_MAP_READY)
        )
    }

    override fun getCommandsMap(): MutableMap<String, Int> = MapBuilder.of(
        commandZoom.first,
        commandZoom.second,
        commandResetZoom.first,
        commandResetZoom.second
    )

    // ======================== PropertyUpdater（JS-setter分发） ========================

    /**
     * 接收 RN 侧 journeyModel 数据，转换后驱动地图刷新
     */
    @ReactProp(name = "journeyModel")
    fun setJourneyModel(view: ListenOrderMapView, journeyModel: ReadableMap?) {
        Logger.info("ListenOrderMapVM", "setJourneyModel: hasData=${journeyModel != null}")
        // A null model leaves the map unchanged and also skips the layout pass.
        if (journeyModel == null) return
        // Conversion and refresh errors are logged and swallowed, so a layout pass is still
        // scheduled after a failed refresh.
        try {
            val nativeModel = convertJourneyModelToNativeModel(journeyModel)
            view.orderRefresh(nativeModel)
        } catch (e: Exception) {
            Logger.error("ListenOrderMapVM", "setJourneyModel error", e)
        }
        setupLayout(view)
    }

    /**
     * 仅记录 isForceZoom 的值, 不触发zoom, 供之后 setPadding 调用 view.zoom 时使用
     */
    @ReactProp(defaultBoolean = false, name = "isForceZoom")
    fun setIsForceZoom(view: ListenOrderMapView, isForceZoom: Boolean) {
        pendingIsForceZoom = isForceZoom
    }

    /**
     * JS传递padding后触发zoom方法
     * forceZoom 使用 pendingIsForceZoom 当前的值
     */
    @ReactProp(name = "padding")
    fun setPadding(view: ListenOrderMapView, padding: ReadableMap?) {
        // A null padding causes neither a zoom nor a layout pass.
        if (padding == null) return
        try {
            // getInt throws on a missing key, so a padding map without all four sides causes no
            // zoom; the catch logs it and layout still runs.
            val paddingModel = IVehicleMap.Padding(
                left = padding.getInt("left"),
                top = padding.getInt("top"),
                right = padding.getInt("right"),
                bottom = padding.getInt("bottom")
            )
            // pendingIsForceZoom holds whatever isForceZoom last set, or false if it was never
            // set.
            Logger.info("ListenOrderMapVM", "setPadding: $paddingModel, isForce=$pendingIsForceZoom")
            view.zoom(paddingModel, pendingIsForceZoom)
        } catch (e: Exception) {
            Logger.error("ListenOrderMapVM", "setPadding error", e)
        }
        setupLayout(view)
    }

    // ======================== View 生命周期（ViewManager接口） ========================

    override fun createViewInstance(themedReactContext: ThemedReactContext): ListenOrderMapView {
        Logger.info("ListenOrderMapVM", "createViewInstance: viewAttached=$viewAttached")
        // Runs on the first call and on the first call after clearMap.
        if (mMapView == null) {
            mMapView = ListenOrderMapView(themedReactContext)
            reactContext.addLifecycleEventListener(lifecycleEventListener)
        }
        // 缓存的View未被占用时复用, 否则新建一个
        val mapView = if (viewAttached) {
            // A second simultaneous instance gets its own view, which onDropViewInstance destroys
            // instead of caching.
            ListenOrderMapView(themedReactContext)
        } else {
            // Marks the cache as taken until this view is dropped.
            viewAttached = true
            mMapView!!
        }
        mapView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Called on every view handed out, including each reuse of the cached view.
        mapView.onCreateView()

        // The posted block runs after createViewInstance returns, when React Native has given the
        // view its tag as id, so the event reaches the right component with isReady=true.
        mapView.post {
            try {
                emitViewEvent(mapView.id, EVENT_NAME_ON_MAP_READY, Arguments.createMap().apply {
                    putBoolean("isReady", true)
                })
            } catch (e: Exception) {
                Logger.error("ListenOrderMapVM", "emitMapReady error", e)
            }
            setupLayout(mapView)
        }

        // Layout is scheduled now and again after the ready event, covering both the first frame
        // and the attached state.
        setupLayout(mapView)
        return mapView
    }

    override fun onDropViewInstance(view: ListenOrderMapView) {
        Logger.info("ListenOrderMapVM", "onDropViewInstance: isCached=${view == mMapView}")
        // The cached view is only cleaned up and released for reuse; its onDestroy is deferred to
        // clearMap. Any other view is destroyed at once.
        if (view == mMapView) {
            viewAttached = false
            view.cleanup()
        } else {
            view.cleanup()
            view.onDestroy()
        }
        super.onDropViewInstance(view)
    }

    // ======================== JS命令（Native接收JS主动调用） ========================

    override fun receiveCommand(root: ListenOrderMapView, commandId: String, args: ReadableArray?) {
        // The base class dispatch runs first; the when below then matches either the command name
        // or its numeric id.
        super.receiveCommand(root, commandId, args)
        Logger.info("ListenOrderMapVM", "receiveCommand: $commandId")
        when (commandId) {
            commandZoom.first, commandZoom.second.toString() -> handleZoomCommand(root, args)
            // Unknown command ids fall through the when and do nothing.
            commandResetZoom.first, commandResetZoom.second.toString() -> root.resetZoom()
        }
    }

    // ======================== 内部转换工具 ========================

    /**
     * 将 RN 传入的 JS ReadableMap 转换为 Native 的 HitchDriverOrderDetailModel
     */
    private fun convertJourneyModelToNativeModel(journeyMap: ReadableMap): HitchDriverOrderDetailModel {
        // 司机行程点
        val driverPoint = journeyMap.getMap("driverJourneyPosition")
        // A missing driver point gives an empty order id and null start and end POIs.
        val driverOrderId = driverPoint?.getString("orderID") ?: ""
        val driverStart = driverPoint?.getMap("startPosition")?.let { convertToPoi(it) }
        val driverEnd = driverPoint?.getMap("endPosition")?.let { convertToPoi(it) }

        // 已选乘客行程点
        val selPaxPoint = journeyMap.getMap("selPaxJourneyPosition")
        val selPaxOrderId = selPaxPoint?.getString("orderID") ?: ""
        val paxMap: MutableMap<String, HitchPaxOrderDetailModel> = mutableMapOf()
        // The selected passenger is added only when it has a non-empty order id, and its id also
        // becomes cPaxOrderId.
        if (selPaxPoint != null && selPaxOrderId.isNotEmpty()) {
            paxMap[selPaxOrderId] = convertToPaxModel(selPaxPoint)
        }

        // 未选乘客行程点
        val unSelPaxArray = journeyMap.getArray("unSelPaxJourneyPositions")
        if (unSelPaxArray != null) {
            for (i in 0 until unSelPaxArray.size()) {
                try {
                    val paxPoint = unSelPaxArray.getMap(i)
                    // Entries without orderID are skipped. A later entry with the same id replaces
                    // an earlier one, including the selected passenger.
                    val orderId = paxPoint.getString("orderID") ?: continue
                    paxMap[orderId] = convertToPaxModel(paxPoint)
                } catch (e: Exception) {
                    Logger.error("ListenOrderMapVM", "parse unSelPax[$i] error", e)
                }
            }
        }

        // 排序后的行程点信息
        val sortResultInfo = convertToTransportOrder(journeyMap.getArray("sortResultInfo"))

        // driverOrderStatus is always 10, whatever the JS side sends.
        val model = HitchDriverOrderDetailModel(
            orderId = driverOrderId,
            driverOrderStatus = 10,
            paxOrderDetailList = paxMap,
            transportOrder = sortResultInfo,
            cPaxOrderId = selPaxOrderId,
            startPoi = driverStart,
            endPoi = driverEnd
        )

        // JS透传字段
        if (journeyMap.hasKey("showETA")) {
            model.isShowEtaInfo = journeyMap.getBoolean("showETA")
        }
        if (journeyMap.hasKey("isNewStyleShowEtaInfo")) {
            model.isNewStyleShowEtaInfo = journeyMap.getBoolean("isNewStyleShowEtaInfo")
        }
        if (journeyMap.hasKey("showTraffic")) {
            model.routeInfoVisible = journeyMap.getBoolean("showTraffic")
        }
        if (journeyMap.hasKey("hasDriverJourney")) {
            model.driverHasPublish = journeyMap.getBoolean("hasDriverJourney")
        }
        if (journeyMap.hasKey("hasDeparted")) {
            // A boolean departure flag becomes 1 for true and 0 for false.
            model.driverDepartureStatus = if (journeyMap.getBoolean("hasDeparted")) 1 else 0
        }
        if (journeyMap.hasKey("isShowDistanceMarkerWhenPreOrder")) {
            model.isShowDistanceMarkerWhenPreOrder = journeyMap.getBoolean("isShowDistanceMarkerWhenPreOrder")
        }
        if (journeyMap.hasKey("isNewIcon")) {
            // isNewIcon true selects version 2 and false selects 1; an absent key keeps the model
            // default.
            model.pointIconVersion = if (journeyMap.getBoolean("isNewIcon")) 2 else 1
        }

        // Every model gets the same lazily computed route type.
        model.queryRouteType = queryPlanningRouteType
        Logger.info("ListenOrderMapVM", "convertJourneyModelToNativeModel: queryRouteType=${model.queryRouteType}")

        return model
    }

    private fun convertToPaxModel(positionMap: ReadableMap): HitchPaxOrderDetailModel {
        val orderId = positionMap.getString("orderID") ?: ""
        // A missing orderStatus becomes 0.
        val orderStatus = if (positionMap.hasKey("orderStatus")) positionMap.getInt("orderStatus") else 0

        val startPosMap = positionMap.getMap("startPosition")
        // A missing position becomes an empty VehiclePoi rather than null, unlike the driver's
        // start and end.
        val startPos = startPosMap?.let { convertToPoi(it) } ?: VehiclePoi()

        val endPosMap = positionMap.getMap("endPosition")
        val endPos = endPosMap?.let { convertToPoi(it) } ?: VehiclePoi()

        // An absent array gives null waypoints, while a present array skips bad entries, so the
        // list can be shorter than the input or empty.
        val wayPoints: MutableList<VehiclePoi>? = positionMap.getArray("wayPoints")?.let { wayPointsArray ->
            mutableListOf<VehiclePoi>().apply {
                for (i in 0 until wayPointsArray.size()) {
                    try {
                        add(convertToPoi(wayPointsArray.getMap(i)))
                    } catch (e: Exception) {
                        Logger.error("ListenOrderMapVM", "parse waypoint[$i] error", e)
                    }
                }
            }
        }

        return HitchPaxOrderDetailModel(
            orderId = orderId,
            paxOrderStatus = orderStatus,
            startPoi = startPos,
            endPoi = endPos,
            waypoints = wayPoints
        )
    }

    private fun convertToPoi(readableMap: ReadableMap): VehiclePoi {
        return VehiclePoi().apply {
            // Coordinates go through safeGetDouble, so JS may send them as numbers or numeric
            // strings; missing string fields become "".
            lat = safeGetDouble(readableMap, "lat")
            lon = safeGetDouble(readableMap, "lon")
            shortAddr = readableMap.getString("shortAddr") ?: ""
            longAddr = readableMap.getString("longAddr") ?: ""
            poiId = readableMap.getString("poiId") ?: ""
            cityCode = readableMap.getString("cityCode") ?: ""
            cityName = readableMap.getString("cityName") ?: ""
            adCode = readableMap.getString("adCode") ?: ""
            adName = readableMap.getString("adName") ?: ""
        }
    }

    private fun convertToTransportOrder(array: ReadableArray?): List<HitchOrderTransportOrderModel> {
        // A null array yields an empty list, not null.
        array ?: return emptyList()
        val result = mutableListOf<HitchOrderTransportOrderModel>()
        val wayPositionCountMap = mutableMapOf<String, Int>()
        for (i in 0 until array.size()) {
            try {
                val map = array.getMap(i)
                val orderGuid = map.getString("orderGuid") ?: ""
                val pointType = map.getString("pointType") ?: ""
                // A named pointType takes priority over pointTypeCode; an unknown or missing name
                // uses pointTypeCode if present, otherwise 0.
                val pointTypeCode = when (pointType) {
                    "START" -> 0
                    "END" -> 1
                    "WAY_POSITION" -> 2
                    else -> if (map.hasKey("pointTypeCode")) map.getInt("pointTypeCode") else 0
                }
                // 同一订单的途经点按出现顺序从1开始编号
                val wayIndex = if (pointTypeCode == 2) {
                    // Entries START, WAY_POSITION, WAY_POSITION and END for the same orderGuid get
                    // wayIndex 0, 1, 2 and 0; a second order's first waypoint starts again at 1.
                    val count = (wayPositionCountMap[orderGuid] ?: 0) + 1
                    wayPositionCountMap[orderGuid] = count
                    count
                } else 0
                result.add(HitchOrderTransportOrderModel(orderGuid, pointTypeCode, wayIndex))
            } catch (e: Exception) {
                // A failing entry is dropped, so later results shift down one position relative to
                // the input.
                Logger.error("ListenOrderMapVM", "convertToTransportOrder error at index=$i", e)
            }
        }
        return result
    }

    // ======================== Native → JS 事件上报 ========================

    private fun emitViewEvent(viewId: Int, eventName: String, eventParams: WritableMap) {
        // Sends a direct event keyed by the view's React tag; this matches the registration made
        // in getExportedCustomDirectEventTypeConstants.
        reactContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(viewId, eventName, eventParams)
    }

    // ======================== 内部工具 ========================

    private fun handleZoomCommand(view: ListenOrderMapView, args: ReadableArray?) {
        // Null args, or fewer than four, leave the view unzoomed without an error.
        args ?: return
        try {
            if (args.size() >= 4) {
                // The first four integers are passed positionally to Padding.
                val padding = IVehicleMap.Padding(
                    args.getInt(0), args.getInt(1), args.getInt(2), args.getInt(3)
                )
                // The optional fifth boolean is the force flag, defaulting to false; this path
                // ignores pendingIsForceZoom.
                view.zoom(padding, if (args.size() >= 5) args.getBoolean(4) else false)
            }
        } catch (e: Exception) {
            Logger.error("ListenOrderMapVM", "handleZoomCommand error", e)
        }
    }

    private fun safeGetDouble(map: ReadableMap, key: String): Double {
        return try {
            // Missing keys, unknown types and thrown errors all give 0.0.
            if (!map.hasKey(key)) return 0.0
            when (map.getType(key)) {
                // A string such as "31.25" parses to 31.25, while "abc" gives 0.0.
                ReadableType.String -> map.getString(key)?.toDoubleOrNull() ?: 0.0
                ReadableType.Number -> map.getDouble(key)
                else -> 0.0
            }
        } catch (e: Exception) {
            0.0
        }
    }

    private fun setupLayout(view: View) {
        // Deferred to the next frame, so it runs after the current batch of prop updates.
        Choreographer.getInstance().postFrameCallback {
            manuallyLayoutChildren(view)
            // Lets global-layout listeners inside the map view react to the new bounds.
            view.viewTreeObserver?.dispatchOnGlobalLayout()
        }
    }

    private fun manuallyLayoutChildren(view: View) {
        // Uses the whole display size in pixels, not the parent's size, so the view is laid out as
        // if it filled the screen.
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = Resources.getSystem().displayMetrics.heightPixels
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
    }
}
