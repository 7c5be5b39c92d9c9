package com.cytavel.servicepoi.model

/**
 * 页面类型
 */
object HLPHPOIPageType {

    /**
     * 城市选择页面
     */
    const val HL_PH_POI_PAGE_TYPE_CITY = 0

    /**
     * 地点选择列表页面
     */
    const val HL_PH_POI_PAGE_TYPE_ADDRESS = 1

    /**
     * 地图选择页面
     */
    const val HL_PH_POI_PAGE_TYPE_MAP = 2

    /**
     * 常用地选择页面
     */
    const val HL_PH_POI_PAGE_TYPE_COMMON_ADDRESS = 3
}
