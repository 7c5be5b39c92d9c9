/*
 * Declares Retrofit POST endpoints for marketing data, covering award, red-packet, SMS and
 * page-configuration requests. Each method posts its request body to the relative path "." and
 * returns an unexecuted Call wrapping HiResponse.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.main.common.model.api.MainMarketInfoRequest
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.xtab.model.api.GetXTabPageInfoRequest
import com.cytavel.hitch.business.main.xtab.model.entity.XTabPageInfo
import com.cytavel.hitch.business.model.details.model.api.GetDriverShareRedpacketRequest
import com.cytavel.hitch.business.model.details.model.api.MarketOperationJourneyConfigRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverShareRedpacketInfo
import com.cytavel.hitch.business.model.details.model.entity.OperationJourneyData
import com.cytavel.hitch.business.model.invite.model.api.HitchSendMessageRequest
import com.cytavel.hitch.business.model.model.api.GetAwardResultRequest
import com.cytavel.hitch.business.model.model.api.TakeAwardRequest
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Every method here except getMainPageOperationConfig carries MustLogin.
 */
interface HitchMarketService {

  @MustLogin
  @POST(".")
  fun getAwardResult(@Body request: GetAwardResultRequest): Call<HiResponse<AwardResult?>>

  /**
   * Claims an award and returns only an Any? payload. AwardResult data comes from getAwardResult,
   * not from this call.
   */
  @MustLogin
  @POST(".")
  fun takeAward(@Body request: TakeAwardRequest): Call<HiResponse<Any?>>


  @MustLogin
  @POST(".")
  fun getDriverShareRedpacket(@Body request: GetDriverShareRedpacketRequest):Call<HiResponse<DriverShareRedpacketInfo?>>

  /**
   * This is the only method in this interface without MustLogin. Its MainMarketInfo payload is
   * declared non-null, as are the payloads of getXtabInfo and getOperationJourneyConfig.
   */
  @POST(".")
  fun getMainPageOperationConfig(@Body request: MainMarketInfoRequest): Call<HiResponse<MainMarketInfo>>
  /**
   * 发送短信请求
   */
  @MustLogin
  @POST(".")
  fun sendSMSMessage(@Body request: HitchSendMessageRequest): Call<HiResponse<Any?>>

  /**
   * xtab 信息
   */
  @MustLogin
  @POST(".")
  fun getXtabInfo(@Body request: GetXTabPageInfoRequest): Call<HiResponse<XTabPageInfo>>

  /**
   * Sends a MarketOperationJourneyConfigRequest body and returns OperationJourneyData, which is
   * declared non-null.
   */
  @MustLogin
  @POST(".")
  fun getOperationJourneyConfig(@Body request: MarketOperationJourneyConfigRequest): Call<HiResponse<OperationJourneyData>>
}
