/*
 * Mutable title and description with an optional start position, null until assigned.
 */
package com.cytavel.vehiclemap.component.sctx.mode

/**
 * 起始点信息
 *
 */
class HLVehicleUpdateStartEntity {
    var title: String = ""
    var desc: String = ""
    var position: HLVehiclePosition? = null
}
