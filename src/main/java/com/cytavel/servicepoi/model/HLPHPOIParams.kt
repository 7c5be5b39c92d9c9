package com.cytavel.servicepoi.model

import android.app.Activity

/**
 * 模块初始化参数相关class
 */
class HLPHPOIParams {

    /**
     * 先选择城市再选择地点
     * @see HLPHPOIBusinessType#HL_PH_POI_BUSINESS_PLATFORM
     * @see HLPHPOIBusinessType#HL_PH_POI_BUSINESS_CHARTER
     * @see HLPHPOIBusinessType#HL_PH_POI_BUSINESS_STATION
     */
      var businessType = HLPHPOIBusinessType.HL_PH_POI_BUSINESS_TAXI

    /**
     * 页面类型,地图选择页面只用于业务自定义地图选点，不作为页面类型参数
     *
     * @see HLPHPOIPageType#HL_PH_POI_PAGE_TYPE_CITY
     * @see HLPHPOIPageType#HL_PH_POI_PAGE_TYPE_ADDRESS
     * @see HLPHPOIPageType#HL_PH_POI_PAGE_TYPE_MAP
     * @see HLPHPOIPageType#HL_PH_POI_PAGE_TYPE_COMMON_ADDRESS
     */
    var pageType = HLPHPOIPageType.HL_PH_POI_PAGE_TYPE_ADDRESS

    /**
     * 接送地址在起点还是终点，2：终点，3起点
     * 地点搜索、地图选点使用
      */
    var searchAddressType: Int = 2

    /**
     * 常用地选点后带出的地点信息，提供给地点搜索、地图选点使用（不包括城市选择以及常用地选点）
      */
    var poiAddress: HLPHPOIAddress?=null

    /**
     * 起点地址，仅在用车终点选择、地点搜索，地图选点使用
      */
    var startPoiAddress: HLPHPOIAddress?=null

    /**
     * 去往地图选点页面（自提单子拆分出的起点、提取出的终点）
     */
    var customMapSelectActivity: Class<out Activity>?=null

    /**
     * 数据或接口源
      */
    var dataSource: IHLPHPOIDataSource?=null

    /**
     * Null by default, so code reading it must handle a missing map as well as an empty one.
     */
    var ubtParams: Map<String, String>? = null

    /**
     * 选点场景，由调用方定义
     */
    var sceneType: Int = 0

    /** Whether the search page offers the map picker and the common addresses (both by default). */
    var showMapSelect: Boolean = true
    var showCommonAddress: Boolean = true

    /**
     * 业务透传参数
     */
    var extraParams: Map<String, String?>? = null

    /**
     * 搜索页是否猜测目的地
     */
    var needGuessDestination: Boolean = true
}
