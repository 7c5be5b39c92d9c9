/*
 * Declares the remote VIP endpoints as a Retrofit interface. Every method POSTs its request as the
 * body to "." relative to the base URL, so the same interface serves whichever biz type
 * FetchManager built it for. Each method returns a Call that the repository awaits.
 */
package com.cytavel.vehicle.ui.drivervip.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipOpenResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPayParamsRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface DriverVipService {

    /**
     * Every method here is tagged MustLogin, and all four share the same "." path.
     */
    @POST(".")
    @MustLogin
    fun getDriverVipExpireResult(@Body request: DriverVipExpireRequest): Call<HiResponse<DriverVipExpireResult>>

    @MustLogin
    @POST(".")
    fun getDriverVipOpenResult(@Body request: DriverVipPayParamsRequest): Call<HiResponse<DriverVipOpenResult>>

    @MustLogin
    @POST(".")
    fun getDriverVipPaySuccessResult(@Body request: DriverVipPaySuccessRequest): Call<HiResponse<DriverVipPaySuccessResult>>

    @MustLogin
    @POST(".")
    fun getDriverVipTieSaleResult(@Body request: DriverVipTieSaleDetailRequest): Call<HiResponse<DriverVipTieSaleDetailResult>>

}
