package com.cytavel.mapbundle.routesearch.entity

import com.cytavel.mapbundle.overlay.WalkOverlayStyleManager

/**
 * @description 路线样式参数
 */
class RouteStyleParams {
    /** 路线颜色 */
    var color = WalkOverlayStyleManager.getInstance().color

    /** 是否是纹理样式 */
    var isUseTexture = WalkOverlayStyleManager.getInstance().isUseTexture

    /** 线宽 */
    var width = WalkOverlayStyleManager.getInstance().width

    /** 纹理图片 */
    var texture = WalkOverlayStyleManager.getInstance().iconResId
}
