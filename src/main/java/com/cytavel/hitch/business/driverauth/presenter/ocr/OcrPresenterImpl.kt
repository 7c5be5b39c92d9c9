/*
 * Runs the default OCR step, which OcrBuildFactory returns for any type other than 4 or 5, on top
 * of OcrBasePresenterImpl with card type "3". handleVideoUpload sends the file path to
 * HitchDriverRepo.pareOCRDriverLicense, parses the response data as OcrGetResponse and wraps it in
 * an OcrResult<OcrInfo> for parseSuccess, then tells the view "1". Null data, JSON that won't
 * parse and an unsuccessful response all send "2" with the server message.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import android.text.SpannedString
import com.cytavel.express.repo.user.model.res.OcrGetResponse
import com.cytavel.express.repo.user.model.res.OcrGetResponse.Companion.convertToString
import com.cytavel.express.repo.user.model.res.OcrInfo
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.hybrid.model.OcrModelConfig
import com.cytavel.publicbundle.utils.JsonUtils
import java.net.URLEncoder

/**
 * Display   ocr识别
 **/
class OcrPresenterImpl(context: Context, view: OcrPresenter.View) :
    OcrBasePresenterImpl(context, view) {


    override fun startCapture() {
        startCapture(CameraParam("3", "1", "1"))
    }

    /**
     * Kept equal to the "3" passed in both CameraParam calls.
     */
    override fun getCardType(): String {
        return "3"
    }

    override fun startRecord() {
        startVideoCapture(CameraParam("3", "1", "1"))
    }

    override val modelConfig: OcrModelConfig?
        get() {
            // Rebuilt on every read, so the texts stay null without a context. captureType "1" is
            // separate from the card type "3".
            return OcrModelConfig(
                warnMessage = context?.getString(R.string.hitch_ocr_warn_message),
                captureType = "1",
                subDetailMsg = context?.getString(R.string.hitch_ocr_sub_detail_msg_prd)
                    ?.let { SpannedString.valueOf(it) },
                examplePictureTipsTitle = "拍摄要求：",
                examplePictureTipsContent = "https://resource.cdn.example/hitch_drawable_ocr_default.webp",
                topMessage = context?.getString(R.string.hitch_ocr_top_message)
            )
        }

    override suspend fun handleVideoUpload(path: String?) {
        // Unlike the car presenter, no extra positional argument is passed here. bizType, ocrType
        // and imageSourceType come from the base presenter.
        val response =
            HitchDriverRepo.pareOCRDriverLicense(
                path,
                bizType = bizType,
                ocrType = ocrType,
                imageSourceType = imageSourceType
            )
        if (response.isSuccess) {
            // On success, null data or a JSON parse failure sends "2" to the view and runs
            // onParseFailed.
            val ocrString = response.data.convertToString() ?: run {
                view.onParseResult("2", response.msg)
                onParseFailed()
                return
            }
            // A thrown parse error becomes null, so it takes the same "2" path as a null result.
            val ocrResponse: OcrGetResponse = try {
                JsonUtils.fromJson(ocrString, OcrGetResponse::class.java)
            } catch (e: Exception) {
                null
            } ?: run {
                view.onParseResult("2", response.msg)
                onParseFailed()
                return
            }
            val result = OcrResult<OcrInfo>().apply {
                validateResult = 1
                // Prefers the server url over the local path, encoded with the platform default
                // charset.
                imageUrl = URLEncoder.encode(ocrResponse.url ?: path)
                ocrInfo = OcrInfo.convert(ocrResponse)
                ocrInfoString = ocrString
            }
            parseSuccess(result)
            view.onParseResult("1", "")
        } else {
            view.onParseResult("2", response.msg)
            // onParseFailed is skipped when handleAnalyzeTimeout(path) returns true, and the view
            // gets "2" either way.
            if (!handleAnalyzeTimeout(path)) {
                onParseFailed()
            }
        }
    }


}
