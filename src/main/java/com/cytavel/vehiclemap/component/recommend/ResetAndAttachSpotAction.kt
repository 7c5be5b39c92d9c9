/*
 * Resets adsorption and POI selection, then with more than one POI sets spotManager's attach
 * distance to 5.
 */
package com.cytavel.vehiclemap.component.recommend

private suspend fun VRecommendSpotManager.resetAndAttachSpotAction() {
    resetAdsorbFromCallback()
    isPoiSelected = false
    if (getPoiCount() > 1) {
        spotManager.setAttachDistance(5, 1)
    }
}
