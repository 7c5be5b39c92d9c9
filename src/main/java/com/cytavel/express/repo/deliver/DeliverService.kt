/*
 * Declares the Retrofit endpoints that DeliverRepo turns into suspend calls by awaiting the Call
 * each method returns. Every method is a POST to the relative path "." against the client's base
 * URL, so all operations hit the same address. They differ only in the request object sent as the
 * body. Every method except getPreOrderConfigInfo carries @MustLogin. Payload types are either a
 * specific nullable model, Any, Any? or String?, and DeliverRepo mirrors these.
 */
package com.cytavel.express.repo.deliver

import com.cytavel.express.business.driver.model.ExpressAppealCancelBlameRequest
import com.cytavel.express.business.driver.model.ExpressAppealCancelBlameRsp
import com.cytavel.express.business.driver.model.ExpressArrivalDestinationRequest
import com.cytavel.express.business.driver.model.ExpressArriveStartPlaceRequest
import com.cytavel.express.business.driver.model.ExpressConfirmDeliveryRequest
import com.cytavel.express.business.driver.model.ExpressConfirmGetOnCarRequest
import com.cytavel.express.business.driver.model.ExpressContentRiskRequest
import com.cytavel.express.business.driver.model.ExpressGetDeliveryCodeNumRequest
import com.cytavel.express.business.driver.model.ExpressGetDeliveryCodeNumRsp
import com.cytavel.express.business.driver.model.ExpressGetPkResultRequest
import com.cytavel.express.business.driver.model.ExpressGetPkResultRsp
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRequest
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.express.business.driver.model.ExpressReceiveOrderRequest
import com.cytavel.express.business.driver.model.ExpressReceiveOrderV2Request
import com.cytavel.express.business.driver.model.ExpressResendSmsRequest
import com.cytavel.express.business.driver.model.ExpressResendSmsRsp
import com.cytavel.express.business.driver.model.ExpressTimeBountyRsp
import com.cytavel.express.business.home.sheet.model.GetTokenKeyRequest
import com.cytavel.express.business.home.sheet.model.PhoneEncryptionRequest
import com.cytavel.express.repo.deliver.model.ConfigInfo
import com.cytavel.express.repo.deliver.model.ConfigInfoReq
import com.cytavel.express.repo.deliver.model.DeliverPreOrderConfigInfo
import com.cytavel.express.repo.deliver.model.DeliverPreOrderConfigInfoReq
import com.cytavel.express.repo.deliver.model.req.ConfirmForTimeoutReq
import com.cytavel.express.repo.deliver.model.req.ExpressDriverCancelRequest
import com.cytavel.express.repo.deliver.model.req.ExpressEvaluateTagRequest
import com.cytavel.express.repo.deliver.model.req.ExpressPreCancelRequest
import com.cytavel.express.repo.deliver.model.req.GetRemarkReq
import com.cytavel.express.repo.deliver.model.req.SubmitCancelReasonRequest
import com.cytavel.express.repo.deliver.model.res.ExpressPreCancelEntity
import com.cytavel.express.repo.deliver.model.res.RemarkInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfoV2
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * DeliverRepo reaches these methods only through ExpressNetClient.deliverService(), never by
 * holding its own instance.
 */
interface DeliverService {
    @MustLogin
    @POST(".")
    fun appealCancelBlame(@Body request: ExpressAppealCancelBlameRequest): Call<HiResponse<ExpressAppealCancelBlameRsp?>>

    /**
     * The payload type is non-null Any; DeliverRepo widens it to HiResponse<*> for its callers.
     */
    @MustLogin
    @POST(".")
    fun arrivalDestination(@Body request: ExpressArrivalDestinationRequest): Call<HiResponse<Any>>

    /**
     * Has the same HiResponse<Any> shape as arrivalDestination.
     */
    @MustLogin
    @POST(".")
    fun arriveStartPlace(@Body request: ExpressArriveStartPlaceRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST(".")
    fun confirmDelivery(@Body request: ExpressConfirmDeliveryRequest): Call<HiResponse<ExpressTimeBountyRsp?>>

    @MustLogin
    @POST(".")
    fun confirmGetOnCar(@Body request: ExpressConfirmGetOnCarRequest): Call<HiResponse<Any>>

    /**
     * Any? here, unlike the Any used by arrivalDestination, so the declared payload may be null.
     */
    @MustLogin
    @POST(".")
    fun contentRisk(@Body request: ExpressContentRiskRequest): Call<HiResponse<Any?>>

    @MustLogin
    @POST(".")
    fun getDeliveryCodeNum(@Body request: ExpressGetDeliveryCodeNumRequest): Call<HiResponse<ExpressGetDeliveryCodeNumRsp?>>

    @MustLogin
    @POST(".")
    fun getPkResult(@Body request: ExpressGetPkResultRequest): Call<HiResponse<ExpressGetPkResultRsp?>>

    @MustLogin
    @POST(".")
    fun getJourneyDetailConfig(@Body request: ExpressJourneyDetailConfigRequest): Call<HiResponse<ExpressJourneyDetailConfigRsp?>>

    /**
     * Shares the "." path with receiveOrderV2, so only the request class decides which order call
     * is made.
     */
    @MustLogin
    @POST(".")
    fun receiveOrder(@Body request: ExpressReceiveOrderRequest): Call<HiResponse<DriverReceiveOrderInfo?>>

    /**
     * The V2 request and the DriverReceiveOrderInfoV2 result are separate types from the first
     * receiveOrder pair.
     */
    @MustLogin
    @POST(".")
    fun receiveOrderV2(@Body request: ExpressReceiveOrderV2Request): Call<HiResponse<DriverReceiveOrderInfoV2?>>

    @MustLogin
    @POST(".")
    fun resendSms(@Body request: ExpressResendSmsRequest): Call<HiResponse<ExpressResendSmsRsp?>>

    /**
     * The request class carries no caller-supplied data, and the result is a plain nullable String
     * rather than a model.
     */
    @MustLogin
    @POST(".")
    fun getTokenKey(@Body request: GetTokenKeyRequest): Call<HiResponse<String?>>

    /**
     * The phone text travels in the request body, and a nullable String comes back.
     */
    @MustLogin
    @POST(".")
    fun encryptPhone(@Body request: PhoneEncryptionRequest): Call<HiResponse<String?>>

    /**
     * The annotation order differs from its neighbours, but Retrofit reads both annotations
     * regardless of order, so this method behaves like the others.
     */
    @POST(".")
    @MustLogin
    fun getConfigInfo(@Body req: ConfigInfoReq): Call<HiResponse<ConfigInfo?>>

    @POST(".")
    fun getPreOrderConfigInfo(@Body req: DeliverPreOrderConfigInfoReq): Call<HiResponse<DeliverPreOrderConfigInfo?>>

    /**
     * Both annotations are present despite the reversed order, unlike getPreOrderConfigInfo above.
     */
    @POST(".")
    @MustLogin
    fun confirmForTimeout(@Body req: ConfirmForTimeoutReq): Call<HiResponse<Any?>>

    /**
     * Returns HiResponse<Any>, which DeliverRepo exposes as HiResponse<*>.
     */
    @MustLogin
    @POST(".")
    fun driverCancel(@Body request: ExpressDriverCancelRequest): Call<HiResponse<Any>>

    /**
     * DeliverRepo always passes a default request here, so the body is the same on every call.
     */
    @MustLogin
    @POST(".")
    fun evaluateTag(@Body request: ExpressEvaluateTagRequest): Call<HiResponse<EvaluateTagResult?>>

    /**
     * The result is typed as a nullable ExpressPreCancelEntity, so an empty payload is allowed.
     */
    @MustLogin
    @POST(".")
    fun preCancel(@Body request: ExpressPreCancelRequest): Call<HiResponse<ExpressPreCancelEntity?>>

    /**
     * The body is a GetRemarkReq that DeliverRepo builds from a journey ID.
     */
    @MustLogin
    @POST(".")
    fun getRemark(@Body req: GetRemarkReq): Call<HiResponse<RemarkInfo?>>

    /**
     * The payload is Any?, matching contentRisk and confirmForTimeout, so callers get no typed
     * result.
     */
    @MustLogin
    @POST(".")
    fun submitCancelReason(@Body request: SubmitCancelReasonRequest): Call<HiResponse<Any?>>


}
