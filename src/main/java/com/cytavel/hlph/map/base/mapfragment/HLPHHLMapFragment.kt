/*
 * Hosts a TextureMapView inside a RelativeLayout and builds its layout in onCreateView. Camera
 * movement, zoom, the camera centre and touch events are published through LiveData. Lifecycle
 * callbacks are forwarded to a lazily built IHLPHMapDelegates, which needs mapView, so it may only
 * be touched after onCreateView; the viewCreated flag guards those calls. A one-pixel marker view
 * tracks the map centre point, which can be shifted by a pixel offset. Touches pause a tick
 * runnable, and lifting the finger reschedules it ten seconds later so subclasses can react
 * through onLoopTick.
 */
package com.cytavel.hlph.map.base.mapfragment

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.usergrowth.recommend.IHLPHRecommend
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.TextureMapView
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.util.AppUtil
import kotlinx.coroutines.Job

open class HLPHHLMapFragment : Fragment() {

    companion object {
        //地图中心点size
        private const val mapCenterSize = 1
    }

    /**
     * Assigned in onCreateView; reading it earlier, directly or through mapDelegates, throws
     * because it is lateinit.
     */
    lateinit var mapView: TextureMapView
    private var centerView: View? = null

    lateinit var mContentLayout: RelativeLayout

    /**
     * -1 means no business; it is replaced from the arguments only when mapDelegates is first
     * built.
     */
    var businessType = -1
    private var viewCreated = false
    private var mapCenterJob: Job? = null
    /**
     * Pixels to raise the map's centre point: with an 800px-high view and an offset of 100,
     * setPointToCenter gets y = 400 - 100 = 300.
     */
    private var mapCenterOffset = 0.dp
    open val mapDelegates: IHLPHMapDelegates by lazy {
        // The default of 1 applies only when arguments is null; a Bundle without the key gives 0
        // from getInt.
        val type = arguments?.getInt("vehicle_map_type") ?: 1
        val business = arguments?.getInt("key_map_business") ?: -1
        if (business != -1) {
            businessType = business
        }
        // businessType must be assigned before this call, because createMapDelegates passes it on
        // as mapBusiness.
        createMapDelegates(type)
    }

    var cameraIdleLiveData = MutableLiveData<Boolean>()
    var cameraCenterLiveData = MutableLiveData<HLLatLonPoint>()
    var touchEventLiveData = MutableLiveData<MotionEvent>()
    var zoomLiveData = MutableLiveData<Float>()

    open fun createMapDelegates(mapType: Int): IHLPHMapDelegates {
        return HLPHMapDelegatesImpl(
            lifecycleOwner = this,
            mapView = mapView,
            mapType = mapType,
            mapBusiness = businessType
        )
    }

    val vehicleMap2: IVehicleMap
        get() = mapDelegates.getVehicleMap()

    val recommend: IHLPHRecommend
        get() = mapDelegates.getRecommend()

    open fun setMapCenterOffset(offset: Int) {
        mapCenterOffset = offset
        // Cancelling the previous job means only the latest offset is applied; launchWhenResumed
        // defers the work until the fragment is resumed, when the view has a size.
        mapCenterJob?.cancel()
        mapCenterJob = lifecycleScope.launchWhenResumed {
            val map = mapView.map
            map?.setPointToCenter(mapView.width / 2, mapView.height / 2 - mapCenterOffset)
            //地图中心点
            centerView?.layoutParams =
                RelativeLayout.LayoutParams(mapCenterSize, mapCenterSize)
                    .also {
                        it.addRule(RelativeLayout.CENTER_IN_PARENT)
                        // The top margin here is the offset minus 3dp, while onCreateView uses the
                        // offset alone, so after this call the marker sits 3dp higher than it did
                        // initially.
                        it.setMargins(
                            /* left = */0,
                            /* top = */-3.dp + mapCenterOffset,
                            /* right = */0,
                            /* bottom = */0
                        )
                    }
        }
    }

    open val loopHandler: Handler by lazy {
        // A no-argument Handler binds to the Looper of the thread that first reads this lazy
        // value.
        Handler()
    }

    open val loopRunnable: Runnable by lazy {
        Runnable {
            onLoopTick()
        }
    }

    /**
     * Empty hook for subclasses; it runs when loopRunnable fires, ten seconds after the last touch
     * ends.
     */
    open fun onLoopTick() {

    }

    val mapTouchListener: HLMap.OnMapTouchListener by lazy {
        HLMap.OnMapTouchListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Pressing down drops any pending tick so it cannot fire mid-gesture.
                    loopHandler.removeCallbacks(loopRunnable)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Removing before posting keeps at most one pending tick, timed 10 000 ms from
                    // the most recent lift or cancel.
                    loopHandler.removeCallbacks(loopRunnable)
                    loopHandler.postDelayed(loopRunnable, 10 * 1000L)
                }
            }
            touchEventLiveData.value = it
        }
    }

    fun openDrawerIfReady() {
        if (viewCreated) {
            // Location following starts only once the view exists, since the delegates are built
            // from mapView.
            mapDelegates.getLocationFollowManager().startObserving()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (viewCreated) {
            mapDelegates.onCreate(savedInstanceState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.setApp(requireContext().applicationContext as Application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before the view is built and never reset in this class, so the lifecycle forwards
        // below keep running after onDestroyView.
        viewCreated = true
        mContentLayout = RelativeLayout(context).also { layout ->
            TextureMapView(layout.context).also {
                mapView = it
                layout.addView(it, RelativeLayout.LayoutParams(-1, -1))
                it.map?.setOnMapTouchListener(mapTouchListener)
                it.map?.setOnCameraChangeListener(object : HLMap.OnCameraChangeListener {
                    override fun onCameraChangeFinish(p0: CameraPosition) {
                        // cameraIdleLiveData is false while the camera moves and becomes true when
                        // the move finishes.
                        cameraIdleLiveData.value = true
                    }

                    override fun onCameraChange(p0: CameraPosition) {
                        cameraIdleLiveData.value = false
                        zoomLiveData.value = p0.zoom
                        // A missing camera target is published as 0.0, 0.0 instead of null.
                        cameraCenterLiveData.value =
                            HLLatLonPoint(p0.target?.latitude ?: 0.0, p0.target?.longitude ?: 0.0)
                    }
                })
            }
            //地图中心点
            centerView = View(layout.context).also {
                it.id = R.id.vehicle_map_center
                val layoutParams = RelativeLayout.LayoutParams(mapCenterSize, mapCenterSize)
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                layoutParams.setMargins(
                    /* left = */0,
                    /* top = */mapCenterOffset,
                    /* right = */0,
                    /* bottom = */0
                )
                layout.addView(it, layoutParams)
            }
            // Any resize of the map view recomputes the centre point, so the offset keeps holding
            // after layout changes.
            mapView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                mapView.map?.setPointToCenter(mapView.width / 2, mapView.height / 2 - mapCenterOffset)
            }
        }
        return mContentLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        if (viewCreated) {
            mapDelegates.onDestroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the touch listener and clearing the handler stops ticks from running once the
        // view is gone; passing null removes every callback and message posted to this handler.
        mapView.map?.removeOnMapTouchListener(mapTouchListener)
        loopHandler.removeCallbacks(loopRunnable)
        loopHandler.removeCallbacksAndMessages(null)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (viewCreated) {
            mapDelegates.onLowMemory()
        }
    }

    override fun onPause() {
        super.onPause()
        if (viewCreated) {
            mapDelegates.onPause()
            mapView.map.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewCreated) {
            mapDelegates.onResume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (viewCreated) {
            mapDelegates.onSaveInstanceState(outState)
        }
    }

    /**
     * Delegates to mapDelegates, so it must not be called before onCreateView has assigned
     * mapView.
     */
    fun getPolygonFactory() = mapDelegates.getPolygonFactory()

}
