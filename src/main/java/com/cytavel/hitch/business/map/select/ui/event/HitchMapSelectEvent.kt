package com.cytavel.hitch.business.map.select.ui.event

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap

sealed class HitchMapSelectEvent : UISingleEvent {
    data class AddCircleEvent(val location: VehicleLatLng?, val radius: Int) : HitchMapSelectEvent()

    /** Zooms the map to the points that bound the circle. */
    data class MakeCircleInCenter(
        val padding: IVehicleMap.Padding,
        val circleCenter: List<VehicleLatLng>
    ) : HitchMapSelectEvent()

    data class InitModifyJourneyVMEvent(
        val arg: HLPHPOIMapSelectArg,
        val currentStartAddress: HLPHPOIAddress?,
        val currentEndAddress: HLPHPOIAddress?,
        val watchOutPois: List<POIEntity>
    ) : HitchMapSelectEvent()

    data class UpdateModifyVmCircleRadius(val circleRadius: Int) : HitchMapSelectEvent()
}
