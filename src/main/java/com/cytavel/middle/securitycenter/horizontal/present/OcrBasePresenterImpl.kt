/*
 * Drives a capture-and-upload screen. applyParseParam stores the scene, plate and preview
 * settings, then fillCameraParam or startTakeVideo opens TakeVideoActivity, and onActivityResult
 * stores the returned path. confirmVideo uploads that file to OSS under a name built from the
 * user's mobile, the Base64 plate and a timestamp, and gives the name to the subclass's
 * uploadVideo. The view follows numeric states: 0 after reset, 1 once a video is chosen, 2 while
 * uploading, and 3 then 4 when the upload returns no ETag.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.video.VideoUploader
import com.cytavel.publicbundle.utils.JsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class OcrBasePresenterImpl(context: Context, private val view: OcrPresenter.View) :
    AbstractMustLoginPresenter(context, view), OcrPresenter {

    /**
     * Set only by onActivityResult and cleared by cancel and reset. confirmVideo does nothing
     * while it is null or empty.
     */
    private var videoPath: String? = null

    /** 按 bizScene 映射：201=HITCH_NORMAL, 202=HITCH_ECONOMIC, 203=HITCH_DELIVERY */
    private var hitchType: String? = null

    protected var plateNum: String? = null
    protected var guideType: String? = null

    /**
     * Filled only by loadNetConfig. Until then fillCameraParam passes a null registerDescribe.
     */
    private var modelConfig: OcrModelConfig? = null

    /** 业务标识，缺省为 "201" */
    private var bizScene: String? = null

    protected var previewNotice: String? = null
    protected var shootTime: Int? = null

    /** 采集渠道：101=拍摄；102=相册 */
    private var captureType: String = "101"

    abstract suspend fun uploadVideo(videoPath: String)
    abstract fun getSceneCode():String

    fun getView(): OcrPresenter.View = view

    /** 按 bizScene 映射到 hitchType 字符串 */
    private fun toHitchType(bizScene: String?): String = when (bizScene) {
        "202" -> "HITCH_ECONOMIC"
        "203" -> "HITCH_DELIVERY"
        else -> "HITCH_NORMAL"
    }

    /**
     * Suspends, so it must be called from a coroutine. With the 800 ms delay, the view stays in
     * state 3 for 0.8 s before moving to state 4.
     */
    suspend fun showProgressThenDone() {
        view.setViewState(3)
        delay(PROGRESS_DELAY_MS)
        view.setViewState(4)
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Both request codes are accepted, though startTakeVideo launches with 1002. A null Intent
        // leaves the path, capture type and view state unchanged.
        if (requestCode == 1001 || requestCode == 1002) {
            if (data != null) {
                videoPath = data.getStringExtra("path") ?: ""
                // A missing extra reads as 0, so only a positive flag counts as album. For
                // example, isAlbum=1 gives "102".
                val isAlbum = data.getIntExtra("isAlbum", 0) > 0
                // 相册返 102，拍摄返 101
                captureType = if (isAlbum) "102" else "101"
                view.showVideoPath(videoPath ?: "")
                view.setViewState(1)
            }
        }
    }

    /**
     * 填充 bizScene/registerDescribe/previewNotice/shootTime 后启动拍摄
     */
    protected fun fillCameraParam(param: CameraParam) {
        Log.i("", "goCapture context is $context")
        // Nothing is filled or launched when context is null.
        context?.let {
            param.bizScene = bizScene
            param.registerDescribe = modelConfig?.registerDescribe
            param.previewNotice = this.previewNotice
            param.shootTime = this.shootTime
            startTakeVideo(param)
        }
    }

    /**
     * 应用解析参数
     */
    override fun applyParseParam(param: OcrParseParam?) {
        // Mapped from the raw value, so a null or empty bizScene gives HITCH_NORMAL, which matches
        // the "201" fallback below.
        hitchType = toHitchType(param?.bizScene)

        plateNum = param?.plateNum
        guideType = param?.guidetype

        // bizScene 为空时兜底 201
        bizScene = param?.bizScene?.takeIf { it.isNotEmpty() } ?: "201"
        shootTime = param?.shootTime
        this.previewNotice = param?.previewNotice

        // The returned config is not kept here. Only loadNetConfig stores it in modelConfig.
        buildModelConfig()
    }

    protected fun startTakeVideo(param: CameraParam) {
        Log.i("", "goTakeVideo context is $context")
        context?.let { ctx ->
        Log.i("", "goTakeVideo context is $context 111")
            // Overwrites whatever bizScene the caller put in param, so the stored scene always
            // wins.
            param.bizScene = bizScene
            val json = JsonUtils.toJson(param)
            // The cast requires context to be an Activity. Code 1002 is one of the two codes
            // onActivityResult accepts.
            TakeVideoActivity.start(ctx as Activity, 1002, json, shootingTime = param.shootTime, previewNotice = this.previewNotice)
        }
    }

    override fun loadNetConfig() {
        coroutine.launch {
            modelConfig = buildModelConfig()
            modelConfig?.let { view.showModelConfig(it) }
        }
    }

    override fun confirm() {
        confirmVideo()
    }

    override fun cancel() {
        videoPath = null
        view.finish()
    }

    override fun reset() {
        videoPath = null
        view.showVideoPath("")
        view.setViewState(0)
    }

    override fun confirmVideo() {
        if (videoPath.isNullOrEmpty()) return
        view.setViewState(2)
        coroutine.launch {
            videoPath?.let {
                val result = withContext(Dispatchers.IO) {
                    val account = DBAccessor.getInstance().getUserDBAccessor()?.getMobile()
                    // A null plate gives an empty middle segment. A null mobile appears as the
                    // text "null". For example, mobile m, encoded plate P and time 1700000000000
                    // give m_P_1700000000000.
                    val encodedPlate =
                        plateNum?.toByteArray()?.let { bytes -> Base64.encode(bytes, 0, bytes.size) } ?: ""
                    Log.i("", "confirmVideo mPlateNum is $plateNum")
                    val fileName = "${account}_${encodedPlate}_${System.currentTimeMillis()}"
                    val fileETag = VideoUploader.uploadFile2OSS(it, fileName)
                    Pair(fileETag, fileName)
                }
                withContext(Dispatchers.Main) {
                    // A null or empty ETag ends in state 4 without calling uploadVideo. Otherwise
                    // the subclass receives the OSS file name, not the local path.
                    if (result.first.isNullOrEmpty()) {
                        showProgressThenDone()
                    } else {
                        result.second?.let { figName ->
                            uploadVideo(figName)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Milliseconds the view stays in state 3 before state 4.
         */
        const val PROGRESS_DELAY_MS = 800L

        const val CAPTURE_CODE = 101      // 拍摄
        const val CAPTURE_CODE_ALBUM = 102 // 相册
    }
}
