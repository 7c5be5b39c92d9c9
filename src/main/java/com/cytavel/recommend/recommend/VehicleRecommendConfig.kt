package com.cytavel.recommend.recommend

/**
 * Whether the recommend layer may attach to a spot, and whether it attaches by itself.
 */
data class VehicleRecommendConfig(
    val autoAttachEnable: Boolean,
    val autoAttach: Boolean
)
