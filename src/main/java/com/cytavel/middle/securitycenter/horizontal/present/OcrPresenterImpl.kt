/*
 * Concrete presenter for scene code "3". It supplies a fixed model config and starts capture
 * through the base class's camera-parameter methods. After the base uploads the file, it asks
 * VideoUploader for a check result and forwards pass or fail to the view.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Context
import android.text.Spanned
import android.text.SpannedString
import android.util.Log

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.video.ICarCheckResult
import com.cytavel.middle.securitycenter.video.VideoUploader

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OcrPresenterImpl(context: Context, view: OcrPresenter.View) :
    OcrBasePresenterImpl(context, view), CoroutineScope {

    /**
     * Each read creates a new SupervisorJob with no dispatcher. Launches therefore share no parent
     * job and run on Dispatchers.Default unless a dispatcher is given.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob()

    /** 展示处理中状态，延时后切换为完成状态 */
    private fun handleCheckFailed() {
        // Main is named explicitly because the scope's context carries no dispatcher.
        launch(Dispatchers.Main) {
            getView().setViewState(3)
            delay(PROGRESS_DELAY_MS)
            getView().setViewState(4)
        }
    }

    override fun goCapture() {
        Log.i("", "OcrPresenterImpl goCapture")
        // Goes through fillCameraParam, so registerDescribe, the preview notice and the shoot time
        // are added before the activity starts.
        fillCameraParam(CameraParam(getSceneCode(), "1", "1"))
    }

    override suspend fun uploadVideo(videoPath: String) {
        val mobile = DBAccessor.getInstance().getUserDBAccessor()?.getMobile()
        // The local copy lets the mutable property be smart-cast after the null check.
        val plateNum = plateNum
        // Without a stored mobile or plate, no check is requested and the view gets no callback.
        if (mobile != null && plateNum != null) {
            // The videoPath received here is the OSS file name that confirmVideo passes in.
            VideoUploader.getResultStatus(
                imgUrl = mobile,
                videoUrl = videoPath,
                taskId = plateNum,
                checkImgSource = "",
                carStatus = guideType ?: "",
                checkResult = object : ICarCheckResult {
                    override fun onCheckPassed() {
                        getView().showVideoUploaded(videoPath)
                    }

                    override fun onCheckFailed(code: String?, message: String?) {
                        getView().showCheckFailed(code, message)
                    }
                },
            )
        }
    }

    override fun buildModelConfig(): OcrModelConfig {
        val orcRegon = "请按图例上传图片，确保四角对齐，图像清晰可见"
        // The plain hint is wrapped as Spanned to fit the instruction field.
        var sb: Spanned = SpannedString.valueOf(orcRegon)
        val ocrModelConfig = OcrModelConfig(
            title = "",
            instruction = sb,
            hitchModelKey = "",
            captureMode = "1",
            bizScene = "",
            illustrationUrl = "https://resource.example/hitch_drawable_ocr_default.webp"
        )
        return ocrModelConfig
    }

    override fun getSceneCode(): String {
        return "3"
    }

    /**
     * Unlike goCapture, this goes straight to startTakeVideo, so registerDescribe is not set. The
     * notice and shoot time are passed through the constructor instead.
     */
    override fun goTakeVideo() {
        startTakeVideo(CameraParam(
            getSceneCode(),
            "1",
            "1",
            previewNotice = previewNotice,
            shootTime = shootTime
        ))
    }
}
