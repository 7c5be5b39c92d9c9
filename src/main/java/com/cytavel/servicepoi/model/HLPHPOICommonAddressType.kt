/*
 * Codes for common address kinds; favourite is 4, not 3.
 */
package com.cytavel.servicepoi.model

object HLPHPOICommonAddressType {

    /**
     * 家
     */
   const val HL_PH_POI_COMMON_ADDRESS_HOME = 1

    /**
     * 公司
     */
    const val HL_PH_POI_COMMON_ADDRESS_COMPANY = 2

    /**
     * 收藏的地点
     */
    const val HL_PH_POI_COMMON_ADDRESS_FAVORITE = 4
}
