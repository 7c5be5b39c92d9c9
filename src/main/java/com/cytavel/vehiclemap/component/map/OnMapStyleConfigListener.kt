/*
 * Callback that receives the current map style config and may return a replacement.
 */
package com.cytavel.vehiclemap.component.map

import com.cytavel.vehiclemap.component.config.MapStyleConfig

interface OnMapStyleConfigListener {
    fun onConfigureStyle(original: MapStyleConfig): MapStyleConfig?
}
