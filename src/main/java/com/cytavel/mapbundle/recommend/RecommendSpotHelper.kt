/*
 * Turns the pickup spots held inside a RecommendSpotManager into RecommendUbt records.
 * getRecommendSpots pulls the list out by reflection, and toUbtList copies each spot's title and
 * coordinates into a record. toUbtList yields an empty list whenever reflection fails or the
 * manager is null.
 */
package com.cytavel.mapbundle.recommend

import com.amap.pickupspot.RecommendSpot
import com.amap.pickupspot.RecommendSpotManager
import com.cytavel.mapbundle.recommend.model.RecommendUbt

object RecommendSpotHelper {

    /**
     * 通过反射读取 RecommendSpotManager 内部保存的推荐点列表
     */
    fun getRecommendSpots(manager: RecommendSpotManager?): List<RecommendSpot>? {
        try {
            // The field lookup runs before the null check, so a lookup failure throws here and is
            // caught, returning null even for a non-null manager.
            val field = RecommendSpotManager::class.java.getDeclaredField("g")
            field.setAccessible(true)
            if (manager != null) {
                return field.get(manager) as? List<RecommendSpot>
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun toUbtList(manager: RecommendSpotManager?): List<RecommendUbt> {
        val ubtList = ArrayList<RecommendUbt>()
        val recommendSpotList = getRecommendSpots(manager)
        if (recommendSpotList != null) {
            for (spot in recommendSpotList) {
                val info = spot.recommendSpotInfo
                val ubt = RecommendUbt().apply {
                    POI_id = ""
                    POI_name = info.title
                    lat = info.location.latitude.toString()
                    lon = info.location.longitude.toString()
                }
                ubtList.add(ubt)
            }
        }
        return ubtList
    }
}
