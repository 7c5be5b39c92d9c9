/*
 * Takes a passenger off the map: logs a hidden-location event if the passenger's marker was
 * visible, then removes and destroys the passenger's position manager and marker.
 */
package com.cytavel.mapcommon.ui.sctx

import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.ubt.MapUbt

internal suspend fun hidePaxPosition(model: HLVehiclePaxOrderInfoModel, gd: HLVehicleDriverSCTXMapFragmentGD) {
    val paxOrderId = model.orderId
    // The marker is checked before removal, because the lookup finds nothing once it is gone.
    gd.markers[paxOrderId]?.takeIf { it.isVisible }?.let { marker ->
        MapUbt.ubtPaxLocationState(paxOrderId, model.orderStatus, false)
    }
    gd.positionManagers.remove(paxOrderId)?.destroy()
    gd.markers.remove(paxOrderId)?.let { marker ->
        marker.remove()
        marker.destroy()
    }
}
