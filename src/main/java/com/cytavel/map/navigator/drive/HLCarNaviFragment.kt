/*
 * Runs a car navigation screen on an AMap navi map view (naviView), with a custom panel
 * (vehicleNaviView) drawn over it. An ICarNaviManager calculates routes and runs guidance, and
 * each event is published to the shared view model returned by getVehicleNaviViewMode().
 * Parameters enter through updateNaviParams. It clears markers, may rebuild the manager and the
 * map view, re-applies the current view mode, and then either runs an independent route
 * calculation or a drive-route calculation. Results return through the navi and independent-route
 * listener callbacks, which draw route overlays, publish path lists and start guidance.
 * switchNaviViewMode switches between modes 1, 2, 4, 5 and 6. The camera is framed either from
 * navi locations (zoomToRouteBounds) or from the drawn route coordinates (animateCameraByRoute),
 * and both use the shared padding. Parallel-road status reshapes the bottom panel, and loaded
 * NaviSetting values change voice, zoom, angle, day/night mode and the route options.
 */
package com.cytavel.map.navigator.drive

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviPathGroup
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.model.RouteOverlayOptions
import com.amap.api.navi.view.RouteOverLay
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.vehiclemap.component.sctx.mode.HLArrivedNaviWaypoint
import com.cytavel.vehiclemap.business.setting.model.NaviSetting
import com.cytavel.map.navigator.model.HLBroadcastMode
import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLLaneInfo
import com.cytavel.map.navigator.model.HLModeCross
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPathInfo
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HLNaviViewOption
import com.cytavel.map.navigator.model.HLNaviWaypointModel
import com.cytavel.map.navigator.model.HLServiceAreaInfo
import com.cytavel.map.navigator.model.HLViaInfo
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.NaviOverviewOption
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.utils.HLNaviConvertUtil
import com.cytavel.map.navigator.utils.adaptView
import com.cytavel.map.navigator.utils.hideView
import com.cytavel.map.navigator.utils.showView
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.GDNaviView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HLNaviViewFactory
import com.cytavel.map.navigator.widget.naviview.HLRouteOverlayOptions
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions.NaviAngleMode
import com.amap.pickupspot.ui.StrokeTextView
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTmcBarView
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTrafficProgressBar
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.support.kotlin.extensions.runClickAction
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.utils.getDp
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment registers itself as the manager's navi and parallel-road listener in
 * initNaviManager, as the polyline click listener in modes 4 and 5, and as the independent-route
 * listener in calculateIndependentRoute. All of those callbacks therefore arrive on this one
 * instance.
 */
class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {
    /**
     * Used only to add and remove backgroundObserver on the app's background-state LiveData.
     */
    val coroutineSupport: CoroutineSupport = CoroutineSupport()
    /**
     * Created near the end of onViewCreated. Until then every ubtUtil?. call is skipped, including
     * those made by restartNavi earlier in onViewCreated.
     */
    private var ubtUtil: HLNaviUbtUtil? = null
    /**
     * Built in initNaviView. Mode switches and setting changes mutate this object and then hand it
     * back to naviView with setNaviViewOptions; onDestroy nulls it.
     */
    var naviViewOptions: HelloNaviViewOptions? = null
    /**
     * Holds the arrival-time bubble marker added by drawTimeBubble at the end POI.
     * addSelectedRoute, clearRoutes2 and onDestroy remove it.
     */
    private var startMarker: Marker? = null
    /**
     * Text label for the end POI name, replaced on each drawEndPoiMarker call and removed by
     * clearRoutes2.
     */
    private var endMarker: Marker? = null
    /**
     * Bitmap markers built from waypoint markerConfig entries. Their click callbacks are kept in
     * clickCallbacks.
     */
    private var markers = ArrayList<Marker>()
    /**
     * Name label markers, one for each waypoint that has a non-empty poiName.
     */
    private var routeMarkers = ArrayList<Marker>()
    /**
     * Last result of naviManager.getNaviLocations(). zoomToRouteBounds refreshes it on each call
     * and frames these points.
     */
    private var locationList: MutableList<HLNaviLocation>? = null
    /**
     * Coordinates of every route drawn by addSelectedRoute or addUnselectedRoute. clearRoutes2
     * empties it, animateCameraByRoute frames it, and onDestroy sets it to null so later appends
     * are skipped.
     */
    private var latLngList: LinkedList<NaviLatLng>? = LinkedList()
    /**
     * Latest service areas from onServiceAreasUpdate. They are attached to each HLNaviInfo before
     * it is published.
     */
    private var serviceAreaList: List<HLServiceAreaInfo> = ArrayList()
    /**
     * Holds the map view. initNaviView and recreateNaviView each add a newly built navi view to
     * it.
     */
    private var naviContainer: FrameLayout? = null
    private var mapContainer: FrameLayout? = null
    private var bottomControlLayout: LinearLayout? = null
    private var bottomLayout: ConstraintLayout? = null
    private var bottomActionLayout: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    /**
     * Holds the last over-speed result from checkOverSpeed, so UBT is sent only when that result
     * flips.
     */
    private var naviStarted = false
    private var startBitmap: Bitmap? = null
    /**
     * Set by setCarBitmap. It becomes the end-point bitmap of the selected route overlay.
     */
    private var endPointBitmap: Bitmap? = null
    /**
     * Slow-traffic texture for unselected routes. When null, a freshly decoded default texture is
     * used instead.
     */
    private var endBitmap: Bitmap? = null
    /**
     * Jam and very-jam texture for the selected route, with the same default fallback.
     */
    private var cameraBitmap: Bitmap? = null
    /**
     * Set by setVehicleBitmaps. applyViewOption prefers it over a mode option's carBitmap.
     */
    private var carBitmap: Bitmap? = null
    private var naviOption: HelloNaviOption? = null
    /**
     * Decoded by loadImage. Only when it is present does the selected route overlay show a start
     * marker, using this bitmap.
     */
    private var mapBitmap: Bitmap? = null
    /**
     * Four-corner image for the navi view. Mode 6 and applyViewOption prefer it over an option's
     * image or the resource drawable.
     */
    private var fourCornersBitmap: Bitmap? = null
    private var routeBitmap: Bitmap? = null
    private var selectedRouteBitmap: Bitmap? = null
    private var arrowBitmap: Bitmap? = null
    /**
     * -1 until the first onParallelRoadObtained call. After that it is 0 (no rows), 1 (one row,
     * 66dp) or 2 (two rows, 123dp), and updateBottomMargins uses it to pick the extra margin of
     * bottomLayout.
     */
    private var bottomPanelMode = -1
    /**
     * Lets startNaviInternal switch to mode 1 only once after being armed. startNavi and
     * setSelectedPathId arm it, and the first switch clears it.
     */
    private var autoModePending = true

    private var vehicleNaviView: VehicleNaviCustomView? = null
    private var naviView: HLBaseNaviView? = null

    /**
     * Passed to the settings activity as the "businessSce" extra by clearRoutes.
     */
    var bottomMargin: Int? = null

    private var savedBundle: Bundle? = null
    /**
     * Created once by initNaviManager. onDestroy stops it, destroys it and sets it to null, so
     * later calls through naviManager?. do nothing.
     */
    private var naviManager: ICarNaviManager? = null
    /**
     * Chosen by setNaviAngleMode. applyNaviAngleMode copies it into the options whenever
     * updateNaviParams takes the full path.
     */
    private var angleMode: HelloNaviViewOptions.NaviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE

    /**
     * Touch manager of the current map view. initNaviView and recreateNaviView replace it with the
     * new view's manager.
     */
    private var touchManager: GDMapTouchManager? = null
    private var resetButton: LinearLayout? = null
    private var overviewButton: LinearLayout? = null
    private var settingButton: LinearLayout? = null
    private var trafficProgressBar: HLTrafficProgressBar? = null
    private var tmcBarView: HLTmcBarView? = null
    private var bottomPanelView: RelativeLayout? = null
    private var crossLayout: LinearLayout? = null
    private var crossImageView: ImageView? = null
    private var mainRoadIcon: ImageView? = null
    private var statusIcon: ImageView? = null
    private var roadText: TextView? = null
    private var elevatedRoadIcon: ImageView? = null
    private var bridgeText: TextView? = null
    private var extraView: View? = null

    /**
     * Main-looper handler that posts delayedRunnable (overview auto-quit) and
     * mChangeToNaviModeRunnable.
     */
    val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Switches to mode 1 through launchWhenResumed, so a post that fires while the fragment is not
     * resumed waits until it resumes.
     */
    private val mChangeToNaviModeRunnable by lazy {
        Runnable {
            lifecycleScope.launchWhenResumed {
                switchNaviViewMode(1)
            }
        }
    }

    /**
     * Each touch-up restarts a 10,000 ms countdown that returns to mode 1. The touch-down listener
     * below cancels the countdown, so it only runs after the finger lifts.
     */
    private val overviewMapTouchUpListener: () -> Unit = {
        mHandler.removeCallbacks(mChangeToNaviModeRunnable)
        mHandler.postDelayed(mChangeToNaviModeRunnable, 10000)
    }

    private val overviewMapTouchDownListener: () -> Unit = {
        mHandler.removeCallbacks(mChangeToNaviModeRunnable)
    }

    /**
     * Hides the junction view on touch-down.
     */
    private val crossTouchDownListener: () -> Unit = {
        vehicleNaviView?.hideCross()
    }

    /**
     * Decoded once, on first use in switchNaviViewMode, as the fairway texture when fairWayBitmap
     * is null.
     */
    private val unknownTrafficBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            resources,
            com.cytavel.hellobikeatlas.R.drawable.navi_icon_normal_route
        )
    }

    /**
     * Latest independent calculation result. selectPath selects an index in it,
     * startNaviInternal(true) starts guidance with it, and reportRouteSuccess reads its main path.
     */
    private var pathGroup: AMapNaviPathGroup? = null
    /**
     * Current navigation parameters, replaced by updateNaviParams and showPaxWaypoints, and saved
     * in onSaveInstanceState.
     */
    internal var naviParams: HLNaviParams? = null
    /**
     * Last applied NaviSetting. While it is null, applyNaviSetting applies everything; once set,
     * only differences are applied.
     */
    private var settingModel: NaviSetting? = null

    /**
     * Last guidance info. showPaxWaypoints and updateNaviParams replay it through updateNaviInfo
     * when the waypoint list changes.
     */
    private var naviInfo: HLNaviInfo? = null
    /**
     * Last ETA built by buildEtaInfo. updateNaviParams republishes it on every call.
     */
    private var etaInfo: HLNaviEtaInfo? = null
    private var carLocation: HLNaviCarLocation? = null
    /**
     * Holds the end POI coordinates set by updateNaviParams. It is passed to UBT as the location
     * argument.
     */
    private var currentLatLng: HLNaviLocation? = null

    /**
     * Only its left, top and right come from setOverviewMargins. The bottom keeps its initial
     * 100dp and is forwarded to setOverviewMargin.
     */
    private var naviPadding = Padding(50.dp, 260.dp, 50.dp, 100.dp)
    private var overviewPadding = Padding(50.dp, 260.dp, 50.dp, 100.dp)

    /**
     * (index in the path group, path) pairs from the last independent calculation. They feed
     * buildPathInfoList and setSelectedPathId.
     */
    private var routePairs: MutableList<Pair<Int, AMapNaviPath>> = ArrayList()
    private var routeOverlays: ArrayList<RouteOverLay> = ArrayList()
    /**
     * Route overlays keyed by path-group index. selectPath redraws every entry, onPolylineClick
     * finds a route by polyline id, and clearRoutes2 removes them all.
     */
    private val routeOverlayMap: HashMap<Int, RouteOverLay> = HashMap()

    private var naviViewOptionMap: HashMap<Int, HLNaviViewOption> = HashMap()

    // Markers added for waypoints, paired with their click callbacks
    private var clickCallbacks: ArrayList<Pair<Marker, (() -> Unit)?>>? = ArrayList()

    /**
     * Taken from params.carNumber, with an empty string for null, and sent to UBT with route
     * results.
     */
    private var carNumber = ""
    private var startPoiName = ""
    private var endPoiName = ""
    private var naviSource: String? = null
    private var naviScene: String? = null

    private var lastUpdateTime = 0L

    private var delayMillis = 10000L

    /**
     * Set by setUseNewRoute. When true, updateNaviParams and applySettings use the independent
     * calculation, and updateNaviParams skips rebuilding the manager after AMapNavi is destroyed.
     */
    private var paused = false

    /**
     * Set by setAutoZoom. In the code shown it only decides whether setBroadcastMode also changes
     * the inner-voice flag.
     */
    private var autoZoom = true
    /**
     * Set by setTrafficEnabled and cleared in onDestroy. onGetNavigationText speaks and publishes
     * guidance text only while it is true.
     */
    private var autoCenter = true
    /**
     * onDestroy stops and clears TTS only when this is true.
     */
    private var clearEnabled = true
    private var trafficEnabled = true
    private var showCamera = true
    private var firstLayout = true

    /**
     * Becomes true once initNaviView has built the map view. Before that, switchNaviViewMode only
     * records the mode and clears routes.
     */
    private var naviActive = false

    /**
     * Current mode. switchNaviViewMode handles 1, 2, 4, 5 and 6, and any other value only records
     * the mode and publishes it.
     */
    private var viewMode = 1

    /**
     * Sent as the "businessType" extra to the settings activity.
     */
    private var businessType = 1

    /**
     * When true, speakText returns at once and no text goes to TTSServiceManager.
     */
    private var innerVoiceEnabled = false

    /**
     * True only when the broadcast mode is MUTE (see setBroadcastMode). It blocks guidance text
     * speech and the waypoint arrival speech.
     */
    private var arrived = false

    /**
     * Turned on by startSimulation. It enables the mode-based margins in updateBottomMargins, the
     * forced traffic bar in switchNaviViewMode and button adaptation in onResume.
     */
    private var customMarginEnabled = false

    private var overviewMode = false
    private var crossShowing = false
    private var routeCalculated = false

    /**
     * Last marginBottom seen by updateBottomMargins with customMarginEnabled.
     * onParallelRoadObtained starts its target margin from it.
     */
    private var baseMarginBottom = 0

    /**
     * Index of the selected route in the path group. clearRoutes2 resets it to 0.
     */
    private var routeIndex = 0
    private var naviHeight = 0
    private var topMargin = 0

    private var zoomLevel = 6

    private var hasSpeedCamera = false
    /**
     * Which parallel switch reportUbtClick sends to switchParallelRoad: 0 for none, 1 when a
     * main/side-road switch is offered (alone or with a bridge), 2 for a bridge switch alone.
     */
    private var roadEventType = 0

    /**
     * Forwards each background-state change to UBT. It is kept in a field so the same instance can
     * be removed later.
     */
    private val backgroundObserver = Observer<Boolean> { onBackgroundChanged(it) }

    companion object {
        /**
         * Factory returning a new fragment typed as the base class.
         */
        fun createFragment(): HLCarNaviBaseFragment {
            return HLCarNaviFragment()
        }
    }

    /**
     * Rebuilds all waypoint markers from naviParams.waypointListWithStyle. Each named waypoint
     * gets a text label, and each markerConfig entry with a bitmap gets a bitmap marker.
     * postRefreshOnUi runs it on the UI thread.
     */
    private fun refreshWaypointMarkers() {
        try {
            markers.forEach { it.remove() }
            markers.clear()
            routeMarkers.forEach { it.remove() }
            routeMarkers.clear()

            // Callbacks are cleared together with their markers, so a removed marker is never
            // matched in onMarkerClick.
            clickCallbacks?.clear()

            val waypointList = naviParams?.waypointListWithStyle
            waypointList?.forEach {
                val point = LatLng(it.lat, it.lon)
                val poiName = it.poiName
                // A label is built only for a non-null, non-empty poiName. Waypoints without a
                // name still get their config markers below.
                if (!poiName.isNullOrEmpty() && !TextUtils.isEmpty(poiName)) {
                    val marker = StrokeTextView(context).apply {
                        // The name is broken into lines of at most 8 characters, so a 20-character
                        // name becomes three lines of 8, 8 and 4.
                        text = poiName.chunked(8).joinToString("\n")
                        textSize = 12f
                        setTextColor(Color.parseColor("#FF242729"))
                        typeface = Typeface.DEFAULT_BOLD
                    }
                    val markerOptions = map?.addMarker(
                        MarkerOptions().apply {
                            // A coordinate of exactly 0.0 on either axis counts as missing. The
                            // options then get no position, icon or anchor, but addMarker is still
                            // called.
                            if (point.longitude == 0.0 || point.latitude == 0.0) {
                                null
                            } else {
                                point
                            }?.let {
                                position(it)
                                icon(BitmapDescriptorFactory.fromView(marker))
                                // A negative u puts the label to the right of its point.
                                // adjustMarkerAnchor replaces this anchor right after, based on
                                // screen position.
                                anchor(-0.1f, 0.5f)
                                zIndex(5f)
                                period(1)
                            }
                        })
                    // The anchor is recomputed against the screen edge. onCameraChangeFinish does
                    // the same for the end label only, not for these.
                    markerOptions?.let { adjustMarkerAnchor(it, 50, 0.5f) }
                    markerOptions?.isClickable = false
                    markerOptions?.let { routeMarkers.add(it) }
                }
                val markerConfig = it.markerConfig
                if (markerConfig != null) {
                    // Each config entry with a bitmap becomes a marker with its own anchor and
                    // zIndex. Entries without a bitmap are skipped.
                    for (config in markerConfig) {
                        val bitmap = config.bitmap
                        if (bitmap == null) {
                            continue
                        } else {
                            map?.addMarker(
                                MarkerOptions().apply {
                                    if (point.longitude == 0.0 || point.latitude == 0.0) {
                                        null
                                    } else {
                                        point
                                    }?.let {
                                        position(it)
                                        icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                        anchor(config.anchorU, config.anchorV)
                                        zIndex(config.zIndex)
                                        period(1)
                                    }
                                }
                            )
                        }?.let {
                            // The marker is clickable only when it has a callback. It is stored
                            // with that callback, which may be null, for onMarkerClick.
                            it.isClickable = config.clickCallback != null
                            markers.add(it)
                            clickCallbacks?.add(Pair(it, config.clickCallback))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops the rebuild partway through. Markers added before it stay on the
            // map and in the lists.
            e.printStackTrace()
        }
    }



    private var animationDuration = 500

    /**
     * 主辅路切换
     */
    private fun switchMainRoad() {
        // Type 1 asks the manager to switch between main and side road. UBT gets auxRoadShown as
        // set by the last status update.
        naviManager?.switchParallelRoad(1)
        ubtUtil?.ubtNaviRoadClick(auxRoadShown)
    }

    /**
     * 桥上桥下切换
     */
    private fun switchBridge() {
        // Type 2 asks for the bridge switch. UBT gets bridgeClickEnabled as set by the last status
        // update.
        naviManager?.switchParallelRoad(2)
        ubtUtil?.ubtNaviBridgeClick(bridgeClickEnabled)
    }

    /**
     * Handlers 4 and 5 (mainRoadIcon, crossLayout) switch main/side road. Handlers 6 and 7
     * (elevatedRoadIcon, bridgeLayout) switch the bridge. Each runs inside runClickAction.
     */
    private fun onCustomNaviClick4(view: View) {
        runClickAction { switchMainRoad() }
    }

    private fun onCustomNaviClick5(view: View) {
        runClickAction { switchMainRoad() }
    }

    private fun onCustomNaviClick6(view: View) {
        runClickAction { switchBridge() }
    }

    private fun onCustomNaviClick7(view: View) {
        runClickAction { switchBridge() }
    }


    /**
     * Set to the end POI's poiId in updateNaviParams, with an empty string for null, and sent to
     * UBT.
     */
    private var endName: String = ""

    private var primarySlowTrafficBitmap: Bitmap? = null

    private var secondarySmoothTrafficBitmap: Bitmap? = null

    /**
     * Smooth and unknown traffic texture of the selected route. It is also the fairway texture
     * whenever waypoints exist.
     */
    private var fairWayBitmap: Bitmap? = null

    /**
     * Floor for the top padding in updateMapPadding.
     */
    private var basePadding = Padding()

    /**
     * Sends the calculation result to UBT as a failure with the manager's strategy (10 when there
     * is no manager), the error code (0 for null) and the error detail (empty for null).
     */
    override fun onRouteCalculated(result: HLCalculateRouteResult?) {
        ubtUtil?.ubtNaviCalculateFailure(
            naviManager?.getCalculateStrategy(naviOption) ?: 10,
            result?.errorCode ?: 0,
            result?.errorDetail ?: ""
        )
    }


    fun onPageOut() {
        // Tells observers the page is being left, then reports it to UBT.
        getVehicleNaviViewMode().pageOutEvent().value = true
        ubtUtil?.ubtNaviPageOut()
    }


    override fun onCameraInfosUpdate(cameraInfos: Array<out HLNaviCameraInfo>?) {
        // Each camera of type 0 is checked against its cameraSpeed in order, so with two such
        // cameras the last one sets the over-speed state. With none, Int.MAX_VALUE is passed as
        // the limit.
        hasSpeedCamera = false
        cameraInfos?.forEach {
            if (it.cameraType == 0) {
                hasSpeedCamera = true
                checkOverSpeed(it.cameraSpeed)
            }
        }
        if (!hasSpeedCamera) {
            checkOverSpeed(Int.MAX_VALUE)
        }
    }



    private var roadImage: ImageView? = null

    /**
     * true when the last status offered the side-road switch (flag 1), false for flag 2. It is
     * sent with road UBT events.
     */
    private var auxRoadShown = true //是否展示了辅路


    //换桥下
    private var bridgeLayout: LinearLayout? = null

    private var bridgeImage: ImageView? = null

    private var bridgeExtraView: View? = null

    /**
     * true for elevated flag 1 and false for flag 2. It is sent with bridge UBT events.
     */
    private var bridgeClickEnabled = true

    // Runs the callback registered for the clicked marker; the click is always consumed.
    private fun handleMarkerClick(marker: Marker): Boolean {
        clickCallbacks?.find { it.first.id == marker.id }?.second?.invoke()
        return true
    }


    private fun onMapTouch(motionEvent: MotionEvent?) {
        // Registered as the map touch listener in setupMapListeners. postValue lets it run off the
        // main thread.
        getVehicleNaviViewMode().mapTouchEvent().postValue(true)
    }


    private fun onBackgroundChanged(isBackground: Boolean) {
        ubtUtil?.ubtNaviBackground(isBackground)
    }


    fun onParallelRoadObtained(status: HLNaviParallelRoadStatus) {
        // Handles status while inParallelRoadMode is false. It lays out the bottom panel rows from
        // the two flags: none, bridge row only, road row only, or both. It then animates
        // bottomLayout's margin to bottomMovedDist plus 2, 66 or 123 dp, and records
        // bottomPanelMode.
        val parallelRoadStatus = status.parallelRoadStatusFlag
        val elevatedRoadStatus = status.elevatedRoadStatusFlag

        //主辅路控件
        mainRoadIcon?.visibility = View.GONE
        //上下桥控件
        elevatedRoadIcon?.visibility = View.GONE

        // All values are in pixels. With baseMarginBottom 300, a panel margin of 60, a tmc bar
        // margin of 30 and 5.dp = 15, the result is 300 - 60 - 30 + 15 = 225.
        val bottomMovedDist =
            baseMarginBottom - ((bottomPanelView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0) - ((tmcBarView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0) + 5.dp


        // Neither switch is offered, so the action row hides, reportUbtClick has nothing to send,
        // and the panel drops to bottomMovedDist + 2dp.
        if (parallelRoadStatus == 0
            && elevatedRoadStatus == 0
        ) {
            bottomActionLayout?.hideView()
            roadEventType = 0

            bottomLayout?.let {
                animateProgressHeight(
                    it,
                    bottomMovedDist + 2.dp
                )
            }
            bottomPanelMode = 0
        } else if (parallelRoadStatus == 0) {
            // Flag 1 loads the under-bridge image and text and sets bridgeClickEnabled to true.
            // Flag 2 loads the other bridge image and text and sets it to false. Any other value
            // leaves the previous image and text.
            when (elevatedRoadStatus) {
                1 -> {
                    bridgeImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_underbridge.png"), it)
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_under_bridge)
                    bridgeClickEnabled = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    bridgeImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_bridge.png"), it)
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_bridge)
                    bridgeClickEnabled = false
                    ubtUtil?.ubtNaviBridgeExpose(false)
                }
            }
            roadEventType = 2
            bottomLayout?.let {
                animateProgressHeight(
                    it,
                    bottomMovedDist + 66.dp
                )
            }
            // Only the bridge row is shown: the road row and the divider are hidden.
            if (bridgeLayout?.visibility == View.GONE || bridgeExtraView?.visibility != View.GONE) {
                crossLayout?.hideView()
                bridgeLayout?.showView()
                bridgeExtraView?.hideView()
            }
            if (bottomActionLayout?.visibility == View.GONE) {
                bottomActionLayout?.showView()
            }
            bottomPanelMode = 1

        } else if (elevatedRoadStatus == 0) {
            // Bridge is off but the road switch is on. Flag 1 shows the side-road image and text
            // with auxRoadShown true; flag 2 the main-road ones with false.
            when (parallelRoadStatus) {
                1 -> {
                    roadImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_side_road_img.png"), it)
                    }
                    roadText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_side_road)
                    auxRoadShown = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    roadImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_main_road_img.png"), it)
                    }
                    roadText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_main_road)
                    auxRoadShown = false
                    ubtUtil?.ubtNaviRoadExpose(false)
                }
            }
            roadEventType = 1
            bottomLayout?.let {
                animateProgressHeight(
                    it,
                    bottomMovedDist + 66.dp
                )
            }
            // Only the road row is shown: the bridge row and the divider are hidden.
            if (crossLayout?.visibility == View.GONE || bridgeExtraView?.visibility != View.GONE) {
                crossLayout?.showView()
                bridgeLayout?.hideView()
                bridgeExtraView?.hideView()
            }
            if (bottomActionLayout?.visibility == View.GONE) {
                bottomActionLayout?.showView()
            }
            bottomPanelMode = 1
        } else {
            // Both switches are offered. Both rows and the divider are shown and the margin grows
            // by 123dp. roadEventType stays 1 here, so reportUbtClick sends the road switch.
            when (parallelRoadStatus) {
                1 -> {
                    roadImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_side_road_img.png"), it)
                    }
                    roadText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_side_road)
                    auxRoadShown = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    roadImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_main_road_img.png"), it)
                    }
                    roadText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_main_road)
                    auxRoadShown = false
                    ubtUtil?.ubtNaviRoadExpose(false)
                }
            }
            when (elevatedRoadStatus) {
                1 -> {
                    bridgeImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_underbridge.png"), it)
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_under_bridge)
                    bridgeClickEnabled = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    bridgeImage?.let {
                        ImageLoaderManager.loadImage(ImageRequestStrategy.ofUrl("https://static.example/hl_switch_bridge.png"), it)
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_bridge)
                    bridgeClickEnabled = false
                    ubtUtil?.ubtNaviBridgeExpose(false)
                }
            }
            roadEventType = 1
            bottomLayout?.let {
                animateProgressHeight(
                    it,
                    bottomMovedDist + 123.dp
                )
            }
            // The rows are shown again only when one of them is hidden.
            if (crossLayout?.visibility == View.GONE || bridgeLayout?.visibility == View.GONE) {
                crossLayout?.showView()
                bridgeLayout?.showView()
                bridgeExtraView?.showView()
            }
            if (bottomActionLayout?.visibility == View.GONE) {
                bottomActionLayout?.showView()
            }
            bottomPanelMode = 2

        }
    }


    // Starts as the overview padding, which nothing else reads.
    var padding: Padding = overviewPadding


    /**
     * Jam and very-jam texture for unselected routes.
     */
    private var bridgeBitmap: Bitmap? = null

    private var defaultTrafficBitmap: Bitmap? = null

    override fun showPaxWaypoints(paxWaypointList: List<HLNaviWaypointModel>) {
        // Waypoints with a 0.0 latitude or longitude are dropped. The rest replace the styled
        // list, but only when naviParams exists; otherwise the list is discarded.
        val list = ArrayList<HLNaviWaypointModel>()
        paxWaypointList.forEach {
            if (it.lat != 0.0 && it.lon != 0.0) {
                list.add(it)
            }
        }
        naviParams?.waypointListWithStyle = list;
        // Replays the last navi info so the progress bar's via points follow the new list, then
        // rebuilds the markers.
        naviInfo?.let { updateNaviInfo(it) }
        postRefreshOnUi()
    }


    fun postRefreshOnUi() {
        // Does nothing while the fragment has no activity, so the markers are not rebuilt.
        val activity = activity
        if (activity != null) {
            val fragment = this
            activity.runOnUiThread { fragment.refreshWaypointMarkers() }
        }
    }


    fun drawRoute(routeId: Int, path: AMapNaviPath, isSelect: Boolean) {
        // The end label is redrawn on each call, because drawEndPoiMarker removes the previous one
        // first.
        drawEndPoiMarker()
        if (isSelect) {
            addSelectedRoute(routeId, path)
        } else {
            addUnselectedRoute(routeId, path)
        }
    }


    fun addSelectedRoute(routeId: Int, path: AMapNaviPath) {
        //展示默认路线
        try {
            // An overlay already drawn under this id is removed first, and so is the time bubble
            // from the last selected route.
            routeOverlayMap[routeId]?.removeFromMap()
            startMarker?.remove()

            val routeOverlay = RouteOverLay(map, path, context)
            val options = RouteOverlayOptions()
            // Each texture falls back to obtainDefaultTrafficBitmap when its field is null. That
            // decodes the resource again on every call.
            options.setUnknownTraffic(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            options.setSmoothTraffic(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            options.setSlowTraffic(primarySlowTrafficBitmap ?: obtainDefaultTrafficBitmap())
            options.setJamTraffic(cameraBitmap ?: obtainDefaultTrafficBitmap())
            options.setVeryJamTraffic(cameraBitmap ?: obtainDefaultTrafficBitmap())
            // The fairway texture is set only when the styled waypoint list is non-empty.
            val isFairwayVisible = naviParams?.waypointListWithStyle?.isNotEmpty() == true
            if (isFairwayVisible) {
                options.setFairWayRes(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            }
            // The 30dp line width is converted to pixels before it is passed as a float.
            options.setLineWidth(30.getDp().toFloat())
            routeOverlay.setRouteOverlayOptions(options)

            routeOverlay.setLightsVisible(false)

            // The start marker is shown only after loadImage has decoded mapBitmap.
            mapBitmap?.let {
                routeOverlay.showStartMarker(true)
                routeOverlay.setStartPointBitmap(it)
            } ?: run {
                routeOverlay.showStartMarker(false)
            }

            routeOverlay.showViaMarker(false)

            endPointBitmap?.let {
                routeOverlay.setEndPointBitmap(it)
            }

            routeOverlay.addToMap()
            routeOverlayMap[routeId] = routeOverlay
            // The arrival-time bubble is drawn only for the selected route.
            drawTimeBubble(path)
            // Coordinates are appended, not replaced. clearRoutes2 is what empties latLngList
            // before a fresh set of routes.
            path.coordList?.let {
                latLngList?.addAll(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun addUnselectedRoute(routeId: Int, path: AMapNaviPath) {
        // Unselected routes use the secondary textures and zIndex -1, so they sit under the
        // selected route. They have no start, end or via markers and no time bubble.
        try {
            routeOverlayMap[routeId]?.removeFromMap()
            val routeOverlay = RouteOverLay(map, path, context)
            val options = RouteOverlayOptions()
            options.setUnknownTraffic(secondarySmoothTrafficBitmap ?: obtainDefaultTrafficBitmap())
            options.setSmoothTraffic(secondarySmoothTrafficBitmap ?: obtainDefaultTrafficBitmap())
            options.setSlowTraffic(endBitmap ?: obtainDefaultTrafficBitmap())
            options.setJamTraffic(bridgeBitmap ?: obtainDefaultTrafficBitmap())
            options.setVeryJamTraffic(bridgeBitmap ?: obtainDefaultTrafficBitmap())
            val isFairwayVisible = naviParams?.waypointListWithStyle?.isNotEmpty() == true
            if (isFairwayVisible) {
                options.setFairWayRes(fairWayBitmap ?: obtainDefaultTrafficBitmap())
            }
            options.setLineWidth(30.getDp().toFloat())
            routeOverlay.setRouteOverlayOptions(options)
            routeOverlay.setZindex(-1)
            routeOverlay.setLightsVisible(false)
            routeOverlay.showStartMarker(false)
            routeOverlay.showEndMarker(false)
            routeOverlay.showViaMarker(false)
            routeOverlay.showViaMarker(false)
            routeOverlay.addToMap()
            routeOverlayMap[routeId] = routeOverlay
            path.coordList?.let {
                latLngList?.addAll(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onNaviStopped() {
        // Publishes the manager's state when guidance stops. Without a manager nothing is
        // published.
        naviManager?.let {
           getVehicleNaviViewMode().naviLD.value = it.naviState()
        }
    }


    fun selectPath(pathId: Int) {
        // Selecting the current index is a no-op. Without a pathGroup only routeIndex changes and
        // nothing is redrawn.
        if (routeIndex == pathId) return
        routeIndex = pathId
        val group = pathGroup
        if (group != null) {
            group.selectRouteWithIndex(pathId)
            // Every existing overlay is redrawn, so the new index gets the selected style and the
            // old one the unselected style. The camera is then reframed.
            routeOverlayMap.entries.forEach { map ->
                val path: AMapNaviPath = map.value.aMapNaviPath
                drawRoute(map.key, path, map.key == routeIndex)
            }
            animateCameraByRoute()
        }
    }


    fun drawEndPoiMarker() {
        // Only an end POI with a non-null name gets a label. The previous label is removed first.
        try {
            naviParams?.endPoi?.let { endPoi ->
                endPoi.poiName?.let {
                    endMarker?.remove()
                    val text = StrokeTextView(context)
                    text.text = it.chunked(8).joinToString("\n")
                    text.textSize = 12F
                    text.setTextColor(Color.parseColor("#FF242729"))
                    text.typeface = Typeface.DEFAULT_BOLD
                    // A 0.0 latitude or longitude makes latLng null, so the marker gets no
                    // position or icon.
                    val latLng = LatLng(endPoi.lat, endPoi.lon).takeIf {
                        it.longitude != 0.0 && it.latitude != 0.0
                    }
                    endMarker = map?.addMarker(MarkerOptions().apply {
                        latLng?.let {
                            position(it)
                            icon(BitmapDescriptorFactory.fromView(text))
                            anchor(-0.1F, 0.5F)
                            zIndex(5F)
                            period(1)
                        }
                    })
                    endMarker?.let { marker -> adjustMarkerAnchor(marker, 50, 0.5F) }
                    endMarker?.isClickable = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Empty callback registered for touch-up while a junction view is shown. The same instance is
     * removed in hideCross, hideModeCross and onDestroy.
     */
    private val crossTouchCallback: () -> Unit = {

    }


    override fun showModeCross(modelCross: HLModeCross?) {
        // Only registers the touch-up callback. Nothing is drawn for the mode cross here.
        if (modelCross != null) {
            kotlin.runCatching {
                touchManager?.addUpListener(crossTouchCallback)
            }.onFailure { it.printStackTrace() }
        }
    }


    fun setAutoZoom(auto: Boolean) {
        // Only read by setBroadcastMode, to decide whether muting also changes the inner-voice
        // flag.
        autoZoom = auto
    }


    fun setAutoChangeZoom(isOpen: Boolean) {
        // Takes effect when the options are next handed to naviView.
        naviViewOptions?.isAutoChangeNaviZoom = isOpen
    }


    fun setBottomMargin(marginBottom: Int) {
        (bottomLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            bottomMargin = marginBottom
            bottomLayout?.layoutParams = this
        }
    }


    open fun setClearEnabled(clear: Boolean) {
        clearEnabled = clear
    }


    override fun hideNaviPanel() {
        StringBuilder().append(" switchOverviewMode currentViewMode ").append(getViewMode()).append(' ')
        // Toggles: any mode other than 2 goes to 2, and 2 goes back to 1. It is wired to the
        // overview button.
        if (getViewMode() != 2) {
            switchNaviViewMode(2)
        } else {
            switchNaviViewMode(1)
        }
        ubtUtil?.ubtNaviOverviewButtonClick()
    }


    open fun changeViewMode(viewMode: Int) {
        // Only records the mode. switchNaviViewMode does the actual switch.
        this.viewMode = viewMode
    }


    fun drawTimeBubble(path: AMapNaviPath) {
        // Inflates the bubble, fills it with formatArrivalTime(path.allTime) and adds it at the
        // end POI. An end POI with 0.0 on either axis gets no position.
        val endPoi = naviParams?.endPoi
        val latLng: LatLng? = endPoi?.run { LatLng(lat, lon) }
        val parent = LayoutInflater.from(context).inflate(R.layout.common_time_bubble, null)
        val timeTv = parent.findViewById<TextView>(R.id.timeTv)
        timeTv.text = formatArrivalTime(path.allTime)
        startMarker = map?.addMarker(MarkerOptions().apply {
            latLng?.let {
                if (it.longitude != 0.0 && it.latitude != 0.0) {
                    position(it)
                    icon(BitmapDescriptorFactory.fromView(parent))
                    anchor(1.2F, 1.0F)
                    zIndex(0F)
                    period(1)
                }
            }
        })
        // anchorV 2.0 lifts the bubble above the point, and onCameraChangeFinish re-applies the
        // same values.
        startMarker?.let { marker -> adjustMarkerAnchor(marker, 50, 2.0F) }
        endMarker?.isClickable = false
    }


    open fun setEtaInfoVisible(visible: Boolean){
        // Shows or hides the ETA view of the custom panel.
        if(visible){
            vehicleNaviView?.showEtaInfoView()
        }else{
            vehicleNaviView?.hideEtaInfoView()
        }
    }


    /**
     * 根据导航位置点调整地图显示区域
     */
    fun zoomToRouteBounds() {
        // Only an explicit false for autoZoomToSpan skips framing. A null value still frames.
        if (naviParams?.autoZoomToSpan == false) {
            return
        }
        try {
            val locations = ArrayList<HLNaviLocation>()
            locationList = naviManager?.getNaviLocations()
            locationList?.let {
                locations.addAll(it)
            }

            // With no navi locations, the device's current location is used, if there is one.
            if (locations.isEmpty()) {
                LocationManager.getInstance().curLocation?.let {
                    val loc = HLNaviLocation()
                    loc.lat = it.latitude
                    loc.lng = it.longitude
                    locations.add(loc)
                }
            }

            naviView?.let { view ->
                view.map?.also {
                    // Traffic is re-applied from settings, and max zoom 18 keeps a bounds of one
                    // or two close points from zooming in further.
                    settingModel?.let { setting -> it.isTrafficEnabled = setting.showTraffic }
                    it.stopAnimation()
                    it.maxZoomLevel = 18F
                    val boundsBuild = LatLngBounds.builder()
                    locations.forEach {
                        boundsBuild.include(LatLng(it.lat, it.lng))
                    }
                    // AMap takes the padding in the order left, right, top, bottom.
                    it.animateCamera(
                        CameraUpdateFactory.newLatLngBoundsRect(
                            boundsBuild.build(),
                            padding.l,
                            padding.r,
                            padding.t,
                            padding.b
                        ),
                        AnimateCameraCallback(it)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun showLaneInfo(laneInfo: HLLaneInfo?) {
        // A null lane info is ignored.
        if (laneInfo != null) {
            vehicleNaviView?.showLaneInfo(laneInfo)
        }
    }


    override fun setOverviewMargin(margin: Int?) {
        StringBuilder().append(" updateBottomMargin ").append(margin).append(" currentViewMode ").append(getViewMode())
        // Waits until resumed. A null margin is ignored.
        lifecycleScope.launchWhenResumed {
            margin?.let { setBottomMargin(it) }
        }
    }


    /**
     * Container found in initCustomNaviView and made visible there.
     */
    private var container: FrameLayout? = null

    private var lastTime: Long = 0

    /**
     * onCalculateRouteSuccess does nothing while this is true.
     */
    private var routeResultIgnored = false

    /**
     * Chooses how parallel-road status is shown: false gives panel rows (onParallelRoadObtained),
     * true gives the map icons (updateParallelRoadStatus2). startSimulation sets it to false.
     */
    private var inParallelRoadMode = false


    /**
     * Raw broadcast mode from setBroadcastMode, sent to UBT with route results.
     */
    private var broadcastMode = 0

    // 全览状态是否自动退出及自动退出时间
    private var autoQuitOverview = false

    /**
     * Delay in ms before overview quits on its own. It is posted when mode 2 is entered with
     * autoQuitOverview set.
     */
    private var autoQuitTime: Long = 0

    val delayedRunnable: Runnable by lazy {
        // Acts only in mode 2, switching to mode 1. A post left over from mode 2 has no effect
        // once the mode has changed.
        Runnable {
            when (viewMode) {
                1 -> {
                    return@Runnable
                }

                2 -> {
                    switchNaviViewMode(1)
                }

                else -> return@Runnable
            }
        }
    }


    override fun onCalculateRouteSuccess(result: HLCalculateRouteResult?) {
        // Guidance is started here only when the params ask for it after calculation. The result
        // is then published and reported with the path's last point, length and time.
        if (!routeResultIgnored) {
            if (naviParams?.startNaviAfterCalculateRoute == true) {
                startNavi()
                naviManager?.onNaviStarted()
            }
            getVehicleNaviViewMode().calculateRouteLD.value = 0
            naviManager?.let { manager ->
                ubtUtil?.ubtCalculateRouteSuccess(
                    endName,
                    currentLatLng,
                    manager.getNaviPath().pointList.lastOrNull(),
                    "${manager.getNaviPath().allLength}",
                    "${manager.getNaviPath().allTime}",
                    null,
                    carNumber,
                    naviManager?.getCalculateStrategy(naviOption) ?: 10,
                    broadcastMode
                )
            }
        }
    }


    fun animateCameraByRoute() {
        // Frames every coordinate of the drawn routes. Only an explicit false for autoZoomToSpan
        // skips it.
        Logger.info("animateCameraByRoute", padding.toString())

        // 关闭了自动缩放到路线范围时不调整
        if (naviParams?.autoZoomToSpan == false) {
            return
        }
        try {
            val location = LocationManager.getInstance().curLocation
            val mapView = naviView
            val aMap = mapView?.map
            if (aMap != null) {
                settingModel?.let { aMap.isTrafficEnabled = it.showTraffic }
                aMap.stopAnimation()
                aMap.setMaxZoomLevel(18f)
                val bound = LatLngBounds.builder()
                latLngList?.forEach { rr ->
                    bound.include(LatLng(rr.latitude, rr.longitude))
                }

                // 没有路线点时用当前位置
                if (latLngList.isNullOrEmpty()) {
                    location?.let {
                        bound.include(
                            LatLng(
                                it.latitude,
                                it.longitude
                            )
                        )
                    }
                }
                aMap.animateCamera(
                    CameraUpdateFactory.newLatLngBoundsRect(
                        bound.build(),
                        padding.l, padding.r,
                        padding.t, padding.b
                    ),
                    AnimateCameraCallback(aMap)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    open fun setViewOption(mode: Int, hlNaviViewOption: HLNaviViewOption) {
        // Stores the option for a mode. applyViewOption reads it when that mode is entered.
        viewOptions[mode] = hlNaviViewOption
    }



    protected var viewOptions: HashMap<Int, HLNaviViewOption> = HashMap()


    /**
     * Current mode as recorded by changeViewMode.
     */
    open fun getViewMode(): Int {
        return viewMode
    }


    open fun setInnerVoiceEnabled(innerVoice: Boolean) {
        // Stored for speakText and passed to the manager. When true, speakText sends nothing to
        // the TTS service.
        this.innerVoiceEnabled = innerVoice
        naviManager?.setUseInnerVoice(innerVoice, true)
    }


    override fun setCarBitmap(bitmap: Bitmap) {
        // The bitmap is stored as endPointBitmap and is used as the end point of the selected
        // route overlay.
        endPointBitmap = bitmap
    }


    fun buildEtaInfo(naviInfo: HLNaviInfo): HLNaviEtaInfo {
        //下一个目标点信息
        var nextWaypointTravelDistance: Int = naviInfo.pathRetainDistance
        var nextWaypointTravelTime = naviInfo.pathRetainTime
        if (naviInfo.toViaInfo != null && naviInfo.toViaInfo?.isNotEmpty() == true) {
            nextWaypointTravelDistance = naviInfo.toViaInfo[0].distance
            nextWaypointTravelTime = naviInfo.toViaInfo[0].time
        }
        var etaInfo = HLNaviEtaInfo().apply {
            pathRetainDistance = nextWaypointTravelDistance
            pathRetainTime = nextWaypointTravelTime

            // The first styled waypoint is taken as next, whatever legs have already been passed.
            nextWaypoint = naviParams?.waypointListWithStyle?.firstOrNull()
        }

        if (naviInfo.toViaInfo != null && naviInfo.toViaInfo?.isNotEmpty() == true) {
            etaInfo.nextWaypointDistance = naviInfo.toViaInfo[0].distance
            etaInfo.nextWaypointTime = naviInfo.toViaInfo[0].time
        }
        //目的地信息

        etaInfo.totalDistance = naviInfo.pathRetainDistance
        etaInfo.totalTime = naviInfo.pathRetainTime

        return etaInfo
    }


    fun checkOverSpeed(speed: Int) {
        // A missing custom view counts as not over speed.
        val currentOverSpeed: Boolean? = vehicleNaviView?.exceedTheSpeedLimit(speed)
        // Elvis binds tighter than !=, so this compares (currentOverSpeed ?: false) with the last
        // state, and UBT fires only when it flips.
        if (currentOverSpeed ?: false != naviStarted) {
            ubtUtil?.ubtNaviOverSpeed(currentOverSpeed ?: false)
            naviStarted = currentOverSpeed ?: false
        }
    }


    fun getNaviParams(): HLNaviParams? {
        return naviParams
    }


    open fun startNavi() {
        // autoModePending is set after the start call. The start itself uses the previous value,
        // and this arms the next startNaviInternal call.
        startNaviInternal(false)
        autoModePending = true
        naviManager?.apply {
            getVehicleNaviViewMode().naviPathLD.value = this.getNaviPath()
        }
    }


    override fun onCameraRangeUpdate(
        startCarCameraInfo: HLNaviCameraInfo?,
        endCarCameraInfo: HLNaviCameraInfo?,
        cameraStatus: Int
    ) {
        // Status 2 checks against the reasonable speed of the starting range camera. Any other
        // status passes Int.MAX_VALUE.
        if (cameraStatus == 2) {
            startCarCameraInfo?.let {
                checkOverSpeed(it.reasonableSpeedInRemainDist)
            }
        } else {
            checkOverSpeed(Int.MAX_VALUE)
        }
    }



    fun getNaviView(): HLBaseNaviView? {
        return naviView
    }


    /**
     * @param useIndependentRoute 是否使用独立视图路线
     */
    fun startNaviInternal(useIndependentRoute: Boolean) {
        // The independent path prepares the manager, starts AMapNavi with the stored pathGroup and
        // reports the result to UBT. The other path starts through the manager.
        if (useIndependentRoute) {
            naviManager?.prepareIndependentNavi()
            naviManager?.apply {
                this.getAMapNavi()?.startNaviWithPath(
                    1,
                    pathGroup
                )
            }
            reportRouteSuccess()
        } else {
            naviManager?.startNavi(1)
        }

        // Switches to mode 1 only once per arming when the params ask for it. Otherwise it
        // rebuilds markers and reframes. With no params, neither happens.
        naviParams?.apply {
            if (changeNaviModeAfterStartNavi && autoModePending) {
                autoModePending = false
                switchNaviViewMode(1)
            } else {
                refreshMapOverlays()
            }
        }
    }


    /**
     * 是否开启语音播报
     *
     * @param broadcastTraffic boolean
     */
    override fun setTrafficEnabled(broadcastTraffic: Boolean) {
        " setIsOpenTTSPlay  $broadcastTraffic"
        // Sets autoCenter, which gates spoken guidance text. Disabling also calls playTts with the
        // stop and clear flags set, and the flag is published.
        autoCenter = broadcastTraffic
        this.playTts("", !broadcastTraffic, !broadcastTraffic)
        getVehicleNaviViewMode().navigationTTSOpenLD.value = broadcastTraffic
    }


    fun getCarLocation(): HLNaviCarLocation? {
        return carLocation
    }


    /**
     * 循环遍历，比较路径，选择距离最短的即可。
     *
     * @param naviPath
     */
    fun selectBestPath(naviPath: List<HLNaviPathInfo>?) {
        // Picks the path with the smallest allLength, and the first one wins a tie. For lengths
        // 5200, 4800, 4800 it picks the second. setSelectedPathId then starts guidance on it.
        naviPath?.apply {
            if (isEmpty()) {
                return
            }
            var pathId = this[0].pathId
            //在选择多条路径的回调中，我们以最短路径为例
            var distance: Long = this[0].allLength.toLong()
            for (path in this) {
                " path path id ${path.pathId}  distance ${path.allLength}"
                if (path.allLength < distance) {
                    pathId = path.pathId
                    distance = path.allLength.toLong()
                }
            }
            this@HLCarNaviFragment.setSelectedPathId(pathId.toLong())
        }
    }


    /**
     * 设置全览模式的间距
     *
     * @param marginLeft   左
     * @param marginTop    上
     * @param marginRight  右
     * @param marginBottom 下
     */
    override fun setOverviewMargins(
        marginLeft: Int?, marginTop: Int?, marginRight: Int?, marginBottom: Int?
    ) {
        " updateMargin marginLeft $marginLeft  marginTop $marginTop  " + "marginRight $marginRight  marginBottom $marginBottom"
        // In the resumed block, non-null left, top and right replace naviPadding's sides, and
        // marginBottom is not used. padding's left becomes max(100dp, naviPadding.l), for example
        // 300 px over 40 px at density 3.
        lifecycleScope.launchWhenResumed {
            naviPadding = Padding(
                marginLeft ?: naviPadding.l,
                marginTop ?: naviPadding.t,
                marginRight ?: naviPadding.r,
                naviPadding.b
            )

            Logger.info("mapInnerPadding", "222 $padding")

            padding = Padding(
                max(100.getDp(), naviPadding.l),
                padding.t, padding.r, padding.b
            )
            Logger.info("mapInnerPadding", "222 $padding")
            // Schedules a second resumed block that applies naviPadding's bottom to bottomLayout.
            setOverviewMargin(naviPadding.b)
        }
    }


    fun getNaviManager(): ICarNaviManager? {
        return naviManager
    }


    fun playArrivalTts() {
        val sb = StringBuffer()
        sb.append("到达途经点")
        // Spoken only in mode 1, when the broadcast mode is not MUTE and a context exists. It
        // interrupts current speech.
        if (context != null && getViewMode() == 1 && !arrived) {
            playTts(sb.toString(), true)
        }

    }


    fun reportRouteSuccess() {
        // A missing main path or end point is reported as 0.0, 0.0.
        val mainPath = pathGroup?.mainPath
        val endPos = HLNaviLocation()
        endPos.lat = mainPath?.endPoint?.latitude ?: 0.0
        endPos.lng = mainPath?.endPoint?.longitude ?: 0.0
        ubtUtil?.ubtCalculateRouteSuccess(
            endName,
            currentLatLng,
            endPos,
            "${mainPath?.allLength}",
            "${mainPath?.allTime}",
            null,
            carNumber,
            naviManager?.getCalculateStrategy(naviOption) ?: 10,
            broadcastMode
        )
    }


    override fun onParallelRoadStatusUpdate(status: HLNaviParallelRoadStatus) {
        // Routes the status to panel rows or to map icons depending on inParallelRoadMode.
        if (!inParallelRoadMode) {
            onParallelRoadObtained(status)
        } else {
            updateParallelRoadStatus2(status)
        }
    }


    override fun showOverview(option: NaviOverviewOption) {
        " setNaviOverView showOverview ${option.showOverview} autoQuitOverview  ${option.autoQuitOverview}  autoQuitTime ${option.autoQuitTime}"
        // The auto-quit settings are stored for the next time mode 2 is entered. showOverview
        // false does not leave overview.
        autoQuitOverview = option.autoQuitOverview
        autoQuitTime = option.autoQuitTime
        if (option.showOverview) {
            switchNaviViewMode(2)
        }
    }


    fun getContainer(): FrameLayout? {
        return container
    }


    fun startNaviWithParams(params: HLNaviParams) {
        // force makes updateNaviParams take the full path even when no critical field changed.
        updateNaviParams(params, true)
    }


    /**
     * Saved bundle reused when recreateNaviView builds a new map view.
     */
    private var savedState: Bundle? = null


    private var lastTimeMillis: Long = 0L


    override fun setOverviewPadding(
        paddingLeft: Int?,
        paddingTop: Int?,
        paddingRight: Int?,
        paddingBottom: Int?
    ) {
        // Work waits until the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            // Missing sides keep their current padding.
            padding = Padding(
                paddingLeft ?: this@HLCarNaviFragment.padding.l,
                paddingTop ?: this@HLCarNaviFragment.padding.t,
                paddingRight ?: this@HLCarNaviFragment.padding.r,
                paddingBottom ?: this@HLCarNaviFragment.padding.b
            )
            // Reframes only in modes 2 (navi locations) and 4 or 5 (route lines). Modes 1 and 6
            // keep their camera.
            when (getViewMode()) {
                2 -> {
                    zoomToRouteBounds()
                }

                4, 5 -> {
                    animateCameraByRoute()
                }

            }
        }
    }


    fun updateNaviParams(params: HLNaviParams, force: Boolean) {
        // hasMarks is true when any styled waypoint's mark config changed.
        var hasMarks = false
        params.waypointListWithStyle?.let {
            if (it.any { m -> m.hasChangeMarkConfig }) {
                hasMarks = true
            }
        }
        // The last ETA is republished on every call, even when nothing else happens.
        if (etaInfo != null) {
            getVehicleNaviViewMode().etaInfoLD.value = etaInfo
        }
        val hasCriticalInfoChanged = params.hasCriticalInfoChanged(naviParams)
        // Without a critical change or force, params are adopted only when hasMarks is true, and
        // then only markers and via info are refreshed. Otherwise the new params are dropped.
        if (!(hasCriticalInfoChanged || force)) {
            // Only the waypoint styles changed: refresh without recalculating the route.
            if (hasMarks) {
                naviParams = params
                naviInfo?.let {
                    updateNaviInfo(it)
                }
                refreshMapOverlays()
            }
            return
        }
        // The full path first re-applies the angle mode and removes all waypoint markers, then
        // takes the UBT fields from the end POI.
        applyNaviAngleMode()
        clearMarkers()
        endName = params.endPoi?.poiId ?: ""
        currentLatLng = HLNaviLocation().apply {
            lat = params.endPoi?.lat ?: 0.0
            lng = params.endPoi?.lon ?: 0.0
        }
        carNumber = params.carNumber ?: ""
        // After AMapNavi has been destroyed, the manager, map view and map listeners are rebuilt
        // before the params are stored, unless paused is set.
        if (!paused && AMapNavi.isDestroyed()) {
            initNaviManager()
            recreateNaviView()
            setupMapListeners()
        }
        // Registered again because the map may be a new instance. The remove-then-add keeps it to
        // one registration.
        addMarkerClickListener()
        naviParams = params
        // Re-entering the current mode clears the drawn routes and re-applies options with the new
        // params.
        switchNaviViewMode(getViewMode())
        naviManager?.setCarInfo(HLCarInfo().apply {
            carNumber = params.carNumber
        })
        naviManager?.setOnlineCarMode(params.onlineCarMode)
        // Independent calculation runs when the params ask for it or when paused is set. Otherwise
        // the manager's drive-route calculation runs.
        if (params.useIndependentCalculateRoute) {
            calculateIndependentRoute()
        } else {
            if (paused) {
                calculateIndependentRoute()
            } else {
                startNavigation()
            }
        }
    }


    open fun buildPathInfoList(): List<HLNaviPathInfo>? {
        // The first pass counts the routes labelled "推荐" or "常规". The second pass builds one
        // HLNaviPathInfo per route.
        val runningIndex = mutableListOf<Int>()
        var preferredCount = 0
        for (pair in routePairs) {
            val labels = pair.second.labels
            when (labels) {
                "推荐", "常规" -> {
                    runningIndex.add(preferredCount)
                    preferredCount++
                }
            }
        }
        val infoList = mutableListOf<HLNaviPathInfo>()
        var preferredRunningIndex = 0
        for (pair in routePairs) {
            val hlCarPathInfo = HLNaviPathInfo()
            hlCarPathInfo.pathId = pair.first
            hlCarPathInfo.allLength = pair.second.allLength
            hlCarPathInfo.allTime = pair.second.allTime
            hlCarPathInfo.tollCost = pair.second.tollCost
            hlCarPathInfo.isSelected = pair.first == routeIndex
            hlCarPathInfo.trafficLightCount = pair.second.trafficLightCount
            hlCarPathInfo.label = pair.second.labels
            // Recommended routes are numbered only when there is more than one.
            hlCarPathInfo.displayLabel = when (pair.second.labels) {
                "推荐", "常规" -> {
                    // Labels [推荐, 常规, X] become 推荐1, 推荐2, X, while a single such route stays 推荐.
                    // With no routes the method returns null.
                    if (runningIndex.size > 1) {
                        preferredRunningIndex += 1
                        "推荐$preferredRunningIndex"
                    } else {
                        "推荐"
                    }
                }

                else -> pair.second.labels
            }
            hlCarPathInfo.uniquePathId = pair.second.pathid
            infoList.add(hlCarPathInfo)
        }
        return infoList.takeIf { it.isNotEmpty() }
    }


    fun updateBottomMargins(marginBottom: Int) {
        // A margin of 0 is ignored and nothing changes.
        if (marginBottom == 0) {
            return
        }
        (bottomLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            // Base layout: bottomLayout at 170dp plus the margin, the button column at the margin,
            // both road icons at 60dp plus the margin.
            it.bottomMargin = 170.getDp() + marginBottom
            bottomLayout?.layoutParams = it
        }
        (bottomControlLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = marginBottom
            bottomControlLayout?.layoutParams = it
        }
        (mainRoadIcon?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = 60.getDp() + marginBottom
            mainRoadIcon?.layoutParams = it
        }
        (elevatedRoadIcon?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = 60.getDp() + marginBottom
            elevatedRoadIcon?.layoutParams = it
        }
        // Without customMarginEnabled it returns before baseMarginBottom is recorded, so
        // onParallelRoadObtained keeps the older value.
        if (!customMarginEnabled) {
            return
        }
        if (!inParallelRoadMode) {
            val bottomPanelMargin = bottomPanelView?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
            } ?: 0
            val tmcBarMargin = tmcBarView?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
            } ?: 0

            // For mode 1 with margin 200, panel margin 40, tmc margin 20 and density 3, this gives
            // 200 - 40 - 20 + 198 + 15 = 353 px.
            val diff = marginBottom - bottomPanelMargin

            val bottomLayoutMarginBottom = when (bottomPanelMode) {
                0 -> {
                    diff - tmcBarMargin + 7.getDp()
                }

                1 -> {
                    diff - tmcBarMargin + 66.getDp() + 5.getDp()
                }

                2 -> {
                    diff - tmcBarMargin + 123.getDp() + 5.getDp()
                }

                else -> {
                    170.getDp() + marginBottom
                }
            }
            (bottomLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = bottomLayoutMarginBottom
                bottomLayout?.layoutParams = it
            }
            (bottomActionLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.bottomMargin = marginBottom
                bottomActionLayout?.layoutParams = it
            }
        }
        baseMarginBottom = marginBottom
    }


    fun getWaypointPois(): List<HLNaviPoi>? {
        // The styled list is mapped when present. Otherwise waypointPoiList is used, and with no
        // params the result is null.
        return naviParams?.let { params ->
            params.waypointListWithStyle?.map {
                HLNaviPoi().apply {
                    this.lat = it.lat
                    this.lon = it.lon
                    this.poiName = it.poiName
                    this.poiId = it.poiId
                }
            } ?: params.waypointPoiList
        }
    }

    private var destinationBitmap: Bitmap? = null


    /**
     * Stores the bitmap; nothing else here reads it.
     */
    override fun setDestinationBitmap(bitmap: Bitmap) {
        destinationBitmap = bitmap
    }


    override fun setNaviParams(params: HLNaviParams) {
        // Not forced, so params without a critical change do not trigger a new calculation.
        updateNaviParams(params, false)
    }


    /**
     * Passed to the settings activity as the "orderId" extra. destinationName goes as
     * "driverOrderId".
     */
    var orderId: String? = null

    var destinationName: String? = null



    fun calculateIndependentRoute() {
        // Builds the start (nullable), end and waypoint NaviPois from naviParams. Nothing is
        // calculated without an end POI, a manager and an AMapNavi instance.
        val params = naviParams
        if (params != null) {
            val startPoi = params.startPoi
            val naviPoi = if (startPoi != null) NaviPoi(
                startPoi.poiName,
                LatLng(startPoi.lat, startPoi.lon),
                startPoi.poiId
            ) else null
            val endPoi = params.endPoi
            val naviPoi2 = if (endPoi != null) NaviPoi(
                endPoi.poiName,
                LatLng(endPoi.lat, endPoi.lon),
                endPoi.poiId
            ) else null
            val waypointPois = getWaypointPois()
            val arrayList = if (waypointPois != null) {
                val arrayList2 = ArrayList<NaviPoi>()
                for (item in waypointPois) {
                    arrayList2.add(toNaviPoi(item)!!)
                }
                arrayList2
            } else {
                ArrayList<NaviPoi>()
            }
            val naviManager = naviManager
            // Strategy 10 is used when there is no manager.
            val strategy: Int = (if (naviManager != null) naviManager.getCalculateStrategy(naviOption) else 10)

            " independentRouteCalculate strategy $strategy"
            if (naviPoi2 != null) {
                val naviManager2 = this.naviManager
                if (naviManager2 != null) {
                    val aMapNavi = naviManager2.getAMapNavi()
                    if (aMapNavi != null) {
                        // The result arrives in onIndependentCalculateSuccess or
                        // onIndependentCalculateFail on this fragment.
                        aMapNavi.independentCalculateRoute(
                            naviPoi,
                            naviPoi2,
                            arrayList,
                            strategy,
                            1,
                            this
                        )
                    }
                }
            }
        }
    }


    override fun getAMap(): AMap? = map


    // The route texture drawn where no texture is set for a traffic state
    private fun obtainDefaultTrafficBitmap(): Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.navi_icon_normal_route)


    override fun onServiceAreasUpdate(servicesList: List<HLServiceAreaInfo>) {
        // Stored and attached to the next HLNaviInfo published by onNaviInfoUpdate.
        serviceAreaList = servicesList
    }


    fun initCustomNaviView(contentView: View) {
        try {
            // The custom panel is visible only in mode 1.
            val result = contentView.findViewById<VehicleNaviCustomView>(R.id.hl_custom_navi_view).apply {
                visibility = if (getViewMode() == 1) View.VISIBLE else View.GONE
            }

            vehicleNaviView = result

            container = contentView.findViewById(R.id.hl_sctx_view_container)
            trafficProgressBar = contentView.findViewById(R.id.trafficProgressBar)

            container?.visibility = View.VISIBLE
            val value = bottomLayout

            ///获取到布局信息
            if (value == null) {
                result.apply {
                    bottomLayout = findViewById<ConstraintLayout>(R.id.navi_custom_view_container)
                    bottomControlLayout = findViewById(R.id.right_button_view_container)
                    mainRoadIcon = findViewById(R.id.hl_parallelView)
                    elevatedRoadIcon = findViewById(R.id.hl_parallelViewAbove)
                    bottomActionLayout = findViewById(R.id.hl_navi_bg)
                    crossLayout = findViewById(R.id.hl_road)
                    roadImage = findViewById(R.id.hl_road_img)
                    roadText = findViewById(R.id.hl_road_text)
                    bridgeLayout = findViewById(R.id.hl_bridge)
                    bridgeImage = findViewById(R.id.hl_bridge_img)
                    bridgeText = findViewById(R.id.hl_bridge_text)
                    bridgeExtraView = findViewById(com.alipay.mobile.antui.R.id.line)
                    bottomPanelView = findViewById(R.id.rl_progress_bar)
                    tmcBarView = findViewById(R.id.tmc_bar_view)
                    resetButton = findViewById(R.id.hl_navi_reset)
                    overviewButton = findViewById(R.id.hl_navi_overview)
                    settingButton = findViewById(R.id.hl_navi_setting)
                }
            }

            result.apply {
                adjustTopByStatusBar()
                // Every button is throttled. Reset reframes through clearOverview, overview
                // toggles through hideNaviPanel, and close is published to observers.
                setNaviResetClickListener {
                    throttleClick {
                        clearOverview()
                    }
                }
                setNaviSettingClickListener {
                    throttleClick {
                        NavigationSettingAction(this@HLCarNaviFragment).invoke()
                    }
                }
                setNaviOverviewClickListener {
                    throttleClick {
                        hideNaviPanel()
                    }
                }
                setNaviCloseCallback {
                    throttleClick {
                        getVehicleNaviViewMode().naviCloseClickLD.value = true
                    }
                }
                setNaviMainRoadClickListener {
                    //点击主辅路
                    throttleClick {
                        switchMainRoad()
                    }
                }
                setNaviBridgeClickListener {
                    throttleClick {
                        switchBridge()
                    }
                }
                // When the panel's info height changes, the map's top padding is raised to match.
                setNaviInfoViewHeightListener(object : VehicleNaviCustomView.NaviInfoViewHeightChangeListener {
                    override fun onHeightChange(height: Int) {
                        updateMapPadding(height)
                    }
                })
            }


            mainRoadIcon?.setOnClickListener {
                onCustomNaviClick4(it)
            }

            crossLayout?.setOnClickListener {
                onCustomNaviClick5(it)
            }

            elevatedRoadIcon?.setOnClickListener {
                onCustomNaviClick6(it)
            }



            bridgeLayout?.setOnClickListener {
                onCustomNaviClick7(it)
            }


            naviParams?.let {
                setEtaInfoVisible(it.showEtaInfoView)
            }

            // With custom margins, the traffic progress bar gets an 8dp right margin.
            if (customMarginEnabled) {
                (trafficProgressBar?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    rightMargin = 8.getDp()
                }?.let {
                    trafficProgressBar?.layoutParams = it
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    override fun setSelectedPathId(pathId: Long) {
        // selectPath sets the index in pathGroup, unless it already equals routeIndex, before
        // startNaviInternal(true) passes that group to startNaviWithPath.
        selectPath(pathId.toInt())
        autoModePending = true

        startNaviInternal(true)
        // Publishes the chosen route converted by HLNaviConvertUtil, if it is among routePairs.
        if (routePairs.isNotEmpty()) {
            val pair = routePairs.find {
                it.first.toLong() == pathId
            }
            val aMapNaviPath = pair?.second
            if (aMapNaviPath != null) {
                getVehicleNaviViewMode().selectedPathLD.value =
                    HLNaviConvertUtil.convertPath(aMapNaviPath)
            }
        }
    }


    override fun clearRoutes() {
        // Opens the navigation settings activity by class name, with request code 2201.
        // onActivityResult reloads settings when it returns RESULT_OK. It does nothing while
        // detached.
        val activity = activity
        if (context == null || activity == null) {
            return
        }
        val intent = Intent()
        intent.setClassName(
            activity,
            "com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity"
        )
        intent.putExtra("fromType", 4)
        intent.putExtra("businessType", businessType)
        intent.putExtra("orderId", orderId)
        intent.putExtra("driverOrderId", destinationName)
        intent.putExtra("businessSce", bottomMargin)
        activity.startActivityForResult(intent, 2201)
    }


    override fun startSimulation() {
        // Enables the mode-based custom margins and selects panel rows for parallel-road status.
        customMarginEnabled = true
        inParallelRoadMode = false
    }


    override fun setUseNewRoute(isUseNew: Boolean) {
        // Stores the flag in paused, which routes later calculations through the independent path.
        paused = isUseNew
    }


    fun loadImage() {
        // Decodes the start bitmap on the IO dispatcher once the fragment is at least created. It
        // runs only once, since it skips when mapBitmap is already set.
        lifecycleScope.launchWhenCreated {
            val context = context ?: return@launchWhenCreated
            withContext(Dispatchers.IO) {
                try {
                    if (mapBitmap == null) {
                        mapBitmap = BitmapFactory.decodeResource(
                            context.resources,
                            R.drawable.driver_position
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * A tap on a waypoint marker runs its callback; markers without one are left to the map.
     */
    private fun onMarkerClick(fragment: HLCarNaviFragment, marker: Marker): Boolean {
        // Markers with no stored callback, such as name labels, return false.
        val callback = fragment.clickCallbacks?.find { it.first == marker }?.second ?: return false
        callback()
        return true
    }


    /**
     * One listener instance, so addMarkerClickListener can remove it before adding it again.
     */
    private val markerClickListener = AMap.OnMarkerClickListener { onMarkerClick(this, it) }

    fun addMarkerClickListener() {
        map?.removeOnMarkerClickListener(markerClickListener)
        map?.addOnMarkerClickListener(markerClickListener)
    }


    override fun stopNavi() {
        " switchNaviSelectRouteMode currentViewMode ${getViewMode()} "
        // Outside mode 5 it enters mode 5, which calculates and shows selectable routes. In mode 5
        // it starts independent guidance with the current pathGroup.
        if (getViewMode() != 5) {
            switchNaviViewMode(5)
        } else {
            startNaviInternal(true)
        }
    }



    private var routeOverLays: ArrayList<RouteOverLay> = ArrayList()

    /**
     * 高德地图
     */
    open val map: AMap?
        get() = naviView?.map


    private fun setupMapListeners() {
        // Listeners are set on the current map. After recreateNaviView they must be set again, as
        // updateNaviParams does.
        map?.apply {
            addOnMapTouchListener(this@HLCarNaviFragment::onMapTouch)
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition?) {
                }

                // Labels are re-anchored when the camera settles, because the left or right choice
                // in adjustMarkerAnchor depends on screen position. The anchorV values match
                // drawTimeBubble and drawEndPoiMarker.
                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    getVehicleNaviViewMode().cameraChangeFinished.postValue(true)
                    startMarker?.let { adjustMarkerAnchor(it, 50, 2f) }
                    endMarker?.let { adjustMarkerAnchor(it, 50, 0.5f) }
                }
            })
        }
    }


    override fun hideCross() {
        // Does nothing when there is no manager.
        if (naviManager == null) return
        vehicleNaviView?.hideCross()
        touchManager?.removeUpListener(crossTouchCallback)
    }


    override fun hideLaneInfo() {
        vehicleNaviView?.hideLaneInfo()
    }


    override fun hideModeCross() {
        // Hides the mode cross and removes the touch-up callback that showModeCross added.
        vehicleNaviView?.hideModeCross()
        touchManager?.removeUpListener(crossTouchCallback)
    }


    open fun restartNavi() {
        // initNaviManager creates the manager once and calls prepare on every call. On the first
        // onViewCreated, naviActive is still false, so any mode switch reached here only records
        // the mode.
        initNaviManager()
        startNavi()
        getVehicleNaviViewMode().restartNaviLD.value = true
    }


    override fun clearOverview() {
        // Reset button: modes 2 and 6 frame navi locations and modes 4 and 5 frame route lines.
        // Any other mode is handed back to naviView.
        when (viewMode) {
            2 -> {
                zoomToRouteBounds()
            }
            4, 5 -> {
                animateCameraByRoute()
            }
            6 -> {
                zoomToRouteBounds()
            }
            else -> {
                naviView?.changeNaviViewMode(viewMode)
            }
        }
        ubtUtil?.ubtNaviResetButtonClick()
    }


    private fun initNaviManager() {
        // With no context, no manager is created and prepare is not called.
        val context = context ?: return
        if (naviManager == null) {
            naviManager = HLCarNaviManagerFactory.createManager(context)
            naviManager?.run {
                addNaviListener(this@HLCarNaviFragment)
                setParallelRoadListener(this@HLCarNaviFragment)
                setUseInnerVoice(innerVoiceEnabled, true)
                setEnabled(true)
            }
        }
        naviManager?.prepare()
    }


    override fun showCross(naviCross: HLNaviCross?) {
        // Junction views are ignored in mode 5.
        if (viewMode == 5) {
            return
        }
        if (naviCross != null) {
            vehicleNaviView?.showCross(naviCross)
            touchManager?.addUpListener(crossTouchCallback)
        }
    }


    private fun initNaviView(view: View, savedInstanceState: Bundle?) {
        // The map view is built with the application context, gets the saved bundle and fills the
        // container (-1 is MATCH_PARENT). naviActive becomes true only after the options are set.
        savedState = savedInstanceState
        naviContainer = view.findViewById(R.id.hl_navi_view_container)
        naviContainer?.run {
            val navi = HLNaviViewFactory.buildNaviView(context.applicationContext)
            navi.onCreate(savedInstanceState)
            touchManager = navi.mapTouchManager
            naviView = navi
            addView(navi, ViewGroup.LayoutParams(-1, -1))
        }
        naviViewOptions = HelloNaviViewOptions().apply {
            isShowDefaultNaviLayout = false
            isShowSettingMenu = false
            isTrafficProgressBarEnable = false
            isShowLaneInfo = true
            isAutoChangeNaviZoom = false
            setRouteOverlayOptions(HLRouteOverlayOptions())
            naviView?.naviViewOptions = this
        }

        naviViewOptions?.carBitmap = carBitmap
        naviViewOptions?.fourCornersBitmap = fourCornersBitmap
        naviActive = true

    }


    protected fun applyViewOption(naviViewMode: Int): HLNaviViewOption? {
        try {
            // A mode with no stored option changes nothing and returns null.
            val option = viewOptions[naviViewMode]
            option?.let {
                // Hidden four-corner, end, waypoint and passed-route images are replaced with a
                // new 1×1 ARGB_8888 bitmap.
                if (!it.showFourCorner) {
                    naviViewOptions?.fourCornersBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                } else {
                    naviViewOptions?.let { options ->
                        fourCornersBitmap?.let { bitmap ->
                            options.fourCornersBitmap = bitmap
                        } ?: let {
                            // Four-corner image order: the fragment's bitmap, then the option's,
                            // then the resource drawable.
                            val tempBitmap = option?.fourCornerBitmap ?: BitmapFactory.decodeResource(resources, R.drawable.icon_navi_four_corners)
                            options.fourCornersBitmap = tempBitmap
                        }
                    }
                }

                if (!it.showEnd) {
                    naviViewOptions?.endBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }

                if (!it.showWaypoint) {
                    naviViewOptions?.wayPointBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }

                if (it.showPassRoute) {
                    naviViewOptions?.passRouteBitmap = it.passRouteBitmap
                } else {
                    naviViewOptions?.passRouteBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }

                // The fragment's car bitmap wins over the option's.
                naviViewOptions?.carBitmap = carBitmap ?: it.carBitmap
                vehicleNaviView?.hideDefaultButtonMenuView(it.hideDefaultButtonMenuView)
                if (it.hideDefaultButtonMenuView) {
                    val rightButtonMenuView = it.rightButtonMenuView
                    if (rightButtonMenuView != null) {
                        vehicleNaviView?.setButtonMenuView(rightButtonMenuView)
                    }
                }
                it.showTrafficProgressBar?.let { showTrafficProgressBar ->
                    vehicleNaviView?.showTrafficProgressBar(showTrafficProgressBar)
                }
            }
            return option
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    private fun playTts(ttsText: String?, stopCurrent: Boolean = false, clearAll: Boolean = false) {
        // Uses TTS type 0.
        speakText(ttsText, stopCurrent, clearAll, 0)
    }


    override fun speakText(ttsText: String?, stopCurrent: Boolean, clearAll: Boolean, type: Int) {
        // Skipped entirely when inner voice is on. A null text is also skipped.
        if (innerVoiceEnabled) {
            return
        }
        context?.run {
            ttsText?.let {
                TTSServiceManager.playTTS(
                    applicationContext,
                    TtsMsg(it, null, "high", stopCurrent, clearAll, false, 0),
                    type
                )
            }
        }
    }


    private fun updateParallelRoadStatus2(s: HLNaviParallelRoadStatus) {
        // Icon form of the parallel-road status, used while inParallelRoadMode is true.
        val parallelRoadStatusFlag = s.parallelRoadStatusFlag
        val elevatedRoadStatusFlag = s.elevatedRoadStatusFlag
        // Both flags 0 hide both icons and leave reportUbtClick nothing to send.
        if (parallelRoadStatusFlag == 0 && elevatedRoadStatusFlag == 0) {
            roadEventType = 0
            mainRoadIcon?.visibility = View.GONE
            elevatedRoadIcon?.visibility = View.GONE
            return
        }
        // Both switches: each gets its own icon and roadEventType is 1, so reportUbtClick sends
        // the road switch.
        if (parallelRoadStatusFlag != 0 && elevatedRoadStatusFlag != 0) {
            // 主辅路的icon
            when (parallelRoadStatusFlag) {
                1 -> {
                    mainRoadIcon?.setImageResource(R.drawable.navi_road_switch_aux_day)
                    auxRoadShown = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    mainRoadIcon?.setImageResource(R.drawable.navi_road_switch_main_day)
                    auxRoadShown = false
                    ubtUtil?.ubtNaviRoadExpose(false)
                }
            }

            // 高架的icon
            when (elevatedRoadStatusFlag) {
                1 -> {
                    elevatedRoadIcon?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
                    bridgeClickEnabled = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    elevatedRoadIcon?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
                    bridgeClickEnabled = false
                    ubtUtil?.ubtNaviBridgeExpose(false)
                }
            }
            roadEventType = 1
            mainRoadIcon?.visibility = View.VISIBLE
            elevatedRoadIcon?.visibility = View.VISIBLE
        } else if (parallelRoadStatusFlag != 0) {
            elevatedRoadIcon?.visibility = View.GONE
            when (parallelRoadStatusFlag) {
                1 -> {
                    mainRoadIcon?.setImageResource(R.drawable.navi_road_switch_aux_day)
                    auxRoadShown = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    mainRoadIcon?.setImageResource(R.drawable.navi_road_switch_main_day)
                    auxRoadShown = false
                    ubtUtil?.ubtNaviRoadExpose(false)
                }
            }
            roadEventType = 1
            mainRoadIcon?.visibility = View.VISIBLE
        } else if (elevatedRoadStatusFlag != 0) {
            // only one icon is needed, so the first slot shows the elevated road switch
            elevatedRoadIcon?.visibility = View.GONE
            // The bridge image goes into mainRoadIcon, and roadEventType 2 makes reportUbtClick
            // send the bridge switch.
            when (elevatedRoadStatusFlag) {
                1 -> {
                    mainRoadIcon?.setImageResource(R.drawable.navi_road_switch_under_elevated_day)
                    bridgeClickEnabled = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    mainRoadIcon?.setImageResource(R.drawable.navi_road_switch_up_elevated_day)
                    bridgeClickEnabled = false
                    ubtUtil?.ubtNaviBridgeExpose(false)
                }
            }
            roadEventType = 2
            mainRoadIcon?.visibility = View.VISIBLE
        }
    }


    fun setNaviAngleMode(naviAngleMode: Int) {
        // 1 gives north-up, and 0 or any other value gives car-up.
        angleMode = when (naviAngleMode) {
            0 -> {
                NaviAngleMode.CAR_UP_MODE
            }
            1 -> {
                NaviAngleMode.NORTH_UP_MODE
            }
            else -> {
                NaviAngleMode.CAR_UP_MODE
            }
        }
        naviViewOptions?.naviAngleMode = angleMode
    }


    private fun addBackgroundObserver() {
        // observeForever is not tied to a lifecycle, so removeBackgroundObserver in onDestroy has
        // to undo it.
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.observeForever(backgroundObserver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private var naviBitmap: Bitmap? = null

    /**
     * Registered in auto-quit overview. onMapTouchDown sets state 0, and onMapTouchMove is added
     * as an up listener and sets 1.
     */
    private val onMapTouchDown: () -> Unit = { getVehicleNaviViewMode().mapTouchStateLD.setValue(0) }

    private val onMapTouchMove: () -> Unit = { getVehicleNaviViewMode().mapTouchStateLD.setValue(1) }

    fun setBroadcastMode(naviBroadcastMode: Int) {
        broadcastMode = naviBroadcastMode
        // 0 gives DETAILED, 1 CONCISE, 2 MUTE, and any other value DETAILED.
        val mode = when (naviBroadcastMode) {
            0 -> HLBroadcastMode.DETAILED
            1 -> HLBroadcastMode.CONCISE
            2 -> HLBroadcastMode.MUTE
            else -> HLBroadcastMode.DETAILED
        }
        // For example, 2 gives MUTE, so arrived becomes true. With autoZoom on, inner voice turns
        // off, and the manager's mode is not changed.
        arrived = mode == HLBroadcastMode.MUTE
        if (autoZoom) {
            setInnerVoiceEnabled(!arrived)
        }
        if (!arrived) {
            naviManager?.setBroadcastMode(mode)
        }
        getVehicleNaviViewMode().navigationTTSModeLD.value = mode
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflates without attaching; the view lookups happen in onViewCreated.
        return inflater.inflate(R.layout.car_navi_fragment_layout, container, false)
    }


    override fun onPolylineClick(polyline: Polyline) {
        // Finds the overlay that owns the clicked polyline. If it is not the selected route,
        // selects it and posts the selected info and the full list.
        routeOverlayMap.forEach { (routeID, routeOverlays) ->
            if (routeOverlays.polylineIdList.contains(polyline.id)) {
                if (routeIndex != routeID) {
                    selectPath(routeID)
                    val value = buildPathInfoList()
                    val selectPath = value?.find { it.isSelected }
                    if (selectPath != null) {
                        getVehicleNaviViewMode().selectedPathLD.postValue(selectPath)
                    } else {
                        getVehicleNaviViewMode().selectedPathLD.postValue(HLNaviPathInfo().apply { pathId = routeID })
                    }
                    if (value != null) {
                        getVehicleNaviViewMode().pathInfoListLD.postValue(value)
                    }
                }
            }
        }

    }


    override fun onDestroy() {
        // Teardown order: stop TTS when clearEnabled is set, destroy both views and the manager,
        // then remove markers and touch listeners.
        autoCenter = false
        if (clearEnabled) {
            playTts("", true, true)
        }
        locationList?.clear()
        locationList = null
        naviView?.onDestroy()
        naviView = null
        vehicleNaviView?.destroy()
        vehicleNaviView = null
        naviManager?.stopNavi()
        naviManager?.destroy()
        routeMarkers.forEach {
            it.remove()
        }
        routeMarkers.clear()
        markers.forEach {
            it.remove()
        }
        markers.clear()
        naviManager = null
        touchManager?.apply {
            removeUpListener(onMapTouchMove)
            removeDownListener(onMapTouchDown)
            removeUpListener(crossTouchCallback)
            destroy()
        }
        touchManager = null
        naviViewOptions = null
        settingModel = null
        naviOption = null
        routeOverlays.clear()
        startMarker?.remove()
        mHandler.removeCallbacks(delayedRunnable)

        removeBackgroundObserver()
        // The overlays are copied first because clearRoutes2 empties routeOverlayMap, and each
        // overlay still has to be destroyed.
        val overlays = ArrayList(routeOverlayMap.values)
        clearRoutes2()
        overlays.forEach {
            it.destroy()
        }
        latLngList = null
        pathGroup = null
        ubtUtil?.apply {
            ubtNaviPageDestroy()
            ubtNaviStop()
        }
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2201 is the request code used by clearRoutes. Only RESULT_OK forces a settings reload.
        if (Activity.RESULT_OK == resultCode && requestCode == 2201) {
            loadNaviSetting(true)
        }
    }


    override fun onResume() {
        super.onResume()
        // With custom margins, the three right-side buttons are passed to adaptView on each
        // resume.
        if (customMarginEnabled) {
            resetButton?.let { adaptView(it) }
            overviewButton?.let { adaptView(it) }
            settingButton?.let { adaptView(it) }
        }
        getVehicleNaviViewMode().resumeNaviLD.value = true
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The params are saved under "navi_params".
        outState.putParcelable("navi_params", naviParams)
    }


    override fun onInitNaviFailure() {
        // Publishes 1 for failure; onInitNaviSuccess publishes 0.
        getVehicleNaviViewMode().initNaviLD.value = 1
    }


    override fun onInitNaviSuccess() {
        getVehicleNaviViewMode().initNaviLD.value = 0
    }


    override fun onStartNavi(naviType: Int) {
        // Publishes the navi type and tells the manager guidance has started.
        getVehicleNaviViewMode().naviLD.value = naviType
        naviManager?.onNaviStarted()
    }



    override fun onArrivedWayPoint(wayID: Int) {
        // The index wraps with modulo, so wayID 5 with 3 waypoints picks entry 2. An empty list
        // gives null.
        getVehicleNaviViewMode().arrivedWayPointLD.value = Pair(wayID, naviParams?.waypointPoiList?.let {
            if (it.isEmpty()) null else it[wayID % it.size]
        })
        naviParams?.waypointListWithStyle?.let {
            if (it.isNotEmpty()) {
                val waypointModel = it[wayID % it.size]
                // Only waypoints of type 3 trigger the arrival speech.
                if (waypointModel.type == 3) {
                    playArrivalTts()
                }
                // The arrival model is posted 5000 ms later on lifecycleScope, so it is cancelled
                // if the lifecycle ends first.
                lifecycleScope.launch {
                    delay(5000)
                    getVehicleNaviViewMode().arrivedNaviWaypointLD
                        .postValue(HLArrivedNaviWaypoint().apply {
                            poiName = waypointModel.poiName
                            poiId = waypointModel.poiId
                            lat = waypointModel.lat
                            lon = waypointModel.lon
                            index = waypointModel.index
                        })
                }
            }
        }
    }


    override fun onArriveDestination() {
        ubtUtil?.ubtNaviArrived()
        // North-up is set in the options before they are handed to naviView, then the view is told
        // of the arrival. viewModeLD is then set to 0.
        setNorthUpMode()
        naviView?.apply {
            setNaviViewOptions(naviViewOptions)
            onArriveDestination()
        }
        getVehicleNaviViewMode().viewModeLD.value = 0
    }


    override fun onCalculateRouteFailure(errorCode: Int) {}


    override fun onGetNavigationText(type: Int, text: String?) {
        // Only while autoCenter is on and the mode is not MUTE. Type 5 with text first stops
        // current speech.
        if (autoCenter && !arrived) {
            if (type == 5 && !text.isNullOrEmpty()){
                playTts("", true)
            }
            // Empty text becomes null. playTts then speaks nothing, and observers receive null.
            val naviText = if (text.isNullOrEmpty()) null else text

            playTts(naviText)
            getVehicleNaviViewMode().navigationTextLD.value = naviText

        }
    }


    override fun onGpsSignalWeak(isWeak: Boolean) {
        // Publishes 1 for a weak signal, 0 otherwise, and reports it to UBT.
        getVehicleNaviViewMode().gpsSignalWeakLD.value = if (isWeak) 1 else 0
        ubtUtil?.ubtNaviGPS(isWeak)
    }


    override fun onReCalculateRouteForYaw() {
        // Publishes the manager's state and reports the yaw to UBT.
        naviManager?.let {
            getVehicleNaviViewMode().reCalculateRouteLD.value = it.naviState()
        }
        ubtUtil?.ubtNaviYaw()
    }


    override fun onIndependentCalculateFail(aMapCalcRouteResult: AMapCalcRouteResult) {
    }


    override fun onIndependentCalculateSuccess(aMapNaviPathGroup: AMapNaviPathGroup) {
        // In modes 4 and 5 every path is redrawn, with the main index selected.
        pathGroup = aMapNaviPathGroup
        if (getViewMode() == 4 || getViewMode() == 5) {
            clearRoutes2()
            routePairs.clear()
            routeIndex = aMapNaviPathGroup.mainPathIndex
            val mainPathIndex = routeIndex
            aMapNaviPathGroup.naviPaths.forEachIndexed { index, naviPath ->
                drawRoute(index, naviPath.amapNaviPath, index == mainPathIndex)
                routePairs.add(Pair(index, naviPath.amapNaviPath))
                // This runs after each path. Because latLngList accumulates, the last call frames
                // every route.
                animateCameraByRoute()
            }
            getVehicleNaviViewMode().pathInfoListLD.postValue(buildPathInfoList())
        } else {
            // Elsewhere, routePairs are refreshed only when the params ask for the independent
            // calculation.
            if (naviParams?.useIndependentCalculateRoute == true) {
                routePairs.clear()
                aMapNaviPathGroup.naviPaths.forEachIndexed { index, naviPath ->
                    routePairs.add(Pair(index, naviPath.amapNaviPath))
                }
                getVehicleNaviViewMode().pathInfoListLD.postValue(buildPathInfoList())
            }
            naviParams?.let {
                if (it.startNaviAfterCalculateRoute) {
                    // chooseShortestRoute starts guidance through setSelectedPathId. Otherwise
                    // guidance starts with the current selection, and both then reframe through
                    // clearOverview.
                    if (it.chooseShortestRoute) {
                        selectBestPath(buildPathInfoList())
                    } else {
                        startNaviInternal(true)
                    }
                    clearOverview()
                }
            }
        }
        getVehicleNaviViewMode().independentCalculateLD.value = 0
    }


    // Empty until a host hands it in: the plain navi page (HLCarNaviPage, the navi scheme) never does.
    private var businessInfo: String = ""

    /**
     * onViewCreated decodes mapBitmap and sets map listeners only when this is true.
     */
    private var isPaused = false


    /**
     * true in modes 1, 2 and 6 and false in modes 4 and 5. applyNaviSetting pushes the line color
     * only when it is true.
     */
    private var leaderLineEnabled = false

    /**
     * -1 until settings are applied; mode 4 and 5 also pass -1 directly.
     */
    private var leaderLineColor: Int = -1


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The panel views are found first, so initCustomNaviView skips its own lookups.
        vehicleNaviView = view.findViewById(R.id.hl_custom_navi_view)
        bottomLayout = vehicleNaviView?.findViewById(R.id.navi_custom_view_container)
        bottomControlLayout = vehicleNaviView?.findViewById(R.id.right_button_view_container)
        mainRoadIcon = vehicleNaviView?.findViewById(R.id.hl_parallelView)
        elevatedRoadIcon = vehicleNaviView?.findViewById(R.id.hl_parallelViewAbove)
        bottomActionLayout = vehicleNaviView?.findViewById(R.id.hl_navi_bg)
        crossLayout = vehicleNaviView?.findViewById(R.id.hl_road)
        roadImage = vehicleNaviView?.findViewById(R.id.hl_road_img)
        roadText = vehicleNaviView?.findViewById(R.id.hl_road_text)
        bridgeLayout = vehicleNaviView?.findViewById(R.id.hl_bridge)
        bridgeImage = vehicleNaviView?.findViewById(R.id.hl_bridge_img)
        bridgeText = vehicleNaviView?.findViewById(R.id.hl_bridge_text)
        bridgeExtraView = vehicleNaviView?.findViewById(com.alipay.mobile.antui.R.id.line)
        bottomPanelView = vehicleNaviView?.findViewById(R.id.rl_progress_bar)
        tmcBarView = vehicleNaviView?.findViewById(R.id.tmc_bar_view)
        resetButton = vehicleNaviView?.findViewById(R.id.hl_navi_reset)
        overviewButton = vehicleNaviView?.findViewById(R.id.hl_navi_overview)
        settingButton = vehicleNaviView?.findViewById(R.id.hl_navi_setting)
        if (isPaused) {
            loadImage()
        }
        // restartNavi runs before initNaviView, so naviActive is still false the first time and no
        // mode switch takes effect here.
        restartNavi()
        initNaviView(view, savedInstanceState)
        initCustomNaviView(view)
        addMarkerClickListener()
        if (isPaused) {
            setupMapListeners()
            switchNaviViewMode(getViewMode())
        }
        addBackgroundObserver()
        this.lastUpdateTime = System.currentTimeMillis()
        // UBT is created last, with businessInfo from setBusinessInfo. UBT calls made in the steps
        // above are skipped.
        val ubtUtil = HLNaviUbtUtil()
        ubtUtil.setBusinessInfo(businessInfo)
        this.ubtUtil = ubtUtil
        ubtUtil.ubtNaviPageEntry(endName, currentLatLng)
    }


    fun setNorthUpMode() {
        // Only changes the options. It shows on the map when they are next handed to naviView.
        naviViewOptions?.naviAngleMode = HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE
    }


    fun applyNaviViewMapMode(naviMapMode: Int) {
        // 1 gives DAY, 2 gives NIGHT, and any other value gives AUTO.
        val value = when (naviMapMode) {
            1 -> HelloNaviViewOptions.NaviViewMapMode.DAY
            2 -> HelloNaviViewOptions.NaviViewMapMode.NIGHT
            else -> HelloNaviViewOptions.NaviViewMapMode.AUTO
        }
        naviViewOptions?.naviViewMapMode = value
    }



    // Puts the marker on the right of its point, or on the left when it would run past the left padding.
    fun adjustMarkerAnchor(marker: Marker, offsetX: Int, anchorV: Float) {
        val mHLNaviView = naviView
        val naviWidth = mHLNaviView?.width
        val map = this.map
        val screenPoint = map?.projection?.toScreenLocation(marker.position)
        val icon = marker.icons?.get(0)
        val bmpWidth = icon?.bitmap?.width
        // For example, with offsetX 50 and a 200 px icon, anchorX is 0.25. If the view width,
        // projection or icon bitmap is missing, the anchor is left unchanged.
        val anchorX = if (bmpWidth != null) offsetX.toFloat() / bmpWidth.toFloat() else 0.0f
        if (naviWidth != null && screenPoint != null && bmpWidth != null) {
            // With point x 400, padding.l 150 and the values above, x is 0, u is 1.25 and the icon
            // ends 50 px left of the point. At point x 300, x is -100, u is -0.25 and the icon
            // starts 50 px right of the point.
            val x = screenPoint.x - bmpWidth - offsetX - padding.l
            if (x < 0) {
                marker.setAnchor(0.0f - anchorX, anchorV)
            } else {
                marker.setAnchor(1.0f + anchorX, anchorV)
            }
        }

    }


    fun applyNaviSetting(loadedNaviSettingModel: NaviSetting?) {
        // First load: everything is applied, which includes a route recalculation through
        // applySettings.
        if (settingModel == null && loadedNaviSettingModel != null) {
            applySettings(loadedNaviSettingModel)
            setBroadcastMode(loadedNaviSettingModel.broadcastMode)
            setAutoChangeZoom(loadedNaviSettingModel.autoZoomMap)
            setNaviAngleMode(loadedNaviSettingModel.trackingMode)
            applyNaviViewMapMode(loadedNaviSettingModel.mapViewModeType)
            naviView?.setNaviViewOptions(naviViewOptions)
            (naviView as GDNaviView?)?.map?.setTrafficEnabled(loadedNaviSettingModel.showTraffic)
            val viewOptions = (naviView as GDNaviView?)?.mapView?.viewOptions
            // The leader line is drawn red when vector lines are shown, white otherwise
            leaderLineColor = if (loadedNaviSettingModel.showVectorline) {
                Color.RED
            } else {
                Color.WHITE
            }
            if (leaderLineEnabled) {
                viewOptions?.setLeaderLineEnabled(leaderLineColor)
            }
            (naviView as GDNaviView?)?.mapView?.setViewOptions(viewOptions)
            settingModel = loadedNaviSettingModel
        } else if (settingModel != null && loadedNaviSettingModel != null) {
            // Later loads recalculate when the strategy count differs or a new strategy is missing
            // from the old list. For example, old [0,1] and new [1,3] recalculates because 3 is
            // missing.
            val drivingStrategy = settingModel?.drivingStrategy
            if (drivingStrategy == null || drivingStrategy.size != loadedNaviSettingModel.drivingStrategy.size) {
                applySettings(loadedNaviSettingModel)
            } else if (loadedNaviSettingModel.drivingStrategy.isNotEmpty()) {
                var canContinue = false
                val iterator = loadedNaviSettingModel.drivingStrategy.iterator()
                loop@ while (iterator.hasNext()) {
                    val i3 = iterator.next()
                    if (!canContinue) {
                        if (settingModel?.drivingStrategy?.contains(i3) == true) {
                            continue
                        } else {
                            canContinue = true
                        }
                    }
                    if (canContinue) {
                        applySettings(loadedNaviSettingModel)
                        break@loop
                    }
                }
            }
            // Broadcast, zoom, traffic, angle and day/night settings are applied only when they
            // changed.
            if (settingModel?.broadcastMode != loadedNaviSettingModel.broadcastMode) {
                setBroadcastMode(loadedNaviSettingModel.broadcastMode)
            }
            if (settingModel?.autoZoomMap != loadedNaviSettingModel.autoZoomMap) {
                setAutoChangeZoom(loadedNaviSettingModel.autoZoomMap)
            }
            if (settingModel?.showTraffic != loadedNaviSettingModel.showTraffic) {
                (naviView as GDNaviView?)?.map?.setTrafficEnabled(loadedNaviSettingModel.showTraffic)
            }
            if (settingModel?.trackingMode != loadedNaviSettingModel.trackingMode) {
                setNaviAngleMode(loadedNaviSettingModel.trackingMode)
            }
            if (settingModel?.mapViewModeType != loadedNaviSettingModel.mapViewModeType) {
                applyNaviViewMapMode(loadedNaviSettingModel.mapViewModeType)
            }
            if (settingModel?.showVectorline != loadedNaviSettingModel.showVectorline) {
                val viewOptions2 = (naviView as GDNaviView?)?.mapView?.viewOptions
                leaderLineColor = if (loadedNaviSettingModel.showVectorline) {
                    Color.RED
                } else {
                    Color.WHITE
                }
                if (leaderLineEnabled) {
                    viewOptions2?.setLeaderLineEnabled(leaderLineColor)
                }
                (naviView as GDNaviView?)?.mapView?.setViewOptions(viewOptions2)
            }
            // When zoom, angle and day/night are unchanged, the options are not handed to naviView
            // again.
            if (settingModel?.autoZoomMap == loadedNaviSettingModel.autoZoomMap &&
                settingModel?.trackingMode == loadedNaviSettingModel.trackingMode &&
                settingModel?.mapViewModeType == loadedNaviSettingModel.mapViewModeType
            ) {
                settingModel = loadedNaviSettingModel
                return
            }
            naviView?.setNaviViewOptions(naviViewOptions)
            settingModel = loadedNaviSettingModel
        }
    }


    fun animateProgressHeight(constraintLayout: ConstraintLayout, targetMarginBottom: Int) {
        // Animates bottomLayout's bottom margin linearly over 500 ms. For example, from 100 to 300
        // it is 200 at half time. Every caller here passes bottomLayout.
        val oldHeight =
            (constraintLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        val progressHeightAnimation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                val params = bottomLayout?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
                params.bottomMargin = (oldHeight + (targetMarginBottom - oldHeight) * interpolatedTime).toInt()
                bottomLayout?.layoutParams = params
            }
        }
        progressHeightAnimation.cancel()
        progressHeightAnimation.duration = 500
        constraintLayout.startAnimation(progressHeightAnimation)
    }


    /**
     * Set true after the first settings load. From then on, only a forced loadNaviSetting loads
     * again.
     */
    private var nightMode = false

    private fun isNightMode(fragment: HLCarNaviFragment): Boolean = fragment.nightMode

    private fun setNightMode(fragment: HLCarNaviFragment, nightMode: Boolean) {
        fragment.nightMode = nightMode
    }

    fun loadNaviSetting(force: Boolean) {
        if (context != null) {
            // HLCarNaviSettingManager loads the settings inside lifecycleScope, which needs an
            // activity. The result goes to applyNaviSetting.
            lifecycleScope.launch {
                if (!isNightMode(
                        this@HLCarNaviFragment
                    ) || force
                ) {
                    activity?.apply {
                        applyNaviSetting(
                            HLCarNaviSettingManager.getInstance(application).asyncLoadNaviSettings(true)
                        )
                    }
                    setNightMode(this@HLCarNaviFragment, true)
                }
            }
        }
    }


    /**
     * 变化前的视图模式
     */
    var bitmapScale = 1

    override fun onNaviInfoUpdate(naviInfo: HLNaviInfo?) {
        // Stores the info, refreshes the panel, attaches the service areas and publishes both the
        // info and the rebuilt ETA.
        this.naviInfo = naviInfo
        naviInfo?.let {
            updateNaviInfo(it)
            it.naviServicesList = this.serviceAreaList
            getVehicleNaviViewMode().naviInfoLD.value = it
            val etaInfo = buildEtaInfo(it)
            this.etaInfo = etaInfo
            getVehicleNaviViewMode().etaInfoLD.value = etaInfo
        }
    }


    override fun removePath(pathId: Long) {
        " selectPath  $pathId"
        selectPath(pathId.toInt())
    }


    /**
     * 格式化到达时间
     * @param durationInSeconds 剩余时间（秒）
     */
    fun formatArrivalTime(durationInSeconds: Int): String {
        // 分钟向上取整
        val remainMinutes = ceil(durationInSeconds / 60.0).toInt() // 60秒换算成分钟
        // Minutes round up, so 61 s becomes 2 minutes and 0 s gives the current time. For example,
        // 3600 s at 23:30 gives 00:30 with the next-day prefix, but across New Year the full-date
        // form with the year is used.
        val result = StringBuilder()
        val now = Date()
        val targetTimeCalendar = Calendar.getInstance()
        targetTimeCalendar.time = now
        targetTimeCalendar.add(Calendar.MINUTE, remainMinutes)
        val targetTimeDate = targetTimeCalendar.time
        val nowCalendar = Calendar.getInstance()
        val timeFormatter: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val dateFormatter: DateFormat = SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())
        var afterDaysString =
            if (targetTimeCalendar[Calendar.YEAR] != nowCalendar[Calendar.YEAR]) {
                // 年不是今年，按 yyyy年MM月dd日 HH:mm格式显示
                SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(targetTimeDate)
            } else if (targetTimeCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]) {
                // 同一天按 HH:mm 格式显示
                timeFormatter.format(targetTimeDate)
            } else if (targetTimeCalendar[Calendar.DAY_OF_YEAR] - nowCalendar[Calendar.DAY_OF_YEAR] == 1) {
                // 是否是明天
                "明天" + timeFormatter.format(targetTimeDate)
            } else if (targetTimeCalendar[Calendar.DAY_OF_YEAR] - nowCalendar[Calendar.DAY_OF_YEAR] == 2) {
                // 是否是后天
                "后天" + timeFormatter.format(targetTimeDate)
            } else {
                // 同一年内，按MM月dd日 HH:mm格式显示
                dateFormatter.format(targetTimeDate)
            }
        afterDaysString += "到"
        result.append("大约").append(afterDaysString)
        return result.toString()
    }


    /**
     * 开始导航算路
     */
    fun startNavigation() {
        // A naviOption built from settings wins over the params' own option.
        naviParams?.let {
            naviManager?.calculateDriveRoute(
                it.startPoi,
                it.endPoi,
                getWaypointPois(),
                naviOption ?: it.naviOption
            )
        }
    }


    /**
     * 获取偏好设置回调
     * 更新算路参数
     * 开始算路
     */
    fun applySettings(loadedNaviSettingModel: NaviSetting?) {
        // Strategy codes: 0 avoids congestion, 1 avoids tolls, 2 prefers highways and 3 avoids
        // highways. A null setting still replaces naviOption with defaults.
        val newNaviOption = HelloNaviOption()
        loadedNaviSettingModel?.let {
            newNaviOption.avoidCongestion = it.drivingStrategy.contains(0)
            newNaviOption.avoidHighway = it.drivingStrategy.contains(3)
            newNaviOption.avoidCost = it.drivingStrategy.contains(1)
            newNaviOption.prioritiseHighway = it.drivingStrategy.contains(2)
        }
        this.naviOption = newNaviOption

        // 然后开启算路
        naviParams?.let {
            // Recalculates right away, independent or drive route, using the same choice as
            // updateNaviParams.
            if (it.useIndependentCalculateRoute  || paused) {
                calculateIndependentRoute()
            } else {
                startNavigation()
            }
        }
    }



    fun updateMapPadding(height: Int) {
        Logger.d("mapInnerPadding", "333 $padding  height:$height")
        // The top padding never drops below basePadding.t. For example, with basePadding.t = 200
        // and height = 150, the top stays 200.
        padding =
            Padding(padding.l, max(height, basePadding.t), padding.r, padding.b)
        Logger.d("mapInnerPadding", "333 $padding")

        // Reframes only in modes 2, 4 and 5. Modes 1 and 6 keep their camera.
        if (getViewMode() == 4 || getViewMode() == 5) {
            animateCameraByRoute()
        } else if (getViewMode() == 2) {
            zoomToRouteBounds()
        }
    }


    /**
     * 切换导航视图模式
     */
    fun switchNaviViewMode(naviViewMode: Int) {
        " VehicleNaviCustomView changeNaviViewMode naviViewMode $naviViewMode"
        // 先置为变化前的视图模式
        bitmapScale = getViewMode()
        // 再给视图模式赋值
        changeViewMode(naviViewMode)
        // Routes are cleared on every call, even to the same mode and even before naviActive, so
        // modes 4 and 5 need a fresh calculation to show routes again.
        clearRoutes2()
        if (!naviActive) {
            // 导航未开始
            return
        }

        if (customMarginEnabled && vehicleNaviView?.trafficProgressBarVisible() != true) {
            vehicleNaviView?.showTrafficProgressBar(true)
        }

        // The passed-route image is replaced with a new 1×1 bitmap before applyViewOption, which
        // may set a real one.
        naviViewOptions?.setPassRouteBitmap(
            Bitmap.createBitmap(
                1, 1,
                Bitmap.Config.ARGB_8888
            )
        )

        // A pending auto-quit is cancelled before the new mode decides whether to post one again.
        mHandler.removeCallbacks(delayedRunnable)

        val viewOption = applyViewOption(naviViewMode)

        naviParams?.let {
            val waypointList = it.waypointListWithStyle
            // With styled waypoints, the default waypoint image is replaced with a 1×1 bitmap and
            // the fairway texture is set.
            if (!waypointList.isNullOrEmpty()) {
                naviViewOptions?.setWayPointBitmap(
                    Bitmap.createBitmap(
                        1, 1,
                        Bitmap.Config.ARGB_8888
                    )
                )
                naviViewOptions?.setFairWayBitmap(fairWayBitmap ?: unknownTrafficBitmap)
            }
        }

        var routeOverlayOptions = naviViewOptions?.getRouteOverlayOptions()
        routeOverlayOptions?.setShowCameOnRoute(true)

        when (naviViewMode) {
            // Mode 1 shows the panel, drops overview touch listeners, draws the route, leader line
            // and traffic lights, removes the four-corner image and draws backup routes.
            1 -> {
                vehicleNaviView?.showCustomNaviView()
                naviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.showTrafficProgressBar(
                    viewOption?.showTrafficProgressBar ?: true
                )
                settingModel?.let {
                    val map = (naviView as GDNaviView?)?.getMap()
                    map?.isTrafficEnabled = it.showTraffic
                }

                touchManager?.removeUpListener(onMapTouchMove)
                touchManager?.removeDownListener(onMapTouchDown)
                mHandler.removeCallbacks(delayedRunnable)
                naviViewOptions?.setAutoDrawRoute(true)
                leaderLineEnabled = true
                naviViewOptions?.setLeaderLineEnabled(leaderLineColor)
                naviViewOptions?.setTrafficLightsVisible(true)
                naviViewOptions?.setFourCornersBitmap(null)
                naviViewOptions?.setDrawBackupRouteOverlay(true)
                naviView?.setNaviViewOptions(naviViewOptions)

                postRefreshOnUi()
            }

            2 -> {
                vehicleNaviView?.showCustomNaviView()
                naviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.changeNaviViewMode(naviViewMode)
                vehicleNaviView?.showTrafficProgressBar(viewOption?.showTrafficProgressBar ?: false)
                zoomToRouteBounds()
                // Auto-quit: touches update the touch state, and delayedRunnable returns to mode 1
                // after autoQuitTime.
                if(autoQuitOverview){
                    touchManager?.addUpListener(onMapTouchMove)
                    touchManager?.addDownListener(onMapTouchDown)
                    mHandler.postDelayed(delayedRunnable, autoQuitTime)
                }
                naviViewOptions?.setAutoDrawRoute(true)
                naviViewOptions?.setDrawBackupRouteOverlay(true)// 全览态画备选路线
                leaderLineEnabled = true
                naviViewOptions?.setLeaderLineEnabled(leaderLineColor) // 全览态画引导线
                naviViewOptions?.setTrafficLightsVisible(false) // 全览态不画红绿灯
                naviView?.setNaviViewOptions(naviViewOptions)
                postRefreshOnUi()
            }

            // Mode 6 hides the panel and uses the map's mode 2. It draws no traffic lights or
            // backup routes and no cameras on the route, then frames navi locations.
            6 ->{
                vehicleNaviView?.hideCustomNaviView()
                naviView?.changeNaviViewMode(2)
                naviViewOptions?.setAutoDrawRoute(true)
                naviViewOptions?.setTrafficLightsVisible(false)
                naviViewOptions?.setDrawBackupRouteOverlay(false)
                naviViewOptions?.setFourCornersBitmap(
                    fourCornersBitmap ?: Bitmap.createBitmap(
                        1, 1,
                        Bitmap.Config.ARGB_8888
                    )
                )
                naviViewOptions?.setLeaderLineEnabled(leaderLineColor)
                leaderLineEnabled = true
                routeOverlayOptions = naviViewOptions?.getRouteOverlayOptions()
                routeOverlayOptions?.setShowCameOnRoute(false)
                naviView?.setNaviViewOptions(naviViewOptions)
                postRefreshOnUi()
                zoomToRouteBounds()
            }

            // Mode 5 starts an independent calculation, whose result draws the selectable routes.
            // The map uses mode 3 with no auto route, lights or leader line, and polylines become
            // clickable.
            5 -> {
                calculateIndependentRoute()
                vehicleNaviView?.showCustomNaviView()
                vehicleNaviView?.hideCross()
                naviView?.changeNaviViewMode(3)
                naviViewOptions?.setAutoDrawRoute(false)
                naviViewOptions?.setTrafficLightsVisible(false)
                naviViewOptions?.setLeaderLineEnabled(-1) // 不画引导线
                leaderLineEnabled = false
                naviView?.setNaviViewOptions(naviViewOptions)
                if (customMarginEnabled) {
                    vehicleNaviView?.showTrafficProgressBar(false)
                }
                map?.addOnPolylineClickListener(this)
                postRefreshOnUi()
            }

            // Mode 4 is like 5 but hides the panel and starts no calculation. It frames whatever
            // route coordinates remain.
            4->{
                vehicleNaviView?.hideCustomNaviView()
                naviView?.changeNaviViewMode(3)
                naviViewOptions?.setAutoDrawRoute(false)
                naviViewOptions?.setTrafficLightsVisible(false)
                naviViewOptions?.setLeaderLineEnabled(-1) // 不画引导线
                leaderLineEnabled = false
                naviView?.setNaviViewOptions(naviViewOptions)
                map?.addOnPolylineClickListener(this)
                postRefreshOnUi()
                animateCameraByRoute()
            }
        }
        // Observers get the overview flag (mode 2 only) and the raw mode.
        getVehicleNaviViewMode().naviOverviewLD.value = naviViewMode == 2
        getVehicleNaviViewMode().naviMapModeLD.value = naviViewMode
    }


    /**
     * 重新构建一个导航视图
     */
    fun recreateNaviView() {
        // The new view gets the saved bundle and the current options, and its touch manager
        // replaces the old one. Map listeners must then be set again.
        naviView?.onDestroy()
        naviView = null
        naviContainer?.let {
            val context = it.context.applicationContext
            val naviView = HLNaviViewFactory.buildNaviView(context)
            naviView.onCreate(savedState)
            naviView.setNaviViewOptions(naviViewOptions)
            touchManager = naviView.getMapTouchManager()
            this.naviView = naviView
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.addView(naviView, params)
        }
    }


    /**
     * 切换平行路并上报路况条和day或night点击UBT
     */
    fun reportUbtClick() {
        // Sends the switch type from the last status (1 road, 2 bridge) and reports the matching
        // UBT click. With 0 nothing happens.
        if (roadEventType > 0) {
            naviManager?.switchParallelRoad(roadEventType)
            when (roadEventType) {
                // 路段上报
                1 -> {
                    ubtUtil?.ubtNaviRoadClick(auxRoadShown)
                }
                // 桥上/桥下上报
                2 -> {
                    ubtUtil?.ubtNaviBridgeClick(bridgeClickEnabled)
                }
            }
        }
    }


    /**
     * 刷新路线并缩放到路线范围
     */
    fun refreshMapOverlays() {
        // Rebuilds waypoint markers on the UI thread and frames navi locations.
        postRefreshOnUi()
        zoomToRouteBounds()
    }


    override fun setBusinessInfo(businessInfo: String) {
        // Stored for the UBT instance created in onViewCreated, and forwarded when one already
        // exists.
        this.businessInfo = businessInfo
        ubtUtil?.setBusinessInfo(businessInfo)
    }


    override fun onCarLocationUpdate(location: HLNaviCarLocation?) {
        // A null location leaves the stored one unchanged, but the speed display is set to 0.
        location?.let {
            this.carLocation = it
            getVehicleNaviViewMode().naviLocationLD.value = location
            ubtUtil?.setNaviLoc(location)
        }
        vehicleNaviView?.refreshSpeed(location?.speed ?: 0F)
    }

    fun toNaviPoi(poi: HLNaviPoi?): NaviPoi? {
        // Null in gives null out.
        return poi?.let { NaviPoi(it.poiName, LatLng(it.lat, it.lon), it.poiId) }
    }


    fun updateNaviInfo(naviInfo: HLNaviInfo){
        // The progress bar shows waypoints only when the styled list is non-empty.
        var enableProcessBar = naviParams?.waypointListWithStyle != null && naviParams?.waypointListWithStyle.isNullOrEmpty() == false
        naviManager?.let {
            var viaList = LinkedList<HLViaInfo>()
            try {
                val length = it.getNaviPath().allLength
                if (length > 0){
                    val viaSize = naviInfo.toViaInfo?.size ?: 0
                    val waypointSize = naviParams?.waypointListWithStyle?.size ?: 0
                    // Via legs are matched to the last waypoints. With 4 waypoints and 2 legs, the
                    // legs pair with waypoints 2 and 3.
                    if (viaSize > 0 && waypointSize > 0 && viaSize <= waypointSize){
                        // The via infos belong to the last waypoints of the list
                        var viaIndex = 0
                        naviInfo.toViaInfo?.forEach { via ->
                            naviParams?.waypointListWithStyle?.getOrNull(viaIndex + (waypointSize - viaSize))?.let { hlWaypoint ->
                                viaList.add(HLViaInfo(via, hlWaypoint))
                            }
                            viaIndex += 1
                        }
                        // Relative position of each via point along the whole route, kept only within 0..1
                        var totalDistance = length - naviInfo.pathRetainDistance
                        viaList = viaList.map { hlViaInfo ->
                            hlViaInfo.copy(
                                position = (hlViaInfo.viaInfo.distance + totalDistance) * 1.0f / length
                            )
                        }.filter { hlViaInfo -> hlViaInfo.position in 0.0..1.0 }.toCollection(LinkedList())
                    }
                }
            }catch (throwable: Throwable){}
            // Any exception leaves viaList as built so far, and the panel is refreshed either way.
            vehicleNaviView?.refreshNaviInfo(naviInfo,it.getNaviPath(),viaList, enableProcessBar, naviParams?.processBarUseEnhancedCacheKey == true)
        }
    }


    fun clearRoutes2() {
        // Removes every route overlay, the time bubble, the end label and the route coordinates,
        // and resets the selection to 0.
        routeOverlayMap.values.forEach { it.removeFromMap() }
        routeOverlayMap.clear()
        startMarker?.remove()
        endMarker?.remove()
        latLngList?.clear()
        routeIndex = 0
    }


    fun removeBackgroundObserver() {
        // Undoes addBackgroundObserver.
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.removeObserver(backgroundObserver)
            }catch (e :Exception){
                e.printStackTrace()
            }
        }
    }


    override fun setViewMode(viewMode: Int) {
        StringBuilder().append(" changeMapviewMode  ").append(viewMode)
        // Switches to the mode at once.
        switchNaviViewMode(viewMode)
    }


    override fun setVehicleBitmaps(carBitmap: Bitmap?, fourCornersBitmap: Bitmap?) {
        // The new bitmaps go into the options, and the current mode is re-applied so they show.
        this.carBitmap = carBitmap
        this.fourCornersBitmap = fourCornersBitmap
        naviViewOptions?.carBitmap = carBitmap
        naviViewOptions?.fourCornersBitmap = this.fourCornersBitmap
        switchNaviViewMode(getViewMode())
    }


    fun applyNaviAngleMode(){
        // Copies the stored angle mode into the options.
        naviViewOptions?.naviAngleMode = angleMode
    }


    fun clearMarkers() {
        // Same cleanup as the start of refreshWaypointMarkers. The end label and time bubble are
        // left in place.
        markers.forEach { it.remove() }
        markers.clear()
        routeMarkers.forEach { it.remove() }
        routeMarkers.clear()
        clickCallbacks?.clear()
    }
}
