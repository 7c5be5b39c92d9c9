package com.cytavel.userbundle.business.ThirdAuth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthAgreeRequest
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserThirdAuthService {

    @MustLogin
    @POST(".")
    fun getUserThirdAuth(@Body request: UserThirdAuthInfoRequest): Call<HiResponse<UserThirdAuthInfo>>

    @MustLogin
    @POST(".")
    fun agreeUserThirdAuth(@Body request: UserThirdAuthAgreeRequest): Call<HiResponse<UserThirdAuthInfo>>
}
