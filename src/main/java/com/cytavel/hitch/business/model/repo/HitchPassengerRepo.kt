/*
 * Groups the passenger-side network calls into one singleton with no fields. Each suspend function
 * either takes a request object from the caller or builds one from plain arguments. It passes that
 * request to the service returned by HitchNetClient.getPassengerService(), then suspends until a
 * HiResponse comes back. Calls finish in one of three ways: plain await() with no callback,
 * awaitWithCallback(callback), or awaitWithOptions(...), which also takes flags such as
 * disableApiFailedCallback or disableDrpEnvelope. No state is shared between calls, so the order
 * of steps such as pre-ordering, inviting, taking or cancelling an order is up to callers. Null or
 * empty arguments are either turned into empty strings or not written, which leaves the request's
 * initial value in place.
 */
package com.cytavel.hitch.business.model.repo

import com.amap.api.maps.model.LatLng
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
import com.cytavel.hitch.business.main.passenger.model.api.StartAddress
import com.cytavel.hitch.business.main.passenger.model.entity.HitchCityOpenStatus
import com.cytavel.hitch.business.main.passenger.model.entity.HitchPaxCheckDriverOrderInfoEntity
import com.cytavel.hitch.business.main.passenger.model.entity.NewUserBannerEntity
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.hitch.business.model.HitchNetClient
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
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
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
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.awaitWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

/**
 * Declared as an object, so there is one shared instance. Every method reads only its own
 * arguments and keeps nothing between calls. Most methods take an optional ApiCallback that
 * defaults to null, so a caller that only awaits the HiResponse can leave it out.
 */
object HitchPassengerRepo {
    /**
     * Wraps the phone number in HitchPaxCallCarForOtherCheckPhoneRequest through its constructor
     * and finishes with awaitWithCallback. The payload is typed Any?, so this call gives back no
     * typed body.
     */
    suspend fun checkCallCarForOtherPhone(
        mobilePhone: String,
        callback: ApiCallback? = null
    ): HiResponse<Any?> =
        HitchNetClient.getPassengerService().checkCallCarForOtherPhone(
            HitchPaxCallCarForOtherCheckPhoneRequest(mobilePhone)
        ).awaitWithCallback(callback)

    /**
     * Forwards the caller's request unchanged. It shares its result type PaxPreConfirmGetOnCarBean
     * with confirmPassengerGetOnCar below, so the pre-confirm and confirm answers can be handled
     * by the same code.
     */
    suspend fun paxPreConfirmGetOnCar(
        request: PaxPreConfirmGetOnCarRequest,
        callback: ApiCallback? = null
    ): HiResponse<PaxPreConfirmGetOnCarBean> =
        HitchNetClient.getPassengerService().paxPreConfirmGetOnCar(request).awaitWithCallback(callback)

    /**
     * The coordinates arrive as strings and are copied as given, with no parsing or range check.
     * Unlike paxPreConfirmGetOnCar, this method finishes with awaitWithOptions, passing only the
     * callback, so every other option keeps its default value.
     */
    suspend fun confirmPassengerGetOnCar(
        orderGuid: String,
        paxLat: String,
        paxLon: String,
        callback: ApiCallback? = null
    ): HiResponse<PaxPreConfirmGetOnCarBean> =
        HitchNetClient.getPassengerService().confirmPassengerGetOnCar(
            PassengerGetOnCarRequest().apply {
                this.orderGuid = orderGuid
                this.paxLat = paxLat
                this.paxLon = paxLon
            }
        ).awaitWithOptions(callback)

    /**
     * Forwards the caller's republish request. Unlike most methods here, it declares a non-null
     * PassengerOrderDetail payload type, the same type passengerPreOrder returns.
     */
    suspend fun getRouteRePublish(request: HitchRouteRePublishPassengerRequest, callback: ApiCallback? = null): HiResponse<PassengerOrderDetail> =
        HitchNetClient.getPassengerService().getRouteRePublishPassenger(request).awaitWithCallback(callback)

    /**
     * Only the order guid is sent, through a request built with apply. The HiResponse<Any> payload
     * type is non-null but untyped, so this call yields no structured body.
     */
    suspend fun getPassengerConfirmRoute(orderGuid: String, callback: ApiCallback? = null): HiResponse<Any> =
        HitchNetClient.getPassengerService().getPassengerConfirmRoute(
            PassengerConfirmRouteRequest().apply {
                this.orderGuid = orderGuid
            }
        ).awaitWithOptions(callback)

    /**
     * Has the same shape as getPassengerConfirmRoute: a one-field request finished by
     * awaitWithOptions with only the callback. The difference is that the payload here is declared
     * nullable, as Any?.
     */
    suspend fun getPassengerArriveDestination(orderGuid: String, callback: ApiCallback? = null): HiResponse<Any?> =
        HitchNetClient.getPassengerService().getPassengerArriveDestination(
            PassengerArriveDestinationRequest().apply {
                this.orderGuid = orderGuid
            }
        ).awaitWithOptions(callback)

    /**
     * The guid is copied into the request's passengerJourneyGuid. The result type
     * ClaimResponsibility? is nullable, so a response can carry no body at all.
     */
    suspend fun getPassengerBlame(
        passengerJourneyGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<ClaimResponsibility?> =
        HitchNetClient.getPassengerService().getPassengerBlame(
            PassengerBlameRequest().apply {
                this.passengerJourneyGuid = passengerJourneyGuid
            }
        ).awaitWithOptions(callback)

    /**
     * Paging and filtering live entirely in the caller's PassengerOrderListRequest. This method
     * adds nothing to the request before sending it.
     */
    suspend fun getPassengerHistoryOrderLists(request: PassengerOrderListRequest, callback: ApiCallback? = null): HiResponse<PassengerHistoryOrderList> =
        HitchNetClient.getPassengerService().getPassengerHistoryOrderLists(request).awaitWithCallback(callback)

    /**
     * The sort and paging arguments are all nullable and copied as they come. Passing null
     * therefore sends null in the request rather than a default page. For example, pageNum = null
     * with pageSize = 20 sends a null page number and a size of 20.
     */
    suspend fun getPassengerMatchOrder(
        orderGuid: String,
        sortFiled: Int?,
        pageNum: Int?,
        pageSize: Int?,
        freLineIndex: Int?,
        callback: ApiCallback? = null
    ): HiResponse<PassengerMatchOrderList?> =
        HitchNetClient.getPassengerService().getPassengerMatchOrder(
            PassengerMatchOrderRequest().apply {
                // The request property is spelled sortFiled, and the argument uses the same name.
                // Renaming only one side breaks compilation.
                this.orderGuid = orderGuid
                this.sortFiled = sortFiled
                this.pageNum = pageNum
                this.pageSize = pageSize
            }
        ).awaitWithCallback(callback)

    /**
     * Builds GetPassengerAmountRequest inline with only orderGuid set, then uses
     * awaitWithCallback. The AmountInfo payload is nullable.
     */
    suspend fun getPassengerAmount(orderGuid: String, callback: ApiCallback? = null): HiResponse<AmountInfo?> =
        HitchNetClient.getPassengerService().getPassengerAmount(
            GetPassengerAmountRequest().apply { this.orderGuid = orderGuid }
        ).awaitWithCallback(callback)

    /**
     * The contacts value is sent as one String, exactly as given. The call finishes through
     * awaitWithOptions with disableApiFailedCallback fixed to true, not through awaitWithCallback
     * as the nearby methods do.
     */
    suspend fun updateEmergencyContacts(contacts: String, callback: ApiCallback? = null): HiResponse<Any?> =
        HitchNetClient.getPassengerService().getUpdateEmergencyContacts(
            UpdateEmergencyContactsRequest().apply { this.contacts = contacts }
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 取消订单
    suspend fun cancelPassengerOrder(
        journeyGuid: String = "",
        orderStatus: Int = 0,
        cancelReason: String = "",
        cancelType: Int? = null,
        declineCancel: Boolean = false,
        callback: ApiCallback? = null
    ): HiResponse<PassengerCancelOrderInfo?> =
        HitchNetClient.getPassengerService().cancelPassengerOrder(
            PassengerCancelOrderRequest().apply {
                // Every default in this signature except cancelType is a concrete value: an empty
                // string, 0 or false. A call with no arguments therefore still writes journeyGuid
                // as "", orderStatus as 0, cancelReason as "" and declineCancel as false into the
                // request.
                this.journeyGuid = journeyGuid
                this.orderStatus = orderStatus
                this.cancelReason = cancelReason
                // cancelType is the only nullable argument. Null skips the assignment and keeps
                // whatever cancelType the request starts with, while a value such as 2 is written
                // as 2.
                cancelType?.let {
                    this.cancelType = it
                }
                // declineCancel is always written, so the request carries false unless the caller
                // passes true.
                this.declineCancel = declineCancel
            }
        ).awaitWithCallback(callback)

    // 取消原因列表
    suspend fun getCancelReasonList(
        request: CancelReasonListRequest,
        callback: ApiCallback? = null
    ): HiResponse<CancelReasons?> =
        HitchNetClient.getPassengerService().getCancelReasonList(request).awaitWithCallback(callback)

    // 安全提醒
    suspend fun getSecurityNotify(orderGuid: String, callback: ApiCallback? = null): HiResponse<SecurityNotify?> =
        HitchNetClient.getPassengerService().getPassengerSecurityTips(
            PassengerSecurityNotifyRequest().apply {
                // This method calls the service method getPassengerSecurityTips, so the service
                // side uses that name rather than getSecurityNotify. The call finishes with
                // awaitWithOptions and disableApiFailedCallback fixed to true.
                this.orderGuid = orderGuid
            }
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 验证订单可不可以取消
    suspend fun checkOrderCancelable(
        orderGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<OrderCancelableInfo?> =
        HitchNetClient.getPassengerService().checkOrderCancelable(CheckCancelableRequest().apply {
            // The argument is named orderGuid, but whatever id the caller passes is sent as the
            // request's paxJourneyGuid.
            this.paxJourneyGuid = orderGuid
        }).awaitWithCallback(callback)

    // 乘客首页地址
    suspend fun passengerHomePageAddress(
        request: PassengerHomePageAddressRequest,
        callback: ApiCallback? = null
    ): HiResponse<PassengerHomePageAddressEntity?> =
        HitchNetClient.getPassengerService().getPassengerHomePageAddress(request).awaitWithCallback(callback)

    // 获取通勤订单详情
    suspend fun passengerCommuterAssistantDetail(
        request: PassengerCommuterAssistantDetailRequest,
        callback: ApiCallback? = null
    ): HiResponse<PassengerCommuterAssistantModel?> =
        HitchNetClient.getPassengerService().getPassengerCommuterAssistantDetail(request)
            .awaitWithCallback(callback)

    // 更新接单弹窗标记
    suspend fun updatePaxReceiveOrderDialogSign(
        orderGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<Boolean?> =
        HitchNetClient.getPassengerService().updatePaxReceiveOrderDialogSign(
            UpdatePaxReceiveOrderDialogSignRequest().apply {
                // The orderGuid argument is stored as paxJourneyGuid, as in checkOrderCancelable.
                // The answer comes back as a nullable Boolean.
                this.paxJourneyGuid = orderGuid
            }
        ).awaitWithCallback(callback)

    // 超时等待详情(迟到补贴)
    suspend fun paxLateWarning(
        request: PassengerLateWarningRequest,
        callback: ApiCallback? = null
    ): HiResponse<PaxLateWarningEntity?> =
        HitchNetClient.getPassengerService().getPaxLateWarning(request).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 行程弹窗
    suspend fun paxPopInfo(
        callback: ApiCallback? = null
    ): HiResponse<GetPaxJourneyPopInfo?> =
        HitchNetClient.getPassengerService().getPaxJourneyPop(GetPaxJourneyPopRequest())
            .awaitWithOptions(
                callback = callback,
                disableApiFailedCallback = true
            )

    // 行程弹窗 详情
    suspend fun paxPopInfoDetail(
        request: GetPaxJourneyPopDetailRequest,
        callback: ApiCallback? = null
    ): HiResponse<GetPaxJourneyPopDetail?> =
        HitchNetClient.getPassengerService().getPaxJourneyPopDetail(request).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 获取行程价格
    suspend fun getPaxJourneyPrice(
        request: HitchPaxJourneyPriceRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchPaxJourneyPrice?> =
        HitchNetClient.getPassengerService().getPaxJourneyPrice(request).awaitWithCallback(callback)

    // 获取行程价格（打车行程价格）
    suspend fun getRoutePrice(
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        peopleCount: Int,
        planStartTime: String,
        acceptPooling: Boolean,
        thanksFee: Int,
        calThankFeeFlag: Boolean,
        thanksFeeType: String,
        enquirySource: Int? = null,
        startPlanStartTime: String = "",
        endPlanStartTime: String = "",
        comfortType: Int = 0,
        callback: ApiCallback? = null
    ): HiResponse<HitchRoutePrice?> =
        HitchNetClient.getPassengerService().getRoutePrice(
            HitchRoutePriceRequest().apply {
                // Each field reads through a safe call followed by an elvis operator. A null
                // address, or a null field inside a non-null address, therefore becomes "" rather
                // than null. For example, startAddress = null with a filled endAddress sends
                // startLon, startLat, startCityCode and startAdCode all as "", while the end
                // fields carry the real values.
                this.startLon = startAddress?.lon ?: ""
                this.startLat = startAddress?.lat ?: ""
                this.startCityCode = startAddress?.cityCode ?: ""
                this.startAdCode = startAddress?.adCode ?: ""
                this.endLon = endAddress?.lon ?: ""
                this.endLat = endAddress?.lat ?: ""
                this.endCityCode = endAddress?.cityCode ?: ""
                this.endAdCode = endAddress?.adCode ?: ""
                // peopleCount is sent under the name paxNum. There is no bounds check, so 0 or a
                // negative count goes through unchanged.
                this.paxNum = peopleCount
                this.planStartTime = planStartTime
                this.acceptPooling = acceptPooling
                // calThankFeeFlag, thanksFeeType and thanksFee are copied side by side. Nothing
                // here checks them against each other, so for example a thanksFee of 5 is sent
                // even when calThankFeeFlag is false.
                this.calThankFeeFlag = calThankFeeFlag
                this.thanksFeeType = thanksFeeType
                this.thanksFee = thanksFee
                // enquirySource stays null unless the caller supplies it. comfortType defaults to
                // 0, and startPlanStartTime and endPlanStartTime default to "". All of these are
                // written unconditionally, defaults included.
                this.enquirySource = enquirySource
                this.comfortType = comfortType
                this.startPlanStartTime = startPlanStartTime
                this.endPlanStartTime = endPlanStartTime
            }
        ).awaitWithCallback(callback)

    // 获取行程价格（打车行程价格）未登录
    suspend fun getRoutePriceWithoutLogin(
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        peopleCount: Int,
        planStartTime: String,
        acceptPooling: Boolean,
        thanksFee: Int,
        calThankFeeFlag: Boolean,
        thanksFeeType: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchRoutePrice?> =
        HitchNetClient.getPassengerService().getRoutePriceWithoutLogin(
            HitchRoutePriceWithoutLoginRequest().apply {
                // Uses the same null-to-empty mapping as getRoutePrice. A missing endAddress, for
                // example, gives "" in all four end fields.
                this.startLon = startAddress?.lon ?: ""
                this.startLat = startAddress?.lat ?: ""
                this.startCityCode = startAddress?.cityCode ?: ""
                this.startAdCode = startAddress?.adCode ?: ""
                this.endLon = endAddress?.lon ?: ""
                this.endLat = endAddress?.lat ?: ""
                this.endCityCode = endAddress?.cityCode ?: ""
                this.endAdCode = endAddress?.adCode ?: ""
                // Only the fields that match this method's parameters are written. The request's
                // other properties, if it has any, keep their initial values.
                this.paxNum = peopleCount
                this.planStartTime = planStartTime
                this.acceptPooling = acceptPooling
                this.calThankFeeFlag = calThankFeeFlag
                this.thanksFeeType = thanksFeeType
                this.thanksFee = thanksFee
            }
        ).awaitWithCallback(callback)

    // 返回去哪里推荐地点信息
    suspend fun getDestinationRecommend(
        startAddress: LatLng,
        callback: ApiCallback? = null
    ): HiResponse<DestinationRecommendData?> =
        HitchNetClient.getPassengerService().getDestinationRecommend(
            GetDestinationRecommendRequest(
                StartAddress(
                    startAddress.longitude.toString(), startAddress.latitude.toString()
                )
            )
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 城市是否开通顺风车
    suspend fun isCityOpenSfc(
        cityCode: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchCityOpenStatus?> =
        HitchNetClient.getPassengerService().isCityOpen(
            GetCityOpenRequest().apply {
                // The city code is stored as currentCityCode, and the HitchCityOpenStatus payload
                // may be null. The finish passes disableApiFailedCallback = true.
                currentCityCode = cityCode
            }
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 乘客发单配置
    suspend fun hitchPaxPublishConfig(
        request: HitchPaxPublishConfigRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchPaxPublishConfigResponse?> =
        HitchNetClient.getPassengerService().hitchPaxPublishConfig(request).awaitWithCallback(callback)

    /**
     * 检查司机行程接口
     */
    suspend fun checkDriverOrderInfo(
        request: HitchPaxCheckDriverOrderInfoRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchPaxCheckDriverOrderInfoEntity?> =
        HitchNetClient.getPassengerService().checkDriverOrderInfo(request).awaitWithCallback(callback)

    // 不包车主车费一键发单
    suspend fun hitchPaxNotBearPublishConfig(
        request: HitchPaxNotBearPublishConfigRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchPaxNotBearPublishConfigResponse?> =
        HitchNetClient.getPassengerService().hitchPaxNotBearPublishConfig(request).awaitWithCallback(callback)

    // 高速费承担意愿修改接口
    suspend fun updateHighwayFeeWill(
        request: PaxHighwayWillUpdateRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> =
        HitchNetClient.getPassengerService().updateHighwayFeeWill(request).awaitWithCallback(callback)

    // 同步乘客引导实验
    suspend fun syncPaxBootExperiment(
        request: HitchPaxBootExperimentRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchPaxBootExperimentResponse?> =
        HitchNetClient.getPassengerService().syncPaxBootExperiment(request).awaitWithCallback(callback)

    // 新用户横幅
    suspend fun newUserBanner(): HiResponse<NewUserBannerEntity?> =
        HitchNetClient.getPassengerService().newUserBanner(NewUserBannerRequest()).await()

    // 智能感谢费次数
    suspend fun getIntelligentThanksFeeTimes(): HiResponse<Any?> =
        HitchNetClient.getPassengerService().getIntelligentThanksFeeTimes(HitchThanksFeeFalseRequest()).await()

    // 乘客邀请司机
    suspend fun inviteDriver(
        request: PassengerInviteDriverRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> =
        HitchNetClient.getPassengerService().inviteDriver(request).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 司机邀请确认详情
    suspend fun getConfirmDriverInviteDetail(
        driverJourneyGuid: String? = null,
        driverJourneyLineId: String? = null,
        paxHistoryJourneyGuid: String? = null,
        paxJourneyLineId: String? = null,
        planStartTime: String? = null,
        inviteId: Long? = null,
        callback: ApiCallback? = null
    ): HiResponse<ConfirmDriverInviteDetail?> =
        HitchNetClient.getPassengerService().getConfirmDriverInviteDetail(
            GetConfirmDriverInviteDetailRequest().apply {
                // Each string id is written only when it is non-null and non-empty, so an empty
                // string leaves the request's initial value instead of sending "". For example,
                // driverJourneyGuid = "" with driverJourneyLineId = "L1" sets only
                // driverJourneyLineId.
                if (!driverJourneyGuid.isNullOrEmpty()) this.driverJourneyGuid = driverJourneyGuid
                if (!driverJourneyLineId.isNullOrEmpty())
                    this.driverJourneyLineId = driverJourneyLineId
                if (!paxHistoryJourneyGuid.isNullOrEmpty())
                    this.paxHistoryJourneyGuid = paxHistoryJourneyGuid
                if (!paxJourneyLineId.isNullOrEmpty())
                    this.paxJourneyLineId = paxJourneyLineId
                // planStartTime is checked only for null, so an empty string is still written.
                // This differs from the four ids above.
                planStartTime?.let { this.planStartTime = it }
                // inviteId is sent only when it is positive. Null, 0 or -1 leave it unset, while
                // 42 is written as 42.
                if (inviteId != null && inviteId > 0) {
                    this.inviteId = inviteId
                }
            }
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 一键约车，创建预发布订单
    suspend fun passengerPreOrder(
        request: HitchRoutePublishPassengerRequest,
        callback: ApiCallback? = null
    ): HiResponse<PassengerOrderDetail> =
        HitchNetClient.getPassengerService().passengerPreOrder(request).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 乘客转账
    suspend fun paxTransferAccount(
        request: PaxTransferRequest,
        callback: ApiCallback? = null
    ): HiResponse<PaxTransferResult?> {
        // Uses a block body, but works the same as the expression-bodied methods: the caller's
        // request goes through unchanged and finishes with awaitWithCallback.
        return HitchNetClient.getPassengerService().paxTransferAccount(request).awaitWithCallback(callback)
    }

    // 预下单并邀请司机
    suspend fun preOrderAndInviteDriver(
        request: PassengerPreOrderAndInviteDriverRequest,
        callback: ApiCallback? = null
    ): HiResponse<PassengerOrderDetail?> =
        HitchNetClient.getPassengerService().preOrderAndInviteDriver(request).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // 接单后重新预下单
    suspend fun rePreOrderAfterReceiveOrder(
        request: HitchRePreOrderAfterReceiveOrderRequest,
        callback: ApiCallback? = null
    ): HiResponse<PassengerOrderDetail?> =
        HitchNetClient.getPassengerService().rePreOrderAfterReceiveOrder(request).awaitWithCallback(callback)

    // 乘客接单
    suspend fun takeOrder(
        request: PassengerTakeOrderRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> =
        HitchNetClient.getPassengerService().takeOrder(request).awaitWithCallback(callback)

    // 乘客取消免责
    suspend fun passengerCancelBlame(
        request: PassengerCancelBlameRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> {
        // Forwards the caller's request unchanged. The Any? payload carries no typed data.
        return HitchNetClient.getPassengerService().passengerCancelBlame(request).awaitWithCallback(callback)
    }

    // 乘客获取司机信息
    suspend fun passengerGetDriverInfo(
        request: HitchPassengerGetDriverInfoRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchDriverInfoUIState> {
        // The payload type is HitchDriverInfoUIState, a UI-state class imported from the
        // driver-info dialog package, rather than an entity from the model packages.
        return HitchNetClient.getPassengerService().passengerGetDriverInfo(request).awaitWithCallback(callback)
    }

    //  检测冲突行程
    suspend fun checkConflictPaxJourney(
        startTime: String,
        endTime: String,
        startCityCode: String,
        callback: ApiCallback? = null
    ): HiResponse<CheckConflictPaxJourneyEntity?> {
        // startTime and endTime are stored as startPlanStartTime and endPlanStartTime, the same
        // names getRoutePrice uses for its planned-start window. The order of the two is not
        // checked, so an end time before the start time is sent as is. startCityCode is the only
        // location field sent.
        return HitchNetClient.getPassengerService().checkConflictPaxJourney(
            CheckConflictPaxJourneyRequest().apply {
                this.startPlanStartTime = startTime
                this.endPlanStartTime = endTime
                this.startCityCode = startCityCode
            }
        ).awaitWithCallback(callback)
    }

    //  互动营销上报
    suspend fun interactiveMarketingV2(
        residenceTime: Long,
        requestTime: Long,
        valuatePageId: String,
    ): HiResponse<Any?> {
        // Sends the two Long values plus the page id and finishes with plain await(), so no
        // callback can be attached. It differs from interactiveMarketing below only by
        // valuatePageId and by the service method it calls.
        return HitchNetClient.getPassengerService().interactiveMarketingV2(
            InteractiveMarketingRequestV2().apply {
                this.residenceTime = residenceTime
                this.requestTime = requestTime
                this.valuatePageId = valuatePageId
            }
        ).await()
    }

    //  互动营销上报
    suspend fun interactiveMarketing(
        residenceTime: Long,
        requestTime: Long,
    ): HiResponse<Any?> {
        // Sends the same values without valuatePageId. residenceTime and requestTime pass through
        // with no unit conversion or check.
        return HitchNetClient.getPassengerService().interactiveMarketing(
            InteractiveMarketingRequest().apply {
                this.residenceTime = residenceTime
                this.requestTime = requestTime
            }
        ).await()
    }

    /**
     * This is the only method here that passes disableDrpEnvelope = true to awaitWithOptions. The
     * callback is passed positionally as the first argument.
     */
    suspend fun getPassengerRemarks(
        crossCityFlag: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchRemarkInfo?> {
        return HitchNetClient.getPassengerService().getPassengerRemarks(
            HitchGetPassengerRemarksRequest().apply {
                this.crossCityFlag = crossCityFlag
            }
        ).awaitWithOptions(callback, disableDrpEnvelope = true)
    }

    //  订单详情
    suspend fun getPassengerOrderDetail(
        orderGuid: String,
        callback: ApiCallback? = null,
        disableApiFailedCallback: Boolean = false
    ): HiResponse<PassengerOrderDetail?> {
        // disableApiFailedCallback is a parameter of this method with a default of false, so each
        // caller sets the flag per call. Methods such as getSecurityNotify instead fix it to true.
        return HitchNetClient.getPassengerService().getPassengerOrderDetail(
            PassengerOrderDetailRequest().apply {
                this.orderGuid = orderGuid
            }
        ).awaitWithOptions(callback, disableApiFailedCallback = disableApiFailedCallback)
    }

    //  订单提示
    suspend fun getPassengerOrderTips(
        pageSource: Int?,
        callback: ApiCallback? = null
    ): HiResponse<PassengerOrderTip?> {
        // pageSource is nullable and is written to the request even when it is null.
        return HitchNetClient.getPassengerService().getPassengerOrderTips(
            GetPassengerOrderTipsRequest().apply {
                this.pageSource = pageSource
            }
        ).awaitWithCallback(callback)
    }

    suspend fun syncPaxPrompt(
        paxOrderGuid: String,
        source: Int
    ): HiResponse<MagicBannerInfo?> {
        // Builds HitchPaxPromptRequest through its constructor from the order guid and source,
        // then uses plain await(). The MagicBannerInfo payload type comes from the vehicle UI
        // banner package.
        return HitchNetClient.getPassengerService()
            .syncPaxPrompt(HitchPaxPromptRequest(paxOrderGuid, source)).await()
    }

    /**
     * bizArr defaults to allPoolingTypes(). Kotlin evaluates that default again on every call that
     * leaves the argument out, so each such call gets the value current at that time. sceneType
     * defaults to null and is written either way.
     */
    suspend fun getPassengerProcessingList(
        callback: ApiCallback? = null,
        bizArr: IntArray = allPoolingTypes(),
        sceneType: Int? = null
    ): HiResponse<PassengerProcessingList?> {
        return HitchNetClient.getPassengerService().getPassengerProcessingList(
            GetPassengerProcessingListRequest().apply {
                this.journeyTypeList = bizArr
                this.sceneType = sceneType
            }
        ).awaitWithOptions(callback, disableApiFailedCallback = true)
    }

    //分享有礼信息
    suspend fun shareGift(paxJourneyGuid: String): HiResponse<ShareGift?> {
        // Builds ShareGiftReq through its constructor from the journey guid and finishes with
        // plain await(), so no ApiCallback can be attached.
        val req = ShareGiftReq(paxJourneyGuid)
        return HitchNetClient.getPassengerService().shareGift(req).await()
    }

    /** The crowd strategy of an ad delivery; the answer's map carries e.g. "strategyId". */
    suspend fun fetchAdCrowdSceneInfo(request: AdCrowdSceneRequest): HiResponse<Map<String, Any>> =
        HitchNetClient.getPassengerService().adCrowdScene(request).await()

    /** The AI recommendation banner of a passenger journey. */
    suspend fun aiRecommend(paxJourneyGuid: String): HiResponse<HitchDSLResponse> =
        HitchNetClient.getPassengerService().aiRecommend(HitchPaxAiRecommendRequest(paxJourneyGuid)).await()

    /**
     * 更新华智GUID
     */
    suspend fun postHuaZhiGuid(
        request: HuaZhiGuidRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> {
        // Forwards the caller's request with disableApiFailedCallback fixed to true. The callback
        // is passed positionally as the first argument.
        return HitchNetClient.getPassengerService().postHuaZhiGuid(request).awaitWithOptions(
            callback,
            disableApiFailedCallback = true
        )
    }

    // 获取取消订单元信息
    suspend fun getPassengerCancelOrderMetaDetail(
        oldPassengerJourneyGuid: String,
        callback: ApiCallback? = null,
        disableApiFailedCallback: Boolean = false
    ): HiResponse<PassengerCancelOrderMetaDetail?> =
        HitchNetClient.getPassengerService().getPassengerCancelOrderMetaDetail(
            PassengerCancelOrderMetaDetailRequest().apply {
                // The guid argument is stored as oldPassengerJourneyGuid. disableApiFailedCallback
                // is again left to the caller, with a default of false.
                this.oldPassengerJourneyGuid = oldPassengerJourneyGuid
            }
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = disableApiFailedCallback
        )

    //获取行程免密加入三方合作平台
    suspend fun paxPlatformJoinContent(
        orderGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<PassengerPlatformJoinContent?> =
        HitchNetClient.getPassengerService().paxPlatformJoinContent(
            PassengerPlatformJoinContentRequest().apply {
                // The orderGuid argument is written into paxJourneyGuid, as in the other three
                // platform-join calls below. Each of them finishes with awaitWithCallback.
                this.paxJourneyGuid = orderGuid
            }
        ).awaitWithCallback(callback)

    //加入三方合作平台验证码核验接口
    suspend fun paxVerifyPlatformJoin(
        orderGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<PassengerVerifyPlatformJoin?> =
        HitchNetClient.getPassengerService().paxVerifyPlatformJoin(
            PassengerVerifyPlatformJoinRequest().apply {
                // paxVerifyPlatformJoin and paxCancelPlatformJoin both return
                // PassengerVerifyPlatformJoin?, so one result type serves both verify and cancel.
                this.paxJourneyGuid = orderGuid
            }
        ).awaitWithCallback(callback)

    //乘客取消加入三方合作平台
    suspend fun paxCancelPlatformJoin(
        orderGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<PassengerVerifyPlatformJoin?> =
        HitchNetClient.getPassengerService().paxCancelPlatformJoin(
            PassengerCancelPlatformJoinRequest().apply {
                this.paxJourneyGuid = orderGuid
            }
        ).awaitWithCallback(callback)

    //乘客申请加入三方合作平台接口
    suspend fun paxApplyPlatformJoin(
        orderGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<PassengerApplyPlatformJoin?> =
        HitchNetClient.getPassengerService().paxApplyPlatformJoin(
            PassengerApplyPlatformJoinRequest().apply {
                // paxApplyPlatformJoin and paxBlameDialogContent below share the result type
                // PassengerApplyPlatformJoin?. Both write the given id into paxJourneyGuid.
                this.paxJourneyGuid = orderGuid
            }
        ).awaitWithCallback(callback)

    //协议弹窗详情
    suspend fun paxBlameDialogContent(
        orderGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<PassengerApplyPlatformJoin?> =
        HitchNetClient.getPassengerService().paxBlameDialogContent(
            PassengerBlameDialogContentRequest().apply {
                this.paxJourneyGuid = orderGuid
            }
        ).awaitWithCallback(callback)

    //免密支付状态查询
    suspend fun queryFreePayStatus(
        request: FreePayStatusQueryRequest,
        callback: ApiCallback? = null
    ): HiResponse<PrePaymentOrderInfo?> =
        HitchNetClient.getPassengerService().queryFreePayStatus(
            request
        ).awaitWithCallback(callback)

    //常用路线详情
    suspend fun getCommonRouteDetail(
        journeyLineId: String,
        callback: ApiCallback? = null
    ): HiResponse<FrequentRouteEntity?> =
        HitchNetClient.getPassengerService().getCommonRouteAddress(
            PassengerFrequentRouteDetailRequest().apply {
                // The line id arrives as a String and is parsed with toLongOrNull. "123" becomes
                // 123L, while "", "abc" or a number outside the Long range becomes null and is
                // sent as null. This method calls the service method getCommonRouteAddress.
                this.journeyLineId = journeyLineId.toLongOrNull()
            }
        ).awaitWithCallback(callback)

    //获取各个节点之间的补偿规则识别文件
    suspend fun getBreakPromiseDslInfo(
        orderGuid: String,
        positionCode: Int
    ): HiResponse<BreakPromiseDslInfoEntity?> =
        HitchNetClient.getPassengerService().getBreakPromiseDslInfo(
            HitchPassengerGetBreakPromiseDslInfoRequest(
                orderGuid,
                positionCode
            )
        ).await()

    //获取倒计时取消按钮
    suspend fun getCancelCountDownTime(
        request: CancelCountDownRequest,
        callback: ApiCallback? = null,
        disableApiFailedCallback: Boolean = false
    ): HiResponse<CancelCountDownRsp?> {
        // Forwards the caller's request unchanged. disableApiFailedCallback is chosen by the
        // caller and defaults to false, as in getPassengerOrderDetail.
        return HitchNetClient.getPassengerService().getCancelCountDownTime(request)
            .awaitWithOptions(callback, disableApiFailedCallback = disableApiFailedCallback)
    }

    //乘客议价曝光
    suspend fun exposeBargain(
        request: HitchPassengerExposeBargainRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> = HitchNetClient.getPassengerService()
        .exposeBargain(request).awaitWithCallback(callback)

    //获取协商行程列表
    suspend fun getBargainJourneyList(
        request: HitchPassengerGetBargainJourneyListRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchPassengerGetBargainJourneyListResponse?> =
        HitchNetClient.getPassengerService()
            .getBargainJourneyList(request).awaitWithCallback(callback)

    //乘客拒绝议价
    suspend fun rejectBargain(
        request: HitchPassengerRejectBargainRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> = HitchNetClient.getPassengerService()
        .rejectBargain(request).awaitWithCallback(callback)

    //乘客接受议价
    suspend fun receiveBargain(
        request: HitchPassengerReceiveBargainRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any?> = HitchNetClient.getPassengerService()
        .receiveBargain(request).awaitWithCallback(callback)

    //预判是否需要议价
    suspend fun preJudgeBargain(
        request: HitchPassengerPreJudgeBargainRequest,
        callback: ApiCallback? = null
    ): HiResponse<HitchPassengerPreJudgeBargainResponse?> =
        HitchNetClient.getPassengerService()
            .preJudgeBargain(request).awaitWithCallback(callback)

    //获取常用地
    suspend fun getCommonAddress(
        request: HitchPassengerGetCommonAddress,
        callback: ApiCallback? = null
    ): HiResponse<HitchPassengerGetCommonAddressResponse?> =
        HitchNetClient.getPassengerService().getCommonAddress(request).awaitWithCallback(callback)

    //获取聚合行程详情
    suspend fun getPassengerAggregateOrderDetail(
        orderGuid: String,
        callback: ApiCallback? = null,
        disableApiFailedCallback: Boolean = false
    ): HiResponse<PassengerOrderDetail?> =
        HitchNetClient.getPassengerService().getPassengerAggregateOrderDetail(
            PassengerAggregationOrderDetailRequest().apply {
                // Builds its request and handles the flag the same way getPassengerOrderDetail
                // does. The difference is that it sends a PassengerAggregationOrderDetailRequest
                // to getPassengerAggregateOrderDetail. The payload is the same nullable
                // PassengerOrderDetail type.
                this.orderGuid = orderGuid
            }
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = disableApiFailedCallback
        )

    //获取用户信息
    suspend fun getPassengerPageInfo(
        paxUserNewId: String? = null,
        callback: ApiCallback? = null
    ): HiResponse<HitchPassengerPageInfo?> =
        HitchNetClient.getPassengerService().getPassengerPageInfo(
            HitchGetPassengerPageInfoRequest(paxUserNewId)
        ).awaitWithOptions(
            callback = callback,
            disableApiFailedCallback = true
        )

    // IM修改行程弹窗文案
    suspend fun getImModifyTimeConfig(
        request: GetImModifyTimeConfigRequest,
        callback: ApiCallback? = null
    ): HiResponse<GetImModifyTimeConfigResponse?> =
        HitchNetClient.getPassengerService().getImModifyTimeConfig(request).awaitWithCallback(callback)


}
