/*
 * Declares the Retrofit calls for the map backend: every method POSTs its request object as the
 * body to the relative path ".", so all of them hit the base URL of the Retrofit instance and
 * differ only in body type and in the entity expected back. Each method returns an unstarted Call
 * whose payload is wrapped in HiResponse, and nothing is sent until the caller runs execute or
 * enqueue on it. The interface holds no state, and how bodies are serialized and responses parsed
 * is set by the converter of the Retrofit instance that builds it.
 */
package com.cytavel.map.model.net.service

import com.cytavel.map.model.blacklist.BlackListEntity
import com.cytavel.map.model.drivepoint.DrivePointEntity
import com.cytavel.map.model.geo.GeoCodeEntity
import com.cytavel.map.model.net.api.HLDrivePointRequest
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLDriverTrackRequest
import com.cytavel.map.model.net.api.HLGeoCodeRequest
import com.cytavel.map.model.net.api.HLLBSBlackListRequest
import com.cytavel.map.model.net.api.HLPoiSearchRequest
import com.cytavel.map.model.net.api.HLPoiSmartSearchRequest
import com.cytavel.map.model.net.api.HLPredictDestRequest
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.api.HLRecommendRequest
import com.cytavel.map.model.net.api.HLRideRouteRequest
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.api.HLTrackByDriOrderIdRequest
import com.cytavel.map.model.net.api.HLTrackByIdRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.map.model.poi.PoiSearchEntity
import com.cytavel.map.model.predictdest.PredictDestEntity
import com.cytavel.map.model.recommend.RecommendEntity
import com.cytavel.map.model.recommend.SmartRecommendEntity
import com.cytavel.map.model.regeo.ReGeoCodeEntity
import com.cytavel.map.model.route.DriveRouteByIdEntity
import com.cytavel.map.model.route.DriveRouteEntity
import com.cytavel.map.model.route.RideRouteEntity
import com.cytavel.map.model.route.WalkRouteEntity
import com.cytavel.map.model.track.DriverTrackEntity
import com.cytavel.map.model.track.HLTrackByDriOrderIdEntity
import com.cytavel.map.model.track.HLTrackByIdEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Description：接口定义类
 */
interface HLMapService {

    @POST(".")
    fun getGeoCodeResult(@Body request: HLGeoCodeRequest): Call<HiResponse<GeoCodeEntity>>

    @POST(".")
    fun getReGeoCodeResult(@Body request: HLReGeoCodeRequest): Call<HiResponse<ReGeoCodeEntity>>

    @POST(".")
    fun getPoiSearchResult(@Body request: HLPoiSearchRequest): Call<HiResponse<PoiSearchEntity>>

    /**
     * Smart search returns the same PoiSearchEntity as keyword and geofence search, so callers can
     * handle the results of all three in one way.
     */
    @POST(".")
    fun getSmartPoiSearchResult(@Body request: HLPoiSmartSearchRequest): Call<HiResponse<PoiSearchEntity>>

    @POST(".")
    fun getDriveRoute(@Body request: HLDriveRouteRequest): Call<HiResponse<DriveRouteEntity>>

    /**
     * Fetches a drive route by an identifier carried in the request, and yields
     * DriveRouteByIdEntity rather than the DriveRouteEntity that getDriveRoute returns.
     */
    @POST(".")
    fun getDriveRouteById(@Body request: HLDriveRouteByIdRequest): Call<HiResponse<DriveRouteByIdEntity>>

    @POST(".")
    fun getTrackByIdResult(@Body request: HLTrackByIdRequest): Call<HiResponse<HLTrackByIdEntity>>

    @POST(".")
    fun getDriverTrackResult(@Body request: HLDriverTrackRequest): Call<HiResponse<DriverTrackEntity>>

    @POST(".")
    fun getDrivePointResult(@Body request: HLDrivePointRequest): Call<HiResponse<DrivePointEntity>>

    /**
     * Takes the same HLPoiSearchRequest and returns the same entity as getPoiSearchResult; since
     * the path and the types are identical, anything that separates the two operations must come
     * from the fields set on the request.
     */
    @POST(".")
    fun getGeofenceSearchResult(@Body request: HLPoiSearchRequest): Call<HiResponse<PoiSearchEntity>>

    @POST(".")
    fun getRecommendPointResult(@Body request: HLRecommendRequest): Call<HiResponse<RecommendEntity>>

    @POST(".")
    fun getSmartRecommendResult(@Body request: HLSmartRecommendRequest): Call<HiResponse<SmartRecommendEntity>>

    @POST(".")
    fun getPredictDestinationResult(@Body request: HLPredictDestRequest): Call<HiResponse<PredictDestEntity>>

    @POST(".")
    fun getTrackByDriOrderIdResult(@Body request: HLTrackByDriOrderIdRequest): Call<HiResponse<HLTrackByDriOrderIdEntity>>

    @POST(".")
    fun getBlackListResult(@Body request: HLLBSBlackListRequest): Call<HiResponse<BlackListEntity>>

    /**
     * Walk and ride routes each have their own request and entity types, unlike the three POI
     * searches, which share one result type.
     */
    @POST(".")
    fun getWalkRoute(@Body request: HLWalkRouteRequest): Call<HiResponse<WalkRouteEntity>>

    @POST(".")
    fun getRideRoute(@Body request: HLRideRouteRequest): Call<HiResponse<RideRouteEntity>>
}
