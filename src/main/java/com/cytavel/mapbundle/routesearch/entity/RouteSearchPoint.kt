package com.cytavel.mapbundle.routesearch.entity

/**
 * @description 路线中的每个点
 */
class RouteSearchPoint(
    var latitude: Double = .0,
    var longitude: Double = .0
) {
    /** 起终点图标 */
    var iconRes = -1

}
