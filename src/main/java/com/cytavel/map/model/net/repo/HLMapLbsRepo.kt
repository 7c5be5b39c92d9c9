package com.cytavel.map.model.net.repo

import com.cytavel.map.model.net.api.HLRecommendRequest
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.api.HLTrackByIdRequest
import com.cytavel.map.model.net.api.HLDriverTrackRequest
import com.cytavel.map.model.net.api.HLTrackByDriOrderIdRequest
import com.cytavel.map.model.net.HLMapNetClient
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLGeoCodeRequest
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.api.HLPredictDestRequest
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.api.HLRideRouteRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.networking.http.core.await

/**
 * 地图 LBS 服务的网络请求（网关 LOCATION），每个方法挂起直到返回 HiResponse
 */
object HLMapLbsRepo {

    private val service get() = HLMapNetClient.getLBSMapService()

    suspend fun getGeoCodeResult(request: HLGeoCodeRequest) = service.getGeoCodeResult(request).await()

    suspend fun getReGeoCodeResult(request: HLReGeoCodeRequest) = service.getReGeoCodeResult(request).await()

    suspend fun getPoiSearchResult(request: HLPoiSearchRequest) = service.getPoiSearchResult(request).await()

    suspend fun getSmartPoiSearchResult(request: HLPoiSmartSearchRequest) = service.getSmartPoiSearchResult(request).await()

    suspend fun getGeofenceSearchResult(request: HLPoiSearchRequest) = service.getGeofenceSearchResult(request).await()

    suspend fun getDriveRoute(request: HLDriveRouteRequest) = service.getDriveRoute(request).await()

    suspend fun getDriveRouteById(request: HLDriveRouteByIdRequest) = service.getDriveRouteById(request).await()

    suspend fun getWalkRoute(request: HLWalkRouteRequest) = service.getWalkRoute(request).await()

    suspend fun getRideRoute(request: HLRideRouteRequest) = service.getRideRoute(request).await()

    suspend fun getDrivePointResult(request: HLDrivePointRequest) = service.getDrivePointResult(request).await()

    suspend fun getBlackListResult(request: HLLBSBlackListRequest) = service.getBlackListResult(request).await()

    suspend fun getRecommendPointResult(request: HLRecommendRequest) = service.getRecommendPointResult(request).await()

    suspend fun getSmartRecommendResult(request: HLSmartRecommendRequest) = service.getSmartRecommendResult(request).await()

    suspend fun getPredictDestinationResult(request: HLPredictDestRequest) = service.getPredictDestinationResult(request).await()

    suspend fun getTrackByIdResult(request: HLTrackByIdRequest) = service.getTrackByIdResult(request).await()

    suspend fun getDriverTrackResult(request: HLDriverTrackRequest) = service.getDriverTrackResult(request).await()

    suspend fun getTrackByDriOrderIdResult(request: HLTrackByDriOrderIdRequest) = service.getTrackByDriOrderIdResult(request).await()
}
