package com.cytavel.servicepoi.model

import java.io.Serializable

/**
 * 地点状态标签信息
  */
data class HLPHPOIAddressStatusBadge(
    val text: String? = null,
    val textColor: String? = null,
    val backgroundColor: String? = null
): Serializable
