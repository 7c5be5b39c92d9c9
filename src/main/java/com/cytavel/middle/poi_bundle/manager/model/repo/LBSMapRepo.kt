/*
 * Exposes three map calls on PoiNetClient.lBSMapService as suspend functions: drive route, POI
 * search and regeo-code lookup. Each takes a request the caller has already built and forwards it
 * unchanged. Each passes an optional ApiCallback and asks for a loading indicator. Each returns
 * the awaited HiResponse typed to its own entity, and nothing is kept between calls.
 */
package com.cytavel.middle.poi_bundle.manager.model.repo

import com.cytavel.middle.poi_bundle.manager.model.PoiNetClient
import com.cytavel.middle.poi_bundle.manager.model.api.DriveRouteEntity
import com.cytavel.middle.poi_bundle.manager.model.api.GetDriveRouteRequest
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchEntity
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchRequest
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeEntity
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.callback.ApiCallback

object LBSMapRepo {
    /**
     * The route request goes out as given; the caller fills in all of its fields.
     */
    suspend fun getDriveRoute(request: GetDriveRouteRequest, callback: ApiCallback? = null): HiResponse<DriveRouteEntity> = PoiNetClient.lBSMapService.getDriveRoute(request).awaitWithCallback(callback, needShowLoading = true)

    suspend fun getPoiSearchResult(request: PoiSearchRequest, callback: ApiCallback? = null): HiResponse<PoiSearchEntity> = PoiNetClient.lBSMapService.getPoiSearchResult(request).awaitWithCallback(callback, needShowLoading = true)

    /**
     * As with the other two calls, a null callback still shows the loading indicator, because
     * needShowLoading is fixed to true.
     */
    suspend fun getRegeoCodeResult(request: RegeoCodeRequest, callback: ApiCallback? = null): HiResponse<RegeoCodeEntity> = PoiNetClient.lBSMapService.getRegeoCodeResult(request).awaitWithCallback(callback, needShowLoading = true)
}
