/*
 * Configures and launches a route search on an AMap using chained setters that store the mode,
 * endpoints, style, listener and an optional route operate. search() then dispatches on the mode.
 * Walk and ride modes build a mode-specific search over a fresh RouteSearch, attach the supplied
 * or a newly built route operate plus the listener, start the search and return that operate.
 * Drive mode starts no search and hands back whatever operate was set. All setters should run
 * before search(), since the stored values are read only at that point.
 */
package com.cytavel.mapbundle.routesearch

import android.content.Context
import android.util.Log
import com.amap.api.maps.AMap
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.RouteSearch
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.RouteStyleParams
import com.cytavel.mapbundle.routesearch.impl.ride.RideRouteOperate
import com.cytavel.mapbundle.routesearch.impl.ride.RideRouteSearch
import com.cytavel.mapbundle.routesearch.impl.walk.WalkRouteOperate
import com.cytavel.mapbundle.routesearch.impl.walk.WalkRouteSearch
import com.cytavel.mapbundle.routesearch.inter.IRouteOperate

/**
 * 路线搜索
 */
class MapRouteSearchStarter(private val context: Context, private val aMap: AMap) {
    companion object {
        private const val TAG = "MapRouteSearchStarter"
    }

    /**
     * Created anew on every search() call. startWalkSearch and startRideSearch read it, so they
     * must only run after search() has assigned it.
     */
    private lateinit var routeSearch: RouteSearch

    private var mode: RouteSearchMode = RouteSearchMode.WALK
    private var startPoint: RouteSearchPoint? = null
    private var endPoint: RouteSearchPoint? = null
    private var styleParams: RouteStyleParams? = null
    private var routeOperate: IRouteOperate<*>? = null
    private var listener: RouteSearchListener? = null

    fun setMode(mode: RouteSearchMode): MapRouteSearchStarter {
        this.mode = mode
        return this
    }

    fun setStartPoint(startPoint: RouteSearchPoint): MapRouteSearchStarter {
        this.startPoint = startPoint
        return this
    }

    fun setEndPoint(target: RouteSearchPoint): MapRouteSearchStarter {
        this.endPoint = target
        return this
    }

    fun getContext(): Context {
        return context
    }

    fun getAMap(): AMap {
        return aMap
    }

    private fun getRouteOperate(): IRouteOperate<*>? {
        return routeOperate
    }

    fun setListener(listener: RouteSearchListener): MapRouteSearchStarter {
        this.listener = listener
        return this
    }

    fun setRouteStyleParams(
        routeStyleParams: RouteStyleParams
    ): MapRouteSearchStarter {
        styleParams = routeStyleParams
        return this
    }

    fun setRouteOperate(routeOperate: IRouteOperate<*>): MapRouteSearchStarter {
        this.routeOperate = routeOperate
        return this
    }

    @Throws(AMapException::class)
    fun search(): IRouteOperate<*>? {
        routeSearch = RouteSearch(context)
        return when (mode) {
            RouteSearchMode.WALK -> startWalkSearch()
            // No search is started for DRIVE, and the result is null unless setRouteOperate was
            // called earlier.
            RouteSearchMode.DRIVE -> getRouteOperate()
            RouteSearchMode.RIDE -> startRideSearch()
        }
    }

    private fun startWalkSearch(): IRouteOperate<*>? {
        // If either point is missing, only an error is logged and no search starts.
        if (startPoint == null || endPoint == null) {
            Log.e(TAG, "请设置起点/终点")
        } else {
            val search = WalkRouteSearch(routeSearch, startPoint!!, endPoint!!)
            // A caller-supplied operate takes precedence, and then styleParams goes unused.
            // Otherwise the default walk operate gets the current points and the possibly null
            // style.
            val operate = routeOperate ?: WalkRouteOperate(getContext(), getAMap(), startPoint!!, endPoint!!, styleParams)
            search.setRouteOperate(operate)
            search.setListener(listener)
            search.startSearch()
            return operate
        }
        // Without points, returns the field, so this is null unless setRouteOperate was called.
        return routeOperate
    }

    private fun startRideSearch(): IRouteOperate<*>? {
        if (startPoint == null || endPoint == null) {
            Log.e(TAG, "请设置起点/终点")
        } else {
            val search = RideRouteSearch(routeSearch, startPoint!!, endPoint!!)
            // The same routeOperate field serves both modes, so an operate set through
            // setRouteOperate replaces the RideRouteOperate default and styleParams is then
            // ignored.
            val operate = routeOperate ?: RideRouteOperate(getContext(), getAMap(), startPoint!!, endPoint!!, styleParams)
            search.setRouteOperate(operate)
            search.setListener(listener)
            search.startSearch()
            return operate
        }
        return routeOperate
    }
}
