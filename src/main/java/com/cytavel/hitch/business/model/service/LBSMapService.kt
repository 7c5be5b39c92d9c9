/*
 * Declares Retrofit calls for driving routes, reverse geocoding and keyword POI search. Each
 * @POST(".") resolves to the base URL itself, so all three methods share one address and differ
 * only in the request body they send.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.map.DriveRouteEntity
import com.cytavel.hitch.business.model.map.GetDriveRouteRequest
import com.cytavel.hitch.business.model.map.PoiSearchEntity
import com.cytavel.hitch.business.model.map.PoiSearchRequest
import com.cytavel.hitch.business.model.map.RegeoCodeEntity
import com.cytavel.hitch.business.model.map.RegeoCodeRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface LBSMapService {

    /**
     * The returned Call is inert until execute or enqueue is invoked on it, so the caller chooses
     * between a synchronous and an asynchronous request.
     */
    @POST(".")
    @MustLogin
    fun getDriveRoute(@Body param: GetDriveRouteRequest?): Call<HiResponse<DriveRouteEntity>>

    //逆地址解析
    @POST(".")
    @MustLogin
    fun getRegeoCodeResult(@Body param: RegeoCodeRequest?): Call<HiResponse<RegeoCodeEntity>>

    //关键字搜索
    @POST(".")
    @MustLogin
    fun getPoiSearchResult(@Body param: PoiSearchRequest?): Call<HiResponse<PoiSearchEntity>>
}
