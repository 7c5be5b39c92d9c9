package com.cytavel.atlas.business.portal.attribution.data

import com.cytavel.atlas.business.portal.model.api.HomepageDeviceRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UploadDeviceInfoService {
    @POST(".")
    fun deviceAttributionReport(@Body request: HomepageDeviceRequest): Call<HiResponse<Any?>>
}
