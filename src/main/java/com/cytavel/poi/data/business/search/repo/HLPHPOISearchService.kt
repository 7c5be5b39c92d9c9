/*
 * Retrofit endpoints for POI search and history writes, all posting to "." so only the request
 * bodies set them apart.
 */
package com.cytavel.poi.data.business.search.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.model.HLPHPOISetHistoryDestinationRequest
import com.cytavel.poi.data.business.search.model.HLPHPOIUpdateUserHistoryAddressRequest
import com.cytavel.servicepoi.model.HLPHPOISearchResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * POI搜索相关Service
 */
interface HLPHPOISearchService {

    @POST(".")
    @MustLogin
    fun setHistoryDestination(
        @Body request: HLPHPOISetHistoryDestinationRequest
    ): Call<HiResponse<Any>>

    /**
     * The body's action is set by HLPHPOISearchRequest from its keyword.
     */
    @POST(".")
    fun searchPois(
        @Body request: HLPHPOISearchRequest
    ): Call<HiResponse<HLPHPOISearchResult>>

    @POST(".")
    @MustLogin
    fun updateUserHistoryAddress(
        @Body request: HLPHPOIUpdateUserHistoryAddressRequest
    ): Call<HiResponse<Any>>
}
