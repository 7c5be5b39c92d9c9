package com.cytavel.hlph.map.repo

import com.cytavel.hlph.map.repo.model.EcoCityOpenRequest
import com.cytavel.hlph.map.repo.model.EcoCityOpenResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HLPHMapService {

    @POST(".")
    fun queryEcoCityOpen(@Body request: EcoCityOpenRequest): Call<HiResponse<EcoCityOpenResult>>
}
