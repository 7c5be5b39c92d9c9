/*
 * Hosts a child VehicleMapFragment, lays a VehicleAnchor pin with a text bubble over it, and turns
 * the map geocode's recommend-spot updates into bubble text and listener calls. onActivityCreated
 * wires up the child map, the anchor and the ready callback. Once the fragment is resumed, it
 * waits for the device location and starts the recommend spot, then observes that spot's status
 * and POI LiveData. Status changes drive the loading state and the bubble text. Each recommended
 * POI becomes selectedPoi, is reported to mapListener, and is what a bubble click hands to
 * poiCallback. showPoi and moveTo push a chosen POI into the same POI LiveData, and fillAddress
 * with currentPoi carries that POI's addresses onto a recommend result.
 */
package com.cytavel.map_business_poi.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.recommend.model.IRecommendLatLng
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.vehiclemap.component.anchor.IVehicleAnchor
import com.cytavel.vehiclemap.component.anchor.VehicleAnchor
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.util.HLRecConverter
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.delay

open class POIMainMapFragment : Fragment(), IPOIMainMap {

    private var vehicleMap: IVehicleMap? = null
    private var polygonFactory: IPolygonFactory? = null
    /**
     * Holds the status and POI LiveData returned by initRecommendSpot, so both can be observed
     * against viewLifecycleOwner.
     */
    private var recommendSpotData: Pair<MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>, MutableLiveData<IRecommendPoi>>? =
        null
    /**
     * Assigned only in onActivityCreated, so setBubbleText, setArrowVisible and the observers
     * throw UninitializedPropertyAccessException if they run before then.
     */
    private lateinit var vehicleAnchor: IVehicleAnchor
    private var poiCallback: ((VehiclePoi?) -> Unit)? = null
    /**
     * The last recommend converted to a VehiclePoi, or null when the recommend was null; a bubble
     * click passes this to poiCallback.
     */
    private var selectedPoi: VehiclePoi? = null
    /**
     * The last status handled, kept so that a repeat of the same status is ignored.
     */
    private var spotStatus: HLIVehicleGeocode.RecommendSpotStatus? = null
    /**
     * While true, the next onRecommendPoiReady copies currentPoi's short and long addresses onto
     * the incoming POI, then clears the flag.
     */
    private var fillAddress = false
    private var currentPoi: VehiclePoi? = null
    /**
     * True from onActivityCreated until the first recommend arrives; during that time the
     * map-moving bubble shows the on-car address text.
     */
    private var isOnCar = false
    private var mapFragment: VehicleMapFragment? = null //地图
    private var mapListener: POIMapListener? = null
    /**
     * Invoked only once, near the end of onActivityCreated, so it must be set before that to take
     * effect.
     */
    private var mapReadyCallback: ((IVehicleMap?, IPolygonFactory?) -> Unit)? = null


    override fun getGeocode(): HLIVehicleGeocode? {
        return mapFragment?.getRecommendGeocode()
    }

    override suspend fun syncState(moveLocation: Boolean) {
        vehicleMap?.moveToHere(moveLocation)
    }

    override fun setPoiSelectListener(callback: (VehiclePoi?) -> Unit) {
        poiCallback = callback
    }

    fun setMapListener(listener: POIMapListener) {
        mapListener = listener
    }

    override fun setMapReadyListener(callback: (IVehicleMap?, IPolygonFactory?) -> Unit) {
        mapReadyCallback = callback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isOnCar = true
        // The cast is non-null, so this throws if fragMap is missing or is not a
        // VehicleMapFragment.
        mapFragment = childFragmentManager.findFragmentById(R.id.fragMap) as VehicleMapFragment
        mapFragment?.let {
            it.arguments = Bundle().apply {
                putInt("vehicle_map_type", 1)
                putInt("key_map_business", 1)
            }
            vehicleMap = it.getVehicleMap()
            polygonFactory = it.getPolygonFactory()
            vehicleAnchor = VehicleAnchor(requireContext())
            (view?.findViewById<FrameLayout>(R.id.flAnchor) as FrameLayout).addView(vehicleAnchor as View)
            vehicleAnchor.setArrowVisible(false)
            vehicleAnchor.showBubble(getOnCarAddrText())
            vehicleAnchor.bubbleContainer?.setOnClickListener {
                onBubbleClick(it)
            }

            // Suspends until resumed: it resets the map without moving to the location, waits for
            // a location fix, then starts the recommend spot with it.
            lifecycleScope.launchWhenResumed {
                syncState(false)

                val localGeocode: VehicleLatLng? =
                    vehicleMap?.awaitLocation()?.let { VehicleLatLng(it.latitude, it.longitude) }
                delay(50)
                initRecommendSpot(localGeocode)
            }
            // Fires at once, before the resumed block above has obtained a location.
            mapReadyCallback?.invoke(vehicleMap, polygonFactory)
        }
    }

    /**
     * If lng is null, the location is awaited again. If there is no geocode, recommendSpotData
     * stays null and nothing is observed.
     */
    private suspend fun initRecommendSpot(lng: IRecommendLatLng? = null) {

        recommendSpotData = mapFragment?.getRecommendGeocode()?.initRecommendSpot(
            (lng ?: vehicleMap?.awaitLocation()
                ?.let { VehicleLatLng(it.latitude, it.longitude) }))
        // Both observers are bound to the view lifecycle, so updates stop once the view is
        // destroyed.
        recommendSpotData?.first?.observe(viewLifecycleOwner, this::onSpotStatusChanged)
        recommendSpotData?.second?.observe(viewLifecycleOwner, this::onRecommendPoiReady)

    }

    private fun onBubbleClick(view: View) {
        poiCallback?.invoke(selectedPoi)
    }

    private fun onRecommendPoiReady(poi: IRecommendPoi?) {
        isOnCar = false
        // For example, moveTo(poi, true) within the distance threshold sets fillAddress; the next
        // POI then takes poi's addresses, and later POIs keep their own.
        if (fillAddress) {
            poi?.shortAddr = currentPoi?.shortAddr ?: ""
            poi?.longAddr = currentPoi?.longAddr ?: ""
            fillAddress = false
        }
        selectedPoi = poi?.toVehiclePoi()
        // mapListener hears only about non-null POIs.
        selectedPoi?.let { mapListener?.onPoiSelected(it.toPOIEntity()) }
        lifecycleScope.launchWhenResumed {

            vehicleAnchor?.vehiclePoi = selectedPoi
            // A null POI or a null short address counts as a failed load: the bubble shows the
            // failure text and mapListener.onDismiss2 is called. Otherwise, the tip line appears
            // only for a POI flagged recommend.
            if (poi == null || poi.shortAddr == null) {
                vehicleAnchor.showBubble(getString(R.string.map_load_poi_failed), null)
                mapListener?.onDismiss2()
            } else {
                vehicleAnchor.showBubble(
                    poi.shortAddr ?: "",
                    if (poi.recommend) getNiceOnCarPointText() else null
                )
            }
        }

    }

    private fun onSpotStatusChanged(status: HLIVehicleGeocode.RecommendSpotStatus?) {

        if (spotStatus == status) {
            return
        }
        spotStatus = status
        // MAP_MOVING updates the bubble and calls onMapReady, LOADING starts the spinner, and
        // every other status, including null, stops the spinner.
        when (status) {
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING -> {
                vehicleAnchor.showBubble(getMoveNearRoadText())
                mapListener?.onMapReady()
            }
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING -> {
                vehicleAnchor.startLoading()
            }
            else -> {
                vehicleAnchor.stopLoading()
            }
        }
    }

    fun setBubbleText(title: String = "", tips: String?) {
        vehicleAnchor.showBubble(title, tips)
    }

    private fun getOnCarAddrText(): String {
        return getString(R.string.map_load_oncar_addr)
    }

    private fun getNiceOnCarPointText(): String {
        return getString(R.string.map_nice_oncar_point)
    }

    /**
     * Until the first recommend arrives, the bubble keeps the on-car address text instead of the
     * move-near-road hint.
     */
    private fun getMoveNearRoadText(): String {
        if (isOnCar) {
            return getOnCarAddrText()
        }
        return getString(R.string.map_move_near_road)
    }

    open fun onMapLoaded() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_poi_map, container, false)
    }

    override fun moveToLatLng(latLng: VehicleLatLng) {
        vehicleMap?.moveTo(latLng)
    }

    /**
     * The status is set to LOAD_SUCCESS and the panel is released before the new target and
     * recommend are pushed. setValue on the main thread notifies active observers at once, so this
     * recommend reaches onRecommendPoiReady before fillAddress is set, and the copy applies to the
     * next POI delivered.
     */
    override fun showPoi(poi: VehiclePoi) {
        HLRecConverter.toRecommendPoi(poi)
            .also { recommend ->
                mapFragment?.getRecommendGeocode()?.status?.setValue(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                hidePanel()
                currentPoi = poi
                mapFragment?.getRecommendGeocode()?.setTargetLocation(VehicleLatLng(poi.lat, poi.lon, poi.poiId))
                getRecommendPoi()?.setValue(recommend)
                vehicleMap?.moveTo(VehicleLatLng(poi.lat, poi.lon), false)
                fillAddress = true
            }

    }

    override fun moveTo(poi: VehiclePoi, afterDownRequest: Boolean) {
        HLRecConverter.toRecommendPoi(poi).let { recommend ->
            mapFragment?.stopFollowing()
            if (afterDownRequest) {
                mapFragment?.getRecommendGeocode()?.status?.setValue(HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_SUCCESS)
                // With no map centre, the distance becomes Float.MAX_VALUE, which forces the
                // branch that moves the map. A distance of 0.5 against the 1F threshold takes the
                // near branch instead, where the map stays put.
                val distance =
                    vehicleMap?.getCenter()?.let { center ->
                        MapUtils.calculateDistance(
                            center,
                            VehicleLatLng(poi.lat, poi.lon)
                        )
                    } ?: Float.MAX_VALUE
                if (distance <= 1F) {
                    // Set before setValue, so this same recommend gets poi's own addresses.
                    fillAddress = true
                    currentPoi = poi
                    getRecommendPoi()?.setValue(recommend)
                } else {
                    mapFragment?.getRecommendGeocode()?.setTargetLocation(VehicleLatLng(poi.lat, poi.lon, poi.poiId))
                    getRecommendPoi()?.setValue(recommend)
                    fillAddress = false
                    vehicleMap?.moveTo(VehicleLatLng(poi.lat, poi.lon), false)
                }
            } else {
                // Without afterDownRequest, this is handled exactly like showPoi.
                showPoi(poi)
            }

        }
    }

    fun setArrowVisible(visible: Boolean) {
        vehicleAnchor.setArrowVisible(visible)
    }

    override fun clearMap() {
        // Deferred until resumed; moveToHere is called with its default argument.
        lifecycleScope.launchWhenResumed {
            vehicleMap?.moveToHere()
        }
    }

    override fun hidePanel() {
        mapFragment?.getRecommendGeocode()?.release()
    }

    override fun getRecommendSpotStatus(): MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>? {
        return mapFragment?.getRecommendGeocode()?.status

    }

    override fun getRecommendPoi(): MutableLiveData<IRecommendPoi>? {
        return mapFragment?.getRecommendGeocode()?.recommendPoi

    }

    override fun refreshRecommend() {
        mapFragment?.startFollowing()
    }

    override fun getPolygonFactory(): IPolygonFactory? {
        return polygonFactory
    }

    override fun getVehicleMap(): IVehicleMap? {
        return vehicleMap
    }

    /**
     * Both notify methods return what the geocode call returns, or null when there is no map
     * fragment or geocode.
     */
    fun notifyMapMoving() = mapFragment?.getRecommendGeocode()?.relocate()

    fun notifyMapStable() = mapFragment?.getRecommendGeocode()?.refreshRecommend()

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, when the child map fragment is still referenced here.
        mapFragment?.getRecommendGeocode()?.moveToRecommend()
    }

    private val bizTag = "biz_hitch"
}
