/*
 * Passes spotManager through RecommendSpotHelper.toUbtList and reports the resulting list to
 * MapUbt.recommendExpose with the constant 6.
 */
package com.cytavel.vehiclemap.component.recommend

import com.cytavel.mapbundle.recommend.RecommendSpotHelper
import com.cytavel.vehiclemap.component.ubt.MapUbt

private suspend fun VRecommendSpotManager.exposeRecommendSpotsAction() {
    MapUbt.recommendExpose(RecommendSpotHelper.toUbtList(spotManager), 6)
}
