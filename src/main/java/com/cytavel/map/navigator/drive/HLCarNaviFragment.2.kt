package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLCalculateRouteResult
import com.cytavel.map.navigator.model.HLNaviCameraInfo
import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.model.Padding
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.utils.gone
import com.cytavel.map.navigator.utils.visible
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTmcBarView
import com.cytavel.vehicle.ui.utils.dp

open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {

    /**
     * Reading this before it is assigned throws.
     */
    private lateinit var endName: String
    private var naviOption: HelloNaviOption? = null
    private var cameraBitmap: Bitmap? = null
    private var primarySlowTrafficBitmap: Bitmap? = null
    private var secondarySmoothTrafficBitmap: Bitmap? = null
    private var endBitmap: Bitmap? = null
    private var fairWayBitmap: Bitmap? = null
    private var startBitmap: Bitmap? = null
    private var basePadding = Padding()
    private var hasSpeedCamera: Boolean = false
    var baseMarginBottom = 0
    // 0: no switch panel, 1: one switch panel shown, 2: road and bridge switch panels shown
    var bottomPanelMode = 0

    private var ubtUtil: HLNaviUbtUtil? = null

    /**
     * Each pair binds a marker to the action its click runs.
     */
    private var clickCallbacks: ArrayList<Pair<Marker, () -> Unit>>? = null

    private var lastUpdateTime: Long = 0L

    /**
     * Reported through the failure event on every calculation. The strategy defaults to 10 without
     * a manager, and the code and detail default to 0 and "" without a result.
     */
    override fun onRouteCalculated(result: HLCalculateRouteResult?) {
        ubtUtil?.ubtNaviCalculateFailure(
            naviManager?.calculateStrategy(naviOption) ?: 10,
            result?.errorCode ?: 0,
            result?.errorDetail ?: ""
        )
    }

    fun onPageOut() {
        // setValue, so this must be called on the main thread.
        vm.pageOutEvent().value = true
        ubtUtil?.ubtNaviPageOut()
    }

    override fun onCameraInfosUpdate(cameraInfos: Array<out HLNaviCameraInfo>?) {
        // Reset on every update, so a list without speed cameras clears the earlier state.
        hasSpeedCamera = false
        cameraInfos?.forEach {
            // Only camera type 0 is treated as a speed camera. checkOverSpeed runs once for each
            // one, in array order.
            if (it.cameraType == 0) {
                hasSpeedCamera = true
                checkOverSpeed(it.cameraSpeed)
            }
        }
        if (!hasSpeedCamera) {
            // Int.MAX_VALUE is a limit no speed can exceed. It is also used when cameraInfos is
            // null.
            checkOverSpeed(Int.MAX_VALUE)
        }
    }


    private var bottomPanelView: RelativeLayout? = null

    private var tmcBarView: HLTmcBarView? = null
    private var bottomLayout: ConstraintLayout? = null

    private var mainRoadIcon: ImageView? = null
    private var elevatedRoadIcon: ImageView? = null

    //下方操作区（包括换主辅桥）
    private var bottomActionLayout: LinearLayout? = null

    //换主辅路
    private var crossLayout: LinearLayout? = null

    private var roadImage: ImageView? = null
    private var roadText: TextView? = null
    private var auxRoadShown = true //是否展示了辅路

    //换桥下
    private var bridgeLayout: LinearLayout? = null
    private var bridgeText: TextView? = null
    private var bridgeImage: ImageView? = null
    private var bridgeExtraView: View? = null
    private var bridgeClickEnabled = true
    // 0: none, 1: road switch shown, 2: only bridge switch shown
    private var roadEventType = 0

    private var naviManager: ICarNaviManager? = null

    // Runs the callback registered for the clicked marker; the click is always consumed.
    private fun handleMarkerClick(marker: Marker): Boolean {
        // Matching is by marker id, and only the first registered pair runs. Without callbacks
        // nothing runs.
        clickCallbacks?.find { it.first.id == marker.id }?.second?.invoke()
        return true
    }

    private fun onMapTouch(motionEvent: MotionEvent?) {
        // postValue hands the value to the main thread, so this call does not need to be on it.
        vm.mapTouchEvent().postValue(true)
    }

    private fun onBackgroundChanged(isBackground: Boolean) {
        ubtUtil?.ubtNaviBackground(isBackground)
    }

    fun onParallelRoadObtained(status: HLNaviParallelRoadStatus) {
        val parallelRoadStatus = status.parallelRoadStatusFlag
        val elevatedRoadStatus = status.elevatedRoadStatusFlag

        //主辅路控件
        mainRoadIcon?.visibility = View.GONE
        //上下桥控件
        elevatedRoadIcon?.visibility = View.GONE

        // Offset that re-aligns the bottom layout with the panel and traffic bar. With
        // baseMarginBottom 100px, margins of 20px and 10px and 5.dp at density 1, this is 100 - 20
        // - 10 + 5 = 75px. A missing view or non-margin params counts as 0.
        val bottomMovedDist =
            baseMarginBottom - ((bottomPanelView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0) - ((tmcBarView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0) + 5.dp


        // Status flags: 0 means no switch, 1 and 2 pick which switch is offered. The four branches
        // cover both zero, only elevated, only parallel, and both non-zero, in that order.
        if (parallelRoadStatus == 0
            && elevatedRoadStatus == 0
        ) {
            // With no switch available, the whole action area is hidden and the layout drops back
            // to the 2.dp offset.
            bottomActionLayout?.gone()
            roadEventType = 0

            bottomLayout?.let {
                animateProgressHeight(
                    it,
                    bottomMovedDist + 2.dp
                )
            }
            bottomPanelMode = 0
        } else if (parallelRoadStatus == 0) {
            when (elevatedRoadStatus) {
                1 -> {
                    bridgeImage?.let {
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_underbridge.png",
                            it
                        )
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_under_bridge)
                    bridgeClickEnabled = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    bridgeImage?.let {
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_bridge.png",
                            it
                        )
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_bridge)
                    // Status 2 offers the "switch to bridge" option, and its click is disabled
                    // here. Status 1 enables it.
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
            // Switches to the bridge-only layout when the bridge row is hidden or the extra view
            // from the two-row layout is still showing.
            if (bridgeLayout?.visibility == View.GONE || bridgeExtraView?.visibility != View.GONE) {
                crossLayout?.gone()
                bridgeLayout?.visible()
                bridgeExtraView?.gone()
            }
            if (bottomActionLayout?.visibility == View.GONE) {
                bottomActionLayout?.visible()
            }
            bottomPanelMode = 1

        } else if (elevatedRoadStatus == 0) {
            when (parallelRoadStatus) {
                1 -> {
                    roadImage?.let {
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_side_road_img.png",
                            it
                        )
                    }
                    roadText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_side_road)
                    // Records which option is currently offered: true for the side-road prompt
                    // (status 1), false for the main-road prompt (status 2).
                    auxRoadShown = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    roadImage?.let {
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_main_road_img.png",
                            it
                        )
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
            // Same guard as the bridge branch, switching to the road-only layout.
            if (crossLayout?.visibility == View.GONE || bridgeExtraView?.visibility != View.GONE) {
                crossLayout?.visible()
                bridgeLayout?.gone()
                bridgeExtraView?.gone()
            }
            if (bottomActionLayout?.visibility == View.GONE) {
                bottomActionLayout?.visible()
            }
            bottomPanelMode = 1
        } else {
            // A status other than 1 or 2 matches no case and keeps the previous image, text and
            // flags, but the panel is still shown.
            when (parallelRoadStatus) {
                1 -> {
                    roadImage?.let {
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_side_road_img.png",
                            it
                        )
                    }
                    roadText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_side_road)
                    auxRoadShown = true
                    ubtUtil?.ubtNaviRoadExpose(true)
                }
                2 -> {
                    roadImage?.let {
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_main_road_img.png",
                            it
                        )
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
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_underbridge.png",
                            it
                        )
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_under_bridge)
                    bridgeClickEnabled = true
                    ubtUtil?.ubtNaviBridgeExpose(true)
                }
                2 -> {
                    bridgeImage?.let {
                        ImageLoaderManager.instance.loadImage(
                            "https://static.example/hl_switch_bridge.png",
                            it
                        )
                    }
                    bridgeText?.text =
                        getString(com.cytavel.hellobikeatlas.R.string.navi_str_switch_bridge)
                    bridgeClickEnabled = false
                    ubtUtil?.ubtNaviBridgeExpose(false)
                }
            }
            // Stays 1 while the bridge switch is also shown, because type 2 is only for the
            // bridge-alone case.
            roadEventType = 1
            bottomLayout?.let {
                // 123.dp leaves room for two stacked switch rows, against 66.dp for one row and
                // 2.dp for none.
                animateProgressHeight(
                    it,
                    bottomMovedDist + 123.dp
                )
            }
            // The views are only touched when one of the two rows is hidden, so repeated identical
            // updates leave them as they are.
            if (crossLayout?.visibility == View.GONE || bridgeLayout?.visibility == View.GONE) {
                crossLayout?.visible()
                bridgeLayout?.visible()
                bridgeExtraView?.visible()
            }
            if (bottomActionLayout?.visibility == View.GONE) {
                bottomActionLayout?.visible()
            }
            bottomPanelMode = 2

        }
    }

}
