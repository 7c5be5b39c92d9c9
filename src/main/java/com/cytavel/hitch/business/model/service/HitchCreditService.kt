package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.userpage.model.api.CreditHRequest
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Desc:信用分
 */
interface HitchCreditService {

    /*
    获取信用分数据 信用分等级标签  例test 良好
     */
    @MustLogin
    @POST(".")
    fun getCreditResult(@Body request: CreditHRequest): Call<HiResponse<CreditHome>>

}
