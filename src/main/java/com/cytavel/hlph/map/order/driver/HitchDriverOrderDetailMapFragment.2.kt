package com.cytavel.hlph.map.order.driver

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverToPaxEatInfo
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.viewkit.util.dp

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    var driverMarker: IVehicleMarker? = null
    var hasDriverLocation = false
    var isFollowingCamera = false
    var driverRouteVisible = false
    var driverLatLng: VehicleLatLng? = null
    var maxMarkerWidth = 0
    var driverStepIndex = 0
    var driverIndex = 0
    var bottomInset = 0
    var backgroundTriggered = false
    var currentDriverOrder: HitchDriverOrderDetailModel? = null
    var cachedStartLatLng: VehicleLatLng? = null
    var cachedEndLatLng: VehicleLatLng? = null
    var isMapReady = false
    lateinit var mapPadding: IVehicleMap.Padding
    val poiMarkers = ArrayList<IVehicleMarker>()
    val paxMarkers = ArrayList<IVehicleMarker>()
    lateinit var paxWaypoints: List<VehiclePoi>
    var paxEtaMinutes: Int = 0
    var driverEtaMinutes: Int = 0
    lateinit var driverToPaxEatInfo: MutableLiveData<HitchDriverToPaxEatInfo>

    fun drawRouteStartAndEndMarker(type: Int, latLng: VehicleLatLng) {
        // Drawing is deferred until the fragment is resumed, and the block is suspended while it
        // is paused, so markers are not added to a map that is not showing.
        lifecycleScope.launchWhenResumed {
            drawRouteEndpointMarker(type, latLng)
        }
    }

    fun addSamePoiTag(poi: VehiclePoi, anchorUValue: Float) {
        // If the fragment is detached, nothing is added, not even the point marker.
        val context = context ?: return
        val pointMarker = mapDelegate.markerFactory().build(
            36,
            poi,
            false,
            Bundle().apply { putFloat("anchorUValue", anchorUValue) }
        ).addTo(poi.vehicleLatLng)
        poiMarkers.add(pointMarker)
        val pointMarkerHalfHeight = pointMarker.height / 2f
        val tagRes = if (anchorUValue < 0.5f) {
            R.drawable.hitch_map_same_poi_tag_left
        } else {
            R.drawable.hitch_map_same_poi_tag_right
        }
        val view = ImageView(context).apply {
            setImageResource(tagRes)
            adjustViewBounds = true
        }
        // The view is not laid out yet, so it is measured unconstrained to get its natural size
        // for the anchor maths below.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Lift the tag so it sits beside the upper half of the point marker, overlapping it by 3dp
        val anchorV = if (view.measuredHeight > 0) {
            -(pointMarkerHalfHeight - 3.dp) / view.measuredHeight
        } else {
            0f
        }
        // Shift the tag 8dp away from the marker, on the side given by anchorUValue
        val anchorU = when {
            anchorUValue < 0.5f -> -(8.dp / view.measuredWidth.toFloat())
            else -> 1f + 8.dp / view.measuredWidth.toFloat()
        }
        val tagMarker = mapDelegate.markerFactory().buildViewMarker(
            view, poi.vehicleLatLng, anchorU, anchorV, 7f
        ).addTo(poi.vehicleLatLng)
        // The tag and its point marker both go into poiMarkers, so they are tracked together.
        poiMarkers.add(tagMarker)
    }

    fun addPoiLabelMarker(poi: VehiclePoi, rightDirection: Boolean): IVehicleMarker {
        val builder = mapDelegate.markerFactory()
        return builder.build(
            37,
            poi,
            extraData = Bundle().apply {
                // -0.1 puts the anchor just left of the label, so the label sits to the right of
                // the point; 1.1 puts it to the left.
                putFloat("anchorUValue", if (rightDirection) -0.1f else 1.1f)
                putFloat("textSize", 11f)
                putBoolean("isBold", false)
            }
        ).addTo(poi.vehicleLatLng)
    }

}
