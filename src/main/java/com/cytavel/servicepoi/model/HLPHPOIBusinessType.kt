package com.cytavel.servicepoi.model

/**
 * 业务类型
  */
object HLPHPOIBusinessType {

    /**
     * 打车
     */
    const val HL_PH_POI_BUSINESS_TAXI = 9

    /**
     * 拼车
     */
    const val HL_PH_POI_BUSINESS_CARPOOL = 11

    /**
     * 机场
     */
    const val HL_PH_POI_BUSINESS_PLATFORM = 5

    /**
     * 站点
     */
    const val HL_PH_POI_BUSINESS_STATION = 12

    /**
     * 顺风车
     */
    const val HL_PH_POI_BUSINESS_HITCH = 1

    /**
     * 代驾
     */
    const val HL_PH_POI_BUSINESS_VALET = 10

    /**
     * 包车
     */
    const val HL_PH_POI_BUSINESS_CHARTER = 13
}
