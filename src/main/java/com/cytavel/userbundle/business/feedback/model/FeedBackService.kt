package com.cytavel.userbundle.business.feedback.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.feedback.model.api.FeedBackImageUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.model.entity.UploadResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface FeedBackService {

    @POST(".")
    fun getBusiness(@Body request: GetBusinessRequest): Call<HiResponse<ArrayList<BizEntity>>>

    @MustLogin
    @POST(".")
    fun uploadImage(@Body request: FeedBackImageUploadRequest): Call<HiResponse<UploadResult>>

    @MustLogin
    @POST(".")
    fun submit(@Body request: FeedBackNewRequest): Call<HiResponse<Any>>
}
