/*
 * Builds the custom map style options from the styleId in the shared map config, with the style
 * enabled. It returns null when there is no config or the styleId is null or empty.
 */
package com.cytavel.vehiclemap.component.map

import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CustomMapStyleOptions
import com.cytavel.mapbundle.MapConfigManager

class VehicleMapGDOld(aMap: AMap) : VehicleMapGD(aMap){

    override fun createMapStyleOptions(): CustomMapStyleOptions? {
        if (MapConfigManager.getInstance().config == null || TextUtils.isEmpty(
                MapConfigManager.getInstance().config?.styleId)) {
            return null
        }
        return CustomMapStyleOptions().setStyleId(MapConfigManager.getInstance().config?.styleId).setEnable(true)
    }
}
