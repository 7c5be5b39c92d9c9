/*
 * Groups Retrofit calls for marketing coupons, multi-step tasks and red packets. All of them post
 * to the base URL through @POST("."), so the request body type alone tells them apart. Each method
 * returns an unexecuted Call whose payload is wrapped in HiResponse. Every method except
 * getRedpacketPop carries @MustLogin.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.main.passenger.model.api.GetCouponMarketRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetCouponMarketRequestNew
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.business.main.redpacket.model.api.GetHitchRedPacketRequest
import com.cytavel.hitch.business.main.redpacket.model.api.TakeRedPacketRequest
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketResult
import com.cytavel.hitch.business.model.model.api.ApplyPacketRequest
import com.cytavel.hitch.business.model.model.api.ApplyPacketResponse
import com.cytavel.hitch.business.model.model.api.GetMultiTaskRequest
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskAwardRequest
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskRequest
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.model.entity.TakeMultiTaskAwardResult
import com.cytavel.hitch.business.model.model.entity.TakeMultiTaskResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Both coupon query methods return an ArrayList of CouponMarketInfo; the New variant differs only
 * in its request type.
 */
interface PlatformMarketService {

    //领取营销券
    @POST(".")
    @MustLogin
    fun applyPacket(@Body request: ApplyPacketRequest?): Call<HiResponse<ApplyPacketResponse>>

    //查询平台手动营销券
    @POST(".")
    @MustLogin
    fun getCouponMarkets(@Body request: GetCouponMarketRequest?): Call<HiResponse<ArrayList<CouponMarketInfo>>>

    //查询平台手动营销券
    @POST(".")
    @MustLogin
    fun getCouponMarketsNew(@Body request: GetCouponMarketRequestNew?): Call<HiResponse<ArrayList<CouponMarketInfo>>>

    /**
     * Unlike the coupon calls above, the task and red packet methods take non-null bodies, so
     * Kotlin callers cannot pass null.
     */
    @POST(".")
    @MustLogin
    fun getMultiTask(@Body request: GetMultiTaskRequest): Call<HiResponse<MultiTaskResult>>

    /**
     * This call and takeMultiTaskAward have separate request and result types, so the two are sent
     * and parsed independently of each other.
     */
    @POST(".")
    @MustLogin
    fun takeMultiTask(@Body request: TakeMultiTaskRequest): Call<HiResponse<TakeMultiTaskResult>>

    @POST(".")
    @MustLogin
    fun takeMultiTaskAward(@Body request: TakeMultiTaskAwardRequest): Call<HiResponse<TakeMultiTaskAwardResult>>

    @POST(".")
    fun getRedpacketPop(@Body request: GetHitchRedPacketRequest): Call<HiResponse<HitchRedPacketInfo>>

    @POST(".")
    @MustLogin
    fun takeRedPacket(@Body request: TakeRedPacketRequest): Call<HiResponse<TakeRedpacketResult>>
}
