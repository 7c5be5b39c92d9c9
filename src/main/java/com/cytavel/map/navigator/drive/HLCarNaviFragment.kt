package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviPathGroup
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviLatLng
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviViewOption
import com.cytavel.map.navigator.model.HLServiceAreaInfo
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.map.navigator.widget.textview.StrokeTextView
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTmcBarView
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTrafficProgressBar
import com.cytavel.support.kotlin.extensions.runClickAction
import com.cytavel.vehicle.ui.utils.dp
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * Car navigation screen that handles navigation, parallel-road, route-line click and independent
 * route callbacks.
 */
class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {
    override val coroutineSupport: CoroutineSupport = CoroutineSupport()
    private var ubtUtil: HLNaviUbtUtil? = null
    var naviViewOptions: HelloNaviViewOptions? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var markers = ArrayList<Marker>()
    private var routeMarkers = ArrayList<Marker>()
    private var locationList: List<HLNaviLocation>? = null
    private var latLngList: LinkedList<NaviLatLng>? = LinkedList()
    private var serviceAreaList: List<HLServiceAreaInfo> = ArrayList()
    private var naviContainer: FrameLayout? = null
    private var mapContainer: FrameLayout? = null
    private var bottomControlLayout: LinearLayout? = null
    private var bottomLayout: ConstraintLayout? = null
    private var bottomActionLayout: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    private var naviStarted = false
    private var startBitmap: Bitmap? = null
    private var endPointBitmap: Bitmap? = null
    private var endBitmap: Bitmap? = null
    private var cameraBitmap: Bitmap? = null
    private var carBitmap: Bitmap? = null
    private var naviOption: HelloNaviOption? = null
    private var mapBitmap: Bitmap? = null
    private var fourCornersBitmap: Bitmap? = null
    private var routeBitmap: Bitmap? = null
    private var selectedRouteBitmap: Bitmap? = null
    private var arrowBitmap: Bitmap? = null
    private var bottomPanelMode = -1
    private var autoModePending = true

    private var vehicleNaviView: VehicleNaviCustomView? = null
    private var naviView: HLBaseNaviView? = null

    var bottomMargin: Int? = null

    private var savedBundle: Bundle? = null
    private var naviManager: ICarNaviManager? = null
    private var angleMode: HelloNaviViewOptions.NaviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE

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
     * Bound to the main looper, so the delayed return to navigation mode runs on the UI thread.
     */
    val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Lazy so one Runnable instance is shared; removeCallbacks only cancels a post of that same
     * instance. The mode change waits until the fragment is resumed, so it never runs while the
     * screen is paused.
     */
    private val mChangeToNaviModeRunnable by lazy {
        Runnable {
            lifecycleScope.launchWhenResumed {
                changeToNaviModeBlock(this@HLCarNaviFragment)
            }
        }
    }

    /**
     * Releasing a touch on the overview map restarts a 10-second countdown back to navigation
     * mode. Removing first keeps at most one pending post, so repeated touches push the deadline
     * out instead of stacking.
     */
    private val overviewMapTouchUpListener: () -> Unit = {
        mHandler.removeCallbacks(mChangeToNaviModeRunnable)
        mHandler.postDelayed(mChangeToNaviModeRunnable, 10000)
    }

    /**
     * Pressing the map cancels the countdown, so the overview stays while the user is still
     * touching it.
     */
    private val overviewMapTouchDownListener: () -> Unit = {
        mHandler.removeCallbacks(mChangeToNaviModeRunnable)
    }

    private val crossTouchDownListener: () -> Unit = {
        vehicleNaviView?.hideCross()
    }

    /**
     * Decoded on first use only, which needs the fragment attached so that resources is available.
     */
    private val unknownTrafficBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            resources,
            com.cytavel.hellobikeatlas.R.drawable.navi_icon_normal_route
        )
    }

    private var pathGroup: AMapNaviPathGroup? = null
    internal var naviParams: HLNaviParams? = null
    private var settingModel: HLNaviSettingModel? = null

    private var naviInfo: HLNaviInfo? = null
    private var etaInfo: HLNaviEtaInfo? = null
    private var carLocation: HLNaviCarLocation? = null
    private var currentLatLng: HLNaviLatLng? = null

    /**
     * Values are given in dp and converted to pixels when the field is set.
     */
    private var mapPadding = Padding(50.dp, 260.dp, 50.dp, 100.dp)
    private var overviewPadding = Padding(50.dp, 260.dp, 50.dp, 100.dp)

    private var routePairs: List<Pair<Int, AMapNaviPath>> = ArrayList()
    private var routeOverlays: ArrayList<RouteOverLay> = ArrayList()
    private val routeOverlayMap: HashMap<Int, RouteOverLay> = HashMap()

    private var naviViewOptionMap: HashMap<Int, HLNaviViewOption> = HashMap()

    // Markers added for waypoints, paired with their click callbacks
    private var clickCallbacks: ArrayList<Pair<Marker, (() -> Unit)?>>? = ArrayList()

    private var carNumber = ""
    private var startPoiName = ""
    private var endPoiName = ""
    private var naviSource: String? = null
    private var naviScene: String? = null

    private var lastUpdateTime = 0L

    private var delayMillis = 10000L

    private var paused = false

    private var autoZoom = true
    private var autoCenter = true
    private var clearEnabled = true
    private var trafficEnabled = true
    private var showCamera = true
    private var firstLayout = true

    private var naviActive = false

    private var viewMode = 1

    private var businessType = 1

    private var innerVoiceEnabled = false

    private var arrived = false

    private var customMarginEnabled = false

    private var overviewMode = false
    private var crossShowing = false
    private var routeCalculated = false

    private var baseMarginBottom = 0

    private var routeIndex = 0
    private var naviHeight = 0
    private var topMargin = 0

    private var zoomLevel = 6

    private var hasSpeedCamera = false
    private var roadEventType = 0

    /**
     * One stored instance, so the same observer can be both registered and removed.
     */
    private val backgroundObserver = Observer<Boolean> { onBackgroundChanged(it) }

    companion object {
        fun createFragment(): HLCarNaviBaseFragment {
            return HLCarNaviFragment()
        }
    }

    /**
     * Rebuilds all waypoint markers from naviParams. Old markers are removed first so repeated
     * calls do not stack duplicates on the map. Any exception is printed and swallowed, leaving
     * whatever markers were added before the failure.
     */
    private fun refreshWaypointMarkers() {
        try {
            markers.forEach { it.remove() }
            markers.clear()
            routeMarkers.forEach { it.remove() }
            routeMarkers.clear()

            // Each pair holds a marker that was just removed, so the list is emptied along with
            // the markers.
            clickCallbacks?.clear()

            val waypointList = naviParams?.waypointListWithStyle
            waypointList?.forEach {
                val point = LatLng(it.lat, it.lon)
                val poiName = it.poiName
                // Waypoints with no name get no text label, only their configured icon markers.
                if (!poiName.isNullOrEmpty() && !TextUtils.isEmpty(poiName)) {
                    val marker = StrokeTextView(context).apply {
                        // Wraps the name every 8 characters; a 20-character name becomes lines of
                        // 8, 8 and 4.
                        text = poiName.chunked(8).joinToString("\n")
                        textSize = 12f
                        setTextColor(Color.parseColor("#FF242729"))
                        typeface = Typeface.DEFAULT_BOLD
                    }
                    val markerOptions = map?.addMarker(
                        MarkerOptions().apply {
                            // A waypoint with a zero latitude or longitude gets no position, icon,
                            // anchor or z-index set on its options.
                            if (point.longitude == 0.0 || point.latitude == 0.0) {
                                null
                            } else {
                                point
                            }?.let {
                                position(it)
                                icon(BitmapDescriptorFactory.fromView(marker))
                                // A negative horizontal anchor puts the label to the right of the
                                // point instead of centring it on the point.
                                anchor(-0.1f, 0.5f)
                                zIndex(5f)
                                period(1)
                            }
                        })
                    markerOptions?.adjustMarkerAnchor(50, 0.5f)
                    // Text labels ignore taps; only configured icon markers with a callback react
                    // to clicks.
                    markerOptions?.isClickable = false
                    markerOptions?.let { routeMarkers.add(it) }
                }
                val markerConfig = it.markerConfig
                if (markerConfig != null) {
                    for (config in markerConfig) {
                        val bitmap = config.bitmap
                        // Configs without a bitmap add no marker and register no callback.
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
                            // Clickable only when a callback exists. The marker and its callback
                            // are stored as a pair so a tap can be mapped back to its callback.
                            it.isClickable = config.clickCallback != null
                            markers.add(it)
                            clickCallbacks?.add(Pair(it, config.clickCallback))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private var animationDuration = 500

    private fun onCustomNaviClick4(view: View) {
        runClickAction { initCustomNaviView4Action() }
    }

    private fun onCustomNaviClick5(view: View) {
        runClickAction { initCustomNaviView5Action() }
    }

    private fun onCustomNaviClick6(view: View) {
        runClickAction { initCustomNaviView6Action() }
    }

    private fun onCustomNaviClick7(view: View) {
        runClickAction { initCustomNaviView7Action() }
    }

}
