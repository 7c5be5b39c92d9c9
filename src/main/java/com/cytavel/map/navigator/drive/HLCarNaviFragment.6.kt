package com.cytavel.map.navigator.drive

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviPoi
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLServiceAreaInfo
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.utils.HLNaviConvertUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTmcBarView
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTrafficProgressBar
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.vehicle.ui.utils.getDp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {

    var container: FrameLayout? = null

    var autoModePending = true

    private var elevatedRoadIcon: ImageView? = null

    var naviOption: HelloNaviOption? = null

    var mainRoadIcon: ImageView? = null

    var bottomMargin: Int? = null


    var tmcBarView: HLTmcBarView? = null


    /**
     * The bitmap is decoded on first access. Reading resources requires the fragment to be
     * attached to a context.
     */
    val unknownTrafficBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.ic_highway)
    }

    private var destinationBitmap: Bitmap? = null

    override fun setDestinationBitmap(bitmap: Bitmap) {
        destinationBitmap = bitmap
    }

    override fun setNaviParams(params: HLNaviParams) {
        updateNaviParams(params, false)
    }

    private var mapBitmap: Bitmap? = null

    var paused = false

    private var vehicleNaviView: VehicleNaviCustomView? = null

    var serviceAreaList: List<HLServiceAreaInfo> = ArrayList()

    var inParallelRoadMode = false

    var trafficProgressBar: HLTrafficProgressBar? = null

    private var bridgeExtraView: View? = null

    var crossLayout: LinearLayout? = null

    var roadImage: ImageView? = null

    var ubtUtil: HLNaviUbtUtil? = null
    var businessType = 0
    var orderId: String? = null
    var destinationName: String? = null


    private var bottomActionLayout: LinearLayout? = null


    private var bridgeLayout: LinearLayout? = null

    var naviManager: ICarNaviManager? = null

    private var bridgeImage: ImageView? = null


    private var settingButton: LinearLayout? = null

    var bottomLayout: ConstraintLayout? = null


    protected var customMarginEnabled: Boolean = false

    protected var naviParams: HLNaviParams? = null

    /**
     * Each pair holds a path id and its path, which setSelectedPathId uses to look up the chosen
     * route.
     */
    var routePairs = mutableListOf<Pair<Int, AMapNaviPath>>()

    var bottomPanelView: RelativeLayout? = null

    var bottomControlLayout: LinearLayout? = null

    var roadText: TextView? = null

    var bridgeText: TextView? = null


    private var overviewButton: LinearLayout? = null

    private var resetButton: LinearLayout? = null

    fun calculateIndependentRoute() {
        val params = naviParams
        if (params != null) {
            val registeredParams = params
            val startPoi = registeredParams.startPoi
            val naviPoi = if (startPoi != null) NaviPoi(
                startPoi.poiName,
                LatLng(startPoi.lat, startPoi.lon),
                startPoi.poiId
            ) else null
            val endPoi = registeredParams.endPoi
            val naviPoi2 = if (endPoi != null) NaviPoi(
                endPoi.poiName,
                LatLng(endPoi.lat, endPoi.lon),
                endPoi.poiId
            ) else null
            val waypointPois = getWaypointPois()
            // Null waypoints become an empty list, so the calculation always gets a non-null list.
            val arrayList = if (waypointPois != null) {
                val arrayList2 = ArrayList<NaviPoi>()
                for (item in waypointPois) {
                    arrayList2.add(convertToNaviPoi(item))
                }
                arrayList2
            } else {
                ArrayList<NaviPoi>()
            }
            val naviManager = naviManager
            // Without a manager there is no strategy to ask for, so 10 is used; the value is only
            // passed through to the route calculation.
            val strategy: Int = (if (naviManager != null) naviManager.getCalculateStrategy(naviOption) else 10)

            " independentRouteCalculate strategy $strategy"
            // A route is requested only when there is an end point. A missing start point is
            // passed on as null, and without a manager or AMapNavi nothing is requested.
            if (naviPoi2 != null) {
                val naviManager2 = this.naviManager
                if (naviManager2 != null) {
                    val aMapNavi = naviManager2.getAMapNavi()
                    if (aMapNavi != null) {
                        // This fragment is passed as the independent-route listener, so results
                        // come back through its own callbacks.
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

    override fun onServiceAreasUpdate(servicesList: List<HLServiceAreaInfo>) {
        // Each update replaces the whole list rather than merging with earlier ones.
        serviceAreaList = servicesList
    }

    fun initCustomNaviView(contentView: View) {
        // Any failure during setup is printed and swallowed. Fields assigned before the failure
        // keep their values.
        try {
            val result = contentView.findViewById<VehicleNaviCustomView>(R.id.hl_custom_navi_view).apply {
                // The custom navi view is shown only in view mode 1 and is hidden in every other
                // mode.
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
                setNaviResetClickListener {
                    throttleClick {
                        naviResetAction(this@HLCarNaviFragment)
                    }
                }
                setNaviSettingClickListener {
                    throttleClick {
                        naviSettingAction(this@HLCarNaviFragment)
                    }
                }
                setNaviOverviewClickListener {
                    throttleClick {
                        naviOverviewAction(this@HLCarNaviFragment)
                    }
                }
                setNaviCloseCallback {
                    throttleClick {
                        naviCloseAction(this@HLCarNaviFragment)
                    }
                }
                setNaviMainRoadClickListener {
                    //点击主辅路
                    throttleClick {
                        naviMainRoadAction(this@HLCarNaviFragment)
                    }
                }
                setNaviBridgeClickListener {
                    throttleClick {
                        naviBridgeAction(this@HLCarNaviFragment)
                    }
                }
                setNaviInfoViewHeightListener(object : VehicleNaviCustomView.NaviInfoViewHeightChangeListener {
                    override fun onHeightChange(height: Int) {
                        applyHeight(this@HLCarNaviFragment, height)
                    }
                })
            }


            mainRoadIcon?.setOnClickListener {
                onCustomNaviClick4(this, it)
            }

            crossLayout?.setOnClickListener {
                onCustomNaviClick5(this, it)
            }

            elevatedRoadIcon?.setOnClickListener {
                onCustomNaviClick6(this, it)
            }



            bridgeLayout?.setOnClickListener {
                onCustomNaviClick7(this, it)
            }


            naviParams?.let {
                // ETA visibility follows the params only when they are already set. Otherwise it
                // is left as it is.
                setEtaInfoVisible(it.showEtaInfoView)
            }

            // customMarginEnabled is set by startSimulation, so the margin applies only if this
            // runs after that call.
            if (customMarginEnabled) {
                (trafficProgressBar?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    rightMargin = getDp(8)
                }?.let {
                    // The edited params are assigned back so the view picks up the new margin.
                    trafficProgressBar?.layoutParams = it
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun setSelectedPathId(pathId: Long) {
        // The id is narrowed to Int here, but routePairs is matched by widening each stored Int id
        // to Long.
        selectPath(pathId.toInt())
        // Auto mode is re-armed on every path selection before navigation restarts.
        autoModePending = true

        startNaviInternal(true)
        if (routePairs.isNotEmpty()) {
            val pair = routePairs.find {
                it.first.toLong() == pathId
            }
            val aMapNaviPath = pair?.second
            // Selected path data is published only when routePairs holds a path with this id.
            // Otherwise the previous value stays.
            if (aMapNaviPath != null) {
                getNaviViewModel().getSelectedPathData().value =
                    HLNaviConvertUtil.convertPath(aMapNaviPath)
            }
        }
    }

    override fun clearRoutes() {
        val activity = activity
        // When the fragment is detached there is no activity to start from, so nothing is
        // launched.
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
        // The result goes to the hosting activity's onActivityResult with request code 2201, not
        // to this fragment.
        activity.startActivityForResult(intent, 2201)
    }

    override fun startSimulation() {
        customMarginEnabled = true
        // Simulation always leaves parallel-road mode and enables the custom traffic-bar margin.
        inParallelRoadMode = false
    }

    override fun setUseNewRoute(isUseNew: Boolean) {
        paused = isUseNew
    }

    fun loadImage() {
        // The block waits until the lifecycle is at least CREATED, then gives up if the fragment
        // has no context.
        lifecycleScope.launchWhenCreated {
            val context = context ?: return@launchWhenCreated
            withContext(Dispatchers.IO) {
                try {
                    // The bitmap is decoded only once, and the decoding runs on the IO dispatcher.
                    // A decode failure is printed and leaves mapBitmap null.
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

    fun addMarkerClickListener() {
        getMap()?.addOnMarkerClickListener {
            onMarkerClick(this, it)
        }
    }

    override fun stopNavi() {
        " switchNaviSelectRouteMode currentViewMode ${getViewMode()} "
        // Outside view mode 5 this only switches to that mode. Navigation restarts only when
        // already in mode 5.
        if (getViewMode() != 5) {
            switchNaviViewMode(5)
        } else {
            startNaviInternal(true)
        }
    }


}
