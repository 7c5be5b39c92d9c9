package com.cytavel.hlph.map.fulfill.track.lbs

import com.cytavel.hlph.map.fulfill.track.lbs.model.request.HLPHDriverTrackRequest
import com.cytavel.hlph.map.fulfill.track.lbs.model.request.HLPHTrackByDriOrderIdRequest
import com.cytavel.hlph.map.fulfill.track.lbs.model.response.HLPHDriverTrackEntity
import com.cytavel.hlph.map.fulfill.track.lbs.model.response.HLPHTrackByDriOrderIdEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 顺风车网关上的轨迹查询，HLPHTrackRepo 调用
 */
interface HLPHTrackService {

    @POST(".")
    fun getDriverTrack(@Body request: HLPHDriverTrackRequest): Call<HiResponse<HLPHDriverTrackEntity>>

    @POST(".")
    fun getTrackByDriOrderId(@Body request: HLPHTrackByDriOrderIdRequest): Call<HiResponse<HLPHTrackByDriOrderIdEntity>>
}
