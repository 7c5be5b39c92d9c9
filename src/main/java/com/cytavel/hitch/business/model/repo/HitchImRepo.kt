/*
 * Wraps the app's instant-messaging network calls in one stateless singleton: each suspend method
 * either builds a request from its parameters or takes one ready-made, hands it to the matching
 * HitchNetClient.imService call, and suspends on await until an HiResponse comes back. The object
 * keeps no fields of its own; the only outside state it reads is the stored user GUID, in
 * getImToken. Six methods (token, system hint, send check, quick list, message send and degrade)
 * pass checkLoginStatus = true to await, while the rest leave await's own defaults. Callers must
 * be inside a coroutine, since every method suspends.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.im.call.model.api.AddVoiceCallRecordRequest
import com.cytavel.hitch.business.im.call.model.api.ImVoiceCallPreInfoRequest
import com.cytavel.hitch.business.im.call.model.api.ImVoiceCallPushRequest
import com.cytavel.hitch.business.im.call.model.api.MissedCallCountRequest
import com.cytavel.hitch.business.im.call.model.api.MissedCallListRequest
import com.cytavel.hitch.business.im.call.model.api.MobileCalledRequest
import com.cytavel.hitch.business.im.call.model.api.UpdateVoiceCallRecordRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImAiReplyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImCpRpInviteAnswerRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImPassengerConfirmCpRpRequest
import com.cytavel.hitch.business.im.chat.global.model.api.HitchImInnerPushClearRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleCheckModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleClickModifyJourneyButtonRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleModifyJourneyRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleModifyItineraryCardActionRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleImListRequest
import com.cytavel.hitch.business.im.chat.global.model.api.VehicleImMyOrderRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchCheckAllowSendMsgRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchCheckVoiceCallRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchGetImQuickListRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchIMDegradeRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImAliOSSRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImNicknameRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImRefuseOrderRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImUserIdentifierRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchSendImMessageRequest
import com.cytavel.hitch.business.im.transfer.model.api.TransferDetailRequest
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.model.api.HitchGetImSysHintRequest
import com.cytavel.hitch.business.model.model.api.HitchGetImTokenRequest
import com.cytavel.hitch.business.model.model.api.HitchImStatusQueryRequest
import com.cytavel.hitch.business.model.model.api.HitchImStatusUploadRequest
import com.cytavel.hitch.business.model.model.entity.HitchImSystemHint
import com.cytavel.hitch.business.model.model.entity.HitchImToken
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/**
 * Holds no state, so any caller on any coroutine gets the same behaviour, and the order of calls
 * does not matter to this object.
 */
object HitchImRepo {
    /**
     * Requests the IM token for the user who is stored locally; isConnectFlag is sent as the
     * request's refresh field.
     */
    suspend fun getImToken(
        isConnectFlag: Boolean = false,
        callback: ApiCallback? = null
    ): HiResponse<HitchImToken> {
        return HitchNetClient.imService.getImToken(HitchGetImTokenRequest().apply {
            // A missing stored GUID becomes an empty string rather than null, so the request is
            // still sent and the server decides how to answer.
            userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
            refresh = isConnectFlag
        }).await(callback = callback, checkLoginStatus = true)
    }

    /**
     * Fills a system-hint request from loose parameters. Role defaults to 1 and every id defaults
     * to an empty string, so a call with no arguments still sends a complete request.
     */
    suspend fun getImSystemHint(
        targetUserNewId: String = "",
        senderUserNewId: String = "",
        orderGuid: String = "",
        role: Int = 1,
        callback: ApiCallback? = null
    ): HiResponse<HitchImSystemHint> {
        return HitchNetClient.imService.getImSystemHint(HitchGetImSysHintRequest().apply {
            this.targetUserNewId = targetUserNewId
            this.senderUserNewId = senderUserNewId
            this.role = role
            this.orderGuid = orderGuid
        }).await(callback = callback, checkLoginStatus = true)
    }

    /**
     * The return type is inferred from the service call. Ids default to empty strings and
     * sceneType defaults to 1.
     */
    suspend fun checkAllowSendMsg(
        journeyType: Int? = null,
        targetUserNewId: String = "",
        senderUserNewId: String = "",
        orderGuid: String = "",
        sceneType: Int = 1,
        callback: ApiCallback? = null
    ) =
        HitchNetClient.imService.checkAllowSendMsg(HitchCheckAllowSendMsgRequest().apply {
            this.targetUserNewId = targetUserNewId
            this.senderUserNewId = senderUserNewId
            this.orderGuid = orderGuid
            this.sceneType = sceneType
            // Only -1 leaves journeyType as the request object's own default. Any other value,
            // including the null default, is copied over. For example, journeyType = -1 leaves the
            // field untouched, while journeyType = 2 sends 2.
            if (journeyType != -1) {
                this.journeyType = journeyType
            }
        }).await(callback = callback, checkLoginStatus = true)

    /**
     * Passes a caller-built quick-list request straight through and asks await to check the login
     * status.
     */
    suspend fun getQuickList(
        request: HitchGetImQuickListRequest,
        callback: ApiCallback? = null
    ) = HitchNetClient.imService.getQuickList(request).await(callback = callback, checkLoginStatus = true)

    /**
     * Passes the callback by position and does not pass the login-status flag.
     */
    suspend fun getIMTransferInfo(
        request: TransferDetailRequest,
        callback: ApiCallback? = null
    ) = HitchNetClient.imService.getIMTransferInfo(request).await(callback)

    /**
     * Builds the outgoing chat message. Only targetUserId has no default; bizType and sceneType
     * default to 1 and the other fields to zero or empty values.
     */
    suspend fun sendImMessage(
        bizType: Int = 1,
        targetUserId: String,
        content: String = "",
        orderGuid: String = "",
        msgType: Int = 0,
        msgId: String = "",
        sendType: Int = 0,
        sceneType: Int = 1,
        quickMsgType: Int = 0,
        hitchPercent: String = "",
        startAdressDistance: Int = 0,
        endAdressDistance: Int = 0,
        callback: ApiCallback? = null,
        fusions: Boolean = false,
    ) =
        HitchNetClient.imService.sendImMessage(HitchSendImMessageRequest().apply {
            this.bizType = bizType
            this.targetUserId = targetUserId
            this.content = content
            this.orderGuid = orderGuid
            this.msgId = msgId
            this.msgType = msgType
            this.sendType = sendType
            this.sceneType = sceneType
            this.hitchPercent = hitchPercent
            // quickMsgType is copied only when it equals 1. Any other value, such as the default
            // 0, leaves the request's own default in place.
            if(quickMsgType == 1){
            this.quickMsgType = quickMsgType
            }
            // When fusions is false, source is not touched and keeps the request's default value.
            if (fusions) {
                this.source = 4
            }
            // Replaces ext with a new map on every send, always holding both distance keys spelled
            // as written here. With the defaults, both values are 0.
            ext = hashMapOf<String, Any>("startAdressDistance" to startAdressDistance, "endAdressDistance" to endAdressDistance)
        }).await(callback = callback, checkLoginStatus = true)

    /**
     * This and the calls below up to imStatusUpload take no callback and call await with no
     * arguments.
     */
    suspend fun getHitchImNickname(request: HitchImNicknameRequest) =
        HitchNetClient.imService.getHitchImNickname(request = request).await()

    /**
     * Sends a fresh, empty OSS request each time, so this call takes no parameters.
     */
    suspend fun getHitchImAliOSS() =
        HitchNetClient.imService.getHitchImAliOSS(HitchImAliOSSRequest()).await()


    /**
     * Missed-call count, mobile-called and missed-call list share the same pattern: a pass-through
     * request with a plain await.
     */
    suspend fun getMissedCallCount(request: MissedCallCountRequest) =
        HitchNetClient.imService.getMissedCallCount(request).await()

    suspend fun getMobileCalled(request: MobileCalledRequest) =
        HitchNetClient.imService.getMobileCalled(request).await()

    suspend fun getMissedCallList(request: MissedCallListRequest) =
        HitchNetClient.imService.getMissedCallList(request).await()

    /**
     * Voice-call record add and update, pre-info, and push accept an optional callback but do not
     * ask for a login-status check.
     */
    suspend fun addVoiceCallRecord(request: AddVoiceCallRecordRequest, callback: ApiCallback? = null) =
        HitchNetClient.imService.addVoiceCallRecord(request).await(callback)

    suspend fun updateVoiceCallRecord(request: UpdateVoiceCallRecordRequest, callback: ApiCallback? = null) =
        HitchNetClient.imService.updateVoiceCallRecord(request).await(callback = callback)

    suspend fun getVoiceCallPreInfo(requestIm: ImVoiceCallPreInfoRequest, callback: ApiCallback? = null) =
        HitchNetClient.imService.getVoiceCallPreInfo(requestIm).await(callback = callback)

    suspend fun getHitchImUserIdentifier(request: HitchImUserIdentifierRequest) =
        HitchNetClient.imService.getHitchImUserIdentifier(request).await()

    suspend fun getHitchCheckVoiceCall(request: HitchCheckVoiceCallRequest) =
        HitchNetClient.imService.getHitchCheckVoiceCall(request).await()

    /**
     * The only pass-through call besides getQuickList that sets checkLoginStatus = true.
     */
    suspend fun getIMDegrade(request: HitchIMDegradeRequest, callback: ApiCallback? = null) =
        HitchNetClient.imService.getIMDegrade(request).await(callback = callback, checkLoginStatus = true)

    suspend fun imCallPushRequest(request: ImVoiceCallPushRequest, callback: ApiCallback? = null) =
        HitchNetClient.imService.imCallPushRequest(request).await(callback = callback)

    /**
     * The status query and the imStatusUpload call at the end of the object are separate
     * pass-throughs. Nothing here ties the order of one to the other.
     */
    suspend fun imStatusQuery(request: HitchImStatusQueryRequest) =
        HitchNetClient.imService.imStatusQuery(request).await()

    suspend fun imRefuseOrder(request: HitchImRefuseOrderRequest) =
        HitchNetClient.imService.imRefuseOrder(request).await()

    suspend fun innerPushClear(request: HitchImInnerPushClearRequest) =
        HitchNetClient.imService.imInnerPushClear(request).await()

    /**
     * Fetches the vehicle IM list. The caller fills in the request fully.
     */
    suspend fun imGetImList(request: VehicleImListRequest) =
        HitchNetClient.imService.imGetImList(request).await()

    //获取顺路IM
    suspend fun imGetMyOrder(request: VehicleImMyOrderRequest) =
        HitchNetClient.imService.imGetMyOrder(request).await()

    /**
     * The journey-modification calls (check, button click, modify, and itinerary card action) are
     * independent pass-throughs. Any required order between them is up to the caller.
     */
    suspend fun checkModifyJourney(request: VehicleCheckModifyJourneyRequest) =
        HitchNetClient.imService.checkModifyJourney(request).await()

    suspend fun clickModifyJourneyButton(request: VehicleClickModifyJourneyButtonRequest) =
        HitchNetClient.imService.clickModifyJourneyButton(request).await()

    suspend fun modifyJourney(request: VehicleModifyJourneyRequest) =
        HitchNetClient.imService.modifyJourney(request).await()

    suspend fun modifyItineraryCardAction(request: VehicleModifyItineraryCardActionRequest) =
        HitchNetClient.imService.modifyItineraryCardAction(request).await()

    /**
     * Requests an AI reply with a caller-built request. The response is returned as-is for the
     * caller to unwrap.
     */
    suspend fun getAiReply(request: HitchImAiReplyRequest) =
        HitchNetClient.imService.getAiReply(request).await()

    /**
     * The passenger confirmation and the invite answer each send their own caller-built request
     * without changing it.
     */
    suspend fun passengerConfirmCpRp(request: HitchImPassengerConfirmCpRpRequest) =
        HitchNetClient.imService.passengerConfirmCpRp(request).await()

    suspend fun answerCpRpInvite(request: HitchImCpRpInviteAnswerRequest) =
        HitchNetClient.imService.answerCpRpInvite(request).await()


    /**
     * Uploads IM status with a plain await, like the other pass-through calls that take no
     * callback.
     */
    suspend fun imStatusUpload(request: HitchImStatusUploadRequest) =
        HitchNetClient.imService.imStatusUpload(request).await()



}
