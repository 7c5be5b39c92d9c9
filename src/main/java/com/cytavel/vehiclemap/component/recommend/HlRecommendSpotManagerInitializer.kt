/*
 * Builds the HLRecommendSpotManager for the manager's AMap: it sets stroke, fill, icon and area
 * styles from the manager's config, turns on adsorption, and requests an A/B test whose handler
 * writes the attach distance to both managers. It then sets 3 through hlManager.a and installs a
 * VehicleRecommendSelfProvider that calls back into the manager. The manager's map must be a
 * VehicleMapGD and the manager must implement RecommendSpotActionFeatureCallback, or the casts
 * throw ClassCastException.
 */
package com.cytavel.vehiclemap.component.recommend

import android.graphics.Color
import android.util.Log
import com.amap.pickupspot.AreaStyle
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.hellobikeatlas.R
import com.cytavel.recommend.component.HLRecommendSpotManager
import com.cytavel.recommend.component.HLRecommendSpotOptions
import com.cytavel.recommend.recommend.VehicleRecommendSelfProvider
import com.cytavel.recommend.recommend.VehicleRecommendSpotProvider
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.util.getApp
import com.amap.api.maps.model.BitmapDescriptorFactory

private class HlRecommendSpotManagerInitializer(private val manager: VRecommendSpotManager) :
    () -> HLRecommendSpotManager {

    override fun invoke(): HLRecommendSpotManager {
        Log.d(manager.TAG, " hlRecommendSpotManager BY LAZY")
        val context = manager.context
        val aMap = (manager.map as VehicleMapGD).aMap
        val options = HLRecommendSpotOptions().apply {
            // The config's textSize is used here as the stroke width.
            setStrokeWidth(manager.getConfig().textSize)
            // Color.parseColor throws IllegalArgumentException if the config's textColor is not a
            // valid color string.
            setFillColor(Color.parseColor(manager.getConfig().textColor))
            setStrokeColor(Color.parseColor("#41C1B7"))
            val bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_recommend_point)
            setIcon(bitmap)
            val style = AreaStyle()
            style.setFillColor(0x4C53BDFF)
            // 0x991E9EFF is larger than Int.MAX_VALUE, so Kotlin types it as a Long and toInt()
            // keeps the same 32 bits, while 0x4C53BDFF already fits in an Int.
            style.setStrokeColor(0x991E9EFF.toInt())
            style.strokeWidth = 4
            setStyle(style)
        }

        val hlManager = HLRecommendSpotManager(context, aMap, options)
        // Adsorption is enabled before isAdsorbEnabled is read on the next line, so hlManager.c
        // gets the flag as it stands after setAdsorbEnabled(true).
        manager.setAdsorbEnabled(enable = true)
        hlManager.c(manager.isAdsorbEnabled)

        // The handler overwrites attachDistance on both the manager and hlManager whenever it is
        // invoked with a result.
        CytaVelAbTest.syncAbTests().getAbTestResult(
            "202201251630330198",
            "202201251630331672",
            400L,
            HlAbTestResultHandler(manager, hlManager)
        )
        hlManager.a(3)
        // the second and third constructor parameters keep their defaults
        hlManager.a(
            VehicleRecommendSelfProvider(
                getApp(),
                interval = 1_000L,
                callback = manager as VehicleRecommendSpotProvider.RecommendSpotActionFeatureCallback
            ))
        return hlManager
    }
}
