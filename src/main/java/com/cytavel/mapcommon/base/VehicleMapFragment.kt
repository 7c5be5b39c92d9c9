/*
 * Hosts an AMap TextureMapView inside a fragment and forwards the fragment lifecycle to a map
 * delegate that subclasses may replace. onCreateView builds the view and sets isDelegateOnInvoked.
 * The delegate is created lazily when onActivityCreated first reads it, so mapView must already
 * exist, and later lifecycle callbacks reach the delegate only if the view was built. Camera
 * movements and touches are published through LiveData fields, and a 1x1 center view plus
 * setPointToCenter shift the map's anchor by centerOffset. Touches also drive a main-thread
 * runnable that calls onLoopTick 10 seconds after the finger lifts.
 */
package com.cytavel.mapcommon.base

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehicle.ui.utils.getDp
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.util.AppUtil
import kotlinx.coroutines.Job

open class VehicleMapFragment : Fragment() {

    var mapBusiness = -1
    /**
     * Built on first read from the arguments bundle. The map type falls back to 1 only when
     * arguments is null, because Bundle.getInt returns 0 for a missing key. mapBusiness changes
     * only when the business argument is not -1, and it is set before createMapDelegate runs, so
     * the delegate sees it. Reading this before onCreateView fails, because the default delegate
     * needs the lateinit mapView.
     */
    val mapDelegate: IVehicleMapDelegate by lazy {
        val mapType = arguments?.getInt("vehicle_map_type") ?: 1
        val mapBizType = arguments?.getInt("key_map_business") ?: -1
        if (mapBizType != -1) {
            mapBusiness = mapBizType
        }
        createMapDelegate(mapType)
    }

    /**
     * True while the camera is moving; false once a camera change finishes.
     */
    val botAnimationLiveData = MutableLiveData<Boolean>()
    val animationLocationLiveData = MutableLiveData<HLLatLonPoint>()
    val animationTouchLiveData = MutableLiveData<MotionEvent>()
    val animationZoomLevelLiveData = MutableLiveData<Float>()

    /**
     * 代理回调是否设置
     */
    private var isDelegateOnInvoked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the application in AppUtil before any view or delegate work starts.
        AppUtil.setApp(requireContext().applicationContext as Application)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Set before the view is built; every delegate call below checks this flag, so a fragment
        // that never built its view never creates a delegate.
        isDelegateOnInvoked = true
        val rootLayout = RelativeLayout(context)
        val mapView = TextureMapView(rootLayout.context).also {
            this.mapView = it
        }
        rootLayout.addView(
                mapView,
                RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                )
        )
        mapView.map?.addOnMapTouchListener(onMapTouchMoveListener)
        mapView.map?.addOnMapLoadedListener { onMapLoaded() }
        mapView.map?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(p0: CameraPosition?) {
                // 地图拖动结束的回调
                botAnimationLiveData.value = false
                // If the camera position is null, zoom falls back to 3 and the target to latitude
                // 0, longitude 0.
                animationZoomLevelLiveData.value = p0?.zoom ?: 3f
                animationLocationLiveData.value = HLLatLonPoint(
                        p0?.target?.latitude ?: 0.0,
                        p0?.target?.longitude ?: 0.0
                )
            }

            override fun onCameraChange(p0: CameraPosition?) {
                botAnimationLiveData.value = true
            }
        })
        val centerPointIcon = View(rootLayout.context).apply {
            id = R.id.vehicle_map_center
        }.also {
            centerView = it
        }
        // A 1x1 invisible anchor, centered in the layout and pushed down by a top margin of
        // centerOffset, so other views can align to the map's logical center.
        val marginParams =
                RelativeLayout.LayoutParams(1, 1)
        marginParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        marginParams.setMargins(
                0, centerOffset, 0, 0
        )
        rootLayout.addView(
                centerPointIcon,
                marginParams
        )
        // On every layout change, the map's screen center is moved to the view's middle, raised by
        // centerOffset pixels. For example, a 1080x1920 view with offset 100 gives the point (540,
        // 860).
        mapView.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            mapView.map?.run {
                setPointToCenter(mapView.width / 2, mapView.height / 2 - centerOffset)
            }
        }
        this.rootLayout = rootLayout
        return rootLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The delegate's onCreate runs before onMapReady, so subclasses always receive a created
        // delegate.
        if (isDelegateOnInvoked){
            mapDelegate.onCreate(savedInstanceState)
            onMapReady()
        }
    }

    /**
     * The map view exists and its delegate is created: subclasses set up the map here.
     */
    open fun onMapReady() {
    }

    /**
     * The map has finished loading its first frame.
     */
    open fun onMapLoaded() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isDelegateOnInvoked){
            mapDelegate.onSaveInstanceState(outState)
        }
    }


    private var centerOffset = 0.getDp()

    /**
     * Cancels any pending job so only the latest offset is applied. The work waits until the
     * lifecycle is at least resumed, then re-anchors the map and sets the center view's top margin
     * to the offset minus 3dp.
     */
    open fun setCenterOffset(offset: Int) {
        centerOffset = offset
        removeJob?.cancel()
        removeJob = lifecycleScope.launchWhenResumed {
            mapView.map?.setPointToCenter(
                mapView.width / 2,
                mapView.height / 2 - centerOffset
            )
            centerView?.layoutParams =
                RelativeLayout.LayoutParams(
                    1,
                    1
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                    setMargins(0, -3.getDp() + centerOffset, 0, 0)
                }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isDelegateOnInvoked){
          mapDelegate.onResume()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (isDelegateOnInvoked){
            mapDelegate.onLowMemory()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isDelegateOnInvoked){
          mapDelegate.onPause()
          // Turns off the my-location layer while the fragment is paused.
          mapView.map.isMyLocationEnabled = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isDelegateOnInvoked){
            mapDelegate.onDestroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView.map?.removeOnMapTouchListener(onMapTouchMoveListener)
        // removeCallbacksAndMessages(null) clears every pending post, so onLoopTick cannot fire
        // after the view is gone.
        loopHandler.removeCallbacks(onMapTouchUp)
        loopHandler.removeCallbacksAndMessages(null)
    }



    private var removeJob: Job? = null

    lateinit var mapView: TextureMapView

    lateinit var rootLayout: RelativeLayout

    private var centerView: View? = null

    /**
     * Adds or removes the same lazily created listener instance, so it pairs with the registration
     * made in onCreateView.
     */
    fun setMapTouchEnabled(enable: Boolean) {
        if (enable) {
            mapView.map?.addOnMapTouchListener(onMapTouchMoveListener)
        } else {
            mapView.map?.removeOnMapTouchListener(onMapTouchMoveListener)
        }
    }

    val vehicleMap: IVehicleMap
        get() = mapDelegate.getVehicleMap()

    /** The vehicle map, as the vehicleMap property; JvmName keeps it apart from that getter. */
    @JvmName("vehicleMapOf")
    fun getVehicleMap(): IVehicleMap = vehicleMap

    /** The delegate's poi geocode. */
    fun getVehicleGeocode(): IVehicleGeocode = mapDelegate.getVehicleGeocode()

    /** The delegate's recommend geocode (pick-up spots). */
    fun getRecommendGeocode(): HLIVehicleGeocode = mapDelegate.getHliVehicleGeocode()

    /** The delegate's polygon factory. */
    fun getPolygonFactory(): IPolygonFactory = mapDelegate.getPolygonFactory()

    /** The map follows the user's location again: a paused follow resumes, a fresh one starts. */
    fun startFollowing() {
        // resumeObserving comes first so a paused follow continues; startObserving then starts a
        // new follow.
        mapDelegate.getMapLocationFollowManager().apply {
            resumeObserving()
            startObserving()
        }
    }

    /** The map stops following the user's location until startFollowing. */
    fun stopFollowing() {
        mapDelegate.getMapLocationFollowManager().pauseObserving()
    }

    /**
     * Overridable factory. The default passes mapView, so it may only run after onCreateView.
     */
    open fun createMapDelegate(mapType: Int): IVehicleMapDelegate =
        VehicleMapDelegateGD(this, mapView, mapType, mapBusiness)


    open fun onLoopTick() {

    }

    open val loopHandler: Handler by lazy {
        // The callback returns true, which consumes any plain Message sent here. Posted Runnables
        // still run because they bypass this callback.
        Handler(Looper.getMainLooper()) { true }
    }

    /**
     * Runs onLoopTick once per post and never reschedules itself here.
     */
    open val onMapTouchUp: Runnable by lazy {
        Runnable {
            onLoopTick()
        }
    }

    // Touching the map pauses the loop; it resumes 10s after the finger is lifted
    val onMapTouchMoveListener: AMap.OnMapTouchListener by lazy {
        AMap.OnMapTouchListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    loopHandler.removeCallbacks(onMapTouchUp)
                }
                // The pending tick is removed before a new one is posted, so only one is queued.
                // For example, lifting at 4s after an earlier lift at 0s moves the tick from 10s
                // to 14s.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    loopHandler.removeCallbacks(onMapTouchUp)
                    loopHandler.postDelayed(onMapTouchUp, 10 * 1000L)
                }
            }
            // Every action, including moves, is published, whatever the when branch did.
            animationTouchLiveData.value = it
        }
    }

    companion object
}
