/*
 * Wraps the hitch backend endpoints in suspend functions. Most of them build a request object from
 * their arguments, or take a ready-made one, and send it through HitchNetClient.commonService.
 * They then await the HiResponse and forward an optional ApiCallback. A few calls also touch local
 * storage: history destinations move between the address database and the server, and the express
 * start-city list and location-report frequency config are written to HitchSp repositories once a
 * response arrives. loadHistoryDestination reads the database first and asks the server only when
 * that read is empty, while saveHistoryDestination writes locally first and then uploads what the
 * database holds.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.taxi.Address
import com.cytavel.express.business.pay.ExpressPrePaymentOrderInfo
import com.cytavel.express.business.pay.ExpressPrePaymentOrderRequest
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.api.AbTestGreyRequest
import com.cytavel.hitch.business.main.common.model.api.CommonCityConfigRequest
import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.main.common.model.api.CurrentLocationRequest
import com.cytavel.hitch.business.main.common.model.api.GetGreyResultRequest
import com.cytavel.hitch.business.main.common.model.api.GetRouteWindowInfoRequest
import com.cytavel.hitch.business.main.common.model.api.HitchCheckPrePublishRuleRequest
import com.cytavel.hitch.business.main.common.model.api.HitchLocationReportFrequencyRequest
import com.cytavel.hitch.business.main.common.model.api.LoginUserIsFirstOrdeRequest
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.model.entity.HitchGreyResult
import com.cytavel.hitch.business.main.common.model.entity.HitchLocationReportFrequencyConfigInfo
import com.cytavel.hitch.business.main.common.model.entity.LoginUserIsFirstOrder
import com.cytavel.hitch.business.main.common.model.entity.RouteWindowInfo
import com.cytavel.hitch.business.main.driver.model.api.BannedCheckType
import com.cytavel.hitch.business.main.driver.model.api.CheckSafetyExamRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchCommonBannedRequest
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.hitch.business.main.driver.model.entity.CheckSafetyExamResponse
import com.cytavel.hitch.business.main.passenger.model.api.GetRecommendJourneyLineRequest
import com.cytavel.hitch.business.main.passenger.model.entity.RecommendJourneyLineInfo
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplyPopupsReq
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplySubmitReq
import com.cytavel.hitch.business.model.blame.model.entity.HitchBlameBeforeApplyPopupsResponse
import com.cytavel.hitch.business.model.cancel.model.api.NegotiableInfoRequest
import com.cytavel.hitch.business.model.cancel.model.api.PreCancelRequest
import com.cytavel.hitch.business.model.cancel.model.api.SubmitCancelReasonRequest
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelApplyInfo
import com.cytavel.hitch.business.model.cancel.model.entity.PreCancelEntity
import com.cytavel.hitch.business.model.cancel.model.entity.SponsorApplyResult
import com.cytavel.hitch.business.model.complain.model.api.CommitComplainRequest
import com.cytavel.hitch.business.model.complain.model.api.ComplainListRequest
import com.cytavel.hitch.business.model.complain.model.api.GetComplainedRequest
import com.cytavel.hitch.business.model.complain.model.api.HitchPreOrderComplainRequest
import com.cytavel.hitch.business.model.complain.model.api.HitchPreOrderGetComplainTagsRequest
import com.cytavel.hitch.business.model.complain.model.api.SponsorBlameOperateRequest
import com.cytavel.hitch.business.model.complain.model.api.SponsorBlameRequest
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagList
import com.cytavel.hitch.business.model.complain.model.entity.ComplainedList
import com.cytavel.hitch.business.model.details.model.api.ComplainStatusRequest
import com.cytavel.hitch.business.model.details.model.api.FollowWechatQrcodeRequest
import com.cytavel.hitch.business.model.details.model.api.GetVirtualMobileRequest
import com.cytavel.hitch.business.model.details.model.api.HitchOrderPerceptionRequest
import com.cytavel.hitch.business.model.details.model.api.MessageTouchRequest
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.HitchOrderPerceptionEntity
import com.cytavel.hitch.business.model.details.model.entity.QrCodeUrlEntity
import com.cytavel.hitch.business.model.evaluate.model.api.DoEvaluateRequest
import com.cytavel.hitch.business.model.evaluate.model.api.GetEvaluateTagRequest
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.hitch.business.model.faceauth.LaunchBioRequest
import com.cytavel.hitch.business.model.match.model.api.FindRequest
import com.cytavel.hitch.business.model.match.model.api.HitchCautionCheckRequest
import com.cytavel.hitch.business.model.match.model.entity.FindEntity
import com.cytavel.hitch.business.model.match.model.entity.HitchCautionSafetyModel
import com.cytavel.hitch.business.model.model.api.AddFrequentAddressRequest
import com.cytavel.hitch.business.model.model.api.ExpressStartCityRequest
import com.cytavel.hitch.business.model.model.api.GetEndCityRequest
import com.cytavel.hitch.business.model.model.api.GetFrequentAddressRequest
import com.cytavel.hitch.business.model.model.api.GetHistoryDestinationRequest
import com.cytavel.hitch.business.model.model.api.GetHotCityRequest
import com.cytavel.hitch.business.model.model.api.GetStartCitysRequest
import com.cytavel.hitch.business.model.model.api.HitchBreakPromiseDialogDslRequest
import com.cytavel.hitch.business.model.model.api.HitchCommonRulesRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteDeleteRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteGetRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteListRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteUpdateRequest
import com.cytavel.hitch.business.model.model.api.HitchSendSmsCodeRequest
import com.cytavel.hitch.business.model.model.api.HitchShowLableRequest
import com.cytavel.hitch.business.model.model.api.HitchVerifySmsCodeRequest
import com.cytavel.hitch.business.model.model.api.HitchWorkRouteAddRequest
import com.cytavel.hitch.business.model.model.api.PhoneCheckRequest
import com.cytavel.hitch.business.model.model.api.RefreshSmsCodeRequest
import com.cytavel.hitch.business.model.model.api.SetHistoryDestinationRequest
import com.cytavel.hitch.business.model.model.entity.CityListResult
import com.cytavel.hitch.business.model.model.entity.FrequentAddress
import com.cytavel.hitch.business.model.model.entity.FrequentAddressResult
import com.cytavel.hitch.business.model.model.entity.GetHistoryDestinationResult
import com.cytavel.hitch.business.model.model.entity.HitchCommonRule
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddResult
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.model.model.entity.HotCityResult
import com.cytavel.hitch.business.model.model.entity.PhoneCheckResult
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitch.business.model.model.entity.SetHistoryDestinationResult
import com.cytavel.hitch.business.model.model.entity.ShowLableResult
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.userpage.model.api.BlackRequest
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetLatestPaxJourneyRequest
import com.cytavel.hitch.business.securitycenter.model.api.SendEmergencySMSRequest
import com.cytavel.hitch.business.securitycenter.model.entity.LatestPaxJourney
import com.cytavel.hitch.business.share.model.api.ShareConfigRequest
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.hitch.utils.computeSignature
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.awaitWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.BreakPromiseAlertConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cytavel.hitch.business.model.model.api.HitchDriverTabConfigRequest
import com.cytavel.hitch.business.model.model.entity.HitchDriverTabConfigInfo

/**
 * A stateless singleton with no fields of its own: all shared state lives in HitchNetClient,
 * DBAccessor and the HitchSp repositories, so any method can be called from any coroutine without
 * setup on this object.
 */
object HitchCommonRepo {

    /**
     * Sends a caller-built request unchanged; use the overload below when starting from a
     * HitchRoute, since only that one fills roleType, addrSign and sourceType.
     */
    suspend fun addCommonAddr(request: HitchWorkRouteAddRequest, callback: ApiCallback? = null): HiResponse<HitchRouteAddResult> {
        return HitchNetClient.commonService.addCommonAddr(request).awaitWithCallback(callback)
    }

    /**
     * Copies a HitchRoute into a new add request, turning null start time and tag into empty
     * strings and null lists into empty lists. The role branch sets roleType 1 with comment tags
     * for a passenger, or roleType 2 with the alert switch for a driver, leaving the other side's
     * field at the request default. The address signature is computed last from the addresses
     * already copied. For example, isPassenger = false with tag null sends roleType 2, tag "", and
     * the route's alertSwitch.
     */
    suspend fun addCommonAddr(isPassenger: Boolean, hitchRoute: HitchRoute, sourceType: Int, callback: ApiCallback? = null): HiResponse<HitchRouteAddResult> {
        val hitchWorkRouteAddRequest = HitchWorkRouteAddRequest()
        hitchWorkRouteAddRequest.startAddress = hitchRoute.startAddress
        hitchWorkRouteAddRequest.endAddress = hitchRoute.endAddress
        hitchWorkRouteAddRequest.startTime = hitchRoute.startTime ?: ""
        hitchWorkRouteAddRequest.passengerCount = hitchRoute.passengerCount
        hitchWorkRouteAddRequest.tag = hitchRoute.tag ?: ""
        if (isPassenger) {
            hitchWorkRouteAddRequest.roleType = 1
            hitchWorkRouteAddRequest.commentTags = hitchRoute.commentTags ?: arrayListOf()
        } else {
            hitchWorkRouteAddRequest.roleType = 2
            hitchWorkRouteAddRequest.alertSwitch = hitchRoute.alertSwitch
        }
        // Alert weekdays are copied for both roles, unlike comment tags and the alert switch,
        // which depend on the branch above.
        hitchWorkRouteAddRequest.alertWeekdays = hitchRoute.alertWeekdays ?: arrayListOf()
        // Must run after startAddress and endAddress are assigned, because it reads them back from
        // the request; if either address is null, null is passed for that side's short address.
        hitchWorkRouteAddRequest.addrSign = computeSignature(hitchWorkRouteAddRequest.startAddress?.shortAddress, hitchWorkRouteAddRequest.endAddress?.shortAddress)
        hitchWorkRouteAddRequest.sourceType = sourceType
        return HitchNetClient.commonService.addCommonAddr(hitchWorkRouteAddRequest).awaitWithCallback(callback)
    }


    /**
     * Wraps the address with its type into a fresh request and awaits with enqueue = true instead
     * of the plain callback await used by most methods here.
     */
    suspend fun addFrequentAddress(addressType: Int, address: FrequentAddress, callback: ApiCallback? = null): HiResponse<Any> {
        val request = AddFrequentAddressRequest()
        request.addressType = addressType
        request.address = address
        return HitchNetClient.commonService.addFrequentAddress(request).awaitWithOptions(callback, enqueue = true)
    }


    suspend fun bioAuthToken(request: LaunchBioRequest, callback: ApiCallback? = null): HiResponse<String> {
        return HitchNetClient.commonService.bioAuthToken(request).awaitWithCallback(callback)
    }

    suspend fun black(request: BlackRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.commonService.black(request).awaitWithCallback(callback)
    }


    /**
     * Builds the pre-publish rule check from role, publish time and driver journey guid; all three
     * are non-null and copied as given.
     */
    suspend fun checkPrePublishRule(
        roleType: Int,
        publishTime: String,
        driverJourneyGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = HitchCheckPrePublishRuleRequest().apply {
            this.roleType = roleType
            this.publishTime = publishTime
            this.driverJourneyGuid = driverJourneyGuid
        }
        return HitchNetClient.commonService.checkPrePublishRule(request).awaitWithCallback(callback)
    }


    /**
     * Sends only the user type; the response body is the exam check result for that type.
     */
    suspend fun checkSafetyExam(
        userType: Int,
        callback: ApiCallback? = null
    ): HiResponse<CheckSafetyExamResponse> {
        val request = CheckSafetyExamRequest().apply {
            this.userType = userType
        }
        return HitchNetClient.commonService.checkSafetyExam(request).awaitWithCallback(callback)
    }

    /**
     * Every field is optional and copied as is, so null arguments reach the request as null,
     * unlike confirmComplain, which skips empty ids.
     */
    suspend fun commitComplain(
        complainType: Int? = null,
        passengerJourneyId: String? = null,
        driverJourneyId: String? = null,
        complainTags: String? = null,
        passengerId: String? = null,
        driverId: String? = null,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = CommitComplainRequest().apply {
            this.complainType = complainType
            this.passengerJourneyId = passengerJourneyId
            this.driverJourneyId = driverJourneyId
            this.complainTags = complainTags
            this.passengerId = passengerId
            this.driverId = driverId
        }
        return HitchNetClient.commonService.commitComplain(request).awaitWithCallback(callback)
    }

    /**
     * Sends to the confirmComplaint endpoint. Tags and type are always set, but each id is copied
     * only when it is non-null and non-empty, so an empty string leaves that field at the
     * request's default instead of overwriting it.
     */
    suspend fun confirmComplain(
        complainTags: String,
        complainType: Int,
        passengerJourneyId: String? = null,
        driverJourneyId: String? = null,
        passengerId: String? = null,
        driverId: String? = null,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = HitchPreOrderComplainRequest().apply {
            this.complainTags = complainTags
            this.complainType = complainType
            // For example, passengerJourneyId = "" skips this assignment and the request keeps
            // whatever value HitchPreOrderComplainRequest starts with.
            if (!passengerJourneyId.isNullOrEmpty()) {
                this.passengerJourneyId = passengerJourneyId
            }
            if (!driverJourneyId.isNullOrEmpty()) {
                this.driverJourneyId = driverJourneyId
            }
            if (!passengerId.isNullOrEmpty()) {
                this.passengerId = passengerId
            }
            if (!driverId.isNullOrEmpty()) {
                this.driverId = driverId
            }
        }
        return HitchNetClient.commonService.confirmComplaint(request).awaitWithCallback(callback)
    }

    /**
     * Copies all evaluation fields one to one; commentTags defaults to a new empty list when the
     * caller passes none.
     */
    suspend fun doEvaluate(
        commentType: Int,
        journeyId: String,
        driverJourneyId: String,
        commentScore: Int,
        commentContent: String,
        commentTags: ArrayList<EvaluateTag> = arrayListOf(),
        passengerId: String,
        driverId: String,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = DoEvaluateRequest().apply {
            this.commentType = commentType
            this.journeyId = journeyId
            this.driverJourneyId = driverJourneyId
            this.commentScore = commentScore
            this.commentContent = commentContent
            this.commentTags = commentTags
            this.passengerId = passengerId
            this.driverId = driverId
        }
        return HitchNetClient.commonService.doEvaluate(request).awaitWithCallback(callback)
    }

    /**
     * Uses the A/B grey endpoint through AbTestGreyRequest, a different endpoint from
     * getGreyResultRequest even though both return HitchGreyResult.
     */
    suspend fun getAbGreyResultRequest(
        greyParams: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchGreyResult> {
        val request = AbTestGreyRequest(greyParams)
        return HitchNetClient.commonService.getAbGreyResult(request).awaitWithCallback(callback)
    }

    /**
     * Has no callback parameter and uses plain await. productCode defaults to 0 and
     * breakPromiseServiceAmount to an empty string when the caller leaves them out.
     */
    suspend fun getBreakPromiseDialogDslInfo(
        userRole: Int,
        paxOrderNo: String,
        source: Int,
        productCode: Int = 0,
        breakPromiseServiceAmount: String = ""
    ): HiResponse<BreakPromiseAlertConfig> {
        val request = HitchBreakPromiseDialogDslRequest().apply {
            this.breakPromiseServiceAmount = breakPromiseServiceAmount
            this.productCode = productCode
            this.userRole = userRole
            this.paxOrderNo = paxOrderNo
            // Fixed at 1 for every call; callers cannot choose another value through this method.
            this.valueAddedServiceType = 1
            this.source = source
        }
        return HitchNetClient.commonService.getBreakPromiseDialogDsl(request).await()
    }

    /**
     * Forwards a caller-built rules request unchanged.
     */
    suspend fun getCommonRules(request: HitchCommonRulesRequest, callback: ApiCallback? = null): HiResponse<HitchCommonRule> {
        return HitchNetClient.commonService.getCommonRules(request).awaitWithCallback(callback)
    }

    /**
     * Takes no callback and uses plain await, so any handling of the response is left to the
     * caller.
     */
    suspend fun getCommonTimeConfig(request: CommonTimeConfigRequest): HiResponse<HitchCommonTimeConfig> {
        return HitchNetClient.commonService.getCommonTimeConfig(request).await()
    }

    /**
     * Forwards the caller's request unchanged and returns the complained list.
     */
    suspend fun getComplainData(request: GetComplainedRequest, callback: ApiCallback? = null): HiResponse<ComplainedList> {
        return HitchNetClient.commonService.getComplainData(request).awaitWithCallback(callback)
    }

    /**
     * The complain type may be null and is copied into the request as is.
     */
    suspend fun getComplainList(
        complainType: Int?,
        callback: ApiCallback? = null
    ): HiResponse<ComplainTagList> {
        val request = ComplainListRequest().apply {
            this.complainType = complainType
        }
        return HitchNetClient.commonService.getComplainList(request).awaitWithCallback(callback)
    }

    /**
     * A null passenger journey id is sent as an empty string in paxJourneyGuid. The call awaits
     * with enqueue = true.
     */
    suspend fun getComplainStatus(
        passengerJourneyId: String? = null,
        complaintype: Int,
        callback: ApiCallback? = null
    ): HiResponse<ComplainStatus> {
        val request = ComplainStatusRequest().apply {
            this.paxJourneyGuid = passengerJourneyId ?: ""
            this.complainType = complaintype
        }
        return HitchNetClient.commonService.getOrderComplainStatusResult(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * The role argument is sent as complainType to the complain-tags endpoint; it shares the
     * ComplainTagList response type with getComplainList.
     */
    suspend fun getComplaintResult(
        role: Int,
        callback: ApiCallback? = null
    ): HiResponse<ComplainTagList> {
        val request = HitchPreOrderGetComplainTagsRequest().apply {
            this.complainType = role
        }
        return HitchNetClient.commonService.getComplainTags(request).awaitWithCallback(callback)
    }

    /**
     * Sends an empty request; the contacts come back as a String in the response data.
     */
    suspend fun getEmergencyContacts(
        callback: ApiCallback? = null
    ): HiResponse<String> {
        val request = GetEmergencyContactsRequest()
        return HitchNetClient.commonService.getEmergencyContacts(request).awaitWithCallback(callback)
    }

    /**
     * Sends an empty request and returns the end-city list.
     */
    suspend fun getEndCity(callback: ApiCallback? = null): HiResponse<CityListResult> {
        val request = GetEndCityRequest()
        return HitchNetClient.commonService.getEndCity(request).awaitWithCallback(callback)
    }

    /**
     * Sends an empty request with enqueue = true.
     */
    suspend fun getEvaluateTag(callback: ApiCallback? = null): HiResponse<EvaluateTagResult> {
        val request = GetEvaluateTagRequest()
        return HitchNetClient.commonService.getEvaluateTag(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * Forwards the express pre-payment request unchanged.
     */
    suspend fun getExpressPrePaymentOrder(
        request: ExpressPrePaymentOrderRequest,
        callback: ApiCallback? = null
    ): HiResponse<ExpressPrePaymentOrderInfo> {
        return HitchNetClient.commonService.getExpressPrePaymentOrder(request).awaitWithCallback(callback)
    }

    /**
     * Fetches express start cities and, after the response arrives, saves response.data to the
     * express repo. The save runs in a new IO scope that is not tied to the caller, so this method
     * returns without waiting for it, and cancelling the caller does not cancel the save.
     */
    suspend fun getExpressStartCity(callback: ApiCallback? = null): HiResponse<CityListResult> {
        val hitchExpressSPRepo = HitchSp.expressSpRepo()

        val request = ExpressStartCityRequest()
        // prepare is called on the repo before the request is sent, so it has run before the later
        // saveStartCities call on a fresh expressSpRepo() lookup.
        hitchExpressSPRepo.prepare()
        return HitchNetClient.commonService.getExpressStartCity(request).awaitWithCallback(callback).also { response ->
            // Stores the result in the background without delaying the caller.
            CoroutineScope(Dispatchers.IO).launch {
                HitchSp.expressSpRepo().saveStartCities(response.data)
            }
        }
    }

    /**
     * Maps type to journeyType and listSize to matchListCount, then awaits with enqueue = true.
     */
    suspend fun getFindData(journeyGuid: String, type: Int, listSize: Int, callback: ApiCallback? = null): HiResponse<FindEntity> {
        val request = FindRequest().apply {
            this.journeyGuid = journeyGuid
            this.journeyType = type
            this.matchListCount = listSize

        }
        return HitchNetClient.commonService.getFindData(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * Sends an empty request with enqueue = true.
     */
    suspend fun getFrequentAddress(callback: ApiCallback? = null): HiResponse<FrequentAddressResult> {
        val request = GetFrequentAddressRequest()
        return HitchNetClient.commonService.getFrequentAddress(request).awaitWithOptions(callback, enqueue = true)
    }


    /**
     * Delegates with a null city code, so the grey request keeps its default cityCode.
     */
    suspend fun getGreyResultRequest(
        greyParams: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchGreyResult> {
        return getGreyResultRequestByCityCode(greyParams, callback, null)
    }

    /**
     * cityCode comes after the defaulted callback and has no default, so callers must pass it, by
     * name if they skip the callback. Only a non-null value overwrites the request's cityCode.
     */
    suspend fun getGreyResultRequestByCityCode(
        greyParams: String,
        callback: ApiCallback? = null,
        cityCode: String?
    ): HiResponse<HitchGreyResult> {
        val request = GetGreyResultRequest(greyParams).apply {
            cityCode?.let { this.cityCode = it }
        }

        return HitchNetClient.commonService.getGreyResult(request).awaitWithCallback(callback)
    }

    /**
     * Asks the server for the user's history destinations. On success it converts each entry to a
     * database Address and saves it, then returns the response unchanged either way. A failed
     * response, a null list, or data that is not a GetHistoryDestinationResult leaves the database
     * untouched.
     */
    suspend fun getHistoryDestination(callback: ApiCallback? = null): HiResponse<GetHistoryDestinationResult> {
        Logger.d("History", "getHistoryDestination")

        // The guid read from the user database goes into the request, with null sent as an empty
        // string.
        val driverGuid = DBAccessor.getInstance().userDBAccessor.userGuid
        val request = GetHistoryDestinationRequest(driverGuid ?: "")

        val historyDestination: HiResponse<GetHistoryDestinationResult> = HitchNetClient.commonService.getHistoryDestination(request).awaitWithCallback(callback)
        if (historyDestination.isSuccess) {
            (historyDestination.data as? GetHistoryDestinationResult)?.list?.map {
                Address().apply {
                    this.district = it.district
                    this.adcode = it.adcode
                    this.city = it.city
                    this.citycode = it.citycode
                    this.distance = it.distance
                    this.name = it.name
                    // The nested location is flattened onto the Address's own latitude and
                    // longitude; saveHistoryDestination performs the reverse nesting.
                    this.latitude = it.location.latitude
                    this.longitude = it.location.longitude
                    this.address = it.address
                    this.uid = it.uid
                    this.type = it.type
                }
            }?.let {
                // Keeps the server history in the local database.
                withContext(Dispatchers.IO) {
                    it.forEach { address -> DBAccessor.getInstance().addressDBAccessor.saveHistory(address) }
                }
            }
        }
        return historyDestination
    }

    /**
     * Forwards a caller-built route lookup request unchanged.
     */
    suspend fun getHitchRouteGet(request: HitchRouteGetRequest, callback: ApiCallback? = null): HiResponse<HitchRoute> {
        return HitchNetClient.commonService.getHitchRouteGet(request).awaitWithCallback(callback)
    }

    /**
     * Forwards a caller-built label request unchanged.
     */
    suspend fun getHitchShowLable(
        request: HitchShowLableRequest,
        callback: ApiCallback? = null
    ): HiResponse<ShowLableResult> {
        return HitchNetClient.commonService.getHitchShowLable(request).awaitWithCallback(callback)
    }

    /**
     * Sends city code and type with enqueue = true.
     */
    suspend fun getHotCity(cityCode: String, type: String, callback: ApiCallback? = null): HiResponse<HotCityResult> {
        val request = GetHotCityRequest().apply {
            this.cityCode = cityCode
            this.type = type
        }
        return HitchNetClient.commonService.getHotCity(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * Forwards the caller's latest-journey request unchanged.
     */
    suspend fun getLatestPaxJourney(
        request: GetLatestPaxJourneyRequest,
        callback: ApiCallback? = null
    ): HiResponse<LatestPaxJourney> {
        return HitchNetClient.commonService.getLatestPaxJourney(request).awaitWithCallback(callback)
    }

    /**
     * Fetches the location-report frequency config for a product, user type and optional order
     * guid. Only on success is the data saved to the location-report repo.
     */
    suspend fun getLocationReportFrequencyConfig(
        productType: Int,
        userType: Int,
        orderGuid: String?,
        callback: ApiCallback? = null
    ): HiResponse<HitchLocationReportFrequencyConfigInfo> {
        return HitchNetClient.commonService.getLocationReportFrequencyConfig(
            HitchLocationReportFrequencyRequest().apply {
                this.productType = productType
                this.userType = userType
                this.orderGuid = orderGuid
            }
        ).awaitWithCallback(callback).also { info ->
            if (!info.isSuccess) return@also
            // Unlike the express start-city save, this one suspends the caller on
            // Dispatchers.Default until the config is stored, so once this method returns the
            // saved config is in place.
            withContext(Dispatchers.Default) {
                HitchSp.locationReportSpRepo().saveFrequencyConfig(info.data)
            }
        }
    }

    /**
     * Sends an empty request with enqueue = true.
     */
    suspend fun getLoginUserIsFirstOrder(
        callback: ApiCallback? = null
    ): HiResponse<LoginUserIsFirstOrder> {
        val request = LoginUserIsFirstOrdeRequest()
        return HitchNetClient.commonService.getLoginUserIsFirstOrder(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * The user type may be null and is copied as is; the response is a list of cancel-apply
     * entries.
     */
    suspend fun getNegotiableInfo(userType: Int? = null, callback: ApiCallback? = null): HiResponse<List<OrderCancelApplyInfo>> {
        val request = NegotiableInfoRequest()
        request.userType = userType
        return HitchNetClient.commonService.getNegotiableInfo(request).awaitWithCallback(callback)
    }

    /**
     * Copies the strategy id list, both order guids and the role into the perception request.
     */
    suspend fun getOrderPerception(
        actionStrategyId: List<Int>,
        paxOrderGuid: String,
        driverOrderGuid: String,
        roleType: Int,
        callback: ApiCallback? = null
    ): HiResponse<HitchOrderPerceptionEntity> {
        val request = HitchOrderPerceptionRequest().apply {
            this.actionStrategyId = actionStrategyId
            this.paxOrderGuid = paxOrderGuid
            this.driverOrderGuid = driverOrderGuid
            this.roleType = roleType
        }
        return HitchNetClient.commonService.getOrderPerception(request).awaitWithCallback(callback)
    }

    /**
     * Uses an expression body, so the return type is whatever getPreCancel(...).awaitWithCallback
     * yields rather than a declared HiResponse type.
     */
    suspend fun getPreCancel(request: PreCancelRequest, callback: ApiCallback? = null) =
        HitchNetClient.commonService.getPreCancel(request).awaitWithCallback(callback)

    /**
     * Forwards the pre-payment request unchanged.
     */
    suspend fun getPrePaymentOrder(request: HitchPrePaymentOrderRequest, callback: ApiCallback? = null): HiResponse<PrePaymentOrderInfo> {
        return HitchNetClient.commonService.getPrePaymentOrder(request).awaitWithCallback(callback)
    }

    /**
     * The start address is converted with HitchRouteAddr.toRouteAddress before being placed in the
     * request; the call awaits with enqueue = true.
     */
    suspend fun getRecommendJourneyLine(roleType: Int, startAddress: HitchRouteAddr, callback: ApiCallback? = null) : HiResponse<RecommendJourneyLineInfo> {
        val request = GetRecommendJourneyLineRequest(roleType,  HitchRouteAddr.toRouteAddress(startAddress))
        return HitchNetClient.commonService.getRecommendJourneyLine(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * Forwards a caller-built delete request unchanged.
     */
    suspend fun getRouteDelete(
        request: HitchRouteDeleteRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        return HitchNetClient.commonService.getRouteDelete(request).awaitWithCallback(callback)
    }

    /**
     * Builds the list request from the role type alone.
     */
    suspend fun getRouteListRequest(roleType: Int, callback: ApiCallback? = null): HiResponse<HitchRouteList> {
        val request = HitchRouteListRequest(roleType)
        return HitchNetClient.commonService.getRouteList(request).awaitWithCallback(callback)
    }


    /**
     * Sends role type and city code to fetch the route window info.
     */
    suspend fun getRouteWindowInfoRequest(roleType : Int, cityCode: String, callback: ApiCallback? = null): HiResponse<RouteWindowInfo> {
        val request = GetRouteWindowInfoRequest().apply {
            this.roleType = roleType
            this.cityCode = cityCode
        }
        return HitchNetClient.commonService.getRouteWindowInfo(request).awaitWithCallback(callback)
    }

    /**
     * Forwards the caller's share config request unchanged.
     */
    suspend fun getShareConfig(request: ShareConfigRequest, callback: ApiCallback? = null): HiResponse<ShareConfigInfo> {
        return HitchNetClient.commonService.getShareConfig(request).awaitWithCallback(callback)
    }

    /**
     * Sends an empty request and returns the start-city list.
     */
    suspend fun getStartCitys(callback: ApiCallback? = null): HiResponse<CityListResult> {
        val request = GetStartCitysRequest()
        return HitchNetClient.commonService.getStartCitys(request).awaitWithCallback(callback)
    }

    /**
     * The passenger guid is sent as passengerJourneyId. The call uses awaitWithOptions with only
     * the callback, leaving enqueue at its default.
     */
    suspend fun getVirtualMobile(
        passengerGuid: String,
        role: Int,
        callback: ApiCallback? = null
    ): HiResponse<String> {
        val request = GetVirtualMobileRequest().apply {
            this.passengerJourneyId = passengerGuid
            this.roleType = role
        }
        return HitchNetClient.commonService.getVirtualMobile(request).awaitWithOptions(callback)
    }


    /**
     * Forwards the caller's request to the QR code endpoint.
     */
    suspend fun getWeChatFollowUrl(request: FollowWechatQrcodeRequest, callback: ApiCallback? = null): HiResponse<QrCodeUrlEntity> {
        return HitchNetClient.commonService.getWechatQrCodeUrl(request).awaitWithCallback(callback)
    }

    /**
     * Forwards the caller's notice status request unchanged.
     */
    suspend fun getWeChatNoticeStatus(request: WechatNoticeStatusRequest, callback: ApiCallback?= null): HiResponse<WechatNoticeItem> {
        return HitchNetClient.commonService.getWechatNoticeStatus(request).awaitWithCallback(callback)
    }

    /**
     * No callback parameter; uses plain await.
     */
    suspend fun hitchBlameBeforeApplyPopups(req: HitchBlameBeforeApplyPopupsReq): HiResponse<HitchBlameBeforeApplyPopupsResponse> {
        return HitchNetClient.commonService.hitchBlameBeforeApplyPopups(req).await()
    }

    /**
     * No callback parameter; uses plain await.
     */
    suspend fun hitchBlameBeforeApplySubmit(req: HitchBlameBeforeApplySubmitReq): HiResponse<Any> {
        return HitchNetClient.commonService.hitchBlameBeforeApplySubmit(req).await()
    }

    /**
     * Sends the journey type from the check type and picks the action from its tabRoleType: 2
     * selects the driver ban-message action, and any other value selects the passenger one.
     */
    suspend fun loadBannedStatus(
        type: BannedCheckType,
        callback: ApiCallback? = null
    ): HiResponse<BannedInfo> {
        val request = HitchCommonBannedRequest().apply {
            this.journeyType = type.journeyType
            this.action = if(type.tabRoleType == 2) "hitch.twocar.driver.banMsg" else "hitch.twocar.passenger.banMsg"
        }
        return HitchNetClient.commonService.loadBannedStatus(request).awaitWithCallback(callback)
    }

    /**
     * Sets only the pop type on a new caution request.
     */
    suspend fun loadCautionSafety(popType: Int, callback: ApiCallback? = null): HiResponse<HitchCautionSafetyModel> {
        val request = HitchCautionCheckRequest()
        request.popType = popType
        return HitchNetClient.commonService.loadCautionSafety(request).awaitWithCallback(callback)
    }

    /**
     * Sends a single config key; the response is a list of city config entries.
     */
    suspend fun loadCommonCityConfig(key: String, callback: ApiCallback? = null): HiResponse<List<CommonCityConfigEntity>> {
        val request = CommonCityConfigRequest()
        request.key = key
        return HitchNetClient.commonService.loadCommonCityConfig(request).awaitWithCallback(callback)
    }

    /**
     * Returns stored history addresses, calling searchHistories with 20 just as
     * saveHistoryDestination does. When the local list is empty, for example right after a fresh
     * install, it calls getHistoryDestination, which saves the server entries before returning,
     * and then reads the database again. The server response itself is discarded, so a failed
     * fetch yields the second, still empty, read.
     */
    suspend fun loadHistoryDestination(callback: ApiCallback? = null): List<Address> {
        val result = DBAccessor.getInstance().addressDBAccessor.searchHistories(20)
        if (result.size != 0) {
            return result
        }
        // Nothing stored locally yet: fetch from the server, then read the database again.
        getHistoryDestination(callback)
        return DBAccessor.getInstance().addressDBAccessor.searchHistories(20)
    }

    /**
     * Sends the phone number as mobilePhone with enqueue = true.
     */
    suspend fun phoneCheck(phone: String, callback: ApiCallback? = null): HiResponse<PhoneCheckResult> {
        val request = PhoneCheckRequest()
        request.mobilePhone = phone
        return HitchNetClient.commonService.phoneCheck(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * Sends the phone number as mobile to request a refreshed code.
     */
    suspend fun refreshSmsCode(
        phone: String,
        callback: ApiCallback? = null
    ): HiResponse<RefreshSmsCodeResult> {
        val request = RefreshSmsCodeRequest()
        request.mobile = phone
        return HitchNetClient.commonService.refreshSmsCode(request).awaitWithCallback(callback)
    }

    /**
     * Maps rType to reportType, role to reportRole and both journey guids into the location
     * report, then awaits with enqueue = true.
     */
    suspend fun reportCurrentLocation(
        rType: Int,
        role: Int,
        driverGuid: String,
        passengerGuid: String,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = CurrentLocationRequest()
        request.reportType = rType
        request.reportRole = role
        request.driverjourneyguid = driverGuid
        request.paxjourneyguid = passengerGuid
        return HitchNetClient.commonService.reportCurrentLocation(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * Saves the address locally, then reads back the stored histories with 20 and uploads that
     * whole list through setHistoryDestination. The save must come before the read so the new
     * address is part of what is uploaded. The upload's response is not returned, because this
     * method returns Unit.
     */
    suspend fun saveHistoryDestination(address: Address, callback: ApiCallback? = null) {
        DBAccessor.getInstance().addressDBAccessor.saveHistory(address)
        val addressList = DBAccessor.getInstance().addressDBAccessor.searchHistories(20)

        val collection = arrayListOf<GetHistoryDestinationResult.HistoryDestination>()
        // Each database Address becomes a HistoryDestination, with every nullable string turned
        // into an empty string so the JSON carries no nulls for these fields.
        addressList.forEach { one ->
            collection.add(
                GetHistoryDestinationResult.HistoryDestination().apply {
                    this.address = one.address ?: ""
                    this.city = one.city ?: ""
                    this.distance = one.distance
                    this.uid = one.uid ?: ""
                    // Latitude and longitude are nested into a Location object, the reverse of the
                    // flattening in getHistoryDestination.
                    this.location = GetHistoryDestinationResult.HistoryDestination.Location().also {
                        it.latitude = one.latitude
                        it.longitude = one.longitude
                    }
                    this.citycode = one.citycode ?: ""
                    this.adcode = one.adcode ?: ""
                    this.district = one.district ?: ""
                    this.type = one.type ?: ""
                    this.name = one.name ?: ""
                }
            )
        }

        setHistoryDestination(collection, callback)
    }

    /**
     * Copies every argument, including latitude and longitude as strings, into the emergency SMS
     * request and awaits with enqueue = true.
     */
    suspend fun sendEmergencySMS(
        phone:String,
        longAddr:String,
        shareUrl:String,
        name:String,
        from:String,
        type:String,
        paxJourneyGuid:String,
        lat:String,
        lon:String,
        callback: ApiCallback? = null
    ) : HiResponse<Any> {

        val request = SendEmergencySMSRequest()
        request.phone = phone
        request.longAddr = longAddr
        request.shareUrl = shareUrl
        request.name = name
        request.from = from
        request.type = type
        request.paxJourneyGuid = paxJourneyGuid
        request.lat = lat
        request.lon = lon

        return HitchNetClient.commonService.sendEmergencySMS(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * The captcha text is set only when cap is non-null. The call uses awaitWithOptions with only
     * the callback.
     */
    suspend fun sendSmsCode(
        phone: String,
        cap: String? = null,
        callback: ApiCallback? = null
    ): HiResponse<SendSmsResult> {
        val request = HitchSendSmsCodeRequest()
        request.mobile = phone
        cap?.let { request.capText = it }
        return HitchNetClient.commonService.sendSmsCode(request).awaitWithOptions(callback)
    }

    /**
     * Serializes the given destinations to JSON with JsonUtils and sends them together with the
     * user guid from the user database. The guid is passed exactly as read, without the
     * empty-string fallback used in getHistoryDestination. The call awaits with enqueue = true.
     */
    suspend fun setHistoryDestination(
        historyDestinations: List<GetHistoryDestinationResult.HistoryDestination>,
        callback: ApiCallback? = null
    ): HiResponse<SetHistoryDestinationResult> {
        Logger.d("History", "setHistoryDestination")

        val driverGuid = DBAccessor.getInstance().userDBAccessor.userGuid
        val request =
            SetHistoryDestinationRequest(driverGuid, JsonUtils.toJson(historyDestinations))

        return HitchNetClient.commonService.setHistoryDestination(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * journeyGuid defaults to an empty string when omitted; the user type is always required.
     */
    suspend fun sponsorBlameCancel(
        journeyGuid: String = "",
        userType: Int,
        callback: ApiCallback? = null
    ): HiResponse<SponsorApplyResult> {
        val request = SponsorBlameRequest()
        request.journeyGuid = journeyGuid
        request.userType = userType
        return HitchNetClient.commonService.sponsorBlameCancel(request).awaitWithCallback(callback)
    }

    /**
     * When omitted, journeyGuid defaults to an empty string and status to -1; both are copied into
     * the operate request together with the user type.
     */
    suspend fun sponsorConfirmCancel(
        journeyGuid: String = "",
        status: Int = -1,
        userType: Int,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = SponsorBlameOperateRequest()
        request.journeyGuid = journeyGuid
        request.status = status
        request.userType = userType
        return HitchNetClient.commonService.sponsorConfirmCancel(request).awaitWithCallback(callback)
    }

    /**
     * Sends a fresh empty request with plain await and no callback.
     */
    suspend fun triggerMessageTouch() : HiResponse<Any> {
        return HitchNetClient.commonService.triggerMessageTouch(MessageTouchRequest()).await()
    }

    /**
     * Forwards the caller's route update request unchanged.
     */
    suspend fun updateHitchRoute(
        request: HitchRouteUpdateRequest,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        return HitchNetClient.commonService.updateHitchRoute(request).awaitWithCallback(callback)
    }

    /**
     * Copies the cancel reason fields one to one. reasonId and notBlame may be null and are sent
     * as null, and mergeCancel defaults to false. The call uses awaitWithOptions with only the
     * callback.
     */
    suspend fun updateReason(
        cancelReason: String,
        orderGuid: String,
        userType: Int,
        reasonId: Int?,
        mergeCancel: Boolean = false,
        notBlame: Int? = null,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        val request = SubmitCancelReasonRequest()
        request.cancelReason = cancelReason
        request.orderGuid = orderGuid
        request.userType = userType
        request.reasonId = reasonId
        request.mergeCancel = mergeCancel
        request.notBlame = notBlame
        return HitchNetClient.commonService.updateReason(request).awaitWithOptions(callback)
    }

    /**
     * Forwards the caller's notice status update unchanged.
     */
    suspend fun updateWeChatNoticeStatus(request: UpdateWechatNoticeStatusRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.commonService.updateWechatNoticeStatus(request).awaitWithCallback(callback)
    }

    /**
     * Sends phone and code as mobile and code with enqueue = true.
     */
    suspend fun verifySmsCode(phone: String, verifyCode: String, callback: ApiCallback? = null): HiResponse<Any> {
        val request = HitchVerifySmsCodeRequest()
        request.mobile = phone
        request.code = verifyCode
        return HitchNetClient.commonService.verifySmsCode(request).awaitWithOptions(callback, enqueue = true)
    }

    /**
     * Sends a fresh empty tab config request and returns the driver tab configuration.
     */
    suspend fun getDriverTabConfig(callback: ApiCallback? = null): HiResponse<HitchDriverTabConfigInfo> {
        return HitchNetClient.commonService.getDriverTabConfig(HitchDriverTabConfigRequest()).awaitWithCallback(callback)
    }
}
