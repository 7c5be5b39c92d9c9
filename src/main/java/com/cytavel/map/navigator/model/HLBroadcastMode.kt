package com.cytavel.map.navigator.model

/**
 * Plain Int values, not an enum, so callers may pass any Int.
 */
object HLBroadcastMode {
    /**
     * 简洁播报 ： 除了出现异常状态外，沿途保持安静
     */
    val CONCISE = 1

    /**
     * 详细播报 ： 沿途播报详细路口信息和路况信息
     */
    val DETAILED = 2

    /**
     * 静音播报 ： 完全静音、但是，导航状态信息（例如，导航开始、结束、偏航提示）仍然会进行播报。
     */
    val MUTE = 3
}
