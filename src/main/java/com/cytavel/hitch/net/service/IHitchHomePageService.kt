/*
 * Declares the home tab config call. It POSTs to the base URL itself, with the request body's
 * ActionValue naming the action, and returns TabInfoEntity wrapped in HiResponse.
 */
package com.cytavel.hitch.net.service

import com.cytavel.hitch.net.modle.HitchHomepageTagConfigReq
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IHitchHomePageService {
    /**
     * 获取首页tab
     */
    @POST(".")
    fun fetchTagConfig(@Body req: HitchHomepageTagConfigReq): Call<HiResponse<TabInfoEntity>>
}
