/*
 * Wraps the driver-side network calls of the app. Each method fills in a request object from its
 * arguments, sends it through one of the services on HitchNetClient (mostly driverService, but
 * also the register gateway, economic and economic-taxi services) and suspends until a HiResponse
 * comes back. A few methods do more than pass data through. Some fill in device fields. Some copy
 * a city name into an empty district name. Two hold their result back until at least two seconds
 * have passed. One times the call for telemetry, and one tells the audit manager about the result.
 * The only state shared across calls is a small LRU cache of route-path results used by
 * getRoutePathQueue. No method needs another to be called first.
 */
package com.cytavel.hitch.business.model.repo

import android.text.TextUtils
import android.util.LruCache

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.repo.user.model.req.OcrCarInfoGetRequest
import com.cytavel.express.repo.user.model.req.OcrGetRequest
import com.cytavel.express.repo.user.model.res.OcrCarResponse
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowData
import com.cytavel.hitch.business.home.model.api.InsertFloorRequest
import com.cytavel.hitch.business.home.model.entity.InsertFloorConfigList
import com.cytavel.hitch.business.im.chat.model.api.HitchCheckVirtualRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchCheckVirtualEntity
import com.cytavel.hitch.business.main.common.model.api.HitchDiscoveryListRequest
import com.cytavel.hitch.business.main.common.model.api.HitchDiscoveryListWithoutLoginRequest
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryList
import com.cytavel.hitch.business.main.driver.HitchDriverAuditManager
import com.cytavel.hitch.business.main.driver.active.HitchDriverActiveManager
import com.cytavel.hitch.business.main.driver.model.api.CheckDriverOpenLocationPermissionRequest
import com.cytavel.vehicle.http.model.ClickRecordRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverApplyPlatformJoinRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverAuditRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverBaseInfoRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverCancelPlatformJoinRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverCheckAllowCallRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverExpressPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverHomePageExperimentRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPermitRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPlatformJoinContentRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverReregisterCheckRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverRoutePlanRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverShowOnePressAuthRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverShowOnePressAuthResult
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
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverRegisterGreyConfigRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchLoadTwoCarsRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchTwoCarCheckRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchTwoRegisterRequest
import com.cytavel.hitch.business.main.driver.model.api.PersonDriverNotMatchRequest
import com.cytavel.hitch.business.main.driver.model.api.PersonDriverNotMatchResponse
import com.cytavel.hitch.business.main.driver.model.api.ProvideFuseRegisterRequest
import com.cytavel.hitch.business.main.driver.model.api.VerifyHitchFailDialogInfoRequest
import com.cytavel.hitch.business.main.driver.model.entity.CheckDriverCarInfo
import com.cytavel.hitch.business.main.driver.model.entity.CheckDriverOpenLocationPermissionResponse
import com.cytavel.hitch.business.main.driver.model.entity.CommonAlertInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverHomePageExperimentResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPermitResp
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingList
import com.cytavel.hitch.business.main.driver.model.entity.DriverRecommendDestinations
import com.cytavel.hitch.business.main.driver.model.entity.DriverReregisterCheckResult
import com.cytavel.hitch.business.main.driver.model.entity.DriverRoutePlanInfo
import com.cytavel.hitch.business.main.driver.model.entity.ExpressDriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchCheckBioAuthEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.main.driver.model.entity.ProvideFuseRegisterResult
import com.cytavel.hitch.business.main.driver.model.entity.RegisterCarConfig
import com.cytavel.hitch.business.main.driver.model.entity.RegisterTwoCarEntity
import com.cytavel.hitch.business.main.driver.model.entity.VehicleOtherCarResponse
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.model.api.HitchWorkRouteAddRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddResult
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
import com.cytavel.hitch.business.model.match.model.api.DriverMatchOrderRequest
import com.cytavel.hitch.business.model.match.model.api.DriverMatchOrderRequestLogOut
import com.cytavel.hitch.business.model.match.model.api.DriverMatchOrderV2Request
import com.cytavel.hitch.business.model.match.model.api.DriverMatchRecommendRequest
import com.cytavel.hitch.business.model.match.model.api.ModifyAutoReceiveRequest
import com.cytavel.hitch.business.model.match.model.api.ModifyOrderTrusteeshipRequest
import com.cytavel.hitch.business.model.match.model.api.OpenAutoReceiveRequest
import com.cytavel.hitch.business.model.match.model.api.OpenOrderTrusteeshipRequest
import com.cytavel.hitch.business.model.match.model.api.OrderTrusteeshipDetailRequest
import com.cytavel.hitch.business.model.match.model.api.PackageOrderByDriverOrderRequest
import com.cytavel.hitch.business.model.match.model.api.PackageOrderByJourneyLineRequest
import com.cytavel.hitch.business.model.match.model.api.PackageOrderResponse
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.api.RequestType5Param
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderResult
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishDriverRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishDriverRequest
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.report.api.GetPaxSyncInfoRequest
import com.cytavel.hitch.business.model.report.api.GetRecordJourneyListRequest
import com.cytavel.hitch.business.model.report.api.GetSyncDisplayJourneyPathInfoRequest
import com.cytavel.hitch.business.model.report.api.HitchDriverSctxRequest
import com.cytavel.hitch.business.model.report.api.LocationReportRequest
import com.cytavel.hitch.business.model.report.entity.DriverSyncDisplayJourneyInfo
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxResponse
import com.cytavel.hitch.business.model.report.entity.PaxSyncDisplayInfo
import com.cytavel.hitch.business.model.report.entity.RecordJourneyInfoList
import com.cytavel.hitch.business.order.details.newdriver.dialog.paxinfo.ui.state.HitchPaxInfoUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.computeSignature
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.awaitWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridRequest
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridData
import com.cytavel.hitch.business.model.driver.HitchDriverGetCommonAddress
import com.cytavel.hitch.business.model.driver.HitchCommonAddressDslInfo

/**
 * Singleton that holds no per-driver state apart from the route-path cache. Every call is a
 * suspend function, so it has to run inside a coroutine, and it gives back the service's
 * HiResponse instead of throwing on a business failure.
 */
object HitchDriverRepo {

    /**
     * Created on first use by getRoutePathQueue and kept for the life of the process. Capacity 3
     * means the fourth distinct key evicts whichever of the other three was read or written
     * longest ago. Keys are "K" plus a hash built from the request, and values are the
     * RoutePathList data of successful responses only.
     */
    private val mRoutePathQueueCacheMap by lazy {
        //缓存LRU LRUCache<requestHereCode,RoutePathList>
        LruCache<String, RoutePathList>(3)
    }

    /**
     * Sends the caller's request unchanged through plain await(), so no ApiCallback is passed
     * through. The payload is typed Any, so callers can use only the response's status, not a
     * typed body.
     */
    suspend fun checkReCommendPaxOrder(request: HitchCheckReCommendPaxOrderRequest): HiResponse<Any>{
        return HitchNetClient.driverService.checkReCommendPaxOrder(request).await()
    }

    /**
     * Pass-through that returns the list of in-progress order entries for the driver. It uses
     * plain await() with no callback hook.
     */
    suspend fun syncDriverOrderInProgress(request: HitchDriverOrderInProgressRequest): HiResponse<List<HitchDriverOrderInProgressInfo>> {
        return HitchNetClient.driverService.syncDriverOrderInProgress(request).await()
    }

    /**
     * Fills device identity into the caller's request object before sending, so the same object
     * keeps deviceId and deviceHash after the call returns.
     */
    suspend fun syncDriverOrderInProgressFloatingWindow(request: HitchDriverOrderInProgressFloatingWindowRequest): HiResponse<HitchFloatingWindowData> {
        return HitchNetClient.driverService.syncDriverOrderInProgressFloatingWindow(request.apply {
            // Both fields are taken from HitchDriverActiveManager only when deviceId is empty. A
            // caller that set deviceId keeps its own deviceHash too, even if that hash is empty,
            // because the two are never filled one at a time.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = HitchDriverActiveManager.instance.deviceId
                deviceHash = HitchDriverActiveManager.instance.deviceHash
            }
        }).await()
    }

    /**
     * Builds a fresh request each time and applies the same device-field rule as the
     * floating-window call. So it uses the manager's deviceId and deviceHash unless the request's
     * constructor already put a non-empty deviceId there.
     */
    suspend fun driverSyncSctx(): HiResponse<HitchDriverSctxResponse> {
        return HitchNetClient.driverService.driverSyncSctx(HitchDriverSctxRequest().apply {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = HitchDriverActiveManager.instance.deviceId
                deviceHash = HitchDriverActiveManager.instance.deviceHash
            }
        }).await()
    }

    /**
     * Main order-matching list query. It maps dozens of optional arguments onto one of two request
     * shapes, sends it with awaitWithOptions(onlyDataSource = true), and on success fills an empty
     * adName on each order's start and end address from that address's cityName.
     */
    suspend fun getDriverMatchOrderList(
        sessionId: String = "",
        pageIndex: Int,
        pageSize: Int,
        sortMethod: Int? = null,
        requestType: Int? = null,
        freLineIndex: Int? = -1,
        timeRange: Int = 0,
        requestType1Param: RequestType1Param? = null,
        requestType2Param: RequestType2Param? = null,
        requestType3Param: RequestType3Param? = null,
        requestType4Param: RequestType4Param? = null,
        driverJourneyGuid: String? = null,
        driverLineId: String? = null,
        selectedPaxId: String? = null,
        selectedPaxType: Int = 1,
        callback: ApiCallback? = null,
        orderTypeList: IntArray = allPoolingTypes(),
        requestType5Param: RequestType5Param? = null,
        currentOrderGuids: List<String> = ArrayList(),
        firstMatchTime: String? = null,
        useInterfaceType: Int = 1,
        requestSource: Int? = null,
        skipSourceType: Int? = 0,
        clickX: String = "",
        clickY: String = "",
        driverHomePageV2: Boolean = false,
        bearHighwayFeeType: Int? = 0,
        receivedPoolAgain: Boolean? = false,
        // The V2 driver home names these sortType, orderSelectMethod and orderTypes; they stand
        // for sortMethod, requestType and orderTypeList when those are not given.
        sortType: Int? = null,
        orderSelectMethod: Int? = null,
        orderTypes: IntArray? = null,
        cityCode: String? = null,
        adCode: String? = null,
        suggestRequestCode: List<String>? = null,
        mapAppId: String? = null,
        pageType: Int? = null,
        needCache: Int? = null,
        needRefresh: Int? = null,
        refreshMask: Int? = null,
        layerInfo: Map<String, String>? = null
    ): HiResponse<DriverMatchOrderList> {
        // The V2 home passes sortType and orderSelectMethod, and these are used only when the
        // older names are null. Example: sortMethod = null and sortType = 2 gives 2, while
        // sortMethod = 1 and sortType = 2 gives 1.
        val sortMethod = sortMethod ?: sortType
        val requestType = requestType ?: orderSelectMethod
        // The precedence here is the other way round. A non-null orderTypes replaces
        // orderTypeList, even when orderTypeList was passed explicitly, because orderTypeList
        // always has a default from allPoolingTypes() and can never be null.
        val orderTypeList = orderTypes ?: orderTypeList
        return HitchNetClient.driverService.getDriverMatchOrderList(
            if (useInterfaceType == 1) {
                DriverMatchOrderRequest().apply {
                    this.pageIndex = pageIndex
                    this.pageSize = pageSize
                    this.sortMethod = sortMethod
                    this.requestType = requestType
                    // The four RequestTypeNParam fields are assigned only when the argument is
                    // non-null, so a null argument leaves whatever default the request class gives
                    // that field.
                    requestType1Param?.let {
                        this.requestType1Param = requestType1Param
                    }
                    requestType2Param?.let {
                        this.requestType2Param = requestType2Param
                    }
                    requestType3Param?.let {
                        this.requestType3Param = requestType3Param
                    }
                    requestType4Param?.let {
                        this.requestType4Param = requestType4Param
                    }
                    // Unlike the four params above, requestType5Param is assigned every time, so
                    // null is written through when it is not given.
                    this.requestType5Param = requestType5Param
                    this.currentOrderGuids = currentOrderGuids
                    this.pageSessionId = sessionId
                    this.journeyTypeList = orderTypeList
                    this.driverJourneyId = driverJourneyGuid
                    this.driverJourneyLineId = driverLineId
                    this.paxJourneyId = selectedPaxId
                    this.journeyType = selectedPaxType
                    this.timeRange = timeRange
                    // requestSource, and below it bearHighwayFeeType, receivedPoolAgain, cityCode
                    // and adCode, are written only when non-null. The request's own defaults
                    // survive for those fields when the caller leaves them null.
                    requestSource?.let {
                        this.requestSource = requestSource
                    }
                    this.skipSourceType = skipSourceType
                    this.clickLon = clickY
                    this.clickLat = clickX
                    this.driverHomePageV2 = driverHomePageV2

                    bearHighwayFeeType?.let {
                        this.bearHighwayFeeType = it
                    }

                    receivedPoolAgain?.let {
                        this.receivedPoolAgain = it
                    }
                    cityCode?.let { this.cityCode = it }
                    adCode?.let { this.adCode = it }
                    // suggestRequestCode through layerInfo are copied straight across, nulls
                    // included. Only the V1 request carries them, along with pageIndex, pageSize,
                    // requestSource, driverHomePageV2, cityCode and adCode.
                    this.suggestRequestCode = suggestRequestCode
                    this.mapAppId = mapAppId
                    this.pageType = pageType
                    this.needCache = needCache
                    this.needRefresh = needRefresh
                    this.refreshMask = refreshMask
                    this.layerInfo = layerInfo
                }
            } else {
                // The V2 request has no paging, requestSource, home-page or map/cache fields.
                // Those arguments are ignored on this branch even when the caller passes them.
                DriverMatchOrderV2Request().apply {
                    this.sortMethod = sortMethod
                    this.requestType = requestType
                    requestType1Param?.let {
                        this.requestType1Param = requestType1Param
                    }
                    requestType2Param?.let {
                        this.requestType2Param = requestType2Param
                    }
                    requestType3Param?.let {
                        this.requestType3Param = requestType3Param
                    }
                    requestType4Param?.let {
                        this.requestType4Param = requestType4Param
                    }
                    this.requestType5Param = requestType5Param
                    this.pageSessionId = sessionId
                    this.journeyTypeList = orderTypeList
                    this.driverJourneyId = driverJourneyGuid
                    this.driverJourneyLineId = driverLineId
                    this.paxJourneyId = selectedPaxId
                    this.journeyType = selectedPaxType
                    this.timeRange = timeRange
                    this.currentOrderGuids = currentOrderGuids
                    // firstMatchTime is sent only by the V2 request. The V1 branch above never
                    // sets it.
                    this.firstMatchTime = firstMatchTime
                    this.skipSourceType = skipSourceType
                    this.clickLon = clickY
                    this.clickLat = clickX

                    bearHighwayFeeType?.let {
                        this.bearHighwayFeeType = it
                    }

                    receivedPoolAgain?.let {
                        this.receivedPoolAgain = it
                    }
                }
            }
        ).awaitWithOptions(callback, onlyDataSource = true).apply {
            // Runs only on success and changes the response objects in place, so callers read
            // adName already filled in.
            if (isSuccess) {
                // Both data and its list must be non-null. An empty list leaves nothing to do.
                if (data != null && data?.list != null) {
                    data?.list!!.forEach {
                        if (it.startAddr != null) {
                            // Example: a start address with adName = "" and cityName = "X" comes
                            // back with adName = "X". An adName that is already non-empty is kept,
                            // and a null cityName copies null into an empty adName.
                            if (TextUtils.isEmpty(it.startAddr!!.adName)) {
                                it.startAddr!!.adName = it.startAddr!!.cityName
                            }
                        }
                        if (it.endAddr != null) {
                            if (TextUtils.isEmpty(it.endAddr!!.adName)) {
                                it.endAddr!!.adName = it.endAddr!!.cityName
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Logged-out variant of the match list. It sends only paging, sort, request type and the first
     * four type params, and uses awaitWithCallback with no address post-processing.
     */
    suspend fun getDriverMatchOrderListLogOut(
        pageIndex: Int,
        pageSize: Int,
        sortMethod: Int? = null,
        requestType: Int? = null,
        requestType1Param: RequestType1Param? = null,
        requestType2Param: RequestType2Param? = null,
        requestType3Param: RequestType3Param? = null,
        requestType4Param: RequestType4Param? = null,
        callback: ApiCallback? = null
    ): HiResponse<DriverMatchOrderList> {
        // As in the logged-in query, a null RequestTypeNParam leaves that field at the request
        // class's default.
        val request = DriverMatchOrderRequestLogOut().apply {
            this.pageIndex = pageIndex
            this.pageSize = pageSize
            this.sortMethod = sortMethod
            this.requestType = requestType
            requestType1Param?.let {
                this.requestType1Param = requestType1Param
            }
            requestType2Param?.let {
                this.requestType2Param = requestType2Param
            }
            requestType3Param?.let {
                this.requestType3Param = requestType3Param
            }
            requestType4Param?.let {
                this.requestType4Param = requestType4Param
            }

        }
        return HitchNetClient.driverService.getDriverMatchOrderListLogOut(request).awaitWithCallback(callback)
    }

    /**
     * Sends the caller's location report as is and gives back an untyped payload.
     */
    suspend fun locationReport(request: LocationReportRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.locationReport(request).awaitWithCallback(callback)
    }

    suspend fun validateVehicleLic(callback: ApiCallback? = null): HiResponse<Any> {
        // The start time is taken before the request goes out, so network time counts toward the
        // two-second minimum set below.
        val start = System.currentTimeMillis()
        val response = HitchNetClient.driverService.validateVehicleLic(
            ValidateVehicleLicRequest()
        ).awaitWithOptions(callback, onlyDataSource = true)
        // 保证从发起请求到返回至少间隔 2 秒
        (2000L - (System.currentTimeMillis() - start)).coerceAtLeast(0L).apply {
            // Waits for whatever is left of 2000 ms after the call returns. Example: a call that
            // took 600 ms waits a further 1400 ms. A call that took 2300 ms gives -300, which
            // coerceAtLeast turns into 0, so there is no wait. The response is returned unchanged
            // after the wait.
            delay(this)
        }
        return response
    }

    /**
     * Tells the service the driver is heading to the passenger's start point. peerStatus goes
     * through as given, null included.
     */
    suspend fun driverGoStartPlace(
        driverGuid: String,
        passengerGuid: String,
        confirm: Boolean = false,
        peerStatus: Int? = null,
    ): HiResponse<DriverGoStartPlaceRes> {
        return HitchNetClient.driverService.goStartPlace(DriverGoStartPlaceReq().apply {
            driverJourneyGuid = driverGuid
            paxJourneyGuid = passengerGuid
            // The request carries confirm as an integer, so true becomes 1 and false becomes 0.
            this.confirm = if (confirm) 1 else 0
            this.peerStatus = peerStatus
        }).await()
    }

    /**
     * Sends the caller's accept-order request through awaitWithOptions with onlyDataSource = true,
     * like the other order-state changes in this object.
     */
    suspend fun driverReceiveOrder(request: DriverReceiveOrderRequest, callback: ApiCallback? = null): HiResponse<DriverReceiveOrderInfo> {
        return HitchNetClient.driverService.driverReceiveOrder(request)
            .awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * Batch accept. The request is passed through unchanged with the caller's callback.
     */
    suspend fun batchReceiveOrder(request: DriverBatchReceiveOrderRequest, callback: ApiCallback? = null): HiResponse<DriverBatchReceiveOrderInfo> {
        return HitchNetClient.driverService.batchReceiveOrder(request).awaitWithCallback(callback)
    }

    /**
     * Builds the arrival request from the two journey guids and the driver's current address. The
     * response's payload type is left open (HiResponse<*>).
     */
    suspend fun driverArriveStartPlace(driverGuid: String, passengerGuid: String, address: HitchRouteAddr, callback: ApiCallback? = null): HiResponse<*> {
        val request = DriverArriveStartPlaceRequest().apply {
            this.driverJourneyGuid = driverGuid
            this.paxJourneyGuid = passengerGuid
            this.driverAddress = address
        }
        return HitchNetClient.driverService.driverArriveStartPlace(request).awaitWithCallback(callback)
    }

    /**
     * Pass-through for arriving at the destination. The response carries DriverArriveDestResponse.
     */
    suspend fun driverArriveDest(request: DriverArriveDestRequest, callback: ApiCallback? = null): HiResponse<DriverArriveDestResponse> {
        return HitchNetClient.driverService.driverArriveDest(request).awaitWithCallback(callback)
    }

    /**
     * Fetches one driver/passenger journey detail. On success it applies the same rule as the
     * match list to each passenger journey, copying cityName into an empty adName on startPosition
     * and endPosition.
     */
    suspend fun driverOrderDetail(driverGuid: String, passengerGuid: String, callback: ApiCallback? = null): HiResponse<DriverOrderDetail> {
        val request = DriverOrderDetailRequest().apply {
            this.driverJourneyGuid = driverGuid
            this.passengerJourneyGuid = passengerGuid
        }
        return HitchNetClient.driverService.driverOrderDetail(request).awaitWithCallback(callback).apply {
            // A null data or paxJourneys skips the loop through the safe calls. Non-null positions
            // with a non-empty adName are left as they are.
            if (isSuccess) {
                data?.paxJourneys?.forEach {
                    if (it.startPosition != null) {
                        if (TextUtils.isEmpty(it.startPosition!!.adName)) {
                            it.startPosition!!.adName = it.startPosition!!.cityName
                        }
                    }
                    if (it.endPosition != null) {
                        if (TextUtils.isEmpty(it.endPosition!!.adName)) {
                            it.endPosition!!.adName = it.endPosition!!.cityName
                        }
                    }
                }
            }
        }
    }

    /**
     * Goes through economicService, not driverService. bizScene defaults to "HITCH_NORMAL" and
     * uses plain await(), so there is no callback.
     */
    suspend fun loadCarInfo(url: String, bizScene: String = "HITCH_NORMAL"): HiResponse<OcrCarResponse> {
        val request = OcrCarInfoGetRequest().apply {
            this.url = url
            this.bizScene = bizScene
        }
        return HitchNetClient.economicService.loadCarInfo(request).await()
    }

    /**
     * driverOrderNo is optional and is sent as null when not given. startCityCode is required.
     */
    suspend fun prePassiveReceive(startCityCode: String, driverOrderNo: String? = null, callback: ApiCallback? = null): HiResponse<PrePassiveReceiveResponse> {

        return HitchNetClient.driverService.prePassiveReceive(
            PrePassiveReceiveRequest().apply {
                this.startCityCode = startCityCode
                this.driverOrderNo = driverOrderNo
            }
        ).awaitWithCallback(callback)
    }

    // 关闭车主的被动接单
    suspend fun closeDriverAutoReceive(
        driverJourneyGuid: String = "",
        type: String,
        journeyLineId: String,
        callback: ApiCallback? = null
    ): HiResponse<*> {
        // driverJourneyGuid defaults to an empty string, so a call without it sends "" instead of
        // omitting the field. type and journeyLineId are always required.
        val request = CloseAutoReceiveRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.type = type
            this.journeyLineId = journeyLineId
        }
        return HitchNetClient.driverService.closeDriverAutoReceive(request).awaitWithCallback(callback)

    }

    /**
     * Pass-through returning HitchDriverLifeRefuelCardData for the caller's request.
     */
    suspend fun getDriverLifeRefuelCard(request: HitchDriverLifeRefuelCardRequest, callback: ApiCallback? = null): HiResponse<HitchDriverLifeRefuelCardData> {
        return HitchNetClient.driverService.getDriverLifeRefuelCard(request).awaitWithCallback(callback)
    }

    /**
     * 请求结束后上报接口耗时
     *
     * @param bizScene 业务场景
     */
    suspend fun getPermitResult(bizScene: String = "", callback: ApiCallback? = null): HiResponse<DriverPermitResp> {
        val request = DriverPermitRequest().apply {
            this.bizScene = bizScene
        }
        // Timing starts only after the request object is built, so costTime measures the network
        // await alone, in milliseconds.
        val startTime = System.currentTimeMillis();
        val result = HitchNetClient.economicTaxiService.getPermitResult(request).awaitWithOptions(callback, onlyDataSource = true)
        val costTime = System.currentTimeMillis() - startTime
        // The click event is recorded whatever the response's success state, with the elapsed
        // milliseconds and the bizScene as strings. An empty bizScene is logged as an empty value.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.DEV_NETWORK_MONITOR_PERMIT,
            "time" to costTime.toString(),
            "bizScene" to bizScene
        )
        return result
    }

    // 修改接单条件
    suspend fun modifyAutoReceiveRequest(
        hitchRate: Int = 0,
        seatCount: Int = 0,
        acceptTime: Int = 0,
        driverJourneyGuid: String = "",
        type: String,
        journeyLineId: String,
        week: List<Int>,
        phoneNotice: String,
        acceptStartTime: String,
        acceptEndTime: String,
        peerStatus: Int? = null,
        callback: ApiCallback? = null,
        acceptBearHighWayFee: Int = 0
    ): HiResponse<*> {
        // Every argument is copied into ModifyAutoReceiveRequest. The Int settings default to 0
        // and peerStatus to null. Unlike openAutoReceiveRequest, driverJourneyGuid here defaults
        // to an empty string.
        val request = ModifyAutoReceiveRequest().apply {
            this.hitchRate = hitchRate
            this.seatCount = seatCount
            this.acceptTime = acceptTime
            this.driverJourneyGuid = driverJourneyGuid
            this.type = type
            this.journeyLineId = journeyLineId
            this.week = week
            this.phoneNotice = phoneNotice
            this.acceptStartTime = acceptStartTime
            this.acceptEndTime = acceptEndTime
            this.peerStatus = peerStatus
            this.acceptBearHighWayFee = acceptBearHighWayFee
        }
        return HitchNetClient.driverService.modifyAutoReceiveRequest(request).awaitWithOptions(callback, onlyDataSource = true)

    }


    /**
     * Needs only the driver journey guid and gives back an untyped payload.
     */
    suspend fun closeOrderTrusteeship(
        driverJourneyGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = CloseOrderTrusteeshipRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
        }
        return HitchNetClient.driverService.closeOrderTrusteeship(request).awaitWithCallback(callback)

    }



    /**
     * Has the same field set as modifyAutoReceiveRequest but goes to the open endpoint, and
     * driverJourneyGuid has no default, so callers must supply it.
     */
    suspend fun openAutoReceiveRequest(
        hitchRate: Int = 0,
        seatCount: Int = 0,
        acceptTime: Int = 0,
        driverJourneyGuid: String,
        type: String,
        journeyLineId: String,
        week: List<Int>,
        phoneNotice: String,
        acceptStartTime: String,
        acceptEndTime: String,
        peerStatus: Int? = null,
        callback: ApiCallback? = null,
        acceptBearHighWayFee: Int = 0
    ): HiResponse<*> {
        val request = OpenAutoReceiveRequest().apply {
            this.hitchRate = hitchRate
            this.seatCount = seatCount
            this.acceptTime = acceptTime
            this.driverJourneyGuid = driverJourneyGuid
            this.type = type
            this.journeyLineId = journeyLineId
            this.week = week
            this.phoneNotice = phoneNotice
            this.acceptStartTime = acceptStartTime
            this.acceptEndTime = acceptEndTime
            this.peerStatus = peerStatus
            this.acceptBearHighWayFee = acceptBearHighWayFee
        }
        return HitchNetClient.driverService.openAutoReceiveRequest(request).awaitWithOptions(callback, onlyDataSource = true)

    }

    /**
     * Nullable Int settings are sent as null when absent, and poolType is a required list of pool
     * kinds. The response payload is untyped.
     */
    suspend fun openOrderTrusteeship(
        driverJourneyGuid: String,
        acceptTime: Int?,
        acceptStartTime: String,
        acceptEndTime: String,
        startDistance: Int?,
        endDistance: Int?,
        hitchRate: Int?,
        poolType: List<Int>,
        highWayFee: Int?,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = OpenOrderTrusteeshipRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.acceptTime = acceptTime
            this.acceptStartTime = acceptStartTime
            this.acceptEndTime = acceptEndTime
            this.startDistance = startDistance
            this.endDistance = endDistance
            this.hitchRate = hitchRate
            this.poolType = poolType
            this.highWayFee = highWayFee

        }
        return HitchNetClient.driverService.openOrderTrusteeship(request)
            .awaitWithOptions(callback, onlyDataSource = true)

    }

    /**
     * Mirrors openOrderTrusteeship field for field. Only the request class and the service
     * endpoint differ.
     */
    suspend fun modifyOrderTrusteeship(
        driverJourneyGuid: String,
        acceptTime: Int?,
        acceptStartTime: String,
        acceptEndTime: String,
        startDistance: Int?,
        endDistance: Int?,
        hitchRate: Int?,
        poolType: List<Int>,
        highWayFee: Int?,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = ModifyOrderTrusteeshipRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.acceptTime = acceptTime
            this.acceptStartTime = acceptStartTime
            this.acceptEndTime = acceptEndTime
            this.startDistance = startDistance
            this.endDistance = endDistance
            this.hitchRate = hitchRate
            this.poolType = poolType
            this.highWayFee = highWayFee

        }
        return HitchNetClient.driverService.modifyOrderTrusteeship(request)
            .awaitWithOptions(callback, onlyDataSource = true)

    }

    /**
     * Either address may be null.
     */
    suspend fun getOrderTrusteeshipDetail(
        driverJourneyGuid: String,
        startInfo: HitchRouteAddress?,
        endInfo: HitchRouteAddress?,
        callback: ApiCallback? = null,
    ): HiResponse<OrderTrusteeshipDetailConfig> {
        val request = OrderTrusteeshipDetailRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            // With a null startInfo or endInfo, that side's city code, lon and lat all go out as
            // null, not as defaults.
            this.startCityCode = startInfo?.cityCode
            this.endCityCode = endInfo?.cityCode
            this.startLon = startInfo?.lon
            this.startLat = startInfo?.lat
            this.endLon = endInfo?.lon
            this.endLat = endInfo?.lat
        }
        return HitchNetClient.driverService.getOrderTrusteeshipDetail(request).awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * Removes a highway fee. Like the add and revise calls below, the caller's request goes
     * through unchanged with awaitWithCallback.
     */
    suspend fun cancelHighwayFee(request: DriverHighwayFeeCancelRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.cancelHighwayFee(request).awaitWithCallback(callback)
    }

    suspend fun addHighwayFee(request: DriverHighwayFeeAddRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.addHighwayFee(request).awaitWithCallback(callback)
    }

    /**
     * Revise counterpart of cancelHighwayFee and addHighwayFee, also untyped in its payload.
     */
    suspend fun reviseHighwayFee(request: DriverHighwayFeeReviseRequest, callback: ApiCallback? = null):HiResponse<Any> {
        return HitchNetClient.driverService.reviseHighwayFee(request).awaitWithCallback(callback)
    }

    /**
     * freeAmount is sent as given with no range check here, together with the greeting text, for
     * the driver and passenger order guids.
     */
    suspend fun freePassengerOrder(
        driverOrderGuid: String,
        paxOrderGuid: String,
        freeAmount: Int,
        greeting: String,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        return HitchNetClient.driverService.freePassengerOrder(DriverFreePassengerOrderRequest().apply {
            this.driverOrderGuid = driverOrderGuid
            this.paxOrderGuid = paxOrderGuid
            this.freeAmount = freeAmount
            this.greeting = greeting
        }).awaitWithCallback(callback)
    }

    /**
     * Pass-through with an untyped payload.
     */
    suspend fun queryJourneyLine(request: QueryJourneyLineRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.queryJourneyLine(request).awaitWithCallback(callback)
    }

    /**
     * journeyType is passed through as an integer for the given passenger order guid.
     */
    suspend fun forceAccessLocationAndRecord(paxOrderGuid: String, journeyType: Int, callback: ApiCallback? = null): HiResponse<ForceAccessLocationAndRecordInfo> {
        return HitchNetClient.driverService.forceAccessLocationAndRecord(ForceAccessLocationAndRecordRequest().apply {
            this.paxOrderGuid = paxOrderGuid
            this.journeyType = journeyType
        }).awaitWithCallback(callback)
    }

    /**
     * Uses awaitWithOptions with onlyDataSource = true, unlike most plain pass-throughs, which use
     * awaitWithCallback.
     */
    suspend fun driverLateWarning(request: DriverLateWarningRequest, callback: ApiCallback? = null): HiResponse<DriverLateWarningEntity> {
        return HitchNetClient.driverService.getDriverLateWarning(request).awaitWithOptions(
            callback, onlyDataSource = true
        )
    }

    /**
     * Sends the caller's unblock request and returns an untyped payload.
     */
    suspend fun driverLearnUnblock(request: HitchDriverLearnUnblockRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.driverLearnUnblock(request).awaitWithCallback(callback)
    }

    /**
     * The argument is named as an order guid but is written into the request's paxJourneyGuid
     * field.
     */
    suspend fun getNotifyPaxGetOnCar(paxOrderGuid: String, callback: ApiCallback? = null): HiResponse<NotifyPaxGetOnCar> {
        return HitchNetClient.driverService.getNotifyPaxGetOnCar(NotifyPaxGetOnCarRequest().apply {
            this.paxJourneyGuid = paxOrderGuid
        }).awaitWithCallback(callback)
    }

    /**
     * Gives back a list of filter entities, while getFilterQuickScreen below gives back a single
     * one.
     */
    suspend fun getFilterAll(request: HitchDriverFilterAllRequest, callback: ApiCallback? = null): HiResponse<List<HitchDriverFilterAllEntity>> {
        return HitchNetClient.driverService.getFilterAll(request).awaitWithCallback(callback)
    }

    suspend fun getFilterQuickScreen(request: HitchDriverFilterQuickScreenRequest, callback: ApiCallback? = null): HiResponse<HitchDriverFilterAllEntity> {
        return HitchNetClient.driverService.getFilterQuickScreen(request).awaitWithCallback(callback)
    }

    /**
     * Pass-through returning the route-match response.
     */
    suspend fun getMatchRoute(request: HitchDriverMatchRouteRequest, callback: ApiCallback? = null): HiResponse<HitchDriverMatchRouteResponse> {
        return HitchNetClient.driverService.getMatchRoute(request).awaitWithCallback(callback)
    }

    /**
     * The peer calls (update, pre and after) use plain await(), so none of them takes an
     * ApiCallback.
     */
    suspend fun updatePeer(request: HitchDriverModifyPeerRequest): HiResponse<Any> {
        return HitchNetClient.driverService.updatePeer(request).await()
    }

    suspend fun prePeer(request: HitchDriverPrePeerRequest): HiResponse<HitchDriverPrePeerResponse> {
        return HitchNetClient.driverService.prePeer(request).await()
    }

    suspend fun afterPeer(request: HitchDriverAfterPeerRequest): HiResponse<HitchDriverAfterPeerResponse> {
        return HitchNetClient.driverService.afterPeer(request).await()
    }

    /**
     * Passes an explicit null callback with onlyDataSource = true, so callers get no callback hook
     * here.
     */
    suspend fun checkBioAuth(request: HitchCheckBioAuthRequest): HiResponse<HitchCheckBioAuthEntity> {
        return HitchNetClient.driverService.checkBioAuth(request).awaitWithOptions(null, onlyDataSource = true)
    }

    /**
     * Pass-through for the pick-order count.
     */
    suspend fun getPickOrderCount(request: HitchDriverPickOrderCountRequest, callback: ApiCallback? = null): HiResponse<HitchDriverPickOrderCountEntity> {
        return HitchNetClient.driverService.getPickOrderCount(request).awaitWithCallback(callback)
    }

    /**
     * Starts a bargain. The bargain calls that follow (conflict check, journey list, cancel and
     * modify) are all plain pass-throughs with awaitWithCallback.
     */
    suspend fun launchBargain(request: HitchDriverLaunchBargainRequest, callback: ApiCallback? = null): HiResponse<HitchDriverLaunchBargainResponse> {
        return HitchNetClient.driverService.launchBargain(request).awaitWithCallback(callback)
    }

    /**
     * Wraps the passenger order guid into the request's paxJourneyGuid before checking the virtual
     * number.
     */
    suspend fun checkVirtualNumber(paxOrderGuid: String, callback: ApiCallback? = null): HiResponse<HitchCheckVirtualEntity> {
        val request = HitchCheckVirtualRequest().apply {
            this.paxJourneyGuid = paxOrderGuid
        }
        return HitchNetClient.driverService.checkVirtualNumber(request).awaitWithCallback(callback)
    }

    /**
     * getBannerMsg returns BannerViewInfo items, while getCommonBannerMsg returns MagicViewInfo
     * items from a separate endpoint.
     */
    suspend fun getBannerMsg(request: HitchDriverBannerMsgRequest, callback: ApiCallback? = null): HiResponse<List<BannerViewInfo>> {
        return HitchNetClient.driverService.getBannerMsg(request).awaitWithCallback(callback)
    }

    suspend fun getCommonBannerMsg(request: HitchDriverCommonBannerMsgRequest, callback: ApiCallback? = null): HiResponse<List<MagicViewInfo>> {
        return HitchNetClient.driverService.getCommonBannerMsg(request).awaitWithCallback(callback)
    }

    suspend fun getBargainConflict(request: HitchDriverGetBargainConflictRequest, callback: ApiCallback? = null): HiResponse<HitchDriverGetBargainConflictResponse> {
        return HitchNetClient.driverService.getBargainConflict(request).awaitWithCallback(callback)
    }

    suspend fun getBargainJourneyList(request: HitchDriverGetBargainJourneyListRequest, callback: ApiCallback? = null): HiResponse<HitchDriverGetBargainJourneyListResponse> {
        return HitchNetClient.driverService.getBargainJourneyList(request).awaitWithCallback(callback)
    }

    suspend fun cancelBargain(request: HitchDriverCancelBargainRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.cancelBargain(request).awaitWithCallback(callback)
    }

    /**
     * Looks up current order data by driver order guid, for use before calling modifyOrder.
     */
    suspend fun modifyOrderInfo(driverOrderGuid: String, callback: ApiCallback? = null): HiResponse<HitchDriverModifyOrderInfo> {
        val request = HitchDriverModifyOrderInfoRequest().apply {
            this.driverOrderGuid = driverOrderGuid
        }
        return HitchNetClient.driverService.modifyOrderInfo(request).awaitWithCallback(callback)
    }

    /**
     * Every field is nullable and defaults to null, and each is written through as is, so omitted
     * arguments reach the request as null instead of keeping class defaults.
     */
    suspend fun modifyOrder(
        driverOrderGuid: String? = null,
        startAddress: HitchRouteAddr? = null,
        endAddress: HitchRouteAddr? = null,
        publishDate: String? = null,
        seatCount: Int? = null,
        actionType: Int? = null,
        relativeFriend: Int? = null,
        routeStrategies: List<HitchDriverModifyOrderRequest.Strategy>? = null,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = HitchDriverModifyOrderRequest().apply {
            this.driverOrderGuid = driverOrderGuid
            this.startAddress = startAddress
            this.endAddress = endAddress
            this.publishDate = publishDate
            this.seatCount = seatCount
            this.actionType = actionType
            this.relativeFriend = relativeFriend
            this.routeStrategies = routeStrategies
        }
        return HitchNetClient.driverService.modifyOrder(request).awaitWithCallback(callback)
    }

    suspend fun modifyBargain(request: HitchDriverModifyBargainRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.modifyBargain(request).awaitWithCallback(callback)
    }

    /**
     * The phone number comes from the locally stored user info, and a null phone is sent as "".
     * The call goes to the register gateway with plain await().
     */
    suspend fun getDriverReregisterInterception(callback: ApiCallback? = null): HiResponse<DriverReregisterCheckResult> {
        val request = DriverReregisterCheckRequest().apply {
            this.phone = DBAccessor.getAccessor().userInfo.phone ?: ""
        }
        return HitchNetClient.hitchRegisterGwService.getDriverReregiterInterception(request).await()
    }

    /**
     * Fetches the driver's audit result from the economic-taxi service. driverType defaults to an
     * empty string.
     */
    suspend fun getDriverAuditStatus(driverType: String = "", callback: ApiCallback? = null): HiResponse<DriverAudit> {
        val request = DriverAuditRequest().apply {
            this.driverType = driverType
        }
        val result = HitchNetClient.economicTaxiService.getDriverAuthResult(request).awaitWithOptions(callback, onlyDataSource = true)
        // Only the default, empty driverType hands the result to HitchDriverAuditManager. This
        // happens before returning and whatever the response's success state, so typed queries
        // never update the manager.
        if (driverType.isEmpty()) HitchDriverAuditManager.onAuditLoaded(result)
        withContext(Dispatchers.IO) {
            result
        }
        return result
    }

    suspend fun getHitchRate(request: HitchDriverGetHitchRateRequest, callback: ApiCallback? = null): HiResponse<HitchDriverGetHitchRateResponse> {
        return HitchNetClient.driverService.getHitchRate(request).awaitWithCallback(callback)
    }

    /**
     * All seven passenger fields are required strings. bizArr defaults to every pooling type from
     * allPoolingTypes() and is sent as journeyTypeList.
     */
    suspend fun getDestNearByPoiList(
        paxStartCityCode: String,
        paxEndCityCode: String,
        paxPlanStartTime: String,
        paxStartLat: String,
        paxStartLon: String,
        paxEndLat: String,
        paxEndLon: String,
        bizArr: IntArray = allPoolingTypes(),
        callback: ApiCallback? = null
    ): HiResponse<HitchDiscoveryInfo> {
        return HitchNetClient.driverService.getDestNearByPoiList(DestNearByPoiListRequest().apply {
            this.paxStartCityCode = paxStartCityCode
            this.paxEndCityCode = paxEndCityCode
            this.paxPlanStartTime = paxPlanStartTime
            this.paxStartLat = paxStartLat
            this.paxStartLon = paxStartLon
            this.paxEndLat = paxEndLat
            this.paxEndLon = paxEndLon
            this.journeyTypeList = bizArr
        }).awaitWithCallback(callback)

    }

    /**
     * Every string defaults to "", requestType defaults to 5, and the paging and sort fields
     * default to null, all copied into the request as they stand.
     */
    suspend fun getDestAndBackJourneyList(
        paxStartCityCode: String = "" ,
        paxEndCityCode: String = "",
        paxPlanStartTime: String = "",
        paxStartLat: String = "",
        paxStartLon: String = "",
        paxEndLat: String = "",
        paxEndLon: String = "",
        requestType: Int = 5,
        pageIndex: Int? = null,
        pageSize: Int? = null,
        sortMethod: Int? = null,
        poiName: String = "",
        paxStartAdCode: String = "",
        paxEndAdCode: String = "",
        callback: ApiCallback? = null,
        orderTypeList: IntArray = allPoolingTypes()
    ): HiResponse<DriverMatchOrderList> {
        return HitchNetClient.driverService.getDestAndBackJourneyList(
            DriverDestJourneyListRequest().apply {
                this.pageIndex = pageIndex
                this.pageSize = pageSize
                this.paxStartCityCode = paxStartCityCode
                this.paxEndCityCode = paxEndCityCode
                this.paxPlanStartTime = paxPlanStartTime
                this.paxStartLat = paxStartLat
                this.paxStartLon = paxStartLon
                this.paxEndLat = paxEndLat
                this.paxEndLon = paxEndLon
                this.requestType = requestType
                this.sortMethod = sortMethod
                this.poiName = poiName
                this.journeyTypeList = orderTypeList
                this.paxStartAdCode = paxStartAdCode
                this.paxEndAdCode = paxEndAdCode
            }
        ).awaitWithCallback(callback)
    }

    /**
     * Registers a second vehicle through the register gateway, attaching city info read when the
     * call is made.
     */
    suspend fun twoCarRegister(bizScene: String, applyMethod: Int?, vehicleInfoGuid: String, callback: ApiCallback? = null): HiResponse<RegisterTwoCarEntity> {

        val request = HitchTwoRegisterRequest().apply {
            this.bizScene = bizScene
            this.applyMethod = applyMethod
            this.vehicleInfoGuid = vehicleInfoGuid
            // The city code comes from getCurrentCityCode() and the name from LocationManager's
            // current city, so both reflect the device's location when the call runs, not the
            // vehicle's.
            this.cityInfo = CityInfo(getCurrentCityCode(), LocationManager.getInstance().city)
        }
        return HitchNetClient.hitchRegisterGwService.twoCarRegister(request).awaitWithCallback(callback)
    }

    /**
     * The Int argument is named bizType but is stored in the request's bizScene field.
     */
    suspend fun getOthersCars(bizType: Int, callback: ApiCallback? = null): HiResponse<VehicleOtherCarResponse> {
        val request = HitchLoadTwoCarsRequest().apply {
            this.bizScene = bizType
        }
        return HitchNetClient.hitchRegisterGwService.getOthersCars(request).awaitWithCallback(callback)
    }

    /**
     * cityName defaults to "" and is sent as is.
     */
    suspend fun provideFuseRegister(cityName: String = "", callback: ApiCallback? = null): HiResponse<ProvideFuseRegisterResult> {
        val request = ProvideFuseRegisterRequest().apply {
            this.cityName = cityName
        }
        return HitchNetClient.hitchRegisterGwService.provideFuseRegister(request).awaitWithCallback(callback)
    }

    /**
     * The three OCR methods share OcrGetRequest and the register gateway but hit different
     * endpoints and differ in default ocrCardType (7 here, 5 and 3 below). ocrType arrives as an
     * Int and is sent as its decimal string. Results are raw strings from plain await().
     */
    suspend fun pareOCRCar(url: String, ocrCardType: Int = 7, bizScene: String = "HITCH_NORMAL", ocrType: Int, fromType: String): HiResponse<String> {
        val request = OcrGetRequest().apply {
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            this.ocrType = ocrType.toString()
            this.fromType = fromType
        }
       return HitchNetClient.hitchRegisterGwService.pareOCRCar(request).await()

    }

    /**
     * Same request building as pareOCRCar, with default ocrCardType 5.
     */
    suspend fun pareOCRDrivingLicense(url: String, ocrCardType: Int = 5, bizScene: String = "HITCH_NORMAL", ocrType: Int, fromType: String): HiResponse<String> {
        val request = OcrGetRequest().apply {
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            this.ocrType = ocrType.toString()
            this.fromType = fromType
        }

        return HitchNetClient.hitchRegisterGwService.pareOCRDrivingLicense(request).await()

    }

    /**
     * Same request building as pareOCRCar, with default ocrCardType 3.
     */
    suspend fun pareOCRDriverLicense(url: String, ocrCardType: Int = 3, bizScene: String = "HITCH_NORMAL", ocrType: Int, fromType: String): HiResponse<String> {
        val request = OcrGetRequest().apply {
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            this.ocrType = ocrType.toString()
            this.fromType = fromType
        }
        return HitchNetClient.hitchRegisterGwService.pareOCRDriverLicense(request).await()

    }

    /**
     * Goes through personDriverNotMatchService with an empty request and awaitWithOptions without
     * onlyDataSource.
     */
    suspend fun getPersonDriverNotMatch(callback: ApiCallback? = null): HiResponse<PersonDriverNotMatchResponse> {
        return HitchNetClient.personDriverNotMatchService.getPersonDriverNotMatch(PersonDriverNotMatchRequest()).awaitWithOptions(callback)
    }

    /**
     * Returns the base info as a raw string from the register gateway.
     */
    suspend fun getDriverBaseInfoResult(callback: ApiCallback? = null): HiResponse<String> {
        return HitchNetClient.hitchRegisterGwService
            .getBaseInfoResult(DriverBaseInfoRequest()).awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * applyMethod is a string here, although twoCarRegister takes it as a nullable Int.
     */
    suspend fun getDriverShowOnePressAuthStatus(applyMethod: String, callback: ApiCallback? = null): HiResponse<List<DriverShowOnePressAuthResult>> {
        return HitchNetClient.hitchRegisterGwService.getDriverShowOnePressAuthInfo(
            DriverShowOnePressAuthRequest().apply {
                this.applyMethod = applyMethod
            }
        ).awaitWithCallback(callback)
    }

    /**
     * Sends the journey type as a string and returns CheckDriverCarInfo.
     */
    suspend fun checkDriverCar(journeyType: String, callback: ApiCallback? = null): HiResponse<CheckDriverCarInfo> {
        return HitchNetClient.driverService.checkDriverCar(HitchTwoCarCheckRequest().apply {
            this.journeyType = journeyType
        }).awaitWithCallback(callback)
    }

    /**
     * Fetches RegisterCarConfig for the given bizScene from the register gateway.
     */
    suspend fun getDriverGreyConfig(bizScene: String, callback: ApiCallback? = null): HiResponse<RegisterCarConfig> {
        return HitchNetClient.hitchRegisterGwService.getDriverGreyConfig(
            HitchDriverRegisterGreyConfigRequest().apply {
                this.bizScene = bizScene
            }
        ).awaitWithCallback(callback)
    }

    /**
     * Exposure and click recording send the same msgId and status pair. They differ in default
     * status (0 here, 1 for clickRecordMsg) and in endpoint.
     */
    suspend fun exposureMsg(msgId: String, status: Int = 0, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.exposureMsg(ExposureMsgRequest().apply {
            this.msgId = msgId
            this.status = status
        }).awaitWithCallback(callback)
    }

    suspend fun clickRecordMsg(msgId: String, status: Int = 1, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.clickRecordMsg(ClickRecordRequest().apply {
            this.msgId = msgId
            this.status = status
        }).awaitWithCallback(callback)
    }

    /**
     * Sends an empty guide request with onlyDataSource = true.
     */
    suspend fun getDriverCommunicateGuide( callback: ApiCallback? = null): HiResponse<DriverCommunicateGuideEntity>  {
        return HitchNetClient.driverService.getDriverCommunicateGuide(DriverCommunicateGuideRequest()).awaitWithOptions(callback, onlyDataSource = true)
    }

    suspend fun getInsertFloorConfig(callback: ApiCallback? = null): HiResponse<InsertFloorConfigList> {
        return HitchNetClient.driverService.getDriverModeInsertFloorConfig(InsertFloorRequest()).awaitWithOptions(callback)
    }

    /**
     * The in-city and across-city discover calls take the same DriverDiscoverRequest and differ
     * only in endpoint and in response type.
     */
    suspend fun getDriverDiscoverInCity(request: DriverDiscoverRequest, callback: ApiCallback? = null): HiResponse<DriverDiscoverInCity> {
        return HitchNetClient.driverService.getDriverDiscoverInCity(request).awaitWithOptions(callback)
    }

    suspend fun getDriverDiscoverAcrossCity(request: DriverDiscoverRequest, callback: ApiCallback? = null): HiResponse<DriverDiscoverAcrossCity> {
        return HitchNetClient.driverService.getDriverDiscoverAcrossCity(request).awaitWithOptions(callback)
    }

    /**
     * Marks a driver/passenger journey pair for blame and returns an untyped payload.
     */
    suspend fun driverBlame(driverJourneyGuid: String, paxJourneyGuid: String, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.driverBlame(DriverBlameRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.paxJourneyGuid = paxJourneyGuid
        }).awaitWithCallback(callback)
    }

    suspend fun driverCancelBlame(request: DriverCancelBlameRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.driverCancelBlame(request).awaitWithCallback(callback)
    }

    /**
     * Complaint and payment-recover calls both return DriverPaymentRecoverEntity and both use
     * onlyDataSource = true.
     */
    suspend fun driverComplain(request: DriverComplainRequest, callback: ApiCallback? = null): HiResponse<DriverPaymentRecoverEntity> {
        return HitchNetClient.driverService.driverComplain(request).awaitWithOptions(callback, onlyDataSource = true)
    }

    suspend fun driverPaymentRecover(request: DriverPaymentRecoverRequest, callback: ApiCallback? = null): HiResponse<DriverPaymentRecoverEntity> {
        return HitchNetClient.driverService.driverPaymentRecover(request).awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * recoverType and handleType are passed through as integers for the passenger order.
     */
    suspend fun handlePaymentRecover(paxOrderGuid: String, recoverType: Int, handleType: Int, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.handlePaymentRecover(DriverHandlePaymentRecoverRequest().apply {
            this.paxOrderGuid = paxOrderGuid
            this.recoverType = recoverType
            this.handleType = handleType
        }).awaitWithCallback(callback)
    }

    /**
     * Both guids default to ""; an omitted guid goes out as an empty string.
     */
    suspend fun driverPreCancelOrder(driverJourneyGuid: String = "", passengerJourneyGuid: String = "", callback: ApiCallback? = null): HiResponse<DriverPreCancelOrderInfo> {
        return HitchNetClient.driverService.driverPreCancelOrder(DriverPreCancelOrderRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.paxJourneyGuid = passengerJourneyGuid
        }).awaitWithCallback(callback)
    }

    /**
     * Both guids are required, unlike driverPreCancelOrder.
     */
    suspend fun getDriverAmount(driverJourneyGuid: String, passengerJourneyGuid: String, callback: ApiCallback? = null): HiResponse<AmountInfo> {
        return HitchNetClient.driverService.getDriverAmount(GetDriverAmountRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.passengerJourneyGuid = passengerJourneyGuid
        }).awaitWithCallback(callback)
    }

    /**
     * Guids and reason default to "" and status to 0. The payload type is left open.
     */
    suspend fun driverCancelOrder(driverJourneyGuid: String = "", passengerJourneyGuid: String = "", cancelReason: String = "", status: Int = 0, callback: ApiCallback? = null): HiResponse<*> {
        return HitchNetClient.driverService.driverCancelOrder(DriverCancelOrderRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.passengerJourneyGuid = passengerJourneyGuid
            this.cancelReason = cancelReason
            this.status = status
        }).awaitWithCallback(callback)
    }

    /**
     * Each of the call-permission and virtual-number binding calls builds a fresh default request
     * when none is given.
     */
    suspend fun driverCheckAllowCall(request: DriverCheckAllowCallRequest = DriverCheckAllowCallRequest(), callback: ApiCallback? = null): HiResponse<DriverCheckAllowCallResponse> {
        return HitchNetClient.driverService.DriverCheckAllowCallRequest(request).awaitWithCallback(callback)
    }

    suspend fun driverPreBindVM(request: DriverPreBindVMRequest = DriverPreBindVMRequest(), callback: ApiCallback? = null): HiResponse<DriverPreBindVMResponse> {
        return HitchNetClient.driverService.DriverPreBindVMRequest(request).awaitWithCallback(callback)
    }

    suspend fun expressDriverPreBindVM(request: DriverExpressPreBindVMRequest = DriverExpressPreBindVMRequest(), callback: ApiCallback? = null): HiResponse<ExpressDriverPreBindVMResponse> {
        return HitchNetClient.driverService.ExpressDriverPreBindVMRequest(request).awaitWithCallback(callback)
    }

    /**
     * Sends an empty request and returns the unpaid journey result.
     */
    suspend fun getUnpaidJourneyRequest(callback: ApiCallback? = null): HiResponse<UnpaidJourneyResult> {
        return HitchNetClient.driverService.getUnpaidJourneyRequest(GetUnpaidJourneyRequest()).awaitWithOptions(callback)
    }

    /**
     * Pass-through for the synced display path.
     */
    suspend fun getSyncJourneyPathInfo(request: GetSyncDisplayJourneyPathInfoRequest, callback: ApiCallback? = null): HiResponse<DriverSyncDisplayJourneyInfo> {
        return HitchNetClient.driverService.getSyncDisplayPathInfo(request).awaitWithCallback(callback)
    }

    /**
     * Changes the caller's request in place, filling deviceId and deviceHash from
     * HitchDriverActiveManager only when deviceId is empty, as the floating-window sync does.
     */
    suspend fun getRecordJourneyList(request: GetRecordJourneyListRequest, callback: ApiCallback? = null): HiResponse<RecordJourneyInfoList> {
        request.apply {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = HitchDriverActiveManager.instance.deviceId
                this.deviceHash = HitchDriverActiveManager.instance.deviceHash
            }
        }
        return HitchNetClient.driverService.getRecordJourneyList(request).awaitWithCallback(callback)
    }

    /**
     * Keeps the same two-second minimum as validateVehicleLic, timed from before the request is
     * sent.
     */
    suspend fun getDriverSafeAuth( callback: ApiCallback? = null): HiResponse<Any> {
        val start = System.currentTimeMillis()
        val response = HitchNetClient.driverService.getDriverSafeAuth(
           GetDriverSafeAuthRequest()
        ).awaitWithOptions(callback, onlyDataSource = true)
        // 保证从发起请求到返回至少间隔 2 秒
        (2000L - (System.currentTimeMillis() - start)).coerceIn(0L, 2000L).apply {
            // Example: a 500 ms call waits 1500 ms and a 2500 ms call waits 0. The upper bound of
            // 2000 only matters if the clock moves backward and the elapsed time comes out
            // negative.
            delay(this)
        }
        return response
    }

    /**
     * Convenience overload that builds PreOrderDetailRequest from three ids and sends it exactly
     * as the request-taking overload below does.
     */
    suspend fun getPreOrderDetail(driverJourneyGuid: String, passengerJourneyGuid: String, journeyLineId: String, callback: ApiCallback? = null): HiResponse<PreJourneyDetail> {
        val request = PreOrderDetailRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.passengerJourneyGuid = passengerJourneyGuid
            this.journeyLineId = journeyLineId
        }
        return HitchNetClient.driverService.getPreOrderDetail(request).awaitWithOptions(callback, onlyDataSource = true)
    }

    suspend fun getPreOrderDetail(request: PreOrderDetailRequest, callback: ApiCallback? = null): HiResponse<PreJourneyDetail> {
        return HitchNetClient.driverService.getPreOrderDetail(request).awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * Package pre-order detail uses awaitWithCallback, while both getPreOrderDetail overloads use
     * onlyDataSource = true.
     */
    suspend fun getPackagePreOrderDetail(request: DriverPackagePreOrderDetailRequest, callback: ApiCallback? = null): HiResponse<DriverPackagePreOrderDetail> {
        return HitchNetClient.driverService.getPackagePreOrderDetail(request).awaitWithCallback(callback)
    }

    /**
     * After the await, each recommended order in the response gets the reqId of its parent
     * recommend info, so callers can read the id from the item alone.
     */
    suspend fun getPreOrderDetailV2(request: PreOrderDetailV2Request, callback: ApiCallback? = null): HiResponse<PreJourneyDetailV2> {
        return HitchNetClient.driverService.getPreOrderDetailV2(request).awaitWithOptions(callback, onlyDataSource = true).apply {
            data?.poolOrderRecommendInfo?.let { recommendInfo ->
                recommendInfo.list?.forEach {
                    // Runs whenever data and poolOrderRecommendInfo are non-null, not only on
                    // success. A null list skips the copy.
                    it.reqId = recommendInfo.reqId
                }
            }
        }
    }

    /**
     * Builds a paged recommend request from the order id and type.
     */
    suspend fun getDriverRecommendJourneyList(pageIndex: Int, pageSize: Int, orderId: String, orderType: Int, callback: ApiCallback? = null): HiResponse<DriverMatchRecommendOrderResult> {
        return HitchNetClient.driverService.getDriverRecommendJourneyList(DriverMatchRecommendRequest().apply {
            this.pageIndex = pageIndex
            this.pageSize = pageSize
            this.orderId = orderId
            this.orderType = orderType
        }).awaitWithCallback(callback)

    }

    /**
     * Shares the DriverMatchOrderList result type with the match-list queries but skips their
     * adName post-processing.
     */
    suspend fun getDiscoveryDriverIndexInfo(request: DiscoveryIndexInfoRequest, callback: ApiCallback? = null): HiResponse<DriverMatchOrderList> {
        return HitchNetClient.driverService.getDiscoveryDriverIndexInfo(request).awaitWithOptions(callback)
    }

    /**
     * Serves repeats from the LRU cache before asking the service. Only paxJourneyInfoList and
     * driverJourneyInfo feed the key, so requests that differ only in other fields share one
     * entry.
     */
    suspend fun getRoutePathQueue(request: GetRoutePathRequest, callback: ApiCallback? = null): HiResponse<RoutePathList> {
        //缓存存在，直接返回缓存，不需要再请求接口
        val requestHereCode = "${request.paxJourneyInfoList.hashCode()}${request.driverJourneyInfo?.hashCode() ?: 0}".hashCode()
        // The key hashes the two parts' hash codes joined as a string. Example: a list hash of 31
        // and a null driverJourneyInfo give "310", whose hashCode is 50578, so the cache key is
        // "K50578".
        mRoutePathQueueCacheMap.get("K$requestHereCode")?.apply {
            // On a hit the method returns a new HiResponse with code 0, an empty message and the
            // cached data. The network is not touched and the callback is never used.
            return HiResponse(0, "", this)
        }
        //请求接口获取最新数据，然后更新缓存
        return HitchNetClient.driverService.getRoutePathQueue(request).awaitWithOptions(callback, onlyDataSource = true).apply {
            // Only successful responses with non-null data are cached. Failures are returned
            // without touching the cache, so the next identical call tries the network again.
            if (isSuccess && data != null) {
                mRoutePathQueueCacheMap.put("K$requestHereCode", data)
            }
        }
    }

    /**
     * All arguments default to empty or 0 and go into the request unchanged.
     */
    suspend fun remindPassengerConfirm(paxJourneyGuid: String = "", orderStatus: Int = 0, needPushMsgType: String = "", callback: ApiCallback? = null): HiResponse<RemindPassengerConfirmEntity> {
        val request = RemindPassengerConfirmRequest().apply {
            this.paxJourneyGuid = paxJourneyGuid
            this.orderStatus = orderStatus
            this.needPushMsgType = needPushMsgType
        }
        return HitchNetClient.driverService.remindPassengerConfirm(request).awaitWithCallback(callback)
    }

    /**
     * The popup query takes the guid in its request constructor and uses plain await() with no
     * callback.
     */
    suspend fun remindPassengerConfirmPopup(paxJourneyGuid: String): HiResponse<RemindPassengerConfirmPopupResponse> {
        return HitchNetClient.driverService.remindPassengerConfirmPopup(RemindPassengerConfirmPopupRequest(paxJourneyGuid)).await()
    }

    /**
     * Pass-through returning the pre-payment order info for a penalty.
     */
    suspend fun driverPrePenaltyPaymentOrder(request: HitchDriverPrePenaltyPaymentOrderRequest, callback: ApiCallback? = null): HiResponse<PrePaymentOrderInfo> {
        return HitchNetClient.driverService.driverPrePenaltyPaymentOrder(request).awaitWithCallback(callback)
    }

    /**
     * The three sound flags default to 0 and the guid to "". The request class used is the
     * save-location-and-record one, and the result is a Boolean.
     */
    suspend fun saveUploadDoundRecordAuth(soundConfigStatus: Int = 0, soundAuthStatus: Int = 0, soundActionType: Int = 0, paxJourneyGuid: String = "", callback: ApiCallback? = null): HiResponse<Boolean> {
        return HitchNetClient.driverService.saveUploaDoundRecordAuth(SaveAccessLocationAndRecordRequest().apply {
            this.soundConfigStatus = soundConfigStatus
            this.soundAuthStatus = soundAuthStatus
            this.soundActionType = soundActionType
            this.paxJourneyGuid = paxJourneyGuid
        }).awaitWithCallback(callback)
    }

    /**
     * Uses awaitWithOptions without onlyDataSource and returns an untyped payload.
     */
    suspend fun checkReceivePrivilege(paxJourneyGuid: String, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverService.checkReceivePrivilege(DriverCheckReceivePrivilegeRequest().apply {
            this.paxJourneyGuid = paxJourneyGuid
        }).awaitWithOptions(callback)
    }

    /**
     * startCityCode and endCityCode come after callback in the parameter list, default to "", and
     * are sent as is.
     */
    suspend fun getDriverAutoReceiveDetail(
        driverJourneyGuid: String,
        type: String,
        journeyLineId: String,
        callback: ApiCallback? = null,
        startCityCode: String = "",
        endCityCode: String = ""
    ): HiResponse<AutoReceiveDetail> {
        val request = AutoReceiveDetailRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.type = type
            this.journeyLineId = journeyLineId
            this.startCityCode = startCityCode
            this.endCityCode = endCityCode
        }
        return HitchNetClient.driverService.getDriverAutoReceiveDetail(request).awaitWithOptions(
            callback,
            onlyDataSource = true
        )
    }

    /**
     * Takes no arguments and passes no callback, only onlyDataSource = true.
     */
    suspend fun getVerifyHitchFailDialogInfo(): HiResponse<CommonAlertInfo> {
        val request = VerifyHitchFailDialogInfoRequest()
        return HitchNetClient.driverService.getVerifyHitchFailDialogInfo(request)
            .awaitWithOptions(onlyDataSource = true)
    }

    /**
     * The response is decoded straight into the UI state type HitchPaxInfoUIState.
     */
    suspend fun getPaxInfo(request: HitchGetPaxInfoRequest, callback: ApiCallback? = null): HiResponse<HitchPaxInfoUIState> {
        return HitchNetClient.driverService.getPaxInfo(request).awaitWithCallback(callback)
    }

    /**
     * driverInfoId may be null and is handed to the request constructor unchanged.
     */
    suspend fun getDriverPageInfo(driverInfoId: String? = null, callback: ApiCallback? = null): HiResponse<HitchDriverPageInfo> {
        return HitchNetClient.driverService.getDriverPageInfo(HitchGetDriverPageInfoRequest(driverInfoId)).awaitWithOptions(
            callback,
            onlyDataSource = true
        )
    }

    /**
     * callback comes first here. bizArr defaults to all pooling types and sceneType to null.
     */
    suspend fun getDriverProcessingListRequest(callback: ApiCallback? = null, bizArr: IntArray = allPoolingTypes(), sceneType: Int? = null): HiResponse<DriverProcessingList> {
        val request = GetDriverProcessingListRequest().apply {
            this.journeyTypeList = bizArr
            this.sceneType = sceneType
        }
        return HitchNetClient.driverService.getDriverProcessingListRequest(request).awaitWithCallback(callback)
    }

    suspend fun getDriverBanPageMsg(request: HitchDriverBanPageMsgRequest, callback: ApiCallback? = null): HiResponse<HitchDriverBanPageMsgInfo> {
        return HitchNetClient.driverService.getDriverBanPageMsg(request).awaitWithCallback(callback)
    }

    /**
     * The logged-in and logged-out discovery lists build empty requests of different classes but
     * return the same HitchDiscoveryList type.
     */
    suspend fun getDiscoveryListRequest(callback: ApiCallback? = null): HiResponse<HitchDiscoveryList> {
        val request = HitchDiscoveryListRequest()
        return HitchNetClient.driverService.getDiscoveryListRequest(request).awaitWithOptions(
            callback,
            onlyDataSource = true
        )
    }

    suspend fun getDiscoveryListWithoutLoginRequest(callback: ApiCallback? = null): HiResponse<HitchDiscoveryList> {
        val request = HitchDiscoveryListWithoutLoginRequest()
        return HitchNetClient.driverService.getDiscoveryListWithoutRequest(request).awaitWithOptions(
            callback,
            onlyDataSource = true
        )
    }

    /**
     * Pass-through returning recommended destinations.
     */
    suspend fun getRecommendDestinations(request: DriverGetRecommendDestinationsRequest, callback: ApiCallback? = null): HiResponse<DriverRecommendDestinations> {
        return HitchNetClient.driverService.getRecommendDestinations(request).awaitWithCallback(callback)
    }

    suspend fun checkOpenLocationPermission(request: CheckDriverOpenLocationPermissionRequest, callback: ApiCallback? = null): HiResponse<CheckDriverOpenLocationPermissionResponse> {
        return HitchNetClient.driverService.checkOpenLocationPermission(request).awaitWithCallback(callback)
    }

    suspend fun getDriverOrderList(request: DriverOrderListRequest, callback: ApiCallback? = null): HiResponse<DriverHistoryOrderList> {
        return HitchNetClient.driverService.getDriverOrderList(request).awaitWithCallback(callback)
    }

    suspend fun getPaxSyncInfo(request: GetPaxSyncInfoRequest, callback: ApiCallback? = null): HiResponse<PaxSyncDisplayInfo> {
        return HitchNetClient.driverService.getPaxSyncInfo(request).awaitWithCallback(callback)
    }

    /**
     * Uses awaitWithOptions without onlyDataSource, unlike most detail queries here.
     */
    suspend fun remindPassengerOnTheWay(request: RemindPassengerOnTheWayRequest, callback: ApiCallback? = null):HiResponse<RemindPassengerOnTheWayEntity>{
        return HitchNetClient.driverService.remindPassengerOnTheWay(request).awaitWithOptions(callback)
    }

    suspend fun syncDriverHomePageExperiment(request: DriverHomePageExperimentRequest, callback: ApiCallback? = null): HiResponse<DriverHomePageExperimentResponse>{
        return HitchNetClient.driverService.syncDriverHomePageExperiment(request).awaitWithCallback(callback)
    }

    suspend fun routePlan(request: DriverRoutePlanRequest, callback: ApiCallback? = null): HiResponse<DriverRoutePlanInfo> {
        return HitchNetClient.driverService.routePlan(request).awaitWithCallback(callback)
    }

    /**
     * role and type default to the string "1", and the sender and receiver ids default to "".
     * orderId is required.
     */
    suspend fun getPassengerOrderTips(senderUserNewId: String = "",
                                      receiverUserNewId: String = "",
                                      orderId: String,
                                      role: String = "1",
                                      type: String = "1",
                                      callback: ApiCallback? = null): HiResponse<PassengerIMReceiveOrderTipsResponse>{
        val request = PassengerIMReceiveOrderTipsRequest().apply {
            this.senderUserNewId = senderUserNewId
            this.receiverUserNewId = receiverUserNewId
            this.orderId = orderId
            this.role = role
            this.type = type
        }
        return HitchNetClient.driverService.passengerIMReceiveOrderTips(request).awaitWithCallback(callback)
    }

    /**
     * Both package-order lookups carry a pageSessionId. This one keys on the driver journey, and
     * the next one keys on a journey line with a timeRange.
     */
    suspend fun getPackageOrderByDriverOrder(
        driverJourneyId: String,
        pageSessionId: String,
        callback: ApiCallback? = null,
    ): HiResponse<PackageOrderResponse> {
        val request = PackageOrderByDriverOrderRequest().apply {
            this.driverJourneyId = driverJourneyId
            this.pageSessionId = pageSessionId
        }
        return HitchNetClient.driverService.getPackageOrderByDriverOrder(request).awaitWithCallback(callback)
    }

    suspend fun getPackageOrderByJourneyLine(
        journeyLineId: String,
        pageSessionId: String,
        timeRange: Int,
        callback: ApiCallback? = null,
    ): HiResponse<PackageOrderResponse> {
        val request = PackageOrderByJourneyLineRequest().apply {
            this.journeyLineId = journeyLineId
            this.pageSessionId = pageSessionId
            this.timeRange = timeRange
        }
        return HitchNetClient.driverService.getPackageOrderByJourneyLine(request).awaitWithCallback(callback)
    }

    /**
     * The passenger guid goes into journeyGuid and role into roleType, with onlyDataSource = true.
     */
    suspend fun getLatestPosition(passengerGuid: String, role: Int, callback: ApiCallback? = null):HiResponse<LatestPositionResult>{
        return HitchNetClient.driverService.getLatestPosition(GetLatestPositionRequest().apply {
            this.journeyGuid = passengerGuid
            this.roleType = role
        }).awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * Each of the five platform-join calls wraps the order guid into its request's paxJourneyGuid.
     * Apply and blame-dialog content both return PassengerApplyPlatformJoin, while cancel and
     * verify return PassengerVerifyPlatformJoin.
     */
    suspend fun paxApplyPlatformJoin(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerApplyPlatformJoin> {
        return HitchNetClient.driverService.paxApplyPlatformJoin(DriverApplyPlatformJoinRequest().apply {
            this.paxJourneyGuid = orderGuid
        }).awaitWithCallback(callback)
    }

    suspend fun paxBlameDialogContent(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerApplyPlatformJoin> {
        return HitchNetClient.driverService.paxBlameDialogContent(DriverBlameDialogContentRequest().apply {
            this.paxJourneyGuid = orderGuid
        }).awaitWithCallback(callback)
    }

    suspend fun paxCancelPlatformJoin(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerVerifyPlatformJoin> {
        return HitchNetClient.driverService.paxCancelPlatformJoin(DriverCancelPlatformJoinRequest().apply {
            this.paxJourneyGuid = orderGuid
        }).awaitWithCallback(callback)
    }

    suspend fun paxPlatformJoinContent(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerPlatformJoinContent> {
        return HitchNetClient.driverService.paxPlatformJoinContent(DriverPlatformJoinContentRequest().apply {
            this.paxJourneyGuid = orderGuid
        }).awaitWithCallback(callback)
    }

    suspend fun paxVerifyPlatformJoin(orderGuid: String, callback: ApiCallback? = null): HiResponse<PassengerVerifyPlatformJoin> {
        return HitchNetClient.driverService.paxVerifyPlatformJoin(DriverVerifyPlatformJoinRequest().apply {
            this.paxJourneyGuid = orderGuid
        }).awaitWithCallback(callback)
    }

    /**
     * Publishes a new driver journey. Addresses may be null, and the optional arguments keep their
     * defaults (relativeFriend 0, actionType 0, abSnapshot null).
     */
    suspend fun publishDriverJourney(
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        planStartTime: String,
        peopleCount: Int?,
        autoReceiveCondition: AutoReceiveCondition? = null,
        relativeFriend: Int = 0,
        actionType: Int = 0,
        callback: ApiCallback? = null,
        abSnapshot: String? = null
    ): HiResponse<DriverOrderDetail> {
        // The signature is computed from the two short addresses before the request is built. A
        // null address contributes null to computeSignature.
        val addrSign = computeSignature(startAddress?.shortAddr, endAddress?.shortAddr)
        val request = HitchRoutePublishDriverRequest().apply {
            this.startAddress = startAddress
            this.endAddress = endAddress
            this.planStartTime = planStartTime
            this.seatCount = peopleCount
            this.addrSign = addrSign
            this.autoReceiveCondition = autoReceiveCondition
            this.relativeFriend = relativeFriend
            this.actionType = actionType
            this.abSnapshot = abSnapshot
        }
        return HitchNetClient.driverService.publishDriverJourney(request).awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * Saves the route of a publish as a common route; the request takes the info's fields as they
     * are, addrSign included, with the source type of a publish (3).
     */
    suspend fun addHitchRoute(info: HitchRouteAddInfo, callback: ApiCallback? = null): HiResponse<HitchRouteAddResult> {
        val request = HitchWorkRouteAddRequest().apply {
            addrSign = info.addrSign
            alertSwitch = info.alertSwitch
            alertWeekdays = info.alertWeekdays
            startAddress = info.startAddress
            endAddress = info.endAddress
            passengerCount = info.passengerCount
            roleType = info.roleType
            startTime = info.startTime
            tag = info.tag
            commentTags = info.commentTags
            sourceType = HitchWorkRouteAddRequest.SOURCE_TYPE_QUICK
        }
        // The save goes through HitchCommonRepo.addCommonAddr with the caller's callback, not
        // through driverService.
        return HitchCommonRepo.addCommonAddr(request, callback)
    }

    /**
     * Re-publish builds the same fields and signature as publishDriverJourney plus
     * oldDriverJourneyGuid, but it has no actionType or abSnapshot, and autoReceiveCondition has
     * no default.
     */
    suspend fun rePublishDriverJourney(
        startAddress: HitchRouteAddr?,
        endAddress: HitchRouteAddr?,
        planStartTime: String,
        peopleCount: Int?,
        oldDriverJourneyGuid: String,
        autoReceiveCondition: AutoReceiveCondition?,
        relativeFriend: Int = 0,
        callback: ApiCallback? = null
    ): HiResponse<DriverOrderDetail> {
        // Same address signature as in publishDriverJourney, computed from the new addresses.
        val addrSign = computeSignature(startAddress?.shortAddr, endAddress?.shortAddr)
        val request = HitchRouteRePublishDriverRequest().apply {
            this.startAddress = startAddress
            this.endAddress = endAddress
            this.planStartTime = planStartTime
            this.seatCount = peopleCount
            this.oldDriverJourneyGuid = oldDriverJourneyGuid
            this.addrSign = addrSign
            this.autoReceiveCondition = autoReceiveCondition
            this.relativeFriend = relativeFriend
        }
        return HitchNetClient.driverService.rePublishDriverJourney(request).awaitWithOptions(callback, onlyDataSource = true)
    }

    /**
     * Pass-through returning the home page grid data.
     */
    suspend fun queryHomePageGridData(request: HitchDriverHomPageGridRequest, callback: ApiCallback? = null): HiResponse<HitchDriverHomPageGridData> {
        return HitchNetClient.driverService.queryHomePageGridData(request).awaitWithCallback(callback)
    }

    /**
     * Pass-through returning the common-address display data for the home page.
     */
    suspend fun queryHomeCommonAddress(request: HitchDriverGetCommonAddress, callback: ApiCallback? = null): HiResponse<HitchCommonAddressDslInfo> {
        return HitchNetClient.driverService.queryHomeCommonAddress(request).awaitWithCallback(callback)
    }
}
