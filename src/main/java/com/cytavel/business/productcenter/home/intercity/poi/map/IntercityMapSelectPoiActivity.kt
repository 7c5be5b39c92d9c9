/*
 * Runs a map screen for picking a point of interest, built on a base map-select activity. It adds
 * two overlay buttons and reports location outcomes and button taps to a view model as actions.
 * The view model answers in two ways: its polygon list is redrawn through the factory captured in
 * onMapReady, and its one-off events move the camera, show toasts, fit the open area or recenter
 * the map. The map and the polygon factory stay null until onMapReady runs, so polygon drawing and
 * map events that arrive earlier are skipped by the safe calls.
 */
package com.cytavel.business.productcenter.home.intercity.poi.map

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.productcenter.home.intercity.poi.map.ui.action.IntercityMapSelectPoiUIAction
import com.cytavel.business.productcenter.home.intercity.poi.map.ui.event.IntercityMapSelectPoiUISingleEvent
import com.cytavel.business.productcenter.home.intercity.poi.map.vm.IntercityMapSelectPoiViewModel
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.poi.business.map.HLPHPOIMapSelectActivity
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.component.polygon.IVehiclePolygon
import kotlin.LazyThreadSafetyMode

class IntercityMapSelectPoiActivity : HLPHPOIMapSelectActivity() {

    /**
     * Assigned only in onMapReady; every use goes through a safe call, so nothing happens while it
     * is null.
     */
    private var vehicleMap: IVehicleMap? = null
    private var polygonFactory: IPolygonFactory? = null

    // Creates the view model, binds it to the lifecycle and observes its loading state
    val viewModel: IntercityMapSelectPoiViewModel by lazy(LazyThreadSafetyMode.NONE) {
        viewModel<IntercityMapSelectPoiViewModel>()
    }

    /**
     * Tracks the polygons now drawn on the map, so the next polygon state can remove them; it is
     * created on first access without synchronization.
     */
    val polygons by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf<IVehiclePolygon>()
    }

    override fun shouldLoadRecommend(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initObserver()
    }

    private fun initView() {
        setDragMapGuide(false)
        addResetLocationButton()
        addOpenAreaButton()
    }

    override fun onLocationUnavailable() {
        super.onLocationUnavailable()
        // Sends the failure to the view model together with the address taken from the screen's
        // argument.
        viewModel.submitAction(
            IntercityMapSelectPoiUIAction.MapDidLocationFailureAction(
                viewModelArgument.poiAddress
            )
        )
    }

    override fun submitPoi(poi: POIEntity) {
        // The base class handles the chosen POI first, then the view model gets it along with the
        // search type and the start and end addresses from the argument.
        super.submitPoi(poi)
        viewModel.submitAction(
            IntercityMapSelectPoiUIAction.MapDidLocationSuccessAction(
                vehicleCity = poi,
                searchAddressType = viewModelArgument.searchAddressType,
                endPoiAddress = viewModelArgument.poiAddress,
                startPoiAddress = viewModelArgument.startPoiAddress
            )
        )
    }

    override fun onMapReady(map: IVehicleMap?, polygonFactory: IPolygonFactory?) {
        // Keeps both references for the observers in initObserver; either may arrive as null.
        vehicleMap = map
        this.polygonFactory = polygonFactory
    }

    fun addOpenAreaButton() {
        ImageView(this).also {
            it.setImageResource(R.drawable.icp_icon_open_area)
            it.setOnClickListener {
                viewModel.submitAction(
                    IntercityMapSelectPoiUIAction.ViewOpenAreaAction
                )
            }

            addToContainer(
                it,
                FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    // Both buttons use the bottom-end gravity, so this 66dp margin lifts the
                    // open-area button above the reset button instead of overlapping it.
                    bottomMargin = 66.dp
                }
            )
        }
    }

    fun addResetLocationButton() {
        ImageView(this).also {
            it.setImageResource(R.drawable.icp_icon_reset_location)
            it.setOnClickListener {
                viewModel.submitAction(
                    IntercityMapSelectPoiUIAction.ResetLocationAction
                )
            }
            addToContainer(
                it,
                FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                }
            )
        }
    }

    private fun initObserver() {
        // Each emitted polygon list replaces the whole drawing: old polygons are cleared first,
        // then new ones are built. Options for which the factory returns null are dropped, and so
        // are all of them while the factory is still null.
        observeState(viewModel, { it.polygons }) { polygonOptions ->
            clearPolygons()

            polygonOptions.forEach { options ->
                polygonFactory?.createPolygon(options)?.let {
                    polygons.add(it)
                }
            }
        }

        observeSingleEvent(viewModel) {
            when (it) {
                is IntercityMapSelectPoiUISingleEvent.MapMoveToPoiSingleEvent -> {
                    poiService?.moveToPoi(it.vehicleCityAdCode, true)
                }

                is IntercityMapSelectPoiUISingleEvent.MapMoveToCoordinateSingleEvent -> {
                    poiService?.moveToCoordinate(it.latLng, it.needNotifyRegionChange)
                }

                is IntercityMapSelectPoiUISingleEvent.ToastSingleEvent -> {
                    toast(it.content)
                }

                is IntercityMapSelectPoiUISingleEvent.ViewOpenAreaSingleEvent -> {
                    // Spreads the event's points into the vararg so the camera fits all of them
                    // inside the given padding.
                    vehicleMap?.zoomToFit(
                        IVehicleMap.Padding(10.dp, 90.dp, 10.dp, 200.dp),
                        *it.points.toTypedArray()
                    )
                }

                is IntercityMapSelectPoiUISingleEvent.ResetLocationSingleEvent -> {
                    // Holds the recenter call until the activity is resumed, so a reset event
                    // received while paused takes effect when the screen returns.
                    lifecycleScope.launchWhenResumed {
                        vehicleMap?.run {
                            location()
                        }
                    }
                }
            }
        }
    }

    fun clearPolygons() {
        // Removes each polygon from the map, then empties the list so later states never remove
        // the same polygon twice.
        polygons.forEach {
            it.remove()
        }
        polygons.clear()
    }
}
