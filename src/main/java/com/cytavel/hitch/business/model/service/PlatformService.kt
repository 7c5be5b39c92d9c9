/*
 * Declares a single Retrofit call that posts a PlatformBffRequest to the base URL. It returns an
 * unexecuted Call for a HiResponse-wrapped PlatformBffResponse and has no @MustLogin marker.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.platform.PlatformBffRequest
import com.cytavel.hitch.business.model.platform.PlatformBffResponse
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PlatformService {

    @POST(".")
    fun getBffData(@Body request: PlatformBffRequest): Call<HiResponse<PlatformBffResponse>>
}
