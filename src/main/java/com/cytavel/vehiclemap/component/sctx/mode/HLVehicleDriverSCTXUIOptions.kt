/*
 * Layout options: optional padding, plus a bottom margin of 40 dp converted to pixels.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import com.cytavel.vehicle.ui.utils.dpToPx
import com.cytavel.vehiclemap.component.map.IVehicleMap

data class HLVehicleDriverSCTXUIOptions(
    var padding: IVehicleMap.Padding? = null,
    var bottomMargin: Int = dpToPx(40)
)
