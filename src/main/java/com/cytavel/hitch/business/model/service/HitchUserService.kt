/*
 * Declares two Retrofit POST calls. Each sends its request object as the body to the "." path of
 * the base URL and returns an unexecuted Call wrapping a HiResponse payload.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.main.user.api.GetUserSettingRequest
import com.cytavel.hitch.business.main.user.model.UserSettingInfo
import com.cytavel.hitch.business.securitycenter.model.api.GetDriverCertRequest
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertInfo
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Both methods carry the MustLogin marker and share the same relative path, so only their body and
 * payload types tell them apart.
 */
interface HitchUserService {

    /**
     * 接口说明：用户设置查询接口
     */
    @MustLogin
    @POST(".")
    fun getUserSetting(@Body request: GetUserSettingRequest): Call<HiResponse<UserSettingInfo>>

    /**
     * @描述 获取司机证件信息
     */
    @MustLogin
    @POST(".")
    fun getDriverCertInfo(@Body request: GetDriverCertRequest): Call<HiResponse<DriverCertInfo>>

}
