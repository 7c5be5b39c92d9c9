/*
 * Integer codes naming which address a POI search targets: pickup, drop-off, home, company or a
 * saved favourite place.
 */
package com.cytavel.servicepoi.model

/**
 * poi 要查询的上车/下车地址类型
 */
object HLPHPOISearchAddressType {
    const val HL_PH_POI_SEARCH_ADDRESS_START = 1    // 上车地址
    const val HL_PH_POI_SEARCH_ADDRESS_END = 2      // 下车地址
    const val HL_PH_POI_SEARCH_ADDRESS_HOME = 3     // 家
    const val HL_PH_POI_SEARCH_ADDRESS_COMPANY = 4  // 公司
    const val HL_PH_POI_SEARCH_ADDRESS_FAVORITE = 8 // 收藏地点
}
