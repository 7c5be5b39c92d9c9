package com.cytavel.userbundle.business.vip.refactory.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GrowTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveRewardRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.SurpriseTasksRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface VipService {

    @MustLogin
    @POST(".")
    fun getUserLevel(@Body request: UserLevelRequest): Call<HiResponse<UserLevelEntity>>

    @MustLogin
    @POST(".")
    fun getUserProperty(@Body request: UserPropertyRequest): Call<HiResponse<ArrayList<PropertyEntity>>>

    @MustLogin
    @POST(".")
    fun getDailyTasks(@Body request: GrowTaskRequest): Call<HiResponse<ArrayList<DailyTasksEntity>>>

    @MustLogin
    @POST(".")
    fun getSurpriseTasks(@Body request: SurpriseTasksRequest): Call<HiResponse<ArrayList<SurpriseTasksEntity>>>

    @MustLogin
    @POST(".")
    fun receiveTask(@Body request: ReceiveTaskRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun receiveReward(@Body request: ReceiveRewardRequest): Call<HiResponse<SurpriseRewardEntity>>
}
