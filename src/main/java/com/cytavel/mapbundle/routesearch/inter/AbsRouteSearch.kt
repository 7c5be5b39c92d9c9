package com.cytavel.mapbundle.routesearch.inter

import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.mapbundle.routesearch.RouteSearchListener
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint

/**
 * 算路基类: 注册为 RouteSearch 的回调, 把步行或骑行的结果交给 onRouteResult
 */
abstract class AbsRouteSearch<T>(
    protected val routeSearch: RouteSearch,
    protected val startPoint: RouteSearchPoint,
    protected val endPoint: RouteSearchPoint
) : RouteSearch.OnRouteSearchListener {
    @JvmField
    protected var routeOperate: IRouteOperate<T>? = null
    @JvmField
    protected var listener: RouteSearchListener? = null

    init {
        routeSearch.setRouteSearchListener(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun setRouteOperate(routeOperate: IRouteOperate<*>?) {
        this.routeOperate = routeOperate as IRouteOperate<T>?
    }

    fun setListener(listener: RouteSearchListener?) {
        this.listener = listener
    }

    abstract fun startSearch()

    abstract fun onRouteResult(result: T?, errorCode: Int)

    @Suppress("UNCHECKED_CAST")
    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        onRouteResult(result as T?, errorCode)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
        onRouteResult(result as T?, errorCode)
    }

    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
    }
}
