/*
 * Creates the RecommendSpotManager through MapFactory, using the same colors, icon and area style
 * as the HL initializer. It then enables business-area adsorption, applies the manager's current
 * attach distance with 1, and sets zoom level 3.
 */
package com.cytavel.vehiclemap.component.recommend

import android.graphics.Color
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.pickupspot.AreaStyle
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.vehiclemap.component.map.VehicleMapGD

private class RecommendSpotManagerInitializer(private val manager: VRecommendSpotManager) : () -> RecommendSpotManager {
    override fun invoke(): RecommendSpotManager {
        val context = manager.context
        // This cast throws ClassCastException unless the manager's map is a VehicleMapGD.
        val aMap = (manager.map as VehicleMapGD).aMap
        val options = RecommendSpotOptions().apply {
            textSize(manager.getConfig().textSize)
            // Color.parseColor throws IllegalArgumentException on an invalid config textColor.
            textColor(Color.parseColor(manager.getConfig().textColor))
            breatheCircleColor(Color.parseColor("#41C1B7"))
            val bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_recommend_point)
            dotIcon(bitmap)
            val style = AreaStyle()
            style.setFillColor(0x4C53BDFF)
            style.setStrokeColor(0x991E9EFF.toInt())
            style.strokeWidth = 4
            areaStyle(style)
        }

        val spotManager = MapFactory.createRecommendSpotManager(context, aMap, options)
        // Adsorption is enabled on the manager first, so the read of isAdsorbEnabled on the next
        // line passes that setting on.
        manager.setAdsorbEnabled(enable = true)
        spotManager.setBusinessAreaAdsorbEnable(manager.isAdsorbEnabled)
        // attachDistance is passed as an Int value, so later writes to the field do not reach
        // spotManager unless it is set again.
        spotManager.setAttachDistance(manager.attachDistance, 1)
        spotManager.setZoomLevel(3)
        return spotManager
    }
}
