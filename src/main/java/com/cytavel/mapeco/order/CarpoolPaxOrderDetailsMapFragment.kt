/*
 * Passenger-side carpool order map fragment. It turns the deprecated HLPaxOrderEntity input into a
 * VehiclePaxOrderEntity for the inherited orderDetailsRefresh. It also supplies an info window
 * inflated from the carpool waiting layout, and leaves onMapLoaded empty.
 */
package com.cytavel.mapeco.order

import android.view.LayoutInflater
import com.amap.api.maps.AMap
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapcommon.base.order.VehiclePaxOrderDetailsMapFragment
import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.mapeco.order.model.HLPaxOrderEntity
import com.cytavel.mapeco.order.ui.CarpoolPaxWaitingInfoWindowAdapter
import com.cytavel.vehiclemap.component.map.IVehicleMap

class CarpoolPaxOrderDetailsMapFragment : VehiclePaxOrderDetailsMapFragment() {

    @Deprecated("废弃", ReplaceWith("orderDetailsRefresh(entity: VehiclePaxOrderEntity)"))
    fun refreshOrderDetails(entity: HLPaxOrderEntity) {
        // Wraps the nested hLSCTXPaxOrderEntity with the outer entity's arrival timestamp and
        // waiting time, plus fixed serviceType and businessType strings.
        orderDetailsRefresh(entity.hLSCTXPaxOrderEntity.let {
            VehiclePaxOrderEntity(it,
                entity.arrivalTimestamp,
                entity.waitingTime,
                serviceType = "2",
                businessType = "3")
        })
    }

    override fun getInfoWindowAdapter(orderEntity: VehiclePaxOrderEntity): AMap.InfoWindowAdapter? {
        // Returns null while the fragment has no context, so no adapter is built before attach or
        // after detach.
        return context?.let {
            CarpoolPaxWaitingInfoWindowAdapter(
                LayoutInflater.from(it)
                    .inflate(R.layout.carpool_pax_waiting_info_window, null)
            )
        }
    }

    override fun onMapLoaded() {
    }

    companion object {
        fun newInstance(padding: IVehicleMap.Padding? = null): CarpoolPaxOrderDetailsMapFragment {
            return CarpoolPaxOrderDetailsMapFragment().apply {
                // Padding is applied only when one is passed; with null the base class keeps its
                // own padding.
                padding?.let { setPadding(it) }
            }
        }
    }
}
