package com.cytavel.maphitch.net

import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 *@Description 顺风车地图
 */
interface HitchMapService {

    /**
     * 查询行程中用户的位置列表
     */
    @MustLogin
    @POST(".")
    fun queryUserPositions(@Body req: HitchUserPositionReq): Call<HiResponse<List<VehicleUserPositionRes>>>
}
