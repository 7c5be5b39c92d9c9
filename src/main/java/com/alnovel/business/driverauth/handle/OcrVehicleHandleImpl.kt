/*
 * Configures the vehicle-licence OCR screen and handles the upload result. After an image is
 * uploaded, onUploadSuccess sends it to AuthApi.requestOcr with the action's biz scene and the
 * params' OCR type, from type, area and vehicle type. It then reports back through the callbacks
 * in OcrPareParams. openCamera starts capture with the type returned by getType.
 */
package com.alnovel.business.driverauth.handle

import android.content.Context
import android.text.SpannedString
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

class OcrVehicleHandleImpl(context: Context, currentAction: OcrActionModel) : BaseOcrImpl(context, currentAction) {

    /**
     * The sub-detail string is wrapped as a SpannedString. The type "2" and the remaining values
     * are passed to OcrModelConfig by name.
     */
    override fun getOcrModelConfig(context: Context): OcrModelConfig {
        return OcrModelConfig(
            context.getString(R.string.hitch_ocr_top_message_vehicle),
            context.getString(R.string.hitch_ocr_sub_detail_msg_prd)
                ?.let { SpannedString.valueOf(it) },
            warnMessage = context.getString(R.string.hitch_ocr_driving_warn_message),
            type = "2",
            requireTitle = "拍摄要求：",
            defaultImageUrl = "https://resource.example/hitch_drawable_ocr_vehicle_licence_default.webp"
        )
    }

    override suspend fun onUploadSuccess(url: String, ocrParams: OcrPareParams) {
        val response = AuthApi.requestOcr(
            url,
            bizScene = currentAction.mBizScene,
            ocrType = ocrParams.ocrType,
            fromType = ocrParams.fromType,
            area = ocrParams.area,
            pageType = ocrParams.vehicleType,
        )
        if (response.isSuccess) {
            val data = OcrGetResponse.convertToString(response.data)
            // A parse failure becomes null instead of throwing, so the success callback still
            // fires with the raw data and the uploaded url.
            val ocrVehicleLicenceResponse: OcrVehicleLicenceResponse? = try {
                JsonUtils.fromJson(data, OcrVehicleLicenceResponse::class.java)
            } catch (e: Exception) {
                null
            }
            ocrParams.successCallBack?.invoke(
                    OcrResult().apply {
                        // Every successful response is reported with validateResult 1, whether or
                        // not the data parsed.
                        validateResult = 1
                        // 图片上传完成后的链接
                        imageUrl = URLEncoder.encode(ocrVehicleLicenceResponse?.url ?: url)
                        ocrInfoString = data
                    }
                )
        } else {
            // On a non-success response only the fail callback runs, with the server's code and
            // message.
            ocrParams.failCallBack?.invoke(response.code, response.msg)
        }
    }

    override fun getType(): String {
        // The same value is the first CameraParam argument in openCamera.
        return "4"
    }

    override fun openCamera() {
        // Starts capture with getType() and two fixed "1" values.
        launchCapture(CameraParam<HashMap<String, String>>(getType(), "1", "1"))
    }
}
