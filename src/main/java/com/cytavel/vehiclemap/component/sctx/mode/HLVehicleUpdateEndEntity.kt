/*
 * Mutable title and description with an optional destination, null until assigned.
 */
package com.cytavel.vehiclemap.component.sctx.mode

/**
 * 终点信息
 *
 */
class HLVehicleUpdateEndEntity {
    var title: String = ""
    var desc: String = ""
    var destination: HLVehicleDestination? = null
}
