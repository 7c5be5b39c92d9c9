/*
 * Handles OCR of the back page of a vehicle licence: it supplies the capture screen config, opens
 * the main and secondary cameras, and uploads a captured image for recognition. uploadAndRecognize
 * sends the image with scene 6 and the fields of the given OcrPareParams to
 * AuthApi.getOcrInfoTertiary. It then reports through that object's callbacks: success builds an
 * OcrResult from the returned JSON, and failure passes the server code and message on.
 */
package com.alnovel.business.driverauth.handle

import android.content.Context
import androidx.core.text.toSpanned
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.JsonUtils
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.driverauth.model.OcrPareParams
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.repo.api.AuthApi
import com.alnovel.business.repo.model.camera.CameraParam
import com.alnovel.business.repo.model.ocr.OcrGetResponse
import com.alnovel.business.repo.model.ocr.OcrResult
import com.alnovel.business.repo.model.ocr.OcrVehicleLicenceResponse
import java.net.URLEncoder

/**
 * 车辆证件副页
 */
class OcrVehicleBackHandleImpl(context: Context, currentAction: OcrActionModel) : BaseOcrImpl(context, currentAction) {
    /**
     * Passed as the first CameraParam value in openCamera; uploadAndRecognize passes the matching
     * literal 6 on its own.
     */
    override val ocrSceneCode: String
        get() = "6"

    override fun buildModelConfig(context: Context): OcrModelConfig {
        return OcrModelConfig(
            context.getString(R.string.hitch_ocr_top_message_vehicle_back),
            context.getString(R.string.hitch_ocr_sub_detail_msg_prd_new)?.toSpanned(),
            hint = context.getString(R.string.hitch_ocr_driving_warn_message),
            requestType = "2",
            url = "https://m.ridehost.example/resource/12417/tWO68Bmx0Q.png?x-oss-process=image/quality,q_80",
            subDetailMessage = "拍摄要求："
        )
    }

    override suspend fun uploadAndRecognize(localPath: String, pareParams: OcrPareParams) {
        val result = AuthApi.getOcrInfoTertiary(
            localPath,
            6,
            currentAction.mBizScene,
            pareParams.ocrType,
            pareParams.fromType,
            pareParams.area,
            pareParams.vehicleType
        )
        if (result.isSuccess) {

            // The raw payload is turned into one JSON string that is both parsed below and kept
            // whole in ocrInfoString.
            val jsonString = OcrGetResponse.convertToString(result.data as String?)

            // A parse failure gives null instead of throwing, so success is still reported with
            // the local path as the image.
            val vehicleLicenceInfo: OcrVehicleLicenceResponse? = try {
                JsonUtils.fromJson(jsonString, OcrVehicleLicenceResponse::class.java)
            } catch (e: Exception) {
                null
            }

            val ocrResult = OcrResult()
            ocrResult.validateResult = 1
            // Uses the parsed url when present, else the local path; for example, a null response
            // encodes localPath.
            ocrResult.imageUrl = URLEncoder.encode(vehicleLicenceInfo?.url ?: localPath)
            ocrResult.ocrInfoString = jsonString
            pareParams.successCallBack?.invoke(ocrResult)
        } else {
            pareParams.failCallBack?.invoke(result.code, result.msg)
        }
    }

    override fun openCamera() {
        startCamera(CameraParam(ocrSceneCode, "1", "1"))
    }

    override fun openSecondaryCamera() {
        startSecondaryCamera(CameraParam("4", "1", "1"))
    }
}
