/*
 * Declares the Retrofit calls for auto-share settings, share QR images, user push status and the
 * driver-blame pre-check. Each method POSTs its request object as the body to the relative path
 * "." on the Retrofit base URL. Each returns an unsent Call wrapping a HiResponse.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.cancel.model.api.DriverBlamePreEntity
import com.cytavel.hitch.business.model.cancel.model.api.GetDriverBlamePreRequest
import com.cytavel.hitch.business.model.details.model.api.ShareQrImgRequest
import com.cytavel.hitch.business.model.match.model.entity.ShareQrImgEntity
import com.cytavel.hitch.business.model.model.api.TargetUserPushStatusRequest
import com.cytavel.hitch.business.model.model.api.UpdatePushStatusRequest
import com.cytavel.hitch.business.model.model.entity.TargetUserPushStatusEntity
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * getQrImg is the only method here without the MustLogin marker.
 */
interface HitchAuxiliaryService {

    /**
     * 获取自动分享信息
     */
    @MustLogin
    @POST(".")
    fun getAutoShare(@Body getAutoShareRequest: GetAutoShareInfoRequest): Call<HiResponse<AutoShareInfoEntity>>


    /**
     * 更新自动分享信息
     */
    @MustLogin
    @POST(".")
    fun updateAutoShare(@Body autoOrderShareSettingRequest: AutoOrderShareSettingRequest): Call<HiResponse<Any>>

    /**
     * 获取分享二维码图片
     */
    @POST(".")
    fun getQrImg(@Body shareQrImgRequest: ShareQrImgRequest): Call<HiResponse<ShareQrImgEntity>>

    /**
     * The payload is typed as Any, so the caller gets no typed result back, only the HiResponse
     * envelope.
     */
    @MustLogin
    @POST(".")
    fun updateUserPushStatus(@Body updatePushStatusRequest: UpdatePushStatusRequest): Call<HiResponse<Any>>

    /**
     * Fetches a DriverBlamePreEntity for the given GetDriverBlamePreRequest.
     */
    @MustLogin
    @POST(".")
    fun getDriverBlamePre(@Body getDriverBlamePreRequest: GetDriverBlamePreRequest): Call<HiResponse<DriverBlamePreEntity>>

    /**
     * Reads push status as a TargetUserPushStatusEntity.
     */
    @MustLogin
    @POST(".")
    fun getTargetUserPushStatus(@Body targetUserPushStatusRequest: TargetUserPushStatusRequest): Call<HiResponse<TargetUserPushStatusEntity>>


}
