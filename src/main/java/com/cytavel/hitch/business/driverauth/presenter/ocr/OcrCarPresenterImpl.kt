/*
 * Runs the real-car photo step on top of OcrBasePresenterImpl, using card type "5" for both photo
 * and video capture. handleVideoUpload sends the captured file path to HitchDriverRepo.pareOCRCar,
 * turns the response data into a JSON string, parses it as OcrCarResponse and wraps it in an
 * OcrResult<OcrH5CarInfo>. That result goes to parseSuccess before the view is sent "1", and every
 * failure path sends "2" with the server message.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import android.text.SpannedString
import com.cytavel.express.repo.user.model.res.OcrCarResponse
import com.cytavel.express.repo.user.model.res.OcrGetResponse.Companion.convertToString
import com.cytavel.express.repo.user.model.res.OcrH5CarInfo
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.hybrid.model.OcrModelConfig
import com.cytavel.publicbundle.utils.JsonUtils
import java.net.URLEncoder

/**
 * Display   实车照片
 **/
class OcrCarPresenterImpl(context: Context, view: OcrPresenter.View) :
    OcrBasePresenterImpl(context, view) {

    /**
     * Matches the "5" in both CameraParam calls below and the type 5 that OcrBuildFactory maps to
     * this class.
     */
    override fun getCardType(): String {
        return "5"
    }

    override fun startCapture() {
        startCapture(CameraParam("5", "1", "1"))
    }

    override fun startRecord() {
        startVideoCapture(CameraParam("5", "1", "1"))
    }

    override val modelConfig: OcrModelConfig?
        get() {
            // A new config is built on every read, and the string fields are null while context is
            // null. captureType is "3" here, which is not the card type "5".
            return OcrModelConfig(
                warnMessage = context?.getString(R.string.hitch_ocr_car_warn_message),
                captureType = "3",
                subDetailMsg = context?.getString(R.string.hitch_ocr_sub_detail_msg_car_prd)
                    ?.let { SpannedString.valueOf(it) },
                examplePictureTipsTitle = "拍摄要求：",
                examplePictureTipsContent = "https://resource.cdn.example/hitch_drawable_ocr_real_car_default.webp",
                topMessage = context?.getString(R.string.hitch_ocr_top_message_car)
            )
        }


    override suspend fun handleVideoUpload(path: String?) {
        val response =
            HitchDriverRepo.pareOCRCar(path, 9, bizType, ocrType, imageSourceType)
        if (response.isSuccess) {
            // On success, null data or JSON that fails to parse is reported to the view as "2".
            val ocrString = response.data.convertToString() ?: run {
                view.onParseResult("2", response.msg)
                onParseFailed()
                return
            }
            // An exception from JsonUtils.fromJson becomes null, so it takes the same "2" path as
            // a null result.
            val carResponse: OcrCarResponse = try {
                JsonUtils.fromJson(ocrString, OcrCarResponse::class.java)
            } catch (e: Exception) {
                null
            } ?: run {
                view.onParseResult("2", response.msg)
                onParseFailed()
                return
            }
            val result = OcrResult<OcrH5CarInfo>().apply {
                validateResult = 1
                // The server's url is preferred, and the local path is used only when it is null.
                // The one-argument URLEncoder.encode uses the platform default charset.
                imageUrl = URLEncoder.encode(carResponse.url ?: path)
                ocrInfo = OcrH5CarInfo.convert(carResponse)
                ocrInfoString = ocrString
            }
            parseSuccess(result)
            view.onParseResult("1", "")
        } else {
            view.onParseResult("2", response.msg)
            // The view already has "2" at this point, and onParseFailed runs only when
            // handleAnalyzeTimeout(path) returns false.
            if (!handleAnalyzeTimeout(path)) {
                onParseFailed()
            }
        }
    }


}
