/*
 * Start-station bubble with a fixed z-index of 7, just under the end bubble. Its arrow stays
 * hidden.
 */
package com.cytavel.mapcommon.ui.marker

import com.cytavel.mapcommon.ui.config.ZIndexGD

class VStationStartBubbleBuilder : VehicleStationBubbleBuilder() {
    // 固定取值，忽略外部设置
    override fun getZIndex(): Float? = ZIndexGD.zIndex7

    override fun isEnable(): Boolean = false
}
