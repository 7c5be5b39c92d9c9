/*
 * Wraps driver-authentication gateway calls: an OSS token fetch, three OCR calls, an image upload
 * and a driver audit submission. Every call gets its service from DriverAuthNetClient. The OCR
 * functions build the same OcrGetRequest and differ only in endpoint and default card type (7, 3,
 * 5). The suspend functions await their call, while the token fetch runs synchronously.
 */
package com.alnovel.business.repo.api

import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitResult
import com.cytavel.networking.http.core.callback.ApiCallback
import com.alnovel.business.repo.DriverAuthNetClient
import com.alnovel.business.repo.model.driverAudit.DriverAudit
import com.cytavel.hitch.business.main.driver.model.api.DriverAuditRequest
import com.cytavel.express.repo.user.model.req.ImageUploadReq
import com.cytavel.express.repo.user.model.res.ImageUploadRes
import com.cytavel.express.repo.user.model.req.OcrGetRequest

object AuthApi {

    /**
     * The token body is returned only for a successful HTTP status; a non-success status or any
     * thrown exception yields null.
     */
    fun getVideoOssToken(businessCode: String = "1003"): HiResponse<OSSTokenResult>? {
        // execute() blocks the calling thread until the response arrives.
        return try {
            DriverAuthNetClient.getSecurityService().getVideoOssToken(VideoOSSRequest(businessCode)).execute()
                .takeIf { it.isSuccessful }?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * OCR 识别
     */
    suspend fun getOcrInfo(
        url: String?,
        ocrCardType: Int = 7,
        bizScene: String? = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String?,
        area: Int? = null,
        vehicleType: Int? = null
    ) = DriverAuthNetClient.getAuthService().getOcrResult(
        OcrGetRequest().apply {
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            // The request carries ocrType as text; for example, 2 is sent as "2".
            this.ocrType = ocrType.toString()
            this.fromType = fromType
            this.area = area
            this.vehicleType = vehicleType
        }
    ).await()

    /**
     * The url is sent as the file field of the upload request.
     */
    suspend fun uploadImage(url: String?, type: Int): HiResponse<ImageUploadRes> {
        return DriverAuthNetClient.getUserService().uploadImage(
            ImageUploadReq(type, file = url)
        ).await()
    }

    /**
     * 审核
     */
    suspend fun getDriverAudit(
        driverType: String? = "",
        callback: ApiCallback? = null,
    ): HiResponse<DriverAudit> {
        // Goes through the ECOTAXI-keyed AuthService, not the hitchregistergw one that the OCR
        // calls use.
        return DriverAuthNetClient.getEcotaxiAuthService().submitDriverAudit(request = DriverAuditRequest()
            .apply {
                // A null driverType is sent as an empty string, matching the default.
                this.driverType = driverType ?: ""
            }).awaitResult(callback, checkResult = true)
    }


    /**
     * OCR 识别
     */
    suspend fun  getOcrInfoSecondary(
        url: String?,
        ocrCardType: Int = 3,
        bizScene: String? = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String?,
        area: Int? = null,
        vehicleType: Int? = null
    ) = DriverAuthNetClient.getAuthService().getOcrInfo(
        OcrGetRequest().apply {
            // Same request as getOcrInfo, but sent to the service's getOcrInfo endpoint with card
            // type 3 by default.
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            this.ocrType = ocrType.toString()
            this.fromType = fromType
            this.area = area
            this.vehicleType = vehicleType
        }
    ).await()

    /**
     * OCR 识别
     */
    suspend fun getOcrInfoTertiary(
        url: String?,
        ocrCardType: Int = 5,
        bizScene: String? = "HITCH_NORMAL",
        ocrType: Int,
        fromType: String?,
        area: Int? = null,
        vehicleType: Int? = null
    ) = DriverAuthNetClient.getAuthService().getOcrStatus(
        OcrGetRequest().apply {
            // Same request again, sent to getOcrStatus, with card type 5 by default.
            this.url = url
            this.ocrCardType = ocrCardType
            this.bizScene = bizScene
            this.ocrType = ocrType.toString()
            this.fromType = fromType
            this.area = area
            this.vehicleType = vehicleType
        }
    ).await()

}
