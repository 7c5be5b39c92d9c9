package com.cytavel.servicepoi.model

/**
 * poi 业务角色类型
 */
object HLPHPOIRoleType {
    /**
     * Zero is also the roleType default in HLPHPOISearchParams.
     */
    const val HL_PH_POI_ROLE_DEFAULT = 0    // 默认
    const val HL_PH_POI_ROLE_PAX = 1        // 乘
    const val HL_PH_POI_ROLE_DRIVER = 2     // 驾
}
