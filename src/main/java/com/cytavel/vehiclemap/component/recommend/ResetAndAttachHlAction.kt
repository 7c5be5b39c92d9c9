/*
 * Resets adsorption and POI selection, then with more than one POI calls hlManager.a(5, 1).
 */
package com.cytavel.vehiclemap.component.recommend

private suspend fun VRecommendSpotManager.resetAndAttachHlAction() {
    resetAdsorbFromCallback()
    isPoiSelected = false
    if (getPoiCount() > 1) {
        hlManager.a(5, 1)
    }
}
