/*
 * Converts POIs between VehiclePoi and RecommendPoi field by field. toRecommendPoi and
 * toVehiclePoi copy the flat fields plus one level of hierarchy: rootPOI maps to parPOI, and each
 * subPOIs entry is converted. Both go through private helpers that copy flat fields only, so
 * deeper levels are dropped. A null receiver yields a fresh, unfilled object instead of null.
 * Conversions from IRecommendPoi cast to RecommendPoi, so a non-null input must be that class at
 * runtime.
 */
package com.cytavel.vehiclemap.component.poi

import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendPoi

object PoiUtils {

    /**
     * isSelected is written to sel; every other flat field keeps its name.
     */
    fun VehiclePoi?.toRecommendPoi(): RecommendPoi {
        val recommendPoi = RecommendPoi()
        this?.let {
            recommendPoi.shortAddr = shortAddr
            recommendPoi.longAddr = longAddr
            recommendPoi.mapLat = mapLat
            recommendPoi.mapLon = mapLon
            recommendPoi.lat = lat
            recommendPoi.lon = lon
            recommendPoi.cityCode = cityCode
            recommendPoi.cityName = cityName
            recommendPoi.adCode = adCode
            recommendPoi.poiId = poiId
            recommendPoi.recommend = recommend
            recommendPoi.poiType = poiType
            recommendPoi.originalShortAddr = originalShortAddr
            recommendPoi.adName = adName
            recommendPoi.sel = isSelected
            recommendPoi.isRootPoi = isRootPoi

            // The parent is copied flat, so its own rootPOI and subPOIs are not carried over.
            rootPOI?.let {
                recommendPoi.parPOI = it.copyToRecommendPoi()
            }

            subPOIs?.let {
                // An empty list is skipped, so recommendPoi.subPOIs keeps whatever a new
                // RecommendPoi holds rather than becoming an empty list.
                if (it.isNullOrEmpty() == false) {
                    // 逐个转换下一级POI
                    recommendPoi.subPOIs = it.map { it.copyToRecommendPoi() }
                }
            }
        }
        return recommendPoi
    }

    /**
     * 将RecommendPoi转换为VehiclePoi
     */
    fun IRecommendPoi?.toVehiclePoi(): VehiclePoi {
        // Like toRecommendPoi, this copies isRootPoi.
        val baiduPoi = VehiclePoi()
        // A non-null receiver that is not a RecommendPoi throws ClassCastException here.
        this?.let {
            (this as RecommendPoi).let {
                baiduPoi.shortAddr = it.shortAddr
                baiduPoi.longAddr = it.longAddr
                baiduPoi.mapLat = it.mapLat
                baiduPoi.mapLon = it.mapLon
                baiduPoi.lat = it.lat
                baiduPoi.lon = it.lon
                baiduPoi.cityCode = it.cityCode
                baiduPoi.cityName = it.cityName
                baiduPoi.adCode = it.adCode
                baiduPoi.poiId = it.poiId
                baiduPoi.recommend = it.recommend
                baiduPoi.poiType = it.poiType
                baiduPoi.originalShortAddr = it.originalShortAddr
                baiduPoi.adName = it.adName
                baiduPoi.isSelected = it.sel
                baiduPoi.isRootPoi = it.isRootPoi

                // parPOI becomes rootPOI, again copied flat without its own links.
                it.parPOI?.let {
                    baiduPoi.rootPOI = it.copyToVehiclePoi()
                }

                it.subPOIs?.let {
                    // As in toRecommendPoi, an empty list leaves baiduPoi.subPOIs unset.
                    if (it.isNullOrEmpty() == false) {
                        // 逐个转换下一级POI
                        baiduPoi.subPOIs = it.map { it.copyToVehiclePoi() }
                    }
                }
            }
        }
        return baiduPoi
    }

    /**
     * Flat copy for single nodes: it copies the same sixteen fields as toVehiclePoi but no parent
     * or child links, which stops the conversion at one level.
     */
    private fun IRecommendPoi?.copyToVehiclePoi(): VehiclePoi {
        val newPoi = VehiclePoi()
        this?.let {
            (this as RecommendPoi).let {
                newPoi.shortAddr = it.shortAddr
                newPoi.longAddr = it.longAddr
                newPoi.mapLat = it.mapLat
                newPoi.mapLon = it.mapLon
                newPoi.lat = it.lat
                newPoi.lon = it.lon
                newPoi.cityCode = it.cityCode
                newPoi.cityName = it.cityName
                newPoi.adCode = it.adCode
                newPoi.poiId = it.poiId
                newPoi.recommend = it.recommend
                newPoi.poiType = it.poiType
                newPoi.originalShortAddr = it.originalShortAddr
                newPoi.adName = it.adName
                newPoi.isSelected = it.sel
                newPoi.isRootPoi = it.isRootPoi
            }
        }
        return newPoi
    }

    /**
     * Mirror of copyToVehiclePoi toward RecommendPoi; a null receiver gives an empty RecommendPoi.
     */
    private fun VehiclePoi?.copyToRecommendPoi(): RecommendPoi {
        val recommendPoi = RecommendPoi()
        this?.let {
            recommendPoi.shortAddr = shortAddr
            recommendPoi.longAddr = longAddr
            recommendPoi.mapLat = mapLat
            recommendPoi.mapLon = mapLon
            recommendPoi.lat = lat
            recommendPoi.lon = lon
            recommendPoi.cityCode = cityCode
            recommendPoi.cityName = cityName
            recommendPoi.adCode = adCode
            recommendPoi.poiId = poiId
            recommendPoi.recommend = recommend
            recommendPoi.poiType = poiType
            recommendPoi.originalShortAddr = originalShortAddr
            recommendPoi.adName = adName
            recommendPoi.sel = isSelected
            recommendPoi.isRootPoi = isRootPoi
        }
        return recommendPoi
    }

}
