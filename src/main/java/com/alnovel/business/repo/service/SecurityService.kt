/*
 * Retrofit endpoint, marked MustLogin, that posts a VideoOSSRequest to the base path and returns a
 * Call for a HiResponse holding an OSSTokenResult.
 */
package com.alnovel.business.repo.service

import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SecurityService {

    @MustLogin
    @POST(".")
    fun getVideoOssToken(@Body request: VideoOSSRequest): Call<HiResponse<OSSTokenResult>>
}
