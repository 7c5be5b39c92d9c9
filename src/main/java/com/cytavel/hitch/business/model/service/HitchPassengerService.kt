/*
 * Declares a set of HTTP calls as a Retrofit interface. Each method takes a single request object,
 * which Retrofit serializes as the POST body through whichever converter the client is built with,
 * and returns a Call whose payload is wrapped in HiResponse. An implementation exists only after a
 * Retrofit instance creates one from this interface, and calling a method sends nothing by itself:
 * the caller must execute or enqueue the returned Call. Every method posts to the same relative
 * path, so the methods differ only in body type, declared payload type and whether they carry the
 * MustLogin marker. The interface holds no state and imposes no order between calls.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.im.transfer.model.api.PaxTransferRequest
import com.cytavel.hitch.business.im.transfer.model.entity.PaxTransferResult
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxBootExperimentRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxPublishConfigRequest
import com.cytavel.hitch.business.main.passenger.model.api.DestinationRecommendData
import com.cytavel.hitch.business.main.passenger.model.api.GetCityOpenRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetDestinationRecommendRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetPassengerOrderTipsRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetPassengerProcessingListRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopDetail
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopDetailRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopInfo
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopRequest
import com.cytavel.hitch.business.main.passenger.model.api.NewUserBannerRequest
import com.cytavel.hitch.business.main.passenger.model.api.PaxHighwayWillUpdateRequest
import com.cytavel.hitch.business.main.passenger.model.entity.HitchCityOpenStatus
import com.cytavel.hitch.business.main.passenger.model.entity.HitchPaxCheckDriverOrderInfoEntity
import com.cytavel.hitch.business.main.passenger.model.entity.NewUserBannerEntity
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.hitch.business.model.blame.model.api.PassengerBlameRequest
import com.cytavel.hitch.business.model.blame.model.api.PassengerCancelBlameRequest
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.api.GetPassengerAmountRequest
import com.cytavel.hitch.business.model.cancel.model.api.PassengerCancelOrderRequest
import com.cytavel.hitch.business.model.cancel.model.entity.AmountInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.PassengerCancelOrderInfo
import com.cytavel.hitch.business.model.details.model.api.CancelCountDownRequest
import com.cytavel.hitch.business.model.details.model.api.CheckCancelableRequest
import com.cytavel.hitch.business.model.details.model.api.FreePayStatusQueryRequest
import com.cytavel.hitch.business.model.details.model.api.GetConfirmDriverInviteDetailRequest
import com.cytavel.hitch.business.model.details.model.api.HuaZhiGuidRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerAggregationOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerApplyPlatformJoinRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerArriveDestinationRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerBlameDialogContentRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerCancelOrderMetaDetailRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerCancelPlatformJoinRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerCommuterAssistantDetailRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerConfirmRouteRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerFrequentRouteDetailRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerGetOnCarRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerHomePageAddressRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerInviteDriverRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerLateWarningRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerPlatformJoinContentRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerPreOrderAndInviteDriverRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerSecurityNotifyRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerTakeOrderRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerVerifyPlatformJoinRequest
import com.cytavel.hitch.business.model.details.model.api.PaxPreConfirmGetOnCarRequest
import com.cytavel.hitch.business.model.details.model.api.UpdatePaxReceiveOrderDialogSignRequest
import com.cytavel.hitch.business.model.details.model.entity.BreakPromiseDslInfoEntity
import com.cytavel.hitch.business.model.details.model.entity.CancelCountDownRsp
import com.cytavel.hitch.business.model.details.model.entity.ClaimResponsibility
import com.cytavel.hitch.business.model.details.model.entity.ConfirmDriverInviteDetail
import com.cytavel.hitch.business.model.details.model.entity.FrequentRouteEntity
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxBootExperimentResponse
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.details.model.entity.OrderCancelableInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.model.details.model.entity.PassengerCancelOrderMetaDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerCommuterAssistantModel
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerPlatformJoinContent
import com.cytavel.hitch.business.model.details.model.entity.PassengerVerifyPlatformJoin
import com.cytavel.hitch.business.model.details.model.entity.PaxLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.model.details.model.entity.SecurityNotify
import com.cytavel.hitch.business.model.history.model.api.PassengerOrderListRequest
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderList
import com.cytavel.hitch.business.model.match.model.api.PassengerMatchOrderRequest
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderList
import com.cytavel.hitch.business.model.model.api.CheckConflictPaxJourneyRequest
import com.cytavel.hitch.business.model.model.api.HitchGetPassengerRemarksRequest
import com.cytavel.hitch.business.model.model.api.HitchPaxCallCarForOtherCheckPhoneRequest
import com.cytavel.hitch.business.model.model.api.HitchPaxCheckDriverOrderInfoRequest
import com.cytavel.hitch.business.model.model.api.HitchPaxJourneyPriceRequest
import com.cytavel.hitch.business.model.model.api.HitchRePreOrderAfterReceiveOrderRequest
import com.cytavel.hitch.business.model.model.api.HitchRoutePriceRequest
import com.cytavel.hitch.business.model.model.api.HitchRoutePriceWithoutLoginRequest
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.HitchThanksFeeFalseRequest
import com.cytavel.hitch.business.model.model.api.InteractiveMarketingRequest
import com.cytavel.hitch.business.model.model.api.InteractiveMarketingRequestV2
import com.cytavel.hitch.business.model.model.entity.CheckConflictPaxJourneyEntity
import com.cytavel.hitch.business.model.model.entity.HitchPaxJourneyPrice
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRoutePrice
import com.cytavel.hitch.business.model.passenger.GetImModifyTimeConfigRequest
import com.cytavel.hitch.business.model.passenger.GetImModifyTimeConfigResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerExposeBargainRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBreakPromiseDslInfoRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetCommonAddress
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetCommonAddressResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetDriverInfoRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerPreJudgeBargainRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerPreJudgeBargainResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerReceiveBargainRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerRejectBargainRequest
import com.cytavel.hitch.business.model.passenger.HitchPaxNotBearPublishConfigRequest
import com.cytavel.hitch.business.model.passenger.HitchPaxNotBearPublishConfigResponse
import com.cytavel.hitch.business.model.passenger.HitchPaxPromptRequest
import com.cytavel.hitch.business.model.passenger.ShareGift
import com.cytavel.hitch.business.model.passenger.ShareGiftReq
import com.cytavel.hitch.business.model.passenger.AdCrowdSceneRequest
import com.cytavel.hitch.business.model.passenger.HitchPaxAiRecommendRequest
import com.cytavel.hitch.business.model.driver.HitchDSLResponse
import com.cytavel.hitch.business.model.passenger.api.HitchGetPassengerPageInfoRequest
import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.state.HitchDriverInfoUIState
import com.cytavel.hitch.business.securitycenter.model.api.UpdateEmergencyContactsRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit resolves the path "." against the base URL of the instance that creates this service,
 * so every method here reaches that same URL. Changing the base URL moves all of them together,
 * and giving one method a different path in its POST annotation would separate it from the rest.
 * Each returned Call can be executed only once, so a retry needs clone() first. Methods without
 * the MustLogin marker are checkCallCarForOtherPhone, getCommonRouteAddress, getPaxJourneyPrice,
 * getRoutePriceWithoutLogin, getCommonAddress, getPassengerRemarks and hitchPaxPublishConfig.
 */
interface HitchPassengerService {

    /**
     * @描述 验证用户手机号
     * @param request 手机号参数
     */
    @POST(".")
    fun checkCallCarForOtherPhone(@Body request: HitchPaxCallCarForOtherCheckPhoneRequest): Call<HiResponse<Any>>

    /**
     * 用户取消订单
     */
    @MustLogin
    @POST(".")
    fun cancelPassengerOrder(@Body request: PassengerCancelOrderRequest): Call<HiResponse<PassengerCancelOrderInfo>>

    /**
     * 获取乘客取消订单原因
     */
    @MustLogin
    @POST(".")
    fun getCancelReasonList(@Body request: CancelReasonListRequest): Call<HiResponse<CancelReasons>>

    /**
     * 获取乘客下单栏目 目的地推荐数据
     */
    @MustLogin
    @POST(".")
    fun getDestinationRecommend(@Body request: GetDestinationRecommendRequest): Call<HiResponse<DestinationRecommendData>>

    /**
     * 获取历史订单列表
     */
    @MustLogin
    @POST(".")
    fun getPassengerHistoryOrderLists(@Body request: PassengerOrderListRequest): Call<HiResponse<PassengerHistoryOrderList>>

    /**
     * 获取乘客服务中头部切换项
     */
    @MustLogin
    @POST(".")
    fun getPassengerProcessingList(@Body request: GetPassengerProcessingListRequest): Call<HiResponse<PassengerProcessingList>>

    /**
     * 获取用户订单提示文案
     */
    @MustLogin
    @POST(".")
    fun getPassengerOrderTips(@Body request: GetPassengerOrderTipsRequest): Call<HiResponse<PassengerOrderTip>>

    /**
     * 更新紧急联系人
     */
    @MustLogin
    @POST(".")
    fun getUpdateEmergencyContacts(@Body request: UpdateEmergencyContactsRequest): Call<HiResponse<Any>>

    /**
     * 邀请司机
     */
    @MustLogin
    @POST(".")
    fun inviteDriver(@Body request: PassengerInviteDriverRequest): Call<HiResponse<Any>>

    /**
     * 获取乘客新用户横幅
     */
    @MustLogin
    @POST(".")
    fun newUserBanner(@Body request: NewUserBannerRequest): Call<HiResponse<NewUserBannerEntity>>

    /**
     * 获取乘客安全提示
     */
    @MustLogin
    @POST(".")
    fun getPassengerSecurityTips(@Body request: PassengerSecurityNotifyRequest): Call<HiResponse<SecurityNotify>>

    /**
     * 获取乘客金额信息
     */
    @MustLogin
    @POST(".")
    fun getPassengerAmount(@Body request: GetPassengerAmountRequest): Call<HiResponse<AmountInfo>>

    /**
     * 乘客确认路线
     */
    @MustLogin
    @POST(".")
    fun getPassengerConfirmRoute(@Body request: PassengerConfirmRouteRequest): Call<HiResponse<Any>>

    /**
     * 查询城市是否开通服务
     */
    @MustLogin
    @POST(".")
    fun isCityOpen(@Body request: GetCityOpenRequest): Call<HiResponse<HitchCityOpenStatus>>

    /**
     * Sends a PassengerMatchOrderRequest and declares PassengerMatchOrderList as its payload. As
     * with every method in this interface, nothing is fetched until the caller executes or
     * enqueues the Call, and transport failures arrive through that Call's failure path rather
     * than as a return value here.
     */
    @MustLogin
    @POST(".")
    fun getPassengerMatchOrder(@Body request: PassengerMatchOrderRequest): Call<HiResponse<PassengerMatchOrderList>>

    /**
     * 获取乘客首页地址
     */
    @MustLogin
    @POST(".")
    fun getPassengerHomePageAddress(@Body request: PassengerHomePageAddressRequest): Call<HiResponse<PassengerHomePageAddressEntity>>

    /**
     * 乘客重新发布 乘客发布
     * */
    @MustLogin
    @POST(".")
    fun getRouteRePublishPassenger(@Body request: HitchRouteRePublishPassengerRequest): Call<HiResponse<PassengerOrderDetail>>

    /**
     * @描述 乘客到达目的地
     */
    @MustLogin
    @POST(".")
    fun getPassengerArriveDestination(@Body request: PassengerArriveDestinationRequest): Call<HiResponse<Any>>
    /**
     * @描述 乘客订单详情
     */
    @MustLogin
    @POST(".")
    fun getPassengerOrderDetail(@Body request: PassengerOrderDetailRequest): Call<HiResponse<PassengerOrderDetail>>

    /**
     * @描述 乘客聚合订单详情
     */
    @MustLogin
    @POST(".")
    fun getPassengerAggregateOrderDetail(@Body request: PassengerAggregationOrderDetailRequest): Call<HiResponse<PassengerOrderDetail>>

    /**
     * 获取常用路线地址
     */
    @POST(".")
    fun getCommonRouteAddress(@Body request: PassengerFrequentRouteDetailRequest): Call<HiResponse<FrequentRouteEntity>>

    /**
     * @描述 获取乘客取消订单前数据
     */
    @MustLogin
    @POST(".")
    fun getPassengerCancelOrderMetaDetail(@Body request: PassengerCancelOrderMetaDetailRequest): Call<HiResponse<PassengerCancelOrderMetaDetail>>

    /**
     * @描述 获取乘客通勤助手详情
     */
    @MustLogin
    @POST(".")
    fun getPassengerCommuterAssistantDetail(@Body request: PassengerCommuterAssistantDetailRequest): Call<HiResponse<PassengerCommuterAssistantModel>>

    /**
     * @描述 获取确认司机邀请详情
     */
    @MustLogin
    @POST(".")
    fun getConfirmDriverInviteDetail(@Body request: GetConfirmDriverInviteDetailRequest): Call<HiResponse<ConfirmDriverInviteDetail>>

    /**
     * @描述 查询订单是否可以取消，是否有费用
     */
    @MustLogin
    @POST(".")
    fun checkOrderCancelable(@Body request: CheckCancelableRequest): Call<HiResponse<OrderCancelableInfo>>

    /**
     * 上报华智 guid
     */
    @MustLogin
    @POST(".")
    fun postHuaZhiGuid(@Body request: HuaZhiGuidRequest): Call<HiResponse<Any>>

    /**
     * @描述 查询订单价格
     */
    @POST(".")
    fun getPaxJourneyPrice(@Body request: HitchPaxJourneyPriceRequest): Call<HiResponse<HitchPaxJourneyPrice>>

    /**
     * @描述 获取取消倒计时
     */
    @MustLogin
    @POST(".")
    fun getCancelCountDownTime(@Body request: CancelCountDownRequest): Call<HiResponse<CancelCountDownRsp>>

    /**
     * @描述 检查乘客是否有冲突行程
     */
    @MustLogin
    @POST(".")
    fun checkConflictPaxJourney(@Body request: CheckConflictPaxJourneyRequest): Call<HiResponse<CheckConflictPaxJourneyEntity>>

    /**
     * @描述 是否显示长时间等待导致无人接单弹窗
     */
    @MustLogin
    @POST(".")
    fun getPaxLateWarning(@Body request: PassengerLateWarningRequest): Call<HiResponse<PaxLateWarningEntity>>

    /**
     * @描述 获取路线价格
     */
    @MustLogin
    @POST(".")
    fun getRoutePrice(@Body request: HitchRoutePriceRequest): Call<HiResponse<HitchRoutePrice>>

    /**
     * @描述 未登录时获取路线价格
     */
    @POST(".")
    fun getRoutePriceWithoutLogin(@Body request: HitchRoutePriceWithoutLoginRequest): Call<HiResponse<HitchRoutePrice>>

    /**
     * @描述 接单后乘客重新预下单
     */
    @MustLogin
    @POST(".")
    fun rePreOrderAfterReceiveOrder(@Body request: HitchRePreOrderAfterReceiveOrderRequest): Call<HiResponse<PassengerOrderDetail>>

    /**
     * @描述 获取智能感谢费次数
     */
    @MustLogin
    @POST(".")
    fun getIntelligentThanksFeeTimes(@Body request: HitchThanksFeeFalseRequest): Call<HiResponse<Any>>

    /**
     * @描述 获取常用地址
     */
    @POST(".")
    fun getCommonAddress(@Body request: HitchPassengerGetCommonAddress): Call<HiResponse<HitchPassengerGetCommonAddressResponse>>

    /**
     * 获取乘客页面信息
     */
    @MustLogin
    @POST(".")
    fun getPassengerPageInfo(@Body request: HitchGetPassengerPageInfoRequest): Call<HiResponse<HitchPassengerPageInfo>>

    /**
     * 乘客获取司机信息
     * @param request 请求
     */
    @MustLogin
    @POST(".")
    fun passengerGetDriverInfo(@Body request: HitchPassengerGetDriverInfoRequest): Call<HiResponse<HitchDriverInfoUIState>>

    /**
     * 获取乘客备注信息
     */
    @POST(".")
    fun getPassengerRemarks(@Body request: HitchGetPassengerRemarksRequest): Call<HiResponse<HitchRemarkInfo>>

    /**
     * Shares its payload type, PaxPreConfirmGetOnCarBean, with paxPreConfirmGetOnCar just below,
     * but takes PassengerGetOnCarRequest instead of PaxPreConfirmGetOnCarRequest. Code that reads
     * the bean can therefore handle either call's result with the same mapping, and any change to
     * that bean affects both calls at once.
     */
    @MustLogin
    @POST(".")
    fun confirmPassengerGetOnCar(@Body request: PassengerGetOnCarRequest): Call<HiResponse<PaxPreConfirmGetOnCarBean>>

    /**
     * The pre-confirm counterpart of confirmPassengerGetOnCar, with a different request type and
     * the same response type. Nothing in this interface forces the pre-confirm call to come first,
     * so any such sequence has to be kept by the caller.
     */
    @MustLogin
    @POST(".")
    fun paxPreConfirmGetOnCar(@Body request: PaxPreConfirmGetOnCarRequest): Call<HiResponse<PaxPreConfirmGetOnCarBean>>

    /**
     * Returns GetPaxJourneyPopInfo, while getPaxJourneyPopDetail below returns the type named
     * GetPaxJourneyPopDetail. The two use separate request types, so a caller that needs both data
     * sets issues two independent Calls.
     */
    @MustLogin
    @POST(".")
    fun getPaxJourneyPop(@Body request: GetPaxJourneyPopRequest): Call<HiResponse<GetPaxJourneyPopInfo>>

    /**
     * Note the naming: the payload type GetPaxJourneyPopDetail carries a request-style "Get"
     * prefix, and the actual request type is GetPaxJourneyPopDetailRequest. Confusing the two when
     * editing the signature would change what the converter tries to build from the response.
     */
    @MustLogin
    @POST(".")
    fun getPaxJourneyPopDetail(@Body request: GetPaxJourneyPopDetailRequest): Call<HiResponse<GetPaxJourneyPopDetail>>

    /**
     * interactiveMarketing and interactiveMarketingV2 post to the same relative path with
     * different request types, InteractiveMarketingRequest and InteractiveMarketingRequestV2. Both
     * declare Any as the payload, so switching a caller from one to the other changes only the
     * serialized body, not the result type it handles.
     */
    @MustLogin
    @POST(".")
    fun interactiveMarketing(@Body request: InteractiveMarketingRequest): Call<HiResponse<Any>>

    /**
     * Separate from interactiveMarketing only by its request class. No specific payload type is
     * declared, so callers get no typed fields back beyond what HiResponse itself carries.
     */
    @MustLogin
    @POST(".")
    fun interactiveMarketingV2(@Body request: InteractiveMarketingRequestV2): Call<HiResponse<Any>>

    /**
     * Takes ShareGiftReq and declares ShareGift as the payload. The request and response classes
     * follow a Req suffix here rather than the Request suffix used by most methods in this
     * interface.
     */
    @MustLogin
    @POST(".")
    fun shareGift(@Body request: ShareGiftReq): Call<HiResponse<ShareGift>>

    /** The crowd strategy of an ad delivery, e.g. its "strategyId". */
    @MustLogin
    @POST(".")
    fun adCrowdScene(@Body request: AdCrowdSceneRequest): Call<HiResponse<Map<String, Any>>>

    /**
     * The payload type HitchDSLResponse is imported from the driver model package rather than a
     * passenger one. Its shape is therefore defined outside the passenger models, and edits to
     * that class change what this call yields.
     */
    @MustLogin
    @POST(".")
    fun aiRecommend(@Body request: HitchPaxAiRecommendRequest): Call<HiResponse<HitchDSLResponse>>

    /**
     * 乘客申请平台介入
     */
    @POST(".")
    @MustLogin
    fun paxApplyPlatformJoin(@Body request: PassengerApplyPlatformJoinRequest): Call<HiResponse<PassengerApplyPlatformJoin>>

    /**
     * 乘客取消平台介入
     */
    @POST(".")
    @MustLogin
    fun paxCancelPlatformJoin(@Body request: PassengerCancelPlatformJoinRequest): Call<HiResponse<PassengerVerifyPlatformJoin>>

    /**
     * 乘客平台介入验证
     */
    @POST(".")
    @MustLogin
    fun paxVerifyPlatformJoin(@Body request: PassengerVerifyPlatformJoinRequest): Call<HiResponse<PassengerVerifyPlatformJoin>>

    /**
     * 乘客转账
     */
    @POST(".")
    @MustLogin
    fun paxTransferAccount(@Body request: PaxTransferRequest): Call<HiResponse<PaxTransferResult>>

    /**
     * 提交定责弹窗内容
     */
    @POST(".")
    @MustLogin
    fun paxBlameDialogContent(@Body request: PassengerBlameDialogContentRequest): Call<HiResponse<PassengerApplyPlatformJoin>>
    /**
     * 平台介入提示内容
     */
    @POST(".")
    @MustLogin
    fun paxPlatformJoinContent(@Body request: PassengerPlatformJoinContentRequest): Call<HiResponse<PassengerPlatformJoinContent>>

    /**
     * 查询免密支付状态
     */
    @POST(".")
    @MustLogin
    fun queryFreePayStatus(@Body request: FreePayStatusQueryRequest): Call<HiResponse<PrePaymentOrderInfo>>

    /**
     * 更新乘客接单弹窗标记
     */
    @POST(".")
    @MustLogin
    fun updatePaxReceiveOrderDialogSign(@Body request: UpdatePaxReceiveOrderDialogSignRequest): Call<HiResponse<Boolean>>

    /**
     * Takes HitchRoutePublishPassengerRequest, whereas getRouteRePublishPassenger takes
     * HitchRouteRePublishPassengerRequest. PassengerOrderDetail is the payload of this call and of
     * getRouteRePublishPassenger, getPassengerOrderDetail, getPassengerAggregateOrderDetail,
     * rePreOrderAfterReceiveOrder and preOrderAndInviteDriver. That one type backs six calls here,
     * so a field added or renamed in it changes what all six expose.
     */
    @POST(".")
    @MustLogin
    fun passengerPreOrder(@Body request: HitchRoutePublishPassengerRequest): Call<HiResponse<PassengerOrderDetail>>

    /**
     * 获取乘客定责信息
     */
    @POST(".")
    @MustLogin
    fun getPassengerBlame(@Body request: PassengerBlameRequest): Call<HiResponse<ClaimResponsibility>>

    /**
     * The cancel counterpart of getPassengerBlame, taking PassengerCancelBlameRequest. Unlike
     * getPassengerBlame, which declares ClaimResponsibility, it declares Any, so no typed result
     * is defined for it. The annotations appear as POST then MustLogin; reflection looks
     * annotations up by type, so their order here carries no meaning.
     */
    @POST(".")
    @MustLogin
    fun passengerCancelBlame(@Body request: PassengerCancelBlameRequest): Call<HiResponse<Any>>

    /**
     * 同步乘客开屏实验
     */
    @POST(".")
    @MustLogin
    fun syncPaxBootExperiment(@Body request: HitchPaxBootExperimentRequest): Call<HiResponse<HitchPaxBootExperimentResponse>>

    /**
     * Sends PaxHighwayWillUpdateRequest with no specific payload type. The request class is
     * imported from the main passenger api package rather than the details package used by most
     * order calls.
     */
    @POST(".")
    @MustLogin
    fun updateHighwayFeeWill(@Body request: PaxHighwayWillUpdateRequest): Call<HiResponse<Any>>

    /**
     * 同步乘客发布页弹窗信息
     */
    @MustLogin
    @POST(".")
    fun syncPaxPrompt(@Body request: HitchPaxPromptRequest): Call<HiResponse<MagicBannerInfo>>

    /**
     * exposeBargain belongs to the five bargain calls in this interface: preJudgeBargain,
     * getBargainJourneyList, exposeBargain, receiveBargain and rejectBargain. Only the first two
     * declare typed payloads; this one and the last two declare Any.
     */
    @MustLogin
    @POST(".")
    fun exposeBargain(@Body request: HitchPassengerExposeBargainRequest): Call<HiResponse<Any>>

    /**
     * Takes PassengerTakeOrderRequest and declares Any as the payload. A caller that needs the
     * resulting order state has to obtain it through a separate call such as
     * getPassengerOrderDetail.
     */
    @MustLogin
    @POST(".")
    fun takeOrder(@Body request: PassengerTakeOrderRequest): Call<HiResponse<Any>>

    /**
     * 乘客判断是否展示议价
     */
    @MustLogin
    @POST(".")
    fun preJudgeBargain(@Body request: HitchPassengerPreJudgeBargainRequest): Call<HiResponse<HitchPassengerPreJudgeBargainResponse>>

    /**
     * 乘客端获取议价行程列表
     */
    @MustLogin
    @POST(".")
    fun getBargainJourneyList(@Body request: HitchPassengerGetBargainJourneyListRequest): Call<HiResponse<HitchPassengerGetBargainJourneyListResponse>>

    /**
     * 获取违约文案
     */
    @MustLogin
    @POST(".")
    fun getBreakPromiseDslInfo(@Body request: HitchPassengerGetBreakPromiseDslInfoRequest): Call<HiResponse<BreakPromiseDslInfoEntity>>

    /**
     * Accepting and rejecting use separate request types, HitchPassengerReceiveBargainRequest and
     * HitchPassengerRejectBargainRequest. Each builds an independent Call, and nothing in this
     * interface links a receive to a reject or records which one was sent.
     */
    @MustLogin
    @POST(".")
    fun receiveBargain(@Body request: HitchPassengerReceiveBargainRequest): Call<HiResponse<Any>>

    /**
     * Mirrors receiveBargain, with its own request type and an Any payload, so success or failure
     * is all a caller can read through the declared types.
     */
    @MustLogin
    @POST(".")
    fun rejectBargain(@Body request: HitchPassengerRejectBargainRequest): Call<HiResponse<Any>>

    /**
     * Carries the MustLogin marker, while hitchPaxPublishConfig just below does not, even though
     * both fetch a publish configuration. Each has its own request and response pair:
     * HitchPaxNotBearPublishConfigRequest and Response here.
     */
    @MustLogin
    @POST(".")
    fun hitchPaxNotBearPublishConfig(@Body request: HitchPaxNotBearPublishConfigRequest): Call<HiResponse<HitchPaxNotBearPublishConfigResponse>>

    /**
     * One of the methods without the MustLogin marker. Its request type comes from the
     * main.driver.model.api package and its response from the details entity package, so both
     * classes are defined away from the other passenger models.
     */
    @POST(".")
    fun hitchPaxPublishConfig(@Body request: HitchPaxPublishConfigRequest): Call<HiResponse<HitchPaxPublishConfigResponse>>

    /**
     * Returns PassengerOrderDetail in one Call, whereas inviteDriver on its own declares only Any.
     * A caller that uses this combined call gets the order back directly instead of fetching it
     * afterwards.
     */
    @POST(".")
    @MustLogin
    fun preOrderAndInviteDriver(@Body request: PassengerPreOrderAndInviteDriverRequest): Call<HiResponse<PassengerOrderDetail>>

    /**
     * Takes HitchPaxCheckDriverOrderInfoRequest from the business model api package and declares
     * HitchPaxCheckDriverOrderInfoEntity from the main passenger entity package. Request and
     * payload therefore live in different packages.
     */
    @POST(".")
    @MustLogin
    fun checkDriverOrderInfo(@Body request: HitchPaxCheckDriverOrderInfoRequest): Call<HiResponse<HitchPaxCheckDriverOrderInfoEntity>>

    /**
     * Sends GetImModifyTimeConfigRequest and declares GetImModifyTimeConfigResponse. Both types
     * are imported from the passenger package next to the bargain request classes.
     */
    @POST(".")
    @MustLogin
    fun getImModifyTimeConfig(@Body request: GetImModifyTimeConfigRequest): Call<HiResponse<GetImModifyTimeConfigResponse>>

}
