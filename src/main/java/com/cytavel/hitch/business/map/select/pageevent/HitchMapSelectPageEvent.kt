package com.cytavel.hitch.business.map.select.pageevent

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.PageEvent
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * Events shared between the modify-address map page and its card.
 */
abstract class HitchMapSelectPageEvent : PageEvent {
    /** The allowed radius around the original address changed, in meters. */
    data class CircleRadiusChange(val value: Int) : HitchMapSelectPageEvent()

    /** The address now selected on the map. */
    data class CurrentAddressChange(val address: POIEntity) : HitchMapSelectPageEvent()

    /** The page's argument and the journey's current addresses, handed to the card once. */
    data class InitModifyJourneyVMEvent(
        val arg: HLPHPOIMapSelectArg,
        val currentStartAddress: HLPHPOIAddress?,
        val currentEndAddress: HLPHPOIAddress?,
        val type: Int,
        val watchOutPois: List<POIEntity>
    ) : HitchMapSelectPageEvent()

    data class UpdateModifyVmCircleRadius(val circleRadius: Int) : HitchMapSelectPageEvent()
}
