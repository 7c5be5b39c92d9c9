/*
 * Declares Retrofit POST endpoints for location lookups: POI input suggestions, reverse geocoding
 * and driving routes. Each returns an unexecuted Call whose HiResponse carries a typed entity.
 */
package com.cytavel.middle.poi_bundle.manager.model.service

import com.cytavel.middle.poi_bundle.manager.model.api.DriveRouteEntity
import com.cytavel.middle.poi_bundle.manager.model.api.GetDriveRouteRequest
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchEntity
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchRequest
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeEntity
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface LBSMapService {
    // 输入提示
    @POST("neptunus/mapLbs/getPoiSearchResult")
    @MustLogin
    fun getPoiSearchResult(@Body request: PoiSearchRequest): Call<HiResponse<PoiSearchEntity>>

    // 逆地理编码
    @POST("neptunus/mapLbs/regeoCode")
    @MustLogin
    fun getRegeoCodeResult(@Body request: RegeoCodeRequest): Call<HiResponse<RegeoCodeEntity>>

    // 驾车路线
    @POST("neptunus/lbs/routeDrive")
    @MustLogin
    fun getDriveRoute(@Body request: GetDriveRouteRequest): Call<HiResponse<DriveRouteEntity>>
}
