/*
 * Fixed float z-index levels for map overlays, from 8 down to -9.
 */
package com.cytavel.mapcommon.ui.config

// 地图覆盖物的 zIndex 层级，数值越大越靠上
object ZIndexGD {

    const val zIndex8 = 8f
    const val zIndex7 = 7f
    const val zIndex6 = 6f
    const val zIndex5 = 5f
    const val zIndex4 = 4f
    const val zIndex3 = 3f
    const val zIndex2 = 2f
    /**
     * The 1a and 1b levels are both 1f, as are the two -4f levels, so zIndex alone does not place
     * either of a pair above the other.
     */
    const val zIndex1a = 1f
    const val zIndex1b = 1f
    const val zIndex0 = 0f
    const val zIndexMinus1 = -1f
    const val zIndexMinus2 = -2f
    const val zIndexMinus3 = -3f
    const val zIndexMinus4a = -4f
    const val zIndexMinus4b = -4f
    const val zIndexMinus5 = -5f
    const val zIndexMinus6 = -6f
    const val zIndexMinus7 = -7f
    const val zIndexMinus8 = -8f
    const val zIndexMinus9 = -9f

}
