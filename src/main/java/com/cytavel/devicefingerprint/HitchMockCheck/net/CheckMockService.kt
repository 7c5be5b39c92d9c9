/*
 * Retrofit contract with one POST that sends a CheckMockRequest as the body and returns a
 * HiResponse of String.
 */
package com.cytavel.devicefingerprint.HitchMockCheck.net

import com.cytavel.devicefingerprint.HitchMockCheck.model.api.CheckMockRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CheckMockService {

    /**
     * "." resolves to the base URL of the gateway client itself, so the endpoint is decided
     * entirely by that client.
     */
    @POST(".")
    fun postCheckMock(@Body checkMockRequest: CheckMockRequest) : Call<HiResponse<String>>

}
