package com.cytavel.vehiclemap.component.navi.enum_

/**
 * Declaration order sets each ordinal, so reordering changes any value stored or compared by
 * ordinal.
 */
enum class HLNaviType {
    GD_NAVI,//高德导航
    BAIDU_NAVI,//百度地图导航
    QQ_NAVI //腾讯地图导航
}
