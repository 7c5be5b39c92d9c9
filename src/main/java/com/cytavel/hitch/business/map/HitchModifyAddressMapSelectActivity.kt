/*
 * Drives a map screen for picking an address, built on a POI map-select activity, that draws a
 * radius circle and marks whether the picked point falls inside it. Map readiness, located POIs,
 * button taps and radius changes become UI actions sent to HitchMapSelectViewModel. Its view state
 * moves the circle, zooms the map and updates the bottom address, while its one-off events add or
 * centre the circle. Other data goes out through HitchMapSelectPageEventDispatcher, which also
 * brings radius changes back in as actions. The map and circle exist only after onMapReady, so
 * every handler tolerates them being null.
 */
package com.cytavel.hitch.business.map

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.map.select.MapSelectCard
import com.cytavel.hitch.business.map.select.pageevent.HitchMapSelectPageEvent
import com.cytavel.hitch.business.map.select.pageevent.HitchMapSelectPageEventDispatcher
import com.cytavel.hitch.business.map.select.ui.action.HitchMapSelectUIAction
import com.cytavel.hitch.business.map.select.ui.event.HitchMapSelectEvent
import com.cytavel.hitch.business.map.select.ui.state.HitchMapSelectViewState
import com.cytavel.hitch.business.map.select.vm.HitchMapSelectViewModel
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observePageEvent
import com.cytavel.mvi.ktx.observeProperty2
import com.cytavel.poi.business.map.HLPHPOIMapSelectActivity
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.vehiclemap.component.circle.IVehicleCircle
import com.cytavel.vehiclemap.component.circle.VehicleCircleOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory

class HitchModifyAddressMapSelectActivity : HLPHPOIMapSelectActivity() {

    /**
     * Creating the model, adding it as a lifecycle observer and binding its loading state to the
     * loading indicator all happen once, on the first access to vm.
     */
    private val vm: HitchMapSelectViewModel by lazy {
        val model = ViewModelProviders.of(this).get(HitchMapSelectViewModel::class.java)
        lifecycle.addObserver(model)
        // show or hide the loading indicator following the view model's loading state
        model.loadingUIState.observe(this, Observer { loading ->
            if (loading == true) showLoading() else hideLoading()
        })
        model
    }

    private val mapSelectCard: MapSelectCard by lazy {
        MapSelectCard(this)
    }

    /**
     * Fetched from this activity's ViewModel store, so any component asking the same activity for
     * this class gets this same dispatcher.
     */
    private val mapSelectPageEventDispatcher: HitchMapSelectPageEventDispatcher by lazy {
        ViewModelProviders.of(this).get(HitchMapSelectPageEventDispatcher::class.java)
    }

    /** The map handed to onMapReady; null until then (the base's vehicleMap is not nullable). */
    private var readyMap: IVehicleMap? = null

    /**
     * Created by showCircle once the map is ready. While it is null, isInCircle returns false and
     * circle state updates do nothing.
     */
    private var vehicleCircle: IVehicleCircle? = null

    override fun shouldLoadRecommend(): Boolean = true

    /**
     * The arguments are read last, so InitAction reaches the view model only after the card,
     * page-event and view-model observers are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSelectView()
        initPageEvents()
        registerCardObserver()
        initVmListener()
        initUISingleEvent()
        readArgFromIntent()
    }

    /**
     * The card observer added in registerCardObserver is removed before the base class tears down.
     */
    override fun onDestroy() {
        lifecycle.removeObserver(mapSelectCard)
        super.onDestroy()
    }

    override fun onMapReady(vehicleMap: IVehicleMap?, polygonFactory: IPolygonFactory?) {
        this.readyMap = vehicleMap
        vehicleMap?.initMap()
        // The map is stored and initialised before the view model is told it is ready, so any
        // circle or zoom events that follow can find readyMap.
        vm.submitAction(HitchMapSelectUIAction.MapInitCompleted)
    }

    /**
     * The base handling always runs first. The icon is grey when the POI lies inside the circle
     * and a warning icon otherwise. It is sized to a 16dp square.
     */
    override fun submitPoi(poi: POIEntity) {
        super.submitPoi(poi)
        val isInCircle = isInCircle(poi)
        val bitmapDrawable = ContextCompat.getDrawable(
            this,
            if (isInCircle) R.drawable.poi_icon_address_grey else R.drawable.hitch_ic_map_address_select_warning
        ) as? BitmapDrawable
        bitmapDrawable?.setBounds(0, 0, DP16, DP16)
        // If the drawable is not a BitmapDrawable, the safe cast yields null and no location
        // action is sent, even though the base already handled the POI.
        bitmapDrawable ?: return
        vm.submitAction(
            HitchMapSelectUIAction.MapDidLocationSuccess(
                poi,
                isInCircle,
                bitmapDrawable
            )
        )
    }

    private fun readArgFromIntent() {
        // When the "arg" extra is missing, the view model never receives InitAction.
        val arg = intent.getSerializableExtra("arg") as HLPHPOIMapSelectArg?
        arg ?: return
        vm.submitAction(HitchMapSelectUIAction.InitAction(arg))
    }

    private fun registerCardObserver() {
        lifecycle.addObserver(mapSelectCard)
    }

    private fun initPageEvents() {
        // Only radius changes are acted on here; any other page event is ignored.
        observePageEvent(mapSelectPageEventDispatcher) {
            when (it) {
                is HitchMapSelectPageEvent.CircleRadiusChange -> {
                    vm.submitAction(HitchMapSelectUIAction.CircleRadiusChange(it.value))
                }
            }
        }
    }

    private fun initSelectView() {
        setDragMapGuide(false)
        addSelectIcon()
        addLocationButton()
    }

    private fun initVmListener() {
        observeProperty2(vm,
            HitchMapSelectViewState::circleCenter, HitchMapSelectViewState::circleRadius) {
                // A state is treated as unset when either coordinate is exactly 0.0 or the radius
                // is 0. For example, a centre of (31.2, 0.0) is skipped. Before the circle exists,
                // both setters are no-ops.
                if (it.first.lat != 0.0 && it.first.lng != 0.0 && it.second != 0) {
                    vehicleCircle?.setCenter(it.first)
                    vehicleCircle?.setRadius(it.second)
                }
            }
        observeProperty2(vm,
            HitchMapSelectViewState::fitMapPadding, HitchMapSelectViewState::fitMapPoints) {
                // The padding comes first, and the point list is spread into the vararg so the map
                // fits all the points.
                readyMap?.zoomToSpan(it.first, *it.second.toTypedArray())
            }
        observeProperty2(vm,
            HitchMapSelectViewState::didSelectedAddress, HitchMapSelectViewState::bottomAddressInfo) {
                // Dispatcher listeners learn of the new address before the POI is submitted
                // together with its bottom info.
                mapSelectPageEventDispatcher.sendEvent(HitchMapSelectPageEvent.CurrentAddressChange(it.first))
                submitPoiWithState(it.first, it.second)
            }
    }

    private fun initUISingleEvent() {
        observeEvent(vm) {
            when (it) {
                is HitchMapSelectEvent.AddCircleEvent -> {
                    showCircle(it.location, it.radius)
                }
                is HitchMapSelectEvent.MakeCircleInCenter -> {
                    // Fits the map to the circle centre points with the event's padding. Nothing
                    // happens before onMapReady.
                    readyMap?.zoomToSpan(
                        it.padding,
                        *it.circleCenter.toTypedArray()
                    )
                }
                is HitchMapSelectEvent.InitModifyJourneyVMEvent -> {
                    // Passes the view model's argument, the current start and end addresses and
                    // the watch-out POIs on to dispatcher listeners.
                    mapSelectPageEventDispatcher.sendEvent(
                        HitchMapSelectPageEvent.InitModifyJourneyVMEvent(
                            it.arg,
                            it.currentStartAddress,
                            it.currentEndAddress,
                            1,
                            it.watchOutPois
                        )
                    )
                }
                is HitchMapSelectEvent.UpdateModifyVmCircleRadius -> {
                    mapSelectPageEventDispatcher.sendEvent(
                        HitchMapSelectPageEvent.UpdateModifyVmCircleRadius(it.circleRadius)
                    )
                }
            }
        }
    }

    /**
     * A null location is ignored. An existing circle is moved and resized in place. Otherwise a
     * new circle is added to the ready map. If the map is not ready yet, vehicleCircle stays null.
     */
    private fun showCircle(location: VehicleLatLng?, radius: Int) {
        location ?: return
        vehicleCircle?.run {
            setCenter(location)
            setRadius(radius)
        } ?: run {
            readyMap?.apply {
                vehicleCircle = addCircle(VehicleCircleOptions().apply {
                    center = location
                    // The options take a Double radius, so the integer radius is widened here.
                    this.radius = radius.toDouble()
                    fillColor = parseColor("#1A0081F1")
                    strokeColor = parseColor("#990081F1")
                    strokeWidth = 2.dp2px.toFloat()
                })
            }
        }
    }

    private fun addSelectIcon() {
        val iconView = ImageView(this)
        iconView.loadImage("https://resource.51downapp.cn/hitch_ic_map_select.png")
        // The icon is a fixed 78dp by 80dp view anchored to the end edge of the container.
        val iconLayoutParams = FrameLayout.LayoutParams(78.dp, 80.dp)
        iconLayoutParams.gravity = Gravity.END
        addToContainer(iconView, iconLayoutParams)
    }

    private fun addLocationButton() {
        val imageView = ImageView(this)
        imageView.setImageResource(R.drawable.hitch_ic_map_location)

        // 设置布局参数
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The button sits at the bottom-end corner. Tapping it asks the view model to centre the
        // circle.
        layoutParams.gravity = Gravity.END or Gravity.BOTTOM
        imageView.setOnClickListener {
            vm.submitAction(HitchMapSelectUIAction.MakeCircleInCenter)
        }
        addToContainer(imageView, layoutParams)
    }

    private fun isInCircle(poi: POIEntity): Boolean {
        val latLng = VehicleLatLng(poi.lat, poi.lon)
        // A POI reported before any circle exists counts as outside, so it gets the warning icon.
        return vehicleCircle?.contains(latLng) ?: false
    }

    companion object {
        /**
         * Converted to pixels on first access and then reused by every instance.
         */
        val DP16: Int by lazy {
            16.dp
        }
    }
}
