package com.cytavel.mapbundle.routesearch

import com.cytavel.mapbundle.routesearch.entity.SearchResult
import com.cytavel.mapbundle.routesearch.inter.IRouteOperate

/**
 * 算路结果回调
 */
interface RouteSearchListener {
    fun onSearchResult(result: SearchResult, routeOperate: IRouteOperate<*>?)

    fun onSearchFailed()
}
