/*
 * Runs the vehicle-licence step on top of OcrBasePresenterImpl with card type "4", the class that
 * OcrBuildFactory returns for type 4. handleVideoUpload sends the captured file path to
 * HitchDriverRepo.pareOCRDrivingLicense, parses the response data as OcrVehicleLicenceResponse and
 * converts it into an OcrResult<OcrH5VehicleInfo>. That result is handed to parseSuccess before
 * the view gets "1". A failed response, null data or JSON that won't parse all send "2" with the
 * server message and lead to onParseFailed, except for a failed response that handleAnalyzeTimeout
 * reports as handled.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import android.text.SpannedString
import com.cytavel.express.repo.user.model.res.OcrGetResponse.Companion.convertToString
import com.cytavel.express.repo.user.model.res.OcrH5VehicleInfo
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.express.repo.user.model.res.OcrVehicleLicenceResponse
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.hybrid.model.OcrModelConfig
import com.cytavel.publicbundle.utils.JsonUtils
import java.net.URLEncoder

/**
 * Display   行驶证OCR
 **/
class OcrVehiclePresenterImpl(context: Context, view: OcrPresenter.View) :
    OcrBasePresenterImpl(context, view) {

    /**
     * Must match the "4" passed to CameraParam in startCapture and startRecord.
     */
    override fun getCardType(): String {
        return "4"
    }

    override fun startCapture() {
        startCapture(CameraParam("4", "1", "1"))
    }

    override fun startRecord() {
        startVideoCapture(CameraParam("4", "1", "1"))
    }

    override val modelConfig: OcrModelConfig?
        get() {
            // captureType is "2" here. subDetailMsg reuses the same string resource as the default
            // presenter, while the warn and top messages are vehicle-specific. Each read builds a
            // new config, and the texts are null if context is null.
            return OcrModelConfig(
                warnMessage = context?.getString(R.string.hitch_ocr_driving_warn_message),
                captureType = "2",
                subDetailMsg = context?.getString(R.string.hitch_ocr_sub_detail_msg_prd)
                    ?.let { SpannedString.valueOf(it) },
                examplePictureTipsTitle = "拍摄要求：",
                examplePictureTipsContent = "https://resource.cdn.example/hitch_drawable_ocr_vehicle_licence_default.webp",
                topMessage = context?.getString(R.string.hitch_ocr_top_message_vehicle)
            )
        }


    override suspend fun handleVideoUpload(path: String?) {
        // Named arguments only, with no extra positional value as in the car presenter.
        val response =
            HitchDriverRepo.pareOCRDrivingLicense(
                path,
                bizType = bizType,
                ocrType = ocrType,
                imageSourceType = imageSourceType
            )
        if (response.isSuccess) {
            // On success, null data or JSON that won't parse into OcrVehicleLicenceResponse is
            // reported to the view as "2".
            val ocrString = response.data.convertToString() ?: run {
                view.onParseResult("2", response.msg)
                onParseFailed()
                return
            }
            // Parse exceptions are folded into null so they share the failure branch below.
            val licenceResponse: OcrVehicleLicenceResponse = try {
                JsonUtils.fromJson(ocrString, OcrVehicleLicenceResponse::class.java)
            } catch (e: Exception) {
                null
            } ?: run {
                view.onParseResult("2", response.msg)
                onParseFailed()
                return
            }
            val result = OcrResult<OcrH5VehicleInfo>().apply {
                validateResult = 1
                // The server url wins over the local path. The chosen value is URL-encoded with
                // the platform default charset.
                imageUrl = URLEncoder.encode(licenceResponse.url ?: path)
                ocrInfo = OcrH5VehicleInfo.convert(licenceResponse)
                ocrInfoString = ocrString
            }
            // validateResult is always 1 on this path, and ocrInfoString keeps the raw JSON next
            // to the converted OcrH5VehicleInfo.
            parseSuccess(result)
            view.onParseResult("1", "")
        } else {
            view.onParseResult("2", response.msg)
            // The "2" has already been sent, so this only decides whether onParseFailed also runs.
            // That happens when handleAnalyzeTimeout(path) returns false.
            if (!handleAnalyzeTimeout(path)) {
                onParseFailed()
            }
        }
    }


}
