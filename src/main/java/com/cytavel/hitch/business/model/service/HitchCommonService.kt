/*
 * Declares one Retrofit service for the hitch flows: complaints, cancellation and blame, city and
 * route lists, SMS verification, addresses, evaluation, security, payment and config lookups.
 * Every method posts its single body object to the relative path ".", which Retrofit resolves
 * against the base URL, so every call shares one endpoint. As declared here, the calls differ only
 * in body type and expected payload type. Each method returns a Call around HiResponse that has
 * not started; the caller must execute or enqueue it, and a Call instance runs only once, so a
 * retry needs clone(). Most methods carry MustLogin; getCommonTimeConfig, the three city lookups
 * after it and getExpressStartCity do not.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.express.business.pay.ExpressPrePaymentOrderInfo
import com.cytavel.express.business.pay.ExpressPrePaymentOrderRequest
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
import com.cytavel.hitch.business.main.driver.model.api.CheckSafetyExamRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchCommonBannedRequest
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.hitch.business.main.driver.model.entity.CheckSafetyExamResponse
import com.cytavel.hitch.business.main.passenger.model.api.GetRecommendJourneyLineRequest
import com.cytavel.hitch.business.main.passenger.model.entity.RecommendJourneyLineInfo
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
import com.cytavel.hitch.business.model.details.model.api.PublicJudgeCommitRequest
import com.cytavel.hitch.business.model.details.model.api.PublicJudgeRequest
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.HitchOrderPerceptionEntity
import com.cytavel.hitch.business.model.details.model.entity.HitchPublicJudgeModel
import com.cytavel.hitch.business.model.details.model.entity.QrCodeUrlEntity
import com.cytavel.hitch.business.model.evaluate.model.api.DoEvaluateRequest
import com.cytavel.hitch.business.model.evaluate.model.api.GetEvaluateTagRequest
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
import com.cytavel.hitch.business.model.model.entity.FrequentAddressResult
import com.cytavel.hitch.business.model.model.entity.GetHistoryDestinationResult
import com.cytavel.hitch.business.model.model.entity.HitchCommonRule
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddResult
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
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.configdata.model.entity.BreakPromiseAlertConfig

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin
import com.cytavel.hitch.business.model.model.api.HitchDriverTabConfigRequest
import com.cytavel.hitch.business.model.model.entity.HitchDriverTabConfigInfo

interface HitchCommonService {

    /**
     * 投诉确认
     */
    @MustLogin
    @POST(".")
    fun confirmComplaint(@Body request: HitchPreOrderComplainRequest): Call<HiResponse<Any>>

    /**
     * 取消订单
     */
    @MustLogin
    @POST(".")
    fun updateReason(@Body request: SubmitCancelReasonRequest): Call<HiResponse<Any>>

    /**
     * The payload is declared as a List, so the converter must find an array of cancel-apply
     * entries rather than one object. Retrofit reads the full generic return type to choose the
     * conversion, so changing this type changes how the reply is parsed.
     */
    @MustLogin
    @POST(".")
    fun getNegotiableInfo(@Body request: NegotiableInfoRequest): Call<HiResponse<List<OrderCancelApplyInfo>>>

    /*
   承运或者乘客申请责任方发起取消
    */
    @MustLogin
    @POST(".")
    fun sponsorBlameCancel(@Body request: SponsorBlameRequest): Call<HiResponse<SponsorApplyResult>>

    /*
   查询取消费用信息
    */
    @MustLogin
    @POST(".")
    fun getPreCancel(@Body request: PreCancelRequest): Call<HiResponse<PreCancelEntity>>

    /*
   对方确认甩锅取消
    */
    @MustLogin
    @POST(".")
    fun sponsorConfirmCancel(@Body request: SponsorBlameOperateRequest): Call<HiResponse<Any>>

    /**
     * 行程申诉
     */
    @MustLogin
    @POST(".")
    fun commitComplain(@Body request: CommitComplainRequest): Call<HiResponse<Any>>

    /**
     * Shares the ComplainTagList payload type with getComplainTags below. The two differ only in
     * request body, so the same parsing and display code can handle both replies.
     */
    @MustLogin
    @POST(".")
    fun getComplainList(@Body request: ComplainListRequest): Call<HiResponse<ComplainTagList>>

    /**
     * Keyed by the HitchPreOrderGetComplainTagsRequest body. It returns the same payload type as
     * getComplainList.
     */
    @MustLogin
    @POST(".")
    fun getComplainTags(@Body request: HitchPreOrderGetComplainTagsRequest): Call<HiResponse<ComplainTagList>>

    /**
     * Returns a ComplainedList payload, not the tag list of the two methods above, so its reply
     * needs separate handling.
     */
    @MustLogin
    @POST(".")
    fun getComplainData(@Body request: GetComplainedRequest): Call<HiResponse<ComplainedList>>


    /**
     * Declared without MustLogin, unlike the complaint methods above. Only this method, the three
     * city lookups after it and getExpressStartCity lack that annotation.
     */
    @POST(".")
    fun getCommonTimeConfig(@Body request: CommonTimeConfigRequest): Call<HiResponse<HitchCommonTimeConfig>>

    /**
     * The start, end and express start city lookups all yield CityListResult, so one list parser
     * serves them all. As declared, only the request body type separates them.
     */
    @POST(".")
    fun getStartCitys(@Body request: GetStartCitysRequest): Call<HiResponse<CityListResult>>

    /**
     * Same CityListResult payload as getStartCitys, and also declared without MustLogin.
     */
    @POST(".")
    fun getEndCity(@Body request: GetEndCityRequest): Call<HiResponse<CityListResult>>

    /**
     * Returns HotCityResult, which is a different type from the other city lists, so this reply
     * cannot go through CityListResult handling.
     */
    @POST(".")
    fun getHotCity(@Body request: GetHotCityRequest): Call<HiResponse<HotCityResult>>

    /**
     * The annotations come in the reverse order from the methods above. Retrofit's own parsing of
     * POST does not depend on annotation order. getAbGreyResult returns the same HitchGreyResult
     * payload from a different request type.
     */
    @POST(".")
    @MustLogin
    fun getGreyResult(@Body request: GetGreyResultRequest): Call<HiResponse<HitchGreyResult>>

    /**
     * Nothing is sent when this method is invoked; the request goes out only on execute or enqueue
     * of the returned Call.
     */
    @POST(".")
    @MustLogin
    fun getRouteWindowInfo(@Body request: GetRouteWindowInfoRequest): Call<HiResponse<RouteWindowInfo>>

    /**
     * Returns a LoginUserIsFirstOrder payload and carries MustLogin, like the other queries in
     * this part of the interface.
     */
    @POST(".")
    @MustLogin
    fun getLoginUserIsFirstOrder(@Body request: LoginUserIsFirstOrdeRequest): Call<HiResponse<LoginUserIsFirstOrder>>

    /**
     * The express start-city list reuses CityListResult and, like the other city lookups, has no
     * MustLogin. Its request type comes from this module's model.api package.
     */
    @POST(".")
    fun getExpressStartCity(@Body request: ExpressStartCityRequest): Call<HiResponse<CityListResult>>

    /**
     * The request and reply types come from the express pay package, not the hitch pay model used
     * by getPrePaymentOrder further down. The two pre-payment calls are therefore not
     * interchangeable.
     */
    @POST(".")
    @MustLogin
    fun getExpressPrePaymentOrder(@Body request: ExpressPrePaymentOrderRequest): Call<HiResponse<ExpressPrePaymentOrderInfo>>

    /**
     * Posts a FindRequest and expects a FindEntity payload from the match model package.
     */
    @POST(".")
    @MustLogin
    fun getFindData(@Body request: FindRequest): Call<HiResponse<FindEntity>>

    @POST(".")
    @MustLogin
    fun getCommonRules(@Body req: HitchCommonRulesRequest): Call<HiResponse<HitchCommonRule>>

    /**
     * Route get, update, delete and list form one group built on HitchRoute types. Update and
     * delete return HiResponse<Any>, so their outcome is judged from the wrapper and not from a
     * typed payload.
     */
    @POST(".")
    @MustLogin
    fun getHitchRouteGet(@Body request: HitchRouteGetRequest): Call<HiResponse<HitchRoute>>

    /**
     * No typed data comes back, so a caller that needs the changed route has to read it again
     * through getHitchRouteGet or getRouteList.
     */
    @POST(".")
    @MustLogin
    fun updateHitchRoute(@Body request: HitchRouteUpdateRequest): Call<HiResponse<Any>>

    /**
     * Sends a HitchRouteDeleteRequest; the reply is HiResponse<Any> with no typed data.
     */
    @POST(".")
    @MustLogin
    fun getRouteDelete(@Body request: HitchRouteDeleteRequest): Call<HiResponse<Any>>

    /**
     * Returns the route collection as one HitchRouteList payload. Nothing in this signature pages
     * the result.
     */
    @POST(".")
    @MustLogin
    fun getRouteList(@Body request: HitchRouteListRequest): Call<HiResponse<HitchRouteList>>

    //获取常用路线标签配置
    @POST(".")
    @MustLogin
    fun getHitchShowLable(@Body request: HitchShowLableRequest): Call<HiResponse<ShowLableResult>>

    // 添加常用路线
    @POST(".")
    @MustLogin
    fun addCommonAddr(@Body request: HitchWorkRouteAddRequest): Call<HiResponse<HitchRouteAddResult>>

    //绑定手机
    @POST(".")
    @MustLogin
    fun phoneCheck(@Body request: PhoneCheckRequest): Call<HiResponse<PhoneCheckResult>>

    //发送短信验证码
    @POST(".")
    @MustLogin
    fun sendSmsCode(@Body request: HitchSendSmsCodeRequest): Call<HiResponse<SendSmsResult>>

    //刷新短信验证码
    @POST(".")
    @MustLogin
    fun refreshSmsCode(@Body request: RefreshSmsCodeRequest): Call<HiResponse<RefreshSmsCodeResult>>

    //验证短信验证码
    @POST(".")
    @MustLogin
    fun verifySmsCode(@Body request: HitchVerifySmsCodeRequest): Call<HiResponse<Any>>

    /*
    添加常用
    */
    @POST(".")
    @MustLogin
    fun addFrequentAddress(@Body request: AddFrequentAddressRequest): Call<HiResponse<Any>>

    /*
    获取常用
    */
    @POST(".")
    @MustLogin
    fun getFrequentAddress(@Body request: GetFrequentAddressRequest): Call<HiResponse<FrequentAddressResult>>

    /*
    添加黑名单
    */
    @POST(".")
    @MustLogin
    fun black(@Body request: BlackRequest): Call<HiResponse<Any>>


    /*
   人伴行信息安全车主评分
    */
    @POST(".")
    @MustLogin
    fun doEvaluate(@Body request: DoEvaluateRequest): Call<HiResponse<Any>>

    /*
    人伴行信息安全获取车主评分标签
     */
    @POST(".")
    @MustLogin
    fun getEvaluateTag(@Body request: GetEvaluateTagRequest): Call<HiResponse<EvaluateTagResult>>


    /**
     * Posts a HitchOrderPerceptionRequest and expects a HitchOrderPerceptionEntity payload from
     * the details model.
     */
    @POST(".")
    @MustLogin
    fun getOrderPerception(@Body request: HitchOrderPerceptionRequest): Call<HiResponse<HitchOrderPerceptionEntity>>

    /**
     * Nothing in this interface caches the share configuration, so each call that is executed
     * reaches the server.
     */
    @POST(".")
    @MustLogin
    fun getShareConfig(@Body request: ShareConfigRequest): Call<HiResponse<ShareConfigInfo>>


    /**
     * The payload is a bare String rather than an entity, so the converter maps the reply data
     * straight to text. getEmergencyContacts and bioAuthToken follow the same pattern.
     */
    @POST(".")
    @MustLogin
    fun getVirtualMobile(@Body request: GetVirtualMobileRequest): Call<HiResponse<String>>


    /**
     * Returns a QrCodeUrlEntity object rather than a bare String, unlike getVirtualMobile.
     */
    @POST(".")
    @MustLogin
    fun getWechatQrCodeUrl(@Body request: FollowWechatQrcodeRequest): Call<HiResponse<QrCodeUrlEntity>>

    /**
     * Uses the driver package's request type and BannedInfo payload. The load prefix does not
     * change behaviour, because every method here builds the same kind of Call.
     */
    @POST(".")
    @MustLogin
    fun loadBannedStatus(@Body request: HitchCommonBannedRequest): Call<HiResponse<BannedInfo>>

    /**
     * Posts a HitchCautionCheckRequest and yields a HitchCautionSafetyModel payload from the match
     * model.
     */
    @POST(".")
    @MustLogin
    fun loadCautionSafety(@Body request: HitchCautionCheckRequest): Call<HiResponse<HitchCautionSafetyModel>>

    /**
     * One of the two List payloads in this interface, together with getNegotiableInfo. An empty
     * list is a possible successful result and has to be handled apart from a failed call.
     */
    @POST(".")
    @MustLogin
    fun loadCommonCityConfig(@Body request: CommonCityConfigRequest): Call<HiResponse<List<CommonCityConfigEntity>>>

    /**
     * Write counterpart of getWechatNoticeStatus below. It returns no typed data, so the current
     * state has to be read back with that method.
     */
    @POST(".")
    @MustLogin
    fun updateWechatNoticeStatus(@Body request: UpdateWechatNoticeStatusRequest): Call<HiResponse<Any>>

    /**
     * Posts a CheckSafetyExamRequest and returns a CheckSafetyExamResponse payload; both types
     * come from the driver model package.
     */
    @POST(".")
    @MustLogin
    fun checkSafetyExam(@Body request: CheckSafetyExamRequest): Call<HiResponse<CheckSafetyExamResponse>>


    /**
     * Read side of the public judge pair. commitPublicJudge sends a PublicJudgeCommitRequest and
     * returns only a Boolean.
     */
    @POST(".")
    @MustLogin
    fun loadPublicJudge(@Body request: PublicJudgeRequest): Call<HiResponse<HitchPublicJudgeModel>>


    /**
     * Same HitchGreyResult payload as getGreyResult, but the call is driven by an
     * AbTestGreyRequest body, so result handling can be shared between the two.
     */
    @POST(".")
    @MustLogin
    fun getAbGreyResult(@Body request: AbTestGreyRequest): Call<HiResponse<HitchGreyResult>>

    /**
     * Sends a CurrentLocationRequest and gets back HiResponse<Any>. This interface sets no rate
     * for such reports, so any throttling lies with the caller.
     */
    @POST(".")
    @MustLogin
    fun reportCurrentLocation(@Body request: CurrentLocationRequest): Call<HiResponse<Any>>


    /*
      查询历史目的地
      */
    @POST(".")
    @MustLogin
    fun getHistoryDestination(@Body request: GetHistoryDestinationRequest): Call<HiResponse<GetHistoryDestinationResult>>

    @POST(".")
    @MustLogin
    fun setHistoryDestination(@Body body: SetHistoryDestinationRequest):
            Call<HiResponse<SetHistoryDestinationResult>>

    /**
     * The payload is a Boolean, the only Boolean reply in this interface. A successful HiResponse
     * can still carry false, so the caller must check the flag as well as the wrapper.
     */
    @POST(".")
    @MustLogin
    fun commitPublicJudge(@Body request: PublicJudgeCommitRequest): Call<HiResponse<Boolean>>

    /**
     * The request and PrePaymentOrderInfo come from this module's pay model. They are distinct
     * from the express pre-payment types used in getExpressPrePaymentOrder.
     */
    @POST(".")
    @MustLogin
    fun getPrePaymentOrder(@Body request: HitchPrePaymentOrderRequest): Call<HiResponse<PrePaymentOrderInfo>>

    /**
     * Returns a HitchBlameBeforeApplyPopupsResponse. Its submit counterpart below sends the
     * matching request and returns no typed data.
     */
    @POST(".")
    @MustLogin
    fun hitchBlameBeforeApplyPopups(@Body req: HitchBlameBeforeApplyPopupsReq): Call<HiResponse<HitchBlameBeforeApplyPopupsResponse>>

    /**
     * Submit side of the pair above; the reply is HiResponse<Any>.
     */
    @POST(".")
    @MustLogin
    fun hitchBlameBeforeApplySubmit(@Body req: HitchBlameBeforeApplySubmitReq): Call<HiResponse<Any>>

    /**
     * Sends a MessageTouchRequest and expects no typed data back.
     */
    @POST(".")
    @MustLogin
    fun triggerMessageTouch(@Body request: MessageTouchRequest): Call<HiResponse<Any>>


    /**
     * The payload type BreakPromiseAlertConfig comes from the vehicle configdata package rather
     * than a hitch model, so changes to that class alter how this reply is parsed.
     */
    @POST(".")
    @MustLogin
    fun getBreakPromiseDialogDsl(@Body req: HitchBreakPromiseDialogDslRequest): Call<HiResponse<BreakPromiseAlertConfig>>

    /**
     * The emergency contacts arrive as a single String payload, not as a list type, so any
     * splitting or parsing falls to the caller.
     */
    @POST(".")
    @MustLogin
    fun getEmergencyContacts(@Body request: GetEmergencyContactsRequest): Call<HiResponse<String>>

    /**
     * Sends a SendEmergencySMSRequest. The reply is untyped, so success is read from the
     * HiResponse wrapper alone.
     */
    @POST(".")
    @MustLogin
    fun sendEmergencySMS(@Body request: SendEmergencySMSRequest): Call<HiResponse<Any>>

    /**
     * The rule check returns HiResponse<Any>, so its outcome can only be read from the wrapper.
     */
    @POST(".")
    @MustLogin
    fun checkPrePublishRule(@Body request: HitchCheckPrePublishRuleRequest): Call<HiResponse<Any>>

    /**
     * Returns HitchLocationReportFrequencyConfigInfo from the common entity package.
     */
    @POST(".")
    @MustLogin
    fun getLocationReportFrequencyConfig(@Body request: HitchLocationReportFrequencyRequest): Call<HiResponse<HitchLocationReportFrequencyConfigInfo>>

    /**
     * Read counterpart of updateWechatNoticeStatus. The payload is one WechatNoticeItem, not a
     * list.
     */
    @POST(".")
    @MustLogin
    fun getWechatNoticeStatus(@Body request: WechatNoticeStatusRequest): Call<HiResponse<WechatNoticeItem>>

    /**
     * 人脸校验
     */
    @POST(".")
    @MustLogin
    fun bioAuthToken(@Body request: LaunchBioRequest): Call<HiResponse<String>>

    /**
     * The request and the LatestPaxJourney payload live in the security center package, although
     * the method is declared in this common service.
     */
    @POST(".")
    @MustLogin
    fun getLatestPaxJourney(@Body request: GetLatestPaxJourneyRequest): Call<HiResponse<LatestPaxJourney>>

    /**
     * Posts a GetRecommendJourneyLineRequest from the passenger package and expects a
     * RecommendJourneyLineInfo payload.
     */
    @POST(".")
    @MustLogin
    fun getRecommendJourneyLine(@Body request: GetRecommendJourneyLineRequest): Call<HiResponse<RecommendJourneyLineInfo>>

    /**
     * Returns a ComplainStatus payload from a ComplainStatusRequest in the details model. It is
     * separate from the complaint list calls near the top.
     */
    @POST(".")
    @MustLogin
    fun getOrderComplainStatusResult(@Body request: ComplainStatusRequest): Call<HiResponse<ComplainStatus>>

    /**
     * Like most methods here, it carries MustLogin and posts to the shared "." path.
     */
    @POST(".")
    @MustLogin
    fun getDriverTabConfig(@Body request: HitchDriverTabConfigRequest): Call<HiResponse<HitchDriverTabConfigInfo>>

}
