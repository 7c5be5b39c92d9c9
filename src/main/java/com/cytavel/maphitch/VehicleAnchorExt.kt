package com.cytavel.maphitch

import android.view.View
import com.cytavel.vehiclemap.component.anchor.IVehicleAnchor
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** The hitch map reads the anchor's bubble and poi through accessor calls; these reach its properties. */
fun IVehicleAnchor.getBubbleContainer(): View? = bubbleContainer

fun IVehicleAnchor.setVehiclePoi(poi: VehiclePoi?) {
    vehiclePoi = poi
}
