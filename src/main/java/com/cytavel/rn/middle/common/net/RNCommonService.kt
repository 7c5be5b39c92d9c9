/*
 * Retrofit interface that POSTs a map body to the base URL of the bizType's gateway. The second
 * method adds MustLogin and returns a map payload.
 */
package com.cytavel.rn.middle.common.net

import com.cytavel.networking.http.core.HiResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface RNCommonService {

    @POST(".")
    suspend fun postData(@Body data: @JvmSuppressWildcards Map<String, Any?>): HiResponse<Any>

    @POST(".")
    @MustLogin
    suspend fun postDataRequiringLogin(@Body data: @JvmSuppressWildcards Map<String, Any?>): HiResponse<Map<String, Any?>>

}
