/*
 * Suspending wrappers around HitchNetClient.auxiliaryService, all callable only from a coroutine.
 * Some methods take a ready-made request. Others build one from plain arguments. Each awaits the
 * response with an optional ApiCallback and returns the awaited result. The share QR image call
 * alone uses awaitWithOptions instead of await.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.cancel.model.api.GetDriverBlamePreRequest
import com.cytavel.hitch.business.model.details.model.api.ShareQrImgRequest
import com.cytavel.hitch.business.model.model.api.TargetUserPushStatusRequest
import com.cytavel.hitch.business.model.model.api.UpdatePushStatusRequest
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback

object HitchAuxiliaryRepo {

    /**
     * The caller's request is passed through unchanged. The two auto-share methods below follow
     * the same pattern.
     */
    suspend fun getDriverBlamePre(
        request: GetDriverBlamePreRequest,
        callback: ApiCallback? = null
    ) = HitchNetClient.auxiliaryService
        .getDriverBlamePre(request)
        .let { response->
            response.await(callback)
        }


    suspend fun getAutoShareInfo(
        request: GetAutoShareInfoRequest,
        callback: ApiCallback? = null
    ) = HitchNetClient.auxiliaryService
        .getAutoShare(request)
        .let { response ->
            response.await(callback)
        }

    suspend fun updateAutoShare(
        request: AutoOrderShareSettingRequest,
        callback: ApiCallback? = null
    ) = HitchNetClient.auxiliaryService
        .updateAutoShare(request)
        .let { response ->
            response.await(callback)
        }

    /**
     * The request is built first, then sent, then awaited, in a single expression chain.
     */
    suspend fun getTargetUserPushStatus(
        targetUserNewId: String,
        callback: ApiCallback? = null
    ) = TargetUserPushStatusRequest()
            .apply {
                // The argument named targetUserNewId is stored in the request's targetUserId
                // field.
                this.targetUserId = targetUserNewId
            }
            .let { request ->
                HitchNetClient.auxiliaryService.getTargetUserPushStatus(request)
            }
            .let { response ->
                response.await(callback)
            }

    suspend fun updateUserPushStatus(
        pushStatus: Boolean,
        callback: ApiCallback? = null
    ) = UpdatePushStatusRequest()
            .apply {
                // The Boolean is copied straight into the request, so both true and false are sent
                // explicitly.
                this.pushStatus = pushStatus
            }
            .let { request ->
                HitchNetClient.auxiliaryService.updateUserPushStatus(request)
            }.let { response ->
                response.await(callback)
            }

    suspend fun getShareQrImg(
        jyGuid: String?=null,
        jyType: Int?=null,
        callback: ApiCallback?=null
    ) = ShareQrImgRequest().apply {
        // A null argument becomes an empty guid or a type of 0, so neither field is left null. For
        // example, calling with no arguments sends guid "" and type 0.
        this.journeyGuid = jyGuid ?:""
        this.journeyType = jyType ?:0
    }.let {
        // Unlike every other call here, the QR image response is awaited with isLong = true.
        HitchNetClient.auxiliaryService
            .getQrImg(it)
            .let { response ->
                response.awaitWithOptions(callback, isLong = true)
            }
    }



}
