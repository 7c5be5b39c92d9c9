/*
 * End-station bubble with a fixed z-index of 8, above the start bubble's 7. Its arrow stays
 * hidden.
 */
package com.cytavel.mapcommon.ui.marker

import com.cytavel.mapcommon.ui.config.ZIndexGD

class VStationEndBubbleBuilder : VehicleStationBubbleBuilder() {
    // 固定取值，忽略外部设置
    override fun getZIndex(): Float? = ZIndexGD.zIndex8

    override fun isEnable(): Boolean = false
}
