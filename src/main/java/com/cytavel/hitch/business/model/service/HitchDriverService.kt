/*
 * Declares the driver-side network calls of the hitch business as a Retrofit service interface, so
 * that each method maps one request object to one POST request. Retrofit builds the
 * implementation, and every method returns a Call wrapping a HiResponse whose type argument is the
 * payload type the response body is converted into. Nothing is sent when a method is called; the
 * caller must execute or enqueue the returned Call, and each Call runs only once unless cloned.
 * Every method posts to the same relative path "." and carries its request as the @Body. All but
 * two methods carry @MustLogin; getDiscoveryListWithoutRequest and getDriverMatchOrderListLogOut
 * omit it.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowData
import com.cytavel.hitch.business.home.model.api.InsertFloorRequest
import com.cytavel.hitch.business.home.model.entity.InsertFloorConfigList
import com.cytavel.hitch.business.im.chat.model.api.HitchCheckVirtualRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchCheckVirtualEntity
import com.cytavel.hitch.business.main.common.model.api.HitchDiscoveryListRequest
import com.cytavel.hitch.business.main.common.model.api.HitchDiscoveryListWithoutLoginRequest
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryList
import com.cytavel.hitch.business.main.driver.model.api.CheckDriverOpenLocationPermissionRequest
import com.cytavel.vehicle.http.model.ClickRecordRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverApplyPlatformJoinRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverCancelPlatformJoinRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverCheckAllowCallRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverExpressPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverHomePageExperimentRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPlatformJoinContentRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverRoutePlanRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverVerifyPlatformJoinRequest
import com.cytavel.hitch.business.main.driver.model.api.ExposureMsgRequest
import com.cytavel.hitch.business.main.driver.model.api.GetDriverProcessingListRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchCheckBioAuthRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchCheckReCommendPaxOrderRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverAfterPeerRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverLifeRefuelCardRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverModifyPeerRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverOrderInProgressFloatingWindowRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverOrderInProgressRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverPrePeerRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchTwoCarCheckRequest
import com.cytavel.hitch.business.main.driver.model.api.PersonDriverNotMatchRequest
import com.cytavel.hitch.business.main.driver.model.api.PersonDriverNotMatchResponse
import com.cytavel.hitch.business.main.driver.model.api.VerifyHitchFailDialogInfoRequest
import com.cytavel.hitch.business.main.driver.model.entity.CheckDriverCarInfo
import com.cytavel.hitch.business.main.driver.model.entity.CheckDriverOpenLocationPermissionResponse
import com.cytavel.hitch.business.main.driver.model.entity.CommonAlertInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverHomePageExperimentResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingList
import com.cytavel.hitch.business.main.driver.model.entity.DriverRecommendDestinations
import com.cytavel.hitch.business.main.driver.model.entity.DriverRoutePlanInfo
import com.cytavel.hitch.business.main.driver.model.entity.ExpressDriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchCheckBioAuthEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.blame.model.api.DriverBlameRequest
import com.cytavel.hitch.business.model.blame.model.api.DriverCancelBlameRequest
import com.cytavel.hitch.business.model.blame.model.api.GetUnpaidJourneyRequest
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyResult
import com.cytavel.hitch.business.model.cancel.model.api.DriverCancelOrderRequest
import com.cytavel.hitch.business.model.cancel.model.api.DriverPreCancelOrderRequest
import com.cytavel.hitch.business.model.cancel.model.api.GetDriverAmountRequest
import com.cytavel.hitch.business.model.cancel.model.entity.AmountInfo
import com.cytavel.hitch.business.model.cancel.model.entity.DriverPreCancelOrderInfo
import com.cytavel.hitch.business.model.complain.model.api.DriverComplainRequest
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.details.model.api.DiscoveryIndexInfoRequest
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestRequest
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.model.details.model.api.DriverArriveStartPlaceRequest
import com.cytavel.hitch.business.model.details.model.api.DriverBatchReceiveOrderRequest
import com.cytavel.hitch.business.model.details.model.api.DriverBlameDialogContentRequest
import com.cytavel.hitch.business.model.details.model.api.DriverCheckReceivePrivilegeRequest
import com.cytavel.hitch.business.model.details.model.api.DriverCommunicateGuideRequest
import com.cytavel.hitch.business.model.details.model.api.DriverFreePassengerOrderRequest
import com.cytavel.hitch.business.model.details.model.api.DriverGoStartPlaceReq
import com.cytavel.hitch.business.model.details.model.api.DriverGoStartPlaceRes
import com.cytavel.hitch.business.model.details.model.api.DriverHandlePaymentRecoverRequest
import com.cytavel.hitch.business.model.details.model.api.DriverHighwayFeeAddRequest
import com.cytavel.hitch.business.model.details.model.api.DriverHighwayFeeCancelRequest
import com.cytavel.hitch.business.model.details.model.api.DriverHighwayFeeReviseRequest
import com.cytavel.hitch.business.model.details.model.api.DriverLateWarningRequest
import com.cytavel.hitch.business.model.details.model.api.DriverOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.DriverPackagePreOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.DriverReceiveOrderRequest
import com.cytavel.hitch.business.model.details.model.api.ForceAccessLocationAndRecordRequest
import com.cytavel.hitch.business.model.details.model.api.GetDriverSafeAuthRequest
import com.cytavel.hitch.business.model.details.model.api.GetLatestPositionRequest
import com.cytavel.hitch.business.model.details.model.api.GetRoutePathRequest
import com.cytavel.hitch.business.model.details.model.api.NotifyPaxGetOnCarRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerIMReceiveOrderTipsRequest
import com.cytavel.hitch.business.model.details.model.api.PassengerIMReceiveOrderTipsResponse
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailV2Request
import com.cytavel.hitch.business.model.details.model.api.QueryJourneyLineRequest
import com.cytavel.hitch.business.model.details.model.api.RemindPassengerConfirmRequest
import com.cytavel.hitch.business.model.details.model.api.RemindPassengerOnTheWayEntity
import com.cytavel.hitch.business.model.details.model.api.RemindPassengerOnTheWayRequest
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.api.SaveAccessLocationAndRecordRequest
import com.cytavel.hitch.business.model.details.model.api.ValidateVehicleLicRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverCommunicateGuideEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.ForceAccessLocationAndRecordInfo
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionResult
import com.cytavel.hitch.business.model.details.model.entity.NotifyPaxGetOnCar
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.model.details.model.entity.PassengerPlatformJoinContent
import com.cytavel.hitch.business.model.details.model.entity.PassengerVerifyPlatformJoin
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetail
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.model.details.model.entity.RemindPassengerConfirmEntity
import com.cytavel.hitch.business.model.driver.BannerViewInfo
import com.cytavel.hitch.business.model.driver.HitchDriverBanPageMsgRequest
import com.cytavel.hitch.business.model.driver.HitchDriverBannerMsgRequest
import com.cytavel.hitch.business.model.driver.HitchDriverCancelBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverCommonBannerMsgRequest
import com.cytavel.hitch.business.model.driver.HitchDriverFilterAllRequest
import com.cytavel.hitch.business.model.driver.HitchDriverFilterQuickScreenRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.driver.HitchDriverGetHitchRateRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetHitchRateResponse
import com.cytavel.hitch.business.model.driver.HitchDriverLaunchBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverLaunchBargainResponse
import com.cytavel.hitch.business.model.driver.HitchDriverLearnUnblockRequest
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteRequest
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteResponse
import com.cytavel.hitch.business.model.driver.HitchDriverModifyBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverModifyOrderInfo
import com.cytavel.hitch.business.model.driver.HitchDriverModifyOrderInfoRequest
import com.cytavel.hitch.business.model.driver.HitchDriverModifyOrderRequest
import com.cytavel.hitch.business.model.driver.HitchDriverPickOrderCountRequest
import com.cytavel.hitch.business.model.driver.HitchDriverPrePenaltyPaymentOrderRequest
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveRequest
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveResponse
import com.cytavel.hitch.business.model.driver.RemindPassengerConfirmPopupRequest
import com.cytavel.hitch.business.model.driver.RemindPassengerConfirmPopupResponse
import com.cytavel.hitch.business.model.driver.api.HitchGetDriverPageInfoRequest
import com.cytavel.hitch.business.model.driver.api.HitchGetPaxInfoRequest
import com.cytavel.hitch.business.model.driver.entity.HitchDriverBanPageMsgInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverFilterAllEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPickOrderCountEntity
import com.cytavel.hitch.business.model.history.model.api.DriverOrderListRequest
import com.cytavel.hitch.business.model.history.model.entity.DriverHistoryOrderList
import com.cytavel.hitch.business.model.match.model.api.AutoReceiveDetailRequest
import com.cytavel.hitch.business.model.match.model.api.CloseAutoReceiveRequest
import com.cytavel.hitch.business.model.match.model.api.CloseOrderTrusteeshipRequest
import com.cytavel.hitch.business.model.match.model.api.DestNearByPoiListRequest
import com.cytavel.hitch.business.model.match.model.api.DriverDestJourneyListRequest
import com.cytavel.hitch.business.model.match.model.api.DriverMatchOrderRequestLogOut
import com.cytavel.hitch.business.model.match.model.api.DriverMatchRecommendRequest
import com.cytavel.hitch.business.model.match.model.api.ModifyAutoReceiveRequest
import com.cytavel.hitch.business.model.match.model.api.ModifyOrderTrusteeshipRequest
import com.cytavel.hitch.business.model.match.model.api.OpenAutoReceiveRequest
import com.cytavel.hitch.business.model.match.model.api.OpenOrderTrusteeshipRequest
import com.cytavel.hitch.business.model.match.model.api.OrderTrusteeshipDetailRequest
import com.cytavel.hitch.business.model.match.model.api.PackageOrderByDriverOrderRequest
import com.cytavel.hitch.business.model.match.model.api.PackageOrderByJourneyLineRequest
import com.cytavel.hitch.business.model.match.model.api.PackageOrderResponse
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderResult
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishDriverRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishDriverRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.report.api.GetPaxSyncInfoRequest
import com.cytavel.hitch.business.model.report.api.GetRecordJourneyListRequest
import com.cytavel.hitch.business.model.report.api.ConfirmSyncDisplayRequest
import com.cytavel.hitch.business.model.report.api.GetSyncDisplayJourneyPathInfoRequest
import com.cytavel.hitch.business.model.report.api.HitchDriverSctxRequest
import com.cytavel.hitch.business.model.report.api.LocationReportRequest
import com.cytavel.hitch.business.model.report.entity.DriverSyncDisplayJourneyInfo
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxResponse
import com.cytavel.hitch.business.model.report.entity.PaxSyncDisplayInfo
import com.cytavel.hitch.business.model.report.entity.RecordJourneyInfoList
import com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state.HitchPaxInfoUIState
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridRequest
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridData
import com.cytavel.hitch.business.model.driver.HitchDriverGetCommonAddress
import com.cytavel.hitch.business.model.driver.HitchCommonAddressDslInfo

interface HitchDriverService {
    // 司机端
    @POST(".")
    @MustLogin
    fun getDriverOrderList(
        @Body request: DriverOrderListRequest
    ): Call<HiResponse<DriverHistoryOrderList>>

    /**
     * 获取司机工作台列表数据
     */
    @POST(".")
    @MustLogin
    fun getDriverProcessingListRequest(
        @Body request: GetDriverProcessingListRequest
    ): Call<HiResponse<DriverProcessingList?>>

    /**
     * 司机/乘客周边搜索则--请求拼车列表
     */
    @POST(".")
    @MustLogin
    fun getDiscoveryListRequest(
        @Body request: HitchDiscoveryListRequest
    ): Call<HiResponse<HitchDiscoveryList>>

    /**
     * 司机/乘客周边搜索则--请求拼车列表免登录
     */
    @POST(".")
    fun getDiscoveryListWithoutRequest(
        @Body request: HitchDiscoveryListWithoutLoginRequest
    ): Call<HiResponse<HitchDiscoveryList>>


    /**
     * This call and getDriverDiscoverInCity take the same DriverDiscoverRequest type and differ
     * only in the payload type. A request object built for one of them can therefore also be
     * passed to the other, but the response is parsed as DriverDiscoverAcrossCity here.
     */
    @POST(".")
    @MustLogin
    fun getDriverDiscoverAcrossCity(
        @Body request: DriverDiscoverRequest
    ): Call<HiResponse<DriverDiscoverAcrossCity>>

    /**
     * This is the in-city counterpart of getDriverDiscoverAcrossCity. It sends the same
     * DriverDiscoverRequest type, but its payload is parsed into DriverDiscoverInCity, so the two
     * results cannot be used in place of each other at call sites.
     */
    @POST(".")
    @MustLogin
    fun getDriverDiscoverInCity(
        @Body request: DriverDiscoverRequest
    ): Call<HiResponse<DriverDiscoverInCity>>

    /**
     * 司机创建行程
     */
    @POST(".")
    @MustLogin
    fun publishDriverJourney(
        @Body request: HitchRoutePublishDriverRequest
    ): Call<HiResponse<DriverOrderDetail>>

    /**
     * 司机重新发布行程
     */
    @POST(".")
    @MustLogin
    fun rePublishDriverJourney(
        @Body request: HitchRouteRePublishDriverRequest
    ): Call<HiResponse<DriverOrderDetail>>

    /**
     * 司机动态手机号
     */
    @POST(".")
    @MustLogin
    fun checkVirtualNumber (
        @Body request: HitchCheckVirtualRequest
    ): Call<HiResponse<HitchCheckVirtualEntity>>

    /**
     * 司机一车两驾校验
     */
    @POST(".")
    @MustLogin
    fun checkDriverCar(@Body request: HitchTwoCarCheckRequest): Call<HiResponse<CheckDriverCarInfo>>


    /**
     * The payload type is a dedicated count entity rather than a bare number, so callers read the
     * count through HitchDriverPickOrderCountEntity. The Call still has to be executed before any
     * result exists.
     */
    @POST(".")
    @MustLogin
    fun getPickOrderCount(@Body request: HitchDriverPickOrderCountRequest): Call<HiResponse<HitchDriverPickOrderCountEntity>>

    /**
     * 司机查询订阅行程列表
     */
    @POST(".")
    @MustLogin
    fun getBargainJourneyList(@Body request: HitchDriverGetBargainJourneyListRequest): Call<HiResponse<HitchDriverGetBargainJourneyListResponse>>

    /**
     * The result is parsed into HitchDriverGetHitchRateResponse. The request and response types
     * both live in the same driver model package as the bargain calls around it.
     */
    @POST(".")
    @MustLogin
    fun getHitchRate (@Body request: HitchDriverGetHitchRateRequest): Call<HiResponse<HitchDriverGetHitchRateResponse>>

    /**
     * 司机匹配路径
     */
    @POST(".")
    @MustLogin
    fun getMatchRoute (@Body request: HitchDriverMatchRouteRequest): Call<HiResponse<HitchDriverMatchRouteResponse>>

    /**
     *司机订阅行程冲突校验
     */
    @POST(".")
    @MustLogin
    fun getBargainConflict (@Body request: HitchDriverGetBargainConflictRequest): Call<HiResponse<HitchDriverGetBargainConflictResponse>>


    /**
     * 司机发起订阅行程
     */
    @POST(".")
    @MustLogin
    fun launchBargain (@Body request: HitchDriverLaunchBargainRequest): Call<HiResponse<HitchDriverLaunchBargainResponse>>

    /**
     * 司机修改订阅行程
     */
    @POST(".")
    @MustLogin
    fun modifyBargain (@Body request: HitchDriverModifyBargainRequest): Call<HiResponse<Any>>

    /**
     * 司机取消订阅行程
     */
    @POST(".")
    @MustLogin
    fun cancelBargain (@Body request: HitchDriverCancelBargainRequest): Call<HiResponse<Any>>

    /**
     * Because the payload type is nullable, the compiler makes every caller handle a null
     * HitchDiscoveryInfo before using it. That covers, for example, a successful response that
     * carries no data.
     */
    @POST(".")
    @MustLogin
    fun getDestNearByPoiList(@Body request: DestNearByPoiListRequest): Call<HiResponse<HitchDiscoveryInfo?>>

    /**
     * 获取周边和目的地同向 今日做车/非今日做车的数据
     */
    @POST(".")
    @MustLogin
    fun getDriverMatchOrderList(@Body request: HitchApiModel): Call<HiResponse<DriverMatchOrderList>>

    /**
     * 黑屏页乘客
     */
    @POST(".")
    @MustLogin
    fun getPaxInfo(@Body request: HitchGetPaxInfoRequest): Call<HiResponse<HitchPaxInfoUIState?>>


    /**
     * 获取周边和目的地同向行程列表
     */
    @POST(".")
    fun getDriverMatchOrderListLogOut(@Body request: DriverMatchOrderRequestLogOut): Call<HiResponse<DriverMatchOrderList>>

    /**
     * 获取车页面信息
     */
    @POST(".")
    @MustLogin
    fun getDriverPageInfo(@Body request: HitchGetDriverPageInfoRequest): Call<HiResponse<HitchDriverPageInfo>>


    /**
     * 获取车主推荐进行中订单
     */
    @POST(".")
    @MustLogin
    fun getDriverRecommendJourneyList(@Body request: DriverMatchRecommendRequest): Call<HiResponse<DriverMatchRecommendOrderResult>>

    /**
     * 获取车主推荐开启智能接单详情
     */
    @POST(".")
    @MustLogin
    fun getDriverAutoReceiveDetail(@Body request: AutoReceiveDetailRequest): Call<HiResponse<AutoReceiveDetail>>

    /**
     * 关闭智能接单
     */
    @POST(".")
    @MustLogin
    fun closeDriverAutoReceive(@Body request: CloseAutoReceiveRequest): Call<HiResponse<Any>>

    /**
     * This belongs to the same group as openAutoReceiveRequest, closeDriverAutoReceive and
     * getDriverAutoReceiveDetail. Like open and close, its payload is Any, so callers get no typed
     * data back. To see the settings after a change, a caller has to request the detail call
     * again.
     */
    @POST(".")
    @MustLogin
    fun modifyAutoReceiveRequest(@Body request: ModifyAutoReceiveRequest): Call<HiResponse<Any>>


    /**
     * 开启智能接单
     */
    @POST(".")
    @MustLogin
    fun openAutoReceiveRequest(@Body request: OpenAutoReceiveRequest): Call<HiResponse<Any>>
    
    /**
     * The payload is declared as Any, so this call returns no typed data, and callers must not
     * depend on any particular shape of the body. Its counterpart driverCancelBlame has the same
     * untyped result.
     */
    @POST(".")
    @MustLogin
    fun driverBlame(
        @Body request: DriverBlameRequest
    ): Call<HiResponse<Any>>

    /**
     * 取消司机甩锅弹窗信息
     */
    @POST(".")
    @MustLogin
    fun driverCancelBlame(
        @Body request: DriverCancelBlameRequest
    ): Call<HiResponse<Any>>

    /**
     * The payload is Any, unlike driverPreCancelOrder, which returns typed
     * DriverPreCancelOrderInfo. Any details a caller needs around cancelling therefore come from
     * that call, not from this one.
     */
    @POST(".")
    @MustLogin
    fun driverCancelOrder(
        @Body request: DriverCancelOrderRequest
    ): Call<HiResponse<Any>>

    /**
     * This is the only cancel-related call here whose payload is typed. The response is parsed
     * into DriverPreCancelOrderInfo, while driverCancelOrder returns Any.
     */
    @POST(".")
    @MustLogin
    fun driverPreCancelOrder(
        @Body request: DriverPreCancelOrderRequest
    ): Call<HiResponse<DriverPreCancelOrderInfo>>

    /**
     * The payload is AmountInfo from the cancel model package, so amount data arrives as a typed
     * object and not as raw numbers in the response.
     */
    @POST(".")
    @MustLogin
    fun getDriverAmount(
        @Body request: GetDriverAmountRequest
    ): Call<HiResponse<AmountInfo>>

    @POST(".")
    @MustLogin
    fun goStartPlace(
        @Body req: DriverGoStartPlaceReq
    ): Call<HiResponse<DriverGoStartPlaceRes>>

    /**
     * Arriving at the destination returns a typed DriverArriveDestResponse. By contrast,
     * driverArriveStartPlace just below returns an untyped Any payload.
     */
    @POST(".")
    @MustLogin
    fun driverArriveDest(@Body request: DriverArriveDestRequest): Call<HiResponse<DriverArriveDestResponse>>

    /**
     * The payload is Any, so callers get no typed data from arriving at the start place. This
     * differs from driverArriveDest, which has a typed response.
     */
    @POST(".")
    @MustLogin
    fun driverArriveStartPlace(@Body request: DriverArriveStartPlaceRequest): Call<HiResponse<Any>>

    /**
     * The result is parsed into HitchDriverBanPageMsgInfo. The request and response types come
     * from the driver model packages.
     */
    @POST(".")
    @MustLogin
    fun getDriverBanPageMsg(@Body request: HitchDriverBanPageMsgRequest): Call<HiResponse<HitchDriverBanPageMsgInfo>>

    /**
     * This call shares its payload type DriverMatchOrderList with getDriverMatchOrderList,
     * getDriverMatchOrderListLogOut and getDestAndBackJourneyList. Code that renders one of those
     * results can therefore take this one as well.
     */
    @POST(".")
    @MustLogin
    fun getDiscoveryDriverIndexInfo(@Body request: DiscoveryIndexInfoRequest): Call<HiResponse<DriverMatchOrderList>>

    /**
     * 司机获取订单详情
     */
    @POST(".")
    @MustLogin
    fun driverOrderDetail(
        @Body request: DriverOrderDetailRequest
    ): Call<HiResponse<DriverOrderDetail>>

    /**
     * 司机接单
     */
    @POST(".")
    @MustLogin
    fun driverReceiveOrder(
        @Body request: DriverReceiveOrderRequest
    ): Call<HiResponse<DriverReceiveOrderInfo>>

    /**
     * The result is parsed into DriverPackagePreOrderDetail, which is a separate type from the
     * PreJourneyDetail and PreJourneyDetailV2 payloads of getPreOrderDetail and
     * getPreOrderDetailV2.
     */
    @POST(".")
    @MustLogin
    fun getPackagePreOrderDetail(
        @Body request: DriverPackagePreOrderDetailRequest
    ): Call<HiResponse<DriverPackagePreOrderDetail>>

    /**
     * This call and getPackageOrderByJourneyLine both return PackageOrderResponse and differ only
     * in the request type. Here the package order is looked up with a
     * PackageOrderByDriverOrderRequest.
     */
    @POST(".")
    @MustLogin
    fun getPackageOrderByDriverOrder(
        @Body request: PackageOrderByDriverOrderRequest
    ): Call<HiResponse<PackageOrderResponse>>

    /**
     * This returns the same PackageOrderResponse as getPackageOrderByDriverOrder, but it is keyed
     * by a PackageOrderByJourneyLineRequest instead.
     */
    @POST(".")
    @MustLogin
    fun getPackageOrderByJourneyLine(
        @Body request: PackageOrderByJourneyLineRequest
    ): Call<HiResponse<PackageOrderResponse>>

    /**
     * 获取车主最近一次正常完成或者甩锅完成的行程
     */
    @POST(".")
    @MustLogin
    fun getRecordJourneyList(@Body request: GetRecordJourneyListRequest): Call<HiResponse<RecordJourneyInfoList>>

    /**
     * The payload type is nullable, so callers must handle a response whose
     * HitchDriverLifeRefuelCardData is null before they read from it.
     */
    @POST(".")
    @MustLogin
    fun getDriverLifeRefuelCard(@Body request: HitchDriverLifeRefuelCardRequest): Call<HiResponse<HitchDriverLifeRefuelCardData?>>

    /**
     * The payload is Any, so this call returns no typed data. Callers can only act on whether the
     * call itself came back.
     */
    @POST(".")
    @MustLogin
    fun driverLearnUnblock(@Body request: HitchDriverLearnUnblockRequest): Call<HiResponse<Any>>

    /**
     * 获取司机同步进行中订单等信息
     */
    @POST(".")
    @MustLogin
    fun syncDriverOrderInProgress(@Body request: HitchDriverOrderInProgressRequest): Call<HiResponse<MutableList<HitchDriverOrderInProgressInfo>>>

    /**
     * 获取司机同步进行中订单显示的悬浮窗信息
     */
    @POST(".")
    @MustLogin
    fun syncDriverOrderInProgressFloatingWindow(@Body request: HitchDriverOrderInProgressFloatingWindowRequest): Call<HiResponse<HitchFloatingWindowData>>

    /**
     * 乘车验证弹窗信息
     */
    @POST(".")
    @MustLogin
    fun getVerifyHitchFailDialogInfo(@Body request: VerifyHitchFailDialogInfoRequest): Call<HiResponse<CommonAlertInfo>>


    /**
     * The payload is Any. For a typed result when changing an order, modifyOrderInfo returns
     * HitchDriverModifyOrderInfo instead.
     */
    @POST(".")
    @MustLogin
    fun modifyOrder(@Body request: HitchDriverModifyOrderRequest): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun updatePeer(@Body body: HitchDriverModifyPeerRequest): Call<HiResponse<Any>>

    /**
     * The payload is a non-null List of HitchDriverFilterAllEntity. getFilterQuickScreen returns a
     * single nullable entity of the same type, so code that renders one filter entity works for
     * both calls.
     */
    @POST(".")
    @MustLogin
    fun getFilterAll(@Body request: HitchDriverFilterAllRequest): Call<HiResponse<List<HitchDriverFilterAllEntity>>>

    /**
     * 拼车优选服务--快速筛选
     */
    @POST(".")
    @MustLogin
    fun getFilterQuickScreen(@Body request: HitchDriverFilterQuickScreenRequest): Call<HiResponse<HitchDriverFilterAllEntity?>>


    /**
     * The result is a PrePaymentOrderInfo from the pay model package. The shape of the penalty
     * payment order therefore follows that shared pay type, not a driver-specific one.
     */
    @POST(".")
    @MustLogin
    fun driverPrePenaltyPaymentOrder(@Body request: HitchDriverPrePenaltyPaymentOrderRequest): Call<HiResponse<PrePaymentOrderInfo>>

    /**
     * The request and response types come from the order details model packages, and the result is
     * parsed into NotifyPaxGetOnCar.
     */
    @POST(".")
    @MustLogin
    fun getNotifyPaxGetOnCar(@Body request: NotifyPaxGetOnCarRequest): Call<HiResponse<NotifyPaxGetOnCar>>

    /**
     * 批量接乘客订单
     */
    @POST(".")
    @MustLogin
    fun batchReceiveOrder(@Body request: DriverBatchReceiveOrderRequest): Call<HiResponse<DriverBatchReceiveOrderInfo>>

    /**
     * The payload is Any, so the outcome of this privilege check is not available as typed data
     * from the payload. Callers cannot read a structured allow-or-deny value from it.
     */
    @POST(".")
    @MustLogin
    fun checkReceivePrivilege(@Body request: DriverCheckReceivePrivilegeRequest): Call<HiResponse<Any>>

    /**
     * 乘客未按时出发KA提醒
     */
    @POST(".")
    @MustLogin
    fun getDriverLateWarning(@Body request: DriverLateWarningRequest): Call<HiResponse<DriverLateWarningEntity>>

    /**
     * The payload is Any, so this call hands callers no typed authentication data.
     */
    @POST(".")
    @MustLogin
    fun getDriverSafeAuth(@Body request: GetDriverSafeAuthRequest): Call<HiResponse<Any>>

    /**
     * The result is parsed into CheckDriverOpenLocationPermissionResponse. Unlike most response
     * types in this file, it comes from the entity package even though its name ends in Response.
     */
    @POST(".")
    @MustLogin
    fun checkOpenLocationPermission(@Body request: CheckDriverOpenLocationPermissionRequest): Call<HiResponse<CheckDriverOpenLocationPermissionResponse>>


    /**
     * 顺路拼
     */
    @POST(".")
    @MustLogin
    fun getDestAndBackJourneyList(@Body request: DriverDestJourneyListRequest): Call<HiResponse<DriverMatchOrderList>>


    /**
     *
     * 获取司机最新位置
     */
    @POST(".")
    @MustLogin
    fun getLatestPosition(@Body request: GetLatestPositionRequest): Call<HiResponse<LatestPositionResult>>

    /**
     * The method has the same name as its request class. Because it is a member of this interface,
     * it can only be called on a service instance, while an unqualified
     * DriverPreBindVMRequest(...) elsewhere still refers to the constructor.
     */
    @POST(".")
    @MustLogin
    fun DriverPreBindVMRequest(@Body request: DriverPreBindVMRequest): Call<HiResponse<DriverPreBindVMResponse>>


    /**
     * As with the method above, the function name and its request class are separate symbols. The
     * request type here is DriverExpressPreBindVMRequest, while the method name reads
     * ExpressDriverPreBindVMRequest.
     */
    @POST(".")
    @MustLogin
    fun ExpressDriverPreBindVMRequest(@Body request: DriverExpressPreBindVMRequest): Call<HiResponse<ExpressDriverPreBindVMResponse>>

    /**
     * 获取车主推荐地址引导分享目的地的列表
     */
    @POST(".")
    @MustLogin
    fun getRecommendDestinations(@Body request: DriverGetRecommendDestinationsRequest): Call<HiResponse<DriverRecommendDestinations?>>

    /**
     * 司机转发乘客申诉资料给唤起方
     */
    @POST(".")
    @MustLogin
    fun driverPaymentRecover(@Body request: DriverPaymentRecoverRequest): Call<HiResponse<DriverPaymentRecoverEntity>>

    /**
     * 预沟通信息
     */
    @POST(".")
    @MustLogin
    fun getDriverCommunicateGuide(@Body request: DriverCommunicateGuideRequest): Call<HiResponse<DriverCommunicateGuideEntity>>

    /**
     * This V2 call takes PreOrderDetailV2Request and returns PreJourneyDetailV2. It is a distinct
     * pair of types from getPreOrderDetail, so results from the two calls cannot be swapped.
     */
    @POST(".")
    @MustLogin
    fun getPreOrderDetailV2(@Body request: PreOrderDetailV2Request): Call<HiResponse<PreJourneyDetailV2>>

    /**
     * The payload is Any, so reporting a location gives callers no typed result back.
     */
    @POST(".")
    @MustLogin
    fun locationReport(@Body request: LocationReportRequest): Call<HiResponse<Any>>

    /**
     * This is the non-V2 counterpart of getPreOrderDetailV2. Its payload is PreJourneyDetail,
     * which is a different type from PreJourneyDetailV2.
     */
    @POST(".")
    @MustLogin
    fun getPreOrderDetail(@Body request: PreOrderDetailRequest): Call<HiResponse<PreJourneyDetail>>

    /**
     * The result is parsed into RemindPassengerConfirmEntity. That type is separate from the
     * RemindPassengerConfirmPopupResponse returned by remindPassengerConfirmPopup.
     */
    @POST(".")
    @MustLogin
    fun remindPassengerConfirm(@Body request: RemindPassengerConfirmRequest): Call<HiResponse<RemindPassengerConfirmEntity>>

    /**
     * Both RemindPassengerOnTheWayRequest and RemindPassengerOnTheWayEntity are imported from the
     * api package, unlike most entity types used in this file.
     */
    @POST(".")
    @MustLogin
    fun remindPassengerOnTheWay(@Body request: RemindPassengerOnTheWayRequest): Call<HiResponse<RemindPassengerOnTheWayEntity>>

    /**
     * This call takes its request and response types from the driver model package, not from the
     * details package that remindPassengerConfirm uses.
     */
    @POST(".")
    @MustLogin
    fun remindPassengerConfirmPopup(@Body request: RemindPassengerConfirmPopupRequest): Call<HiResponse<RemindPassengerConfirmPopupResponse>>

    /**
     * Both the request and the response type come from the details api package.
     */
    @POST(".")
    @MustLogin
    fun passengerIMReceiveOrderTips(@Body request: PassengerIMReceiveOrderTipsRequest): Call<HiResponse<PassengerIMReceiveOrderTipsResponse>>

    /**
     * The route plan result is parsed into DriverRoutePlanInfo.
     */
    @POST(".")
    @MustLogin
    fun routePlan(@Body request: DriverRoutePlanRequest): Call<HiResponse<DriverRoutePlanInfo>>

    
    /**
     * 乘客端未支付行程未支付申诉
     */
    @POST(".")
    @MustLogin
    fun driverComplain(@Body request: DriverComplainRequest): Call<HiResponse<DriverPaymentRecoverEntity>>

    /**
     * The payload is Any. Typed recover data comes only from driverPaymentRecover and
     * driverComplain, which both return DriverPaymentRecoverEntity.
     */
    @POST(".")
    @MustLogin
    fun handlePaymentRecover(@Body request: DriverHandlePaymentRecoverRequest): Call<HiResponse<Any>>

    /**
     * Despite the Request suffix in its name, this method returns its result, which is parsed into
     * UnpaidJourneyResult.
     */
    @POST(".")
    @MustLogin
    fun getUnpaidJourneyRequest(@Body request: GetUnpaidJourneyRequest): Call<HiResponse<UnpaidJourneyResult>>

    /**
     * 司机/乘客在行程中--请求黄色banner接口
     */
    @POST(".")
    @MustLogin
    fun getBannerMsg(@Body request: HitchDriverBannerMsgRequest): Call<HiResponse<MutableList<BannerViewInfo>?>>

    /**
     * 获取通用的banner列表（通用化提示条提特征改造）
     */
    @POST(".")
    @MustLogin
    fun getCommonBannerMsg(@Body request: HitchDriverCommonBannerMsgRequest): Call<HiResponse<MutableList<MagicViewInfo>?>>


    /**
     * 司机打开推荐乘客订单页上报确认信息
     */
    @POST(".")
    @MustLogin
    fun checkReCommendPaxOrder(@Body request: HitchCheckReCommendPaxOrderRequest): Call<HiResponse<Any>>

    /**
     * The payload type is PassengerApplyPlatformJoin, the same type that paxApplyPlatformJoin
     * returns, even though the request here is DriverBlameDialogContentRequest.
     */
    @POST(".")
    @MustLogin
    fun paxBlameDialogContent(@Body request: DriverBlameDialogContentRequest): Call<HiResponse<PassengerApplyPlatformJoin>>

    /**
     * 接乘客被动订单前预分配接口
     */
    @POST(".")
    @MustLogin
    fun prePassiveReceive(@Body request: PrePassiveReceiveRequest): Call<HiResponse<PrePassiveReceiveResponse?>>

    /**
     * This call and modifyOrderTrusteeship and closeOrderTrusteeship all return Any. Only
     * getOrderTrusteeshipDetail returns typed trusteeship data.
     */
    @POST(".")
    @MustLogin
    fun openOrderTrusteeship(@Body request: OpenOrderTrusteeshipRequest): Call<HiResponse<Any>>

    /**
     * The payload is Any. To see the trusteeship settings after a change, a caller has to request
     * getOrderTrusteeshipDetail.
     */
    @POST(".")
    @MustLogin
    fun modifyOrderTrusteeship(@Body request: ModifyOrderTrusteeshipRequest): Call<HiResponse<Any>>

    /**
     * The payload is Any, so closing trusteeship returns no typed data.
     */
    @POST(".")
    @MustLogin
    fun closeOrderTrusteeship(@Body request: CloseOrderTrusteeshipRequest): Call<HiResponse<Any>>

    /**
     * This is the only trusteeship call whose payload is typed; the result is an
     * OrderTrusteeshipDetailConfig.
     */
    @POST(".")
    @MustLogin
    fun getOrderTrusteeshipDetail(@Body request: OrderTrusteeshipDetailRequest): Call<HiResponse<OrderTrusteeshipDetailConfig>>

    /**
     * The payload is a Boolean. Since it sits inside a generic type argument, it is carried as a
     * boxed Boolean.
     */
    @POST(".")
    @MustLogin
    fun saveUploaDoundRecordAuth(@Body request: SaveAccessLocationAndRecordRequest): Call<HiResponse<Boolean>>


    /**
     * This typed result stands apart from modifyOrder, which returns Any.
     */
    @POST(".")
    @MustLogin
    fun modifyOrderInfo(@Body request: HitchDriverModifyOrderInfoRequest): Call<HiResponse<HitchDriverModifyOrderInfo>>

    /**
     * 司机侧强制开启录音
     */
    @POST(".")
    @MustLogin
    fun forceAccessLocationAndRecord(@Body request: ForceAccessLocationAndRecordRequest): Call<HiResponse<ForceAccessLocationAndRecordInfo>>

    /**
     * 回应乘客是否满载
     */
    @POST(".")
    @MustLogin
    fun freePassengerOrder(@Body request: DriverFreePassengerOrderRequest): Call<HiResponse<Any>>


    /**
     * Although this method is named as a query, its payload is declared as Any, so callers get no
     * typed result from it.
     */
    @POST(".")
    @MustLogin
    fun queryJourneyLine(@Body request: QueryJourneyLineRequest): Call<HiResponse<Any>>

    /**
     * The add, revise and cancel highway fee calls each return Any. None of the three hands back
     * the fee as typed data.
     */
    @POST(".")
    @MustLogin
    fun addHighwayFee(@Body request: DriverHighwayFeeAddRequest): Call<HiResponse<Any>>

    /**
     * Revising a fee also returns Any, so the revised value is not available as typed data in the
     * payload.
     */
    @POST(".")
    @MustLogin
    fun reviseHighwayFee(@Body request: DriverHighwayFeeReviseRequest): Call<HiResponse<Any>>

    /**
     * The payload is Any, the same as for the add and revise highway fee calls.
     */
    @POST(".")
    @MustLogin
    fun cancelHighwayFee(@Body request: DriverHighwayFeeCancelRequest): Call<HiResponse<Any>>

    /**
     * The result is parsed into DriverSyncDisplayJourneyInfo from the report entity package.
     */
    @POST(".")
    @MustLogin
    fun getSyncDisplayPathInfo(@Body request: GetSyncDisplayJourneyPathInfoRequest): Call<HiResponse<DriverSyncDisplayJourneyInfo>>

    /**
     * The payload is Any, so confirming sync display returns no typed data.
     */
    @POST(".")
    @MustLogin
    fun confirmSyncDisplay(@Body request: ConfirmSyncDisplayRequest): Call<HiResponse<Any>>
    
    /**
     * The payload type is nullable, so callers must handle a missing RoutePathList before they
     * read it.
     */
    @POST(".")
    @MustLogin
    fun getRoutePathQueue(@Body request: GetRoutePathRequest): Call<HiResponse<RoutePathList?>>

    /**
     * The result is parsed into DriverHomePageExperimentResponse.
     */
    @POST(".")
    @MustLogin
    fun syncDriverHomePageExperiment(@Body request: DriverHomePageExperimentRequest): Call<HiResponse<DriverHomePageExperimentResponse>>

    /**
     * Both the request and response types come from the driver api package.
     */
    @POST(".")
    @MustLogin
    fun getPersonDriverNotMatch(@Body request: PersonDriverNotMatchRequest): Call<HiResponse<PersonDriverNotMatchResponse>>

    /**
     * 乘客/司机调用实名认证数据
     */
    @POST(".")
    @MustLogin
    fun checkBioAuth(@Body request: HitchCheckBioAuthRequest): Call<HiResponse<HitchCheckBioAuthEntity>>

    /**
     * This is another method named after its own request class. Retrofit ignores the method name,
     * so renaming it would change only the Kotlin call sites.
     */
    @POST(".")
    @MustLogin
    fun DriverCheckAllowCallRequest(@Body request: DriverCheckAllowCallRequest): Call<HiResponse<DriverCheckAllowCallResponse>>

    /**
     * 用户上报曝光信息上报接口
     */
    @POST(".")
    @MustLogin
    fun exposureMsg(@Body request: ExposureMsgRequest): Call<HiResponse<Any>>


    /**
     * 用户上报点击信息上报接口
     */
    @POST(".")
    @MustLogin
    fun clickRecordMsg(@Body request: ClickRecordRequest): Call<HiResponse<Any>>

    /**
     * The request and response types come from the report api and report entity packages.
     */
    @POST(".")
    @MustLogin
    fun driverSyncSctx(@Body request: HitchDriverSctxRequest): Call<HiResponse<HitchDriverSctxResponse>>

    /**
     * 查询乘客和平台的分配关系
     */
    @POST(".")
    @MustLogin
    fun paxApplyPlatformJoin(@Body request: DriverApplyPlatformJoinRequest): Call<HiResponse<PassengerApplyPlatformJoin>>

    /**
     * 验证乘客身份信息
     */
    @POST(".")
    @MustLogin
    fun paxVerifyPlatformJoin(@Body request: DriverVerifyPlatformJoinRequest): Call<HiResponse<PassengerVerifyPlatformJoin>>

    /**
     * 查询文案详情
     */
    @POST(".")
    @MustLogin
    fun paxPlatformJoinContent(@Body request: DriverPlatformJoinContentRequest): Call<HiResponse<PassengerPlatformJoinContent>>

    /**
     * Cancelling returns the same PassengerVerifyPlatformJoin type that paxVerifyPlatformJoin
     * returns, so both results can be handled by the same code.
     */
    @POST(".")
    @MustLogin
    fun paxCancelPlatformJoin(@Body request: DriverCancelPlatformJoinRequest): Call<HiResponse<PassengerVerifyPlatformJoin>>

    /**
     * The result is parsed into PaxSyncDisplayInfo.
     */
    @POST(".")
    @MustLogin
    fun getPaxSyncInfo(@Body request: GetPaxSyncInfoRequest): Call<HiResponse<PaxSyncDisplayInfo>>

    /**
     * This call takes InsertFloorRequest and returns InsertFloorConfigList, both from the home
     * model packages.
     */
    @POST(".")
    @MustLogin
    fun getDriverModeInsertFloorConfig(@Body request: InsertFloorRequest): Call<HiResponse<InsertFloorConfigList>>

    /**
     * 判断司机是否存在进行中的aftrpeer
     */
    @POST(".")
    @MustLogin
    fun afterPeer(@Body body: HitchDriverAfterPeerRequest): Call<HiResponse<HitchDriverAfterPeerResponse?>>

    /**
     * Like afterPeer, this call takes a parameter named body and has a nullable payload. Callers
     * must handle a null HitchDriverPrePeerResponse before they use it.
     */
    @POST(".")
    @MustLogin
    fun prePeer(@Body body: HitchDriverPrePeerRequest): Call<HiResponse<HitchDriverPrePeerResponse?>>


    /**
     * The payload is Any, so vehicle licence validation returns no typed data in the payload.
     */
    @POST(".")
    @MustLogin
    fun validateVehicleLic(@Body request: ValidateVehicleLicRequest): Call<HiResponse<Any>>

    /** The driver home's grid (its DSL data). */
    @POST(".")
    @MustLogin
    fun queryHomePageGridData(@Body request: HitchDriverHomPageGridRequest): Call<HiResponse<HitchDriverHomPageGridData>>

    /** The driver's common addresses as the driver home shows them. */
    @POST(".")
    @MustLogin
    fun queryHomeCommonAddress(@Body request: HitchDriverGetCommonAddress): Call<HiResponse<HitchCommonAddressDslInfo>>

}
