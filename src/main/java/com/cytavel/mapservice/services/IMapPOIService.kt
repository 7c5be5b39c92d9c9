package com.cytavel.mapservice.services

import androidx.fragment.app.Fragment
import com.cytavel.mapservice.model.POIEntity

/**
 * Obtained from IMapBusinessService; getFragment supplies the view that the other calls act on.
 */
interface IMapPOIService {

    /**
     * 获取 Fragment
     */
    fun getFragment(): Fragment

    /**
     * 移动到中心点
     * @param lat Double
     * @param lon Double
     */
    fun moveToLatLon(lat: Double, lon: Double)

    /**
     * 展示指定点
     * @param poi POIEntity
     */
    fun showPoi(poi: POIEntity)

    /**
     * 移动到指定点
     * @param poi POIEntity
     * @param animate Boolean
     */
    fun moveTo(poi: POIEntity, animate: Boolean = false)

    /**
     * 设置回调
     * @param callback POIMapListener
     */
    fun setMapListener(callback: POIMapListener)

    /**
     * Takes codes in the same form as POIEntity.cityCode and adCode.
     */
    fun setCityInfo(cityCode: String, adCode: String)

    fun setRecommendEnabled(enabled: Boolean)

    fun clearMarkers()

    fun refresh()
}
