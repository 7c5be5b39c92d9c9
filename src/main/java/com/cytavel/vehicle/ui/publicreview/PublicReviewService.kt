/*
 * Declares the Retrofit endpoints for fetching a review prompt and submitting a review option,
 * each in a general form and an ecotaxi form. Every method posts its request object as the body,
 * is marked MustLogin and returns an unexecuted Call. PublicReviewRepo picks the method by bizType
 * and awaits its result.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * All four methods share the relative path ".", so they differ only in the request body they send
 * and the response type they parse.
 */
interface PublicReviewService {
    //评论框接口
    @POST(".")
    @MustLogin
    fun getReviewInfo(@Body request: GetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity>>

    //生态评论框接口
    @POST(".")
    @MustLogin
    fun getEcoReviewInfo(@Body request: EcoGetReviewInfoRequest): Call<HiResponse<ReviewInfoEntity>>

    //评论选项接口
    @POST(".")
    @MustLogin
    fun optReviewInfo(@Body request: OptReviewInfoRequest): Call<HiResponse<Any>>

    //生态提交评价选项接口
    @POST(".")
    @MustLogin
    fun optEcoReviewInfo(@Body request: EcoOptReviewInfoRequest): Call<HiResponse<Any>>
}
