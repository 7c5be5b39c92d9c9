/*
 * Declares the contract between an OCR capture presenter and its view, together with the constants
 * shared across the capture flow. The type codes are plain Ints, but other classes compare them by
 * their string forms "0" to "7", for example against CameraParam.type or uploadType.
 */
package com.alnovel.business.driverauth.presenter.ocr

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.alnovel.business.driverauth.handle.BackgroundInfo
import com.alnovel.business.driverauth.model.OcrActionModel
import com.alnovel.business.hybrid.model.OcrModelConfig
import com.alnovel.business.hybrid.model.OcrParseParam

interface OcrPresenter : BasePresenter {

    fun getCurrentAction(): OcrActionModel

    /**
     * The Intent parameter is non-null, so callers must not pass the null data that an activity
     * result can carry.
     */
    fun handleActivityResult(requestCode: Int, data: Intent)

    fun finishCapture()

    fun getUploadType(): String

    fun showLoading()

    fun hideLoading()

    fun takePhoto()

    fun openAlbum()

    fun onRetake()

    // 获取框的状态
    fun getFrameState()

    // 获取目前的拍照类型
    fun getCaptureType()

    /**
     * This is a suspend function, so it can only be called from a coroutine or another suspend
     * function.
     */
    suspend fun recognizeAsync(path: String)

    fun parseOcrResult(ocrParseParam: OcrParseParam)

    fun onCaptureDone()

    fun getModelConfig(): OcrModelConfig

    fun setCaptureStep(captureStep: Int)

    interface View : BaseView, ErrorMessageView, LoadingView {

        fun showTipRes(id: Int)

        fun showBackground(backgroundInfo: BackgroundInfo)

        fun showModelConfig(ocrModelConfig: OcrModelConfig)

        fun showText(textRes: String)

        fun showTwoTexts(allResult: String, resultContent: String)

        /**
         * 拍摄中tip文字
         */
        fun showCaptureTip()

    }

    companion object {

        /**
         * Code strings compared against these must use exactly toString() of these values, such as
         * "5" for TYPE_CAR, or they fall into the callers' default branches.
         */
        const val TYPE_NONE = 0
        const val TYPE_DRIVING_LICENSE = 1
        const val TYPE_DRIVING_LICENSE_BACK = 2
        const val TYPE_VEHICLE_LICENSE = 3
        const val TYPE_VEHICLE_LICENSE_BACK = 4
        const val TYPE_CAR = 5
        const val TYPE_CAR_BACK = 6
        const val TYPE_OTHER = 7

        /**
         * The two request codes differ, which lets a returned requestCode be matched to either the
         * camera or the album.
         */
        const val REQUEST_CODE_CAMERA = 1001
        const val REQUEST_CODE_ALBUM = 1002

        const val DELAY_MILLIS = 450L
    }
}
