package com.cytavel.map.sctx.pax.overlay

import com.cytavel.map.maps.model.BitmapDescriptor

/**
 * 用于配置中规划路线配置部分。
 *
 */
class HLRouteOption {
    // 路线纹理
    var texture: BitmapDescriptor? = null

    // 路线纹理列表
    var textureList: List<BitmapDescriptor> = mutableListOf()

    // 路线宽
    var width: Float = 0f

    /**
     * 描边的边框宽度
     */
    var borderWidth = 0f

    /** The map's tilt while this route is shown. */
    var cameraPitch = 0f
}
