/*
 * Retrofit interface for listing cities; the body is the city request and the reply is wrapped in
 * HiResponse.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * PoiCity Service
 */
interface HLPHPOICityService {

    /**
     * Posts to the relative path ".", the client's base URL.
     */
    @POST(".")
    fun listCities(
        @Body request: HLPHPOICityListRequest
    ): Call<HiResponse<HLPHPOICityListResult>>
}
