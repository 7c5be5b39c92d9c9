package com.cytavel.mapcommon.base.order.model

/**
 * The bubble shown above the driver's car on the passenger's order map: its text, whether it shows,
 * and what a click on it does when it is clickable.
 */
class VehicleBubbleInfoEntity {
    var visible: Boolean = false
    var title: String = ""
    var clickable: Boolean = false
    var callback: (() -> Unit)? = null
}
