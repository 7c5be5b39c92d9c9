/*
 * Exposes three location-service calls as suspend functions that take a request built by the
 * caller. Each one looks up the service through LBSNetClient.getLBSMapService() on every call.
 * Each awaits the result with encrypt = true and passes the optional callback through.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.LBSNetClient
import com.cytavel.hitch.business.model.map.DriveRouteEntity
import com.cytavel.hitch.business.model.map.GetDriveRouteRequest
import com.cytavel.hitch.business.model.map.PoiSearchEntity
import com.cytavel.hitch.business.model.map.PoiSearchRequest
import com.cytavel.hitch.business.model.map.RegeoCodeEntity
import com.cytavel.hitch.business.model.map.RegeoCodeRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.callback.ApiCallback

object LBSMapRepo {
  /**
   * The caller fills the route request; the returned HiResponse carries a DriveRouteEntity.
   */
  suspend fun getDriveRoute(
    request: GetDriveRouteRequest,
    callback: ApiCallback? = null
  ): HiResponse<DriveRouteEntity> = LBSNetClient.getLBSMapService().getDriveRoute(request)
    .awaitResponse(callback, encrypt = true)

  /**
   * Same pattern for point-of-interest search, returning a PoiSearchEntity.
   */
  suspend fun getPoiSearchResult(
    request: PoiSearchRequest,
    callback: ApiCallback? = null
  ): HiResponse<PoiSearchEntity> = LBSNetClient.getLBSMapService().getPoiSearchResult(request)
    .awaitResponse(callback, encrypt = true)

  /**
   * Same pattern again, returning a RegeoCodeEntity for the given RegeoCodeRequest.
   */
  suspend fun getRegeoCodeResult(
    request: RegeoCodeRequest,
    callback: ApiCallback? = null
  ): HiResponse<RegeoCodeEntity> = LBSNetClient.getLBSMapService().getRegeoCodeResult(request)
    .awaitResponse(callback, encrypt = true)
}
