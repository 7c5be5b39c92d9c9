/*
 * Declares the Retrofit client for the IM backend. Each method builds a POST to the relative path
 * ".", so every call goes to the same URL derived from the Retrofit base URL; only the body type
 * and the declared response type differ between methods. Every method carries MustLogin and
 * returns an unexecuted Call, so nothing is sent until the caller runs execute or enqueue, and a
 * Call can run only once. Responses come wrapped in HiResponse. Where the payload type is marked
 * nullable, callers must handle a missing payload before using it.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.im.call.model.api.AddVoiceCallRecordRequest
import com.cytavel.hitch.business.im.call.model.api.ImVoiceCallPreInfoRequest
import com.cytavel.hitch.business.im.call.model.api.ImVoiceCallPushRequest
import com.cytavel.hitch.business.im.call.model.api.MissedCallCountRequest
import com.cytavel.hitch.business.im.call.model.api.MissedCallListRequest
import com.cytavel.hitch.business.im.call.model.api.MobileCalledRequest
import com.cytavel.hitch.business.im.call.model.api.UpdateVoiceCallRecordRequest
import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallPreInfo
import com.cytavel.hitch.business.im.call.model.entity.MissedCallCountEntity
import com.cytavel.hitch.business.im.call.model.entity.MissedCallEntity
import com.cytavel.hitch.business.im.call.model.entity.MobileCalledEntity
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImAiReplyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.ContactImUserRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImCpRpInviteAnswerRequest
import com.cytavel.hitch.business.im.chat.global.model.api.QueryLocalDisableWordRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.LocalDisableWordEntity
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImPassengerConfirmCpRpRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImInnerPushClearRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleCheckModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleModifyItineraryCardActionRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleImListRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleImMyOrderRequest
import com.cytavel.hitch.business.im.chat.global.model.entity.HitchImInnerPushClearEntity
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleClickModifyJourneyButtonEntity
import com.cytavel.hitch.business.im.chat.global.model.entity.VehicleImListEntity
import com.cytavel.hitch.business.im.chat.model.api.HitchCheckAllowSendMsgRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchCheckVoiceCallRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchGetImQuickListRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchIMDegradeRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImAliOSSRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImNicknameRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImQuickEntity
import com.cytavel.hitch.business.im.chat.model.api.HitchImRefuseOrderRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImUserIdentifierRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchSendImMessageRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchCheckAllowSendMsgEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchCheckVoiceCallEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchIMDegrade
import com.cytavel.hitch.business.im.chat.model.entity.HitchImAliOSSEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.model.entity.HitchImNicknameEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImRefuseOrderEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.im.transfer.model.api.TransferDetailRequest
import com.cytavel.hitch.business.im.transfer.model.entity.TransferDetailResult
import com.cytavel.hitch.business.model.model.api.HitchGetImSysHintRequest
import com.cytavel.hitch.business.model.model.api.HitchGetImTokenRequest
import com.cytavel.hitch.business.model.model.api.HitchImStatusQueryRequest
import com.cytavel.hitch.business.model.model.api.HitchImStatusUploadRequest
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.model.entity.HitchImSystemHint
import com.cytavel.hitch.business.model.model.entity.HitchImToken
import com.cytavel.networking.http.core.HiResponse

import java.util.HashMap
import java.util.List

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Im相关request
 */
interface HitchImService {

  /**
   * 获取hun-im token
   */
  @MustLogin
  @POST(".")
  fun getImToken(@Body request: HitchGetImTokenRequest): Call<HiResponse<HitchImToken?>>

  /**
   * 获取快捷消息列表
   */
  @MustLogin
  @POST(".")
  fun getQuickList(@Body request: HitchGetImQuickListRequest): Call<HiResponse<HitchImQuickEntity?>>

  /**
   * 获取系统提示
   */
  @MustLogin
  @POST(".")
  fun getImSystemHint(@Body request: HitchGetImSysHintRequest): Call<HiResponse<HitchImSystemHint?>>

  /**
   * 发送im消息
   */
  @MustLogin
  @POST(".")
  fun sendImMessage(@Body request: HitchSendImMessageRequest): Call<HiResponse<HitchImMessageData>>

  /**
   * Returns the payload as a raw HashMap of String keys to Any values instead of a typed entity.
   * Callers read fields by key and cast them to the type they expect, and a missing key simply
   * yields null from get.
   */
  @MustLogin
  @POST(".")
  fun imGetMyOrder(@Body request: VehicleImMyOrderRequest): Call<HiResponse<HashMap<String, Any>>>

  /**
   * 秒抢 - IM流程-拒绝
   */
  @MustLogin
  @POST(".")
  fun imRefuseOrder(@Body request: HitchImRefuseOrderRequest): Call<HiResponse<HitchImRefuseOrderEntity>>

  /**
   * 免打扰请求
   */
  @MustLogin
  @POST(".")
  fun imStatusQuery(@Body request: HitchImStatusQueryRequest): Call<HiResponse<HitchImStatusEntity>>

  /**
   * 免打扰请求
   */
  @MustLogin
  @POST(".")
  fun imStatusUpload(@Body request: HitchImStatusUploadRequest): Call<HiResponse<Any>>


  /**
   * 获取降级信息
   */
  @MustLogin
  @POST(".")
  fun getIMDegrade(@Body request: HitchIMDegradeRequest): Call<HiResponse<HitchIMDegrade>>

  /**
   * 获取hun-im userIdentifier信息
   */
  @MustLogin
  @POST(".")
  fun getHitchImUserIdentifier(@Body request: HitchImUserIdentifierRequest): Call<HiResponse<HitchImUserIdentifierEntity?>>

  /**
   * 获取hun-im 昵称信息
   */
  @MustLogin
  @POST(".")
  fun getHitchImNickname(@Body request: HitchImNicknameRequest): Call<HiResponse<HitchImNicknameEntity?>>

  /**
   * 获取阿里云OSS信息
   */
  @MustLogin
  @POST(".")
  fun getHitchImAliOSS(@Body request: HitchImAliOSSRequest): Call<HiResponse<HitchImAliOSSEntity>>

  /**
   * 获取IM 转账信息
   */
  @MustLogin
  @POST(".")
  fun getIMTransferInfo(@Body request: TransferDetailRequest): Call<HiResponse<TransferDetailResult>>

  /**
   * 获取 语音通话 未接来电数量
   */
  @MustLogin
  @POST(".")
  fun getMissedCallCount(@Body request: MissedCallCountRequest): Call<HiResponse<MissedCallCountEntity?>>

  /**
   * 获取 语音通话 未接来电列表
   */
  @MustLogin
  @POST(".")
  fun getMissedCallList(@Body request: MissedCallListRequest): Call<HiResponse<List<MissedCallEntity?>?>>

  /**
   * 获取 语音通话 呼叫信息
   */
  @MustLogin
  @POST(".")
  fun getMobileCalled(@Body request: MobileCalledRequest): Call<HiResponse<MobileCalledEntity?>>

  /**
   * 添加语音通话记录
   */
  @MustLogin
  @POST(".")
  fun addVoiceCallRecord(@Body request: AddVoiceCallRecordRequest): Call<HiResponse<Any>>

  /**
   * 语音通话校验
   */
  @MustLogin
  @POST(".")
  fun getHitchCheckVoiceCall(@Body request: HitchCheckVoiceCallRequest): Call<HiResponse<HitchCheckVoiceCallEntity?>>

  /**
   * 更新语音通话记录
   */
  @MustLogin
  @POST(".")
  fun updateVoiceCallRecord(@Body request: UpdateVoiceCallRecordRequest): Call<HiResponse<Any>>

  /**
   * 获取语音通话前置信息
   */
  @MustLogin
  @POST(".")
  fun getVoiceCallPreInfo(@Body requestIm: ImVoiceCallPreInfoRequest): Call<HiResponse<ImVoiceCallPreInfo?>>

  /**
   * 通话push透传
   */
  @MustLogin
  @POST(".")
  fun imCallPushRequest(@Body request: ImVoiceCallPushRequest): Call<HiResponse<Any>>

  /**
   * 获取im消息列表
   */
  @POST(".")
  @MustLogin
  fun imGetImList(@Body request: VehicleImListRequest): Call<HiResponse<List<VehicleImListEntity?>?>>


  /**
   * 校验是否允许发送消息
   */
  @MustLogin
  @POST(".")
  fun checkAllowSendMsg(@Body request: HitchCheckAllowSendMsgRequest): Call<HiResponse<HitchCheckAllowSendMsgEntity?>>

  /**
   * im相应内通知消息清除
   */
  @MustLogin
  @POST(".")
  fun imInnerPushClear(@Body request: HitchImInnerPushClearRequest): Call<HiResponse<HitchImInnerPushClearEntity?>>

  /**
   * Checks whether the journey can be modified. The payload is Any?, so callers can rely only on
   * the call succeeding and on the HiResponse wrapper, not on any typed data.
   */
  @MustLogin
  @POST(".")
  fun checkModifyJourney(@Body request: VehicleCheckModifyJourneyRequest): Call<HiResponse<Any?>>

  /**
   * This is the only one of the four journey-modification calls with a typed payload. It returns a
   * VehicleClickModifyJourneyButtonEntity that may be null, so callers must null-check it before
   * reading its fields.
   */
  @MustLogin
  @POST(".")
  fun clickModifyJourneyButton(@Body request: VehicleClickModifyJourneyButtonRequest): Call<HiResponse<VehicleClickModifyJourneyButtonEntity?>>

  /**
   * Submits the journey change with a VehicleModifyJourneyRequest body. Like the check call, its
   * payload is Any?, so success is judged from the wrapper rather than from returned data. Nothing
   * in this interface ties the check, click and modify calls together; each is an independent
   * Call.
   */
  @MustLogin
  @POST(".")
  fun modifyJourney(@Body request: VehicleModifyJourneyRequest): Call<HiResponse<Any?>>

  /**
   * Reports an itinerary card action. The untyped Any? payload leaves any returned data for the
   * caller to inspect or ignore.
   */
  @MustLogin
  @POST(".")
  fun modifyItineraryCardAction(@Body request: VehicleModifyItineraryCardActionRequest): Call<HiResponse<Any?>>

  /**
   * Because of the java.util.List import, the result is a nullable java.util.List of String rather
   * than a Kotlin read-only list. Both the payload and its elements' container may be absent, so
   * callers must null-check before iterating.
   */
  @MustLogin
  @POST(".")
  fun getAiReply(@Body request: HitchImAiReplyRequest): Call<HiResponse<List<String>?>>

  /**
   * Sends the passenger's confirmation as the request body. The Any? payload means no typed result
   * comes back.
   */
  @MustLogin
  @POST(".")
  fun passengerConfirmCpRp(@Body request: HitchImPassengerConfirmCpRpRequest): Call<HiResponse<Any?>>



  /**
   * Returns a LocalDisableWordEntity or null. Callers must treat a null payload as no word data
   * received.
   */
  @MustLogin
  @POST(".")
  fun queryLocalDisableWord(@Body request: QueryLocalDisableWordRequest): Call<HiResponse<LocalDisableWordEntity?>>

  /**
   * Posts a ContactImUserRequest and expects no typed payload in return.
   */
  @MustLogin
  @POST(".")
  fun contactImUser(@Body request: ContactImUserRequest): Call<HiResponse<Any?>>

  /**
   * Answers an invite with a HitchImCpRpInviteAnswerRequest body. Like the confirmation call
   * above, it returns only the wrapper with an Any? payload.
   */
  @MustLogin
  @POST(".")
  fun answerCpRpInvite(@Body request: HitchImCpRpInviteAnswerRequest): Call<HiResponse<Any?>>

}
