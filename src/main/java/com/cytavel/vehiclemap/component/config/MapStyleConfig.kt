/*
 * Plain mutable holder for bubble text styling, margins, width, position and an optional location
 * style.
 */
package com.cytavel.vehiclemap.component.config

import com.amap.api.maps.model.MyLocationStyle

class MapStyleConfig {
    var textSize = 12f
    var textColor = "#2C364A"
    var topMargin = 8
    var bottomMargin = 8
    var startMargin = 14
    var endMargin = 14
    /**
     * Zero by default, so no width is set until assigned.
     */
    var maxWidth = 0
    var bizTypeIndex = 2
    var anchorPosition = "end"
    var bubbleMargin = 8
    var style: MyLocationStyle? = null
}
