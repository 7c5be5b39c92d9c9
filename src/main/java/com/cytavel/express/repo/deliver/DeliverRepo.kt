/*
 * Exposes each delivery-side server operation as a suspend function, so callers get a HiResponse
 * without handling Retrofit Call objects. Every method fetches the service from
 * ExpressNetClient.deliverService() on each call, invokes the matching method to build a Call, and
 * suspends on await until the response arrives. Most methods pass the caller's request through
 * unchanged. A few build the request themselves from a journey ID, a phone string, or nothing at
 * all. The object holds no fields, so no state is shared between calls on this side.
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
import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfoV2
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

object DeliverRepo {
    /**
     * The payload type is nullable, so callers must handle a response that carries no blame
     * result.
     */
    suspend fun appealCancelBlame(request: ExpressAppealCancelBlameRequest): HiResponse<ExpressAppealCancelBlameRsp?> {
        return ExpressNetClient.deliverService().appealCancelBlame(request).await()
    }

    /**
     * The result is HiResponse<*> because the service declares HiResponse<Any>. The star
     * projection lets callers inspect the response without depending on a payload type, since
     * nothing useful is read from the body.
     */
    suspend fun arrivalDestination(request: ExpressArrivalDestinationRequest): HiResponse<*> {
        return ExpressNetClient.deliverService().arrivalDestination(request).await()
    }

    /**
     * Uses the same star-projected result as arrivalDestination; only the request type and the
     * service method differ.
     */
    suspend fun arriveStartPlace(request: ExpressArriveStartPlaceRequest): HiResponse<*> {
        return ExpressNetClient.deliverService().arriveStartPlace(request).await()
    }

    /**
     * Confirming delivery yields an ExpressTimeBountyRsp payload rather than an empty body, though
     * that payload may still be null.
     */
    suspend fun confirmDelivery(request: ExpressConfirmDeliveryRequest): HiResponse<ExpressTimeBountyRsp?> {
        return ExpressNetClient.deliverService().confirmDelivery(request).await()
    }

    /**
     * Like arriveStartPlace, this widens the service's HiResponse<Any> to HiResponse<*>.
     */
    suspend fun confirmGetOnCar(request: ExpressConfirmGetOnCarRequest): HiResponse<*> {
        return ExpressNetClient.deliverService().confirmGetOnCar(request).await()
    }

    /**
     * Unlike the star-projected methods, this keeps HiResponse<Any?> exactly as the service
     * declares it.
     */
    suspend fun contentRisk(request: ExpressContentRiskRequest): HiResponse<Any?> {
        return ExpressNetClient.deliverService().contentRisk(request).await()
    }

    suspend fun getDeliveryCodeNum(request: ExpressGetDeliveryCodeNumRequest): HiResponse<ExpressGetDeliveryCodeNumRsp?> {
        return ExpressNetClient.deliverService().getDeliveryCodeNum(request).await()
    }

    suspend fun getPkResult(request: ExpressGetPkResultRequest): HiResponse<ExpressGetPkResultRsp?> {
        return ExpressNetClient.deliverService().getPkResult(request).await()
    }

    suspend fun getJourneyDetailConfig(request: ExpressJourneyDetailConfigRequest): HiResponse<ExpressJourneyDetailConfigRsp?> {
        return ExpressNetClient.deliverService().getJourneyDetailConfig(request).await()
    }

    /**
     * This and receiveOrderV2 are separate service methods with different request and result
     * types, and neither calls the other. Switching a caller between them means changing both
     * types.
     */
    suspend fun receiveOrder(request: ExpressReceiveOrderRequest): HiResponse<DriverReceiveOrderInfo?> {
        return ExpressNetClient.deliverService().receiveOrder(request).await()
    }

    suspend fun receiveOrderV2(request: ExpressReceiveOrderV2Request): HiResponse<DriverReceiveOrderInfoV2?> {
        return ExpressNetClient.deliverService().receiveOrderV2(request).await()
    }

    suspend fun resendSms(request: ExpressResendSmsRequest): HiResponse<ExpressResendSmsRsp?> {
        return ExpressNetClient.deliverService().resendSms(request).await()
    }

    /**
     * The ConfigInfoReq built by the caller is sent unchanged; this method adds nothing to it.
     */
    suspend fun getConfigInfo(req: ConfigInfoReq): HiResponse<ConfigInfo?> {
        return ExpressNetClient.deliverService().getConfigInfo(req).await()
    }

    /**
     * The driver-cancel result is star-projected like the other HiResponse<Any> calls, so only the
     * response status matters to callers.
     */
    suspend fun driverCancel(request: ExpressDriverCancelRequest): HiResponse<*> {
        return ExpressNetClient.deliverService().driverCancel(request).await()
    }

    /**
     * The pre-cancel result comes back as a nullable ExpressPreCancelEntity. This method does not
     * itself trigger driverCancel or submitCancelReason.
     */
    suspend fun preCancel(request: ExpressPreCancelRequest): HiResponse<ExpressPreCancelEntity?> {
        return ExpressNetClient.deliverService().preCancel(request).await()
    }

    /**
     * The cancel reason is sent as built by the caller, and the payload is left as Any?.
     */
    suspend fun submitCancelReason(request: SubmitCancelReasonRequest): HiResponse<Any?> {
        return ExpressNetClient.deliverService().submitCancelReason(request).await()
    }

    /**
     * Wraps the bare journey ID in a new GetRemarkReq so callers need not build the request. The
     * string is passed through without any check here.
     */
    suspend fun getRemark(journeyId: String): HiResponse<RemarkInfo?> {
        return ExpressNetClient.deliverService().getRemark(GetRemarkReq(journeyId)).await()
    }

    suspend fun evaluateTag(): HiResponse<EvaluateTagResult?> {
        // The request needs no caller input, so a fresh default ExpressEvaluateTagRequest is built
        // on every call.
        val request = ExpressEvaluateTagRequest()
        return ExpressNetClient.deliverService().evaluateTag(request).await()
    }

    suspend fun confirmForTimeout(journeyId: String): HiResponse<Any?> {
        // Wraps the journey ID in ConfirmForTimeoutReq the same way getRemark does.
        return ExpressNetClient.deliverService().confirmForTimeout(ConfirmForTimeoutReq(journeyId)).await()
    }

    suspend fun getTokenKey(): HiResponse<String?> {
        // A new GetTokenKeyRequest with default fields is built per call. The server's answer is
        // returned as a nullable String.
        val request = GetTokenKeyRequest()
        return ExpressNetClient.deliverService().getTokenKey(request).await()
    }

    suspend fun getPreOrderConfigInfo(journeyId: String): HiResponse<DeliverPreOrderConfigInfo?> {
        val req = DeliverPreOrderConfigInfoReq(journeyId)
        return ExpressNetClient.deliverService().getPreOrderConfigInfo(req).await()
    }

    suspend fun encryptPhone(content: String): HiResponse<String?> {
        // PhoneEncryptionRequest is created with no arguments and then filled through its mutable
        // content property. A new instance per call keeps one call's content from reaching
        // another.
        val request = PhoneEncryptionRequest()
        request.content = content
        return ExpressNetClient.deliverService().encryptPhone(request).await()
    }

}
