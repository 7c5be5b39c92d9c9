/*
 * Declares Retrofit POST endpoints for driver-authentication OCR and audit requests. Each method
 * returns a Call that runs only when executed or enqueued, wraps its body in a HiResponse, and is
 * marked MustLogin.
 */
package com.alnovel.business.repo.service

import com.cytavel.networking.http.core.HiResponse
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.cytavel.hitch.business.main.driver.model.api.DriverAuditRequest
import com.cytavel.express.repo.driverAuth.model.FilmOcrGreyReps
import com.cytavel.express.repo.driverAuth.model.FilmOcrGreyReq
import com.cytavel.express.repo.user.model.req.OcrCarInfoGetRequest
import com.cytavel.express.repo.user.model.res.OcrCarResponse
import com.cytavel.express.repo.user.model.req.OcrGetRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AuthService {
    /**
     * Every endpoint here posts to the relative path ".", so each one targets the Retrofit base
     * URL. The endpoints are told apart only by their request body.
     */
    @POST(".")
    @MustLogin
    fun getOcrInfo(@Body request: OcrGetRequest): Call<HiResponse<String>>

    /**
     * getOcrInfo, getOcrResult and getOcrStatus share one request type and return a raw String
     * payload rather than a typed model.
     */
    @POST(".")
    @MustLogin
    fun getOcrResult(@Body request: OcrGetRequest): Call<HiResponse<String>>

    @POST(".")
    @MustLogin
    fun getOcrStatus(@Body request: OcrGetRequest): Call<HiResponse<String>>

    /**
     * The car OCR call uses its own request type and a typed OcrCarResponse body.
     */
    @POST(".")
    @MustLogin
    fun getOcrCarInfo(@Body request: OcrCarInfoGetRequest): Call<HiResponse<OcrCarResponse>>

    @POST(".")
    @MustLogin
    fun submitDriverAudit(@Body request: DriverAuditRequest): Call<HiResponse<DriverAudit>>

    @POST(".")
    @MustLogin
    fun recognizeFilmOcrGrey(@Body request: FilmOcrGreyReq): Call<HiResponse<FilmOcrGreyReps>>

}
