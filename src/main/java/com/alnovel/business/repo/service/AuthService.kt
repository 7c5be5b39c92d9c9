package com.alnovel.business.repo.service

import com.cytavel.networking.http.core.HiResponse
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.alnovel.business.repo.model.driverAudit.DriverAuditRequest
import com.alnovel.business.repo.model.filmOcrGrey.FilmOcrGreyReps
import com.alnovel.business.repo.model.filmOcrGrey.FilmOcrGreyReq
import com.alnovel.business.repo.model.ocr.OcrCarInfoGetRequest
import com.alnovel.business.repo.model.ocr.OcrCarResponse
import com.alnovel.business.repo.model.ocr.OcrGetRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AuthService {
    /**
     * The three OCR calls share OcrGetRequest and return the payload as a raw String, while
     * getOcrCarInfo gets a parsed OcrCarResponse.
     */
    @POST(".")
    @MustLogin
    fun getOcrInfo(@Body request: OcrGetRequest): Call<HiResponse<String>>

    @POST(".")
    @MustLogin
    fun getOcrResult(@Body request: OcrGetRequest): Call<HiResponse<String>>

    @POST(".")
    @MustLogin
    fun getOcrStatus(@Body request: OcrGetRequest): Call<HiResponse<String>>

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
