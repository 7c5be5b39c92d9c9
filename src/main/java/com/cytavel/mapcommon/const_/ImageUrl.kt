package com.cytavel.mapcommon.const_

/**
 * 图片常驻配置
 */
object ImageUrl {

    /**
     * 高速费提示icon
     */
    const val HIGHWAY_FEE_TIP_ICON =
        "https://resource.example/high_way_fee_tip_icon.png"

    /**
     * 起点marker
     */
    const val START_POINT_ICON =
        "https://resource.example/start_point_white_border.png"

    /**
     * 终点marker
     */
    const val END_POINT_ICON = "https://resource.example/end_point_white_border.png"
}
