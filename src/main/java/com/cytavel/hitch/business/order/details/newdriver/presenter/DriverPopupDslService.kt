package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.driver.HitchDSLResponse
import com.cytavel.hitch.business.model.driver.HitchDriverPopupDslRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

internal interface DriverPopupDslService {
    @POST(".")
    @MustLogin
    fun popupDsl(@Body request: HitchDriverPopupDslRequest): Call<HiResponse<HitchDSLResponse>>
}
