package com.cytavel.hitch.business.map.select.ui.state

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UIState
import com.cytavel.poi.business.map.ui.state.HLPHPOIMapSelectBottomAddressInfoState
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap

/**
 * The circle around the original address (radius in meters), the area the map is fitted to, and
 * the address selected with its bottom panel.
 */
data class HitchMapSelectViewState(
    val circleCenter: VehicleLatLng = VehicleLatLng(),
    val circleRadius: Int = 0,
    val fitMapPadding: IVehicleMap.Padding? = null,
    val fitMapPoints: List<VehicleLatLng> = emptyList(),
    val didSelectedAddress: POIEntity = POIEntity(),
    val bottomAddressInfo: HLPHPOIMapSelectBottomAddressInfoState = HLPHPOIMapSelectBottomAddressInfoState()
) : UIState
