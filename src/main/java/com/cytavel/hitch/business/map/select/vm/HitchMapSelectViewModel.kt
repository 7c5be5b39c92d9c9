package com.cytavel.hitch.business.map.select.vm

import android.app.Application
import com.cytavel.hitch.business.map.select.ui.action.HitchMapSelectUIAction
import com.cytavel.hitch.business.map.select.ui.event.HitchMapSelectEvent
import com.cytavel.hitch.business.map.select.ui.state.HitchMapSelectViewState
import com.cytavel.hitch.utils.dp
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectBottomAddressInfoState
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import kotlin.math.cos

/**
 * Modify-address map page: a circle of circleRadius meters around the original address bounds
 * where the new address may be picked; a pick outside it cannot be confirmed.
 */
class HitchMapSelectViewModel(application: Application) :
    MVIAndroidViewModel<HitchMapSelectViewState, HitchMapSelectUIAction, HitchMapSelectEvent>(application) {

    private var mapReady = false

    override fun createInitialUiState() = HitchMapSelectViewState(circleRadius = DEFAULT_CIRCLE_RADIUS)

    override fun handleAction(action: HitchMapSelectUIAction) {
        when (action) {
            is HitchMapSelectUIAction.InitAction -> handleInit(action.arg)
            is HitchMapSelectUIAction.MapInitCompleted -> {
                mapReady = true
                showCircle()
            }
            is HitchMapSelectUIAction.MapDidLocationSuccess -> {
                val state = uiState.value ?: return
                val poi = action.poi
                setUiState(
                    state.copy(
                        didSelectedAddress = poi,
                        bottomAddressInfo = HLPHPOIMapSelectBottomAddressInfoState(
                            visible = true,
                            addressTipImage = action.icon,
                            addressTip = if (action.isInCircle) IN_CIRCLE_TIP else OUT_OF_CIRCLE_TIP,
                            poiAddress = poi.shortAddr,
                            confirmButtonEnable = action.isInCircle
                        )
                    )
                )
            }
            is HitchMapSelectUIAction.CircleRadiusChange -> {
                val state = uiState.value ?: return
                setUiState(state.copy(circleRadius = action.value))
                submitSingleEvent(HitchMapSelectEvent.UpdateModifyVmCircleRadius(action.value))
                showCircle()
            }
            is HitchMapSelectUIAction.MakeCircleInCenter -> {
                val state = uiState.value ?: return
                if (hasCenter(state.circleCenter)) {
                    submitSingleEvent(
                        HitchMapSelectEvent.MakeCircleInCenter(
                            fitPadding(),
                            circleBounds(state.circleCenter, state.circleRadius)
                        )
                    )
                }
            }
        }
    }

    private fun handleInit(arg: HLPHPOIMapSelectArg) {
        val address = arg.poiAddress
        val center = VehicleLatLng(
            address?.latitude?.toDoubleOrNull() ?: 0.0,
            address?.longitude?.toDoubleOrNull() ?: 0.0
        )
        val state = uiState.value ?: return
        setUiState(state.copy(circleCenter = center))
        // searchAddressType 2 is the end address; the others are the start.
        val isEnd = arg.searchAddressType == 2
        submitSingleEvent(
            HitchMapSelectEvent.InitModifyJourneyVMEvent(
                arg,
                if (isEnd) null else address,
                if (isEnd) address else null,
                emptyList()
            )
        )
        submitSingleEvent(HitchMapSelectEvent.UpdateModifyVmCircleRadius(state.circleRadius))
        showCircle()
    }

    /** Draws the circle and fits the map to it, once the map is ready and the center is known. */
    private fun showCircle() {
        val state = uiState.value ?: return
        if (!mapReady || !hasCenter(state.circleCenter)) return
        submitSingleEvent(HitchMapSelectEvent.AddCircleEvent(state.circleCenter, state.circleRadius))
        setUiState(
            state.copy(
                fitMapPadding = fitPadding(),
                fitMapPoints = circleBounds(state.circleCenter, state.circleRadius)
            )
        )
    }

    private fun hasCenter(center: VehicleLatLng) = center.lat != 0.0 && center.lng != 0.0

    private fun fitPadding() = FIT_PADDING_DP.dp.let { IVehicleMap.Padding(it, it, it, it) }

    /** The north, south, east and west points radius meters from center. */
    private fun circleBounds(center: VehicleLatLng, radius: Int): List<VehicleLatLng> {
        val latDelta = radius / METERS_PER_DEGREE
        val lngDelta = radius / (METERS_PER_DEGREE * cos(Math.toRadians(center.lat)))
        return listOf(
            VehicleLatLng(center.lat + latDelta, center.lng),
            VehicleLatLng(center.lat - latDelta, center.lng),
            VehicleLatLng(center.lat, center.lng + lngDelta),
            VehicleLatLng(center.lat, center.lng - lngDelta)
        )
    }

    companion object {
        private const val DEFAULT_CIRCLE_RADIUS = 500
        private const val FIT_PADDING_DP = 40
        private const val METERS_PER_DEGREE = 111320.0
        private const val IN_CIRCLE_TIP = "当前选中位置"
        private const val OUT_OF_CIRCLE_TIP = "已超出可修改范围"
    }
}
