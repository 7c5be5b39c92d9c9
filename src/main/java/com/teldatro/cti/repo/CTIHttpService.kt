/*
 * Declares the Retrofit call that POSTs one CTI event as the request body and returns a wrapped
 * event response.
 */
package com.teldatro.cti.repo

import com.cytavel.networking.http.core.HiResponse
import com.teldatro.cti.events.model.CTIEvent
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CTIHttpService {
    @POST(".")
    fun postEvent(
        @Body event: CTIEvent
    ): Call<HiResponse<CTIEvent>>
}
