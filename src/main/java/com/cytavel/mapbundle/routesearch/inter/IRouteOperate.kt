package com.cytavel.mapbundle.routesearch.inter

/**
 * 路线绘制与清除
 */
interface IRouteOperate<T> {
    fun drawRoute(result: T)

    fun clearRoute()
}
