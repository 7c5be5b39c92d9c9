package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.view.RouteOverLay
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLNaviCross
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HLNaviViewOption
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HLNaviViewFactory
import com.cytavel.map.navigator.widget.naviview.HLRouteOverlayOptions
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions.NaviAngleMode
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTrafficProgressBar
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import kotlinx.coroutines.launch

open class HLCarNaviFragment : HLCarNaviBaseFragment(),
    HLNaviListener,
    HLParallelRoadListener,
    AMap.OnPolylineClickListener,
    AMapNaviIndependentRouteListener {

    private val coroutineSupport = CoroutineSupport()
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var naviManager: ICarNaviManager? = null

    private var naviContainer: FrameLayout? = null
    private var naviView: HLBaseNaviView? = null
    private var touchManager: GDMapTouchManager? = null
    private var vehicleNaviView: VehicleNaviCustomView? = null
    private var naviViewOptions: HelloNaviViewOptions? = null
    private var angleMode: HelloNaviViewOptions.NaviAngleMode = NaviAngleMode.CAR_UP_MODE

    private var routeOverLays: ArrayList<RouteOverLay>
    private var viewOptions: HashMap<Int, HLNaviViewOption>
    private val crossTouchCallback: () -> Unit
    private var ubtUtil: HLNaviUbtUtil? = null
    private var trafficProgressBar: HLTrafficProgressBar? = null

    private var innerVoiceEnabled = false
    private var savedState: Bundle? = null

    private var mainRoadIcon: ImageView? = null
    private var elevatedRoadIcon: ImageView? = null
    private var roadEventType = 0
    private var auxRoadShown = true
    private var bridgeClickEnabled = true

    private var carBitmap: Bitmap? = null
    private var fourCornersBitmap: Bitmap? = null

    /**
     * 高德地图
     */
    open val map: AMap?
        get() = naviView?.map

    private var naviActive = false

    private fun setupMapListeners() {
        map?.apply {
            addOnMapTouchListener(this@HLCarNaviFragment::onMapTouch)
            setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(cameraPosition: CameraPosition?) {
                }

                override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                    // postValue lets the update be posted from whatever thread the map calls back
                    // on.
                    mViewModel.cameraChangeFinished.postValue(true)
                    startMarker?.applyMarkerOffset(50, 2f)
                    endMarker?.applyMarkerOffset(50, 0.5f)
                }
            })
        }
    }

    override fun hideCross() {
        if (naviManager == null) return
        vehicleNaviView?.hideCross()
        touchManager?.removeListener(crossTouchCallback)
    }

    override fun hideLaneInfo() {
        vehicleNaviView?.hideLaneInfo()
    }

    override fun hideModeCross() {
        vehicleNaviView?.hideModeCross()
        touchManager?.removeListener(crossTouchCallback)
    }

    open fun restartNavi() {
        // The manager must exist and be prepared before startNavi runs.
        initNaviManager()
        startNavi()
    }

    override fun clearOverview() {
        // Modes 2 and 6 fit the whole route, 4 and 5 animate along it, and every other mode goes
        // back to the navi view's own camera for that mode.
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
        // Reported on every reset, whichever branch ran.
        ubtUtil?.ubtNaviResetButtonClick()
    }

    private fun initNaviManager() {
        // Does nothing while the fragment is detached.
        val context = context ?: return
        // The manager is built and its listeners registered only once, so repeated calls do not
        // register this fragment twice. prepare() still runs on every call.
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
        // Mode 5 never shows the cross view, so no touch listener is added for it.
        if (viewMode == 5) {
            return
        }
        if (naviCross != null) {
            vehicleNaviView?.showCross(naviCross)
            // The cross touch listener is only attached while a cross is shown; hideCross and
            // hideModeCross detach it.
            touchManager?.addListener(crossTouchCallback)
        }
    }

    /**
     * Must run before setupMapListeners, because map stays null until naviView is set here.
     */
    private fun initNaviView(view: View, savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        naviContainer = view.findViewById(R.id.hl_navi_view_container)
        naviContainer?.run {
            val navi = HLNaviViewFactory.buildNaviView(context.applicationContext)
            navi.onCreate(savedInstanceState)
            touchManager = navi.mapTouchManager
            // naviView has to be assigned before the options block below, which hands the options
            // to it.
            naviView = navi
            // -1 is MATCH_PARENT, so the navi view fills the container.
            addView(navi, ViewGroup.LayoutParams(-1, -1))
        }
        naviViewOptions = HelloNaviViewOptions().apply {
            showDefaultNaviLayout = false
            isShowSettingMenu = false
            isTrafficProgressBarEnable = false
            isShowLaneInfo = true
            isAutoChangeNaviZoom = false
            setRouteOverlayOptions(HLRouteOverlayOptions())
            naviView?.naviViewOptions = this
        }

        // Both bitmaps stay null unless they were set before this runs.
        naviViewOptions?.carBitmap = carBitmap
        naviViewOptions?.fourCornersBitmap = fourCornersBitmap
        naviActive = true

    }

    /**
     * Looks up the option for this view mode and pushes it into the navi view options; returns
     * null both when no option is registered for the mode and when applying it throws.
     */
    protected fun applyViewOption(naviViewMode: Int): HLNaviViewOption? {
        try {
            val option = viewOptions[naviViewMode]
            option?.let {
                if (!it.showFourCorner) {
                    // A 1x1 ARGB_8888 bitmap starts fully transparent, so it hides the four-corner
                    // marker while still giving the view a non-null bitmap.
                    naviViewOptions?.fourCornersBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                } else {
                    naviViewOptions?.let { options ->
                        fourCornersBitmap?.let { bitmap ->
                            options.fourCornersBitmap = bitmap
                        } ?: let {
                            // Four-corner bitmap priority is the fragment's own bitmap, then the
                            // option's bitmap, then the bundled drawable.
                            val tempBitmap = it.fourCornerBitmap ?: BitmapFactory.decodeResource(resources, R.drawable.icon_navi_four_corners)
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

                // This line runs after the branch above, so the option's pass-route bitmap is what
                // remains set.
                naviViewOptions?.passRouteBitmap = it.passRouteBitmap
                // A car bitmap set on the fragment wins over the one carried by the option.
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

    override fun speakText(ttsText: String?, stopCurrent: Boolean, clearAll: Boolean, type: Int) {
        // When the manager plays its own voice (innerVoiceEnabled), external TTS is skipped so
        // text is not spoken twice.
        if (innerVoiceEnabled) {
            return
        }
        context?.run {
            // A null text or detached fragment plays nothing.
            ttsText?.let {
                TTSServiceManager.playTTS(
                    applicationContext,
                    TtsMsg(it, null, "high", stopCurrent, clearAll, false, 0),
                    type
                )
            }
        }
    }

    /**
     * Flag 0 means no switch is offered. Flag 1 shows the aux-road or under-elevated icon, flag 2
     * the main-road or up-elevated icon. Any other non-zero value leaves the previous image but
     * still makes the icon visible.
     */
    private fun updateParallelRoadStatus2(s: HLNaviParallelRoadStatus) {
        val parallelRoadStatusFlag = s.parallelRoadStatusFlag
        val elevatedRoadStatusFlag = s.elevatedRoadStatusFlag
        if (parallelRoadStatusFlag == 0 && elevatedRoadStatusFlag == 0) {
            roadEventType = 0
            mainRoadIcon?.visibility = View.GONE
            elevatedRoadIcon?.visibility = View.GONE
            return
        }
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
            // roadEventType is 1 whenever the parallel-road icon is shown, with or without the
            // elevated icon.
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
            // Type 2 marks that mainRoadIcon is showing an elevated-road image, not a main/aux
            // one.
            roadEventType = 2
            mainRoadIcon?.visibility = View.VISIBLE
        }
    }

    fun setNaviAngleMode(naviAngleMode: Int) {
        // 0 is car-up and 1 is north-up. Any other value falls back to car-up.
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
        // angleMode is kept even when the options do not exist yet.
        naviViewOptions?.naviAngleMode = angleMode
    }

    private fun addBackgroundObserver() {
        coroutineSupport.launch {
            try {
                // Failures while registering the background observer are printed and otherwise
                // ignored.
                AppState.getInstance().backGroundState.observeForever(statusObserver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
