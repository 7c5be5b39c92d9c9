/*
 * Retrofit service with a single POST call that sends a DriverCouponRequest as the body and
 * returns a DriverCoupon wrapped in HiResponse.
 */
package com.cytavel.hitch.business.main.driver.advert

import com.cytavel.hitch.business.main.driver.model.api.DriverCouponRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverCoupon
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HitchDriverAdvertService {

    @POST(".")
    fun requestCoupon(@Body request: DriverCouponRequest): Call<HiResponse<DriverCoupon>>
}
