/*
 * Runs one voice-listening session per order number by coordinating a recognition task, a keyword
 * matcher and remote configuration, and reports each saved recording once. startListening checks
 * permission, resets session fields and sets the listening flag. It then fetches the ASR config,
 * and the OSS config when needed, on an IO coroutine before starting the matcher and recorder.
 * Recorder callbacks feed onRecognized, saveRecordInfo and onError. Those write the shared session
 * fields that uploadReport reads when a sentence ends, on stop, on error and on release. Startup
 * failures after startListening returns true reach the caller only through the listen callback's
 * onError.
 */
package com.cytavel.business.hitch.driver.voice

import android.content.Context
import com.cytavel.business.hitch.driver.voice.asr.ParaformerMessageHandler
import com.cytavel.business.hitch.driver.voice.config.VoiceConfigManager
import com.cytavel.business.hitch.driver.voice.config.data.model.VoiceListeningOperation
import com.cytavel.business.hitch.driver.voice.config.data.response.VoiceAsrConfigResponse
import com.cytavel.business.hitch.driver.voice.config.data.response.VoiceOssConfigResponse
import com.cytavel.business.hitch.driver.voice.matcher.VoiceKeywordMatcher
import com.cytavel.business.hitch.driver.voice.matcher.VoiceMatchResult
import com.cytavel.business.hitch.driver.voice.tracker.VoiceRecognitionTracker
import com.cytavel.business.hitch.driver.voice.upload.VoiceFileUploadManager
import com.cytavel.business.hitch.driver.voice.upload.VoiceRecordInfo
import com.cytavel.business.hitch.driver.voice.upload.VoiceReportParams
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.configdata.model.entity.IntentRecognitionConfig
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * 语音监听管理入口类实现
 *
 * 职责：
 * 1. 管理语音识别生命周期（启动/停止/释放）
 * 2. 协调 ASR 配置、语音识别任务、意图判断
 * 3. 上报统计数据和录音文件
 *
 * @see IVoiceListenManager 接口契约
 * @see VoiceRecognitionTask 录音任务
 */
internal class VoiceListenManager(
    private val context: Context,
) : IVoiceListenManager {

    // ================================
    // 依赖组件
    // ================================

    private val recognitionTask: VoiceRecognitionTask = VoiceRecognitionTask(context)
    /**
     * Intent config reaches this matcher through updateIntentConfig. startMatcher starts it lazily
     * on the first session whose configs load.
     */
    private val keywordMatcher: VoiceKeywordMatcher = VoiceKeywordMatcher()
    private val configManager: VoiceConfigManager = VoiceConfigManager()

    // ================================
    // 内部状态
    // ================================

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Is true from resetSession until a stop, error or failed startup. It blocks a second
     * startListening, and the coroutine re-checks it after the config fetches, so a stop during
     * those fetches prevents the recorder from starting.
     */
    private val listening = AtomicBoolean(false)
    private var orderNo: String = ""
    private var orderStartTime: Long = 0L

    /** 语音识别配置（获取成功后填充，用于判断上报和上传） */
    private var asrConfig: VoiceAsrConfigResponse? = null

    /** OSS 配置（仅在需要上传文件时填充） */
    private var ossConfig: VoiceOssConfigResponse? = null

    /** 匹配结果（用于上报时判断操作类型） */
    private var matchResult: VoiceMatchResult? = null

    /** 识别到的文本（用于上报） */
    private var recognizedText: String = ""

    /** 识别到的词列表（用于上报） */
    private var recognizedWords: List<String> = emptyList()

    /** 录音信息（用于上传） */
    private var recordInfo: VoiceRecordInfo? = null

    /** 监听回调 */
    private var listenCallback: IVoiceListenManager.VoiceListenCallback? = null

    // ================================
    // 公开接口实现
    // ================================

    init {
        // 初始化文件上传管理器
        VoiceFileUploadManager.initialize(context)
        
        // 注册语音识别任务回调
        recognitionTask.setCallback(object : IVoiceRecognitionTask.VoiceRecognitionCallBack {
            // Partial and final recordings both arrive here. saveRecordInfo keeps only those with
            // a non-empty local path, and the kept record is what uploadReport needs before it
            // reports anything.
            override fun onRecordSaved(recognitionTask: IVoiceRecognitionTask, result: VoiceRecordInfo) {
                saveRecordInfo(result)
            }

            // Recorder errors take the onError path, which reports with operation ERROR and passes
            // the raw code to the listener.
            override fun onRecognitionError(
                recognitionTask: IVoiceRecognitionTask,
                errorCode: Int,
                errorMsg: String
            ) {
                onError(errorCode, errorMsg)
            }

            // Every partial or final ASR result is forwarded. Only results with isSentenceEnd set
            // go on to intent matching.
            override fun onRecognitionResult(
                recognitionTask: IVoiceRecognitionTask,
                result: ParaformerMessageHandler.RecognitionResult
            ) {
                onRecognized(result.text, result.words, result.isSentenceEnd)
            }
        })
    }

    /**
     * 设置监听回调
     */
    fun setListenCallback(callback: IVoiceListenManager.VoiceListenCallback?) {
        // Passing null silences receive, reject and error notifications. release also clears the
        // callback.
        this.listenCallback = callback
    }

    override fun isAvailable(): Boolean {
        // Availability reflects only record permission, not whether a session is already running
        // or a config exists.
        return recognitionTask.hasRecordPermission()
    }

    override fun updateIntentConfig(config: IntentRecognitionConfig?) {
        keywordMatcher.updateConfig(config)
    }

    override fun stopListening() {
        if (!listening.get()) {
            return
        }

        // The flag is cleared before reporting and stopping, so callbacks fired by stop() no
        // longer count as part of an active session.
        listening.set(false)

        // 上报数据（使用当前已识别的文本）
        uploadReport(VoiceListeningOperation.STOP)

        // 停止录音任务
        recognitionTask.stop()
    }

    /**
     * Stops only the recorder: listening stays true and the session fields survive, so
     * restartRecognition can resume the same session without a new report.
     */
    override fun cancelRecognition() {
        if (!listening.get()) {
            return
        }

        // 中断识别
        recognitionTask.stop()
    }

    override fun restartRecognition() {
        if (!listening.get()) {
            return
        }

        // asrConfig is filled only by a successful loadAsrConfig, so a restart before the first
        // startup finishes fetching does nothing.
        val config = asrConfig
        if (config == null || !config.isValid()) {
            return
        }

        if (!recognitionTask.hasRecordPermission()) {
            return
        }

        // 重新启动识别（传入 asrConfig）
        recognitionTask.start(config)
    }

    // ================================
    // 主流程步骤
    // ================================

    override fun startListening(orderNo: String): Boolean {
        // An ongoing session makes this return false without any callback; missing permission
        // returns false and also notifies onError with ERROR_NO_RECORD_PERMISSION.
        if (!checkPermission()) return false
        resetSession(orderNo)
        launchRecognitionTask()
        // True means only that startup began. Config or recorder failures arrive later via the
        // listener's onError.
        return true
    }

    /** 检查权限和状态，返回是否可以继续 */
    private fun checkPermission(): Boolean {
        if (listening.get()) {
            return false
        }
        if (!recognitionTask.hasRecordPermission()) {
            Logger.debug("VoiceListenManager", "[启动失败] 无录音权限")
            notifyError(ErrorCodes.ERROR_NO_RECORD_PERMISSION, "无录音权限")
            return false
        }
        return true
    }

    /** 重置当前会话状态 */
    private fun resetSession(orderNo: String) {
        this.orderNo = orderNo
        this.orderStartTime = System.currentTimeMillis()
        this.matchResult = null
        this.recognizedText = ""
        this.recognizedWords = emptyList()
        this.recordInfo = null
        // The flag is set synchronously here, before the coroutine starts, so two quick
        // startListening calls cannot both pass checkPermission.
        listening.set(true)
    }

    /** 启动语音识别任务（异步协程） */
    private fun launchRecognitionTask() {
        scope.launch {
            try {
                // A null or invalid ASR config ends the coroutine, and loadAsrConfig has already
                // cleared the flag and notified the listener.
                val response = loadAsrConfig() ?: return@launch
                loadOssConfigIfNeeded(response)
                if (!listening.get()) return@launch
                startMatcher()
                startRecognition(response)
            } catch (e: Exception) {
                // Any exception from the fetches, the matcher or the recorder start ends the
                // session with ERROR_START_FAILED and the exception message.
                onException(e)
            }
        }
    }

    /** 启动关键词匹配器 */
    private fun startMatcher() {
        if (!keywordMatcher.isActive()) {
            keywordMatcher.start()
        }
    }

    /** 获取 ASR 配置 */
    private suspend fun loadAsrConfig(): VoiceAsrConfigResponse? {
        val config = configManager.fetchAsrConfig()
        if (config == null || !config.isValid()) {
            Logger.debug("VoiceListenManager", "[启动失败] ASR配置无效")
            listening.set(false)
            notifyError(ErrorCodes.ERROR_START_FAILED, "ASR配置无效")
            return null
        }
        
        // 保存配置
        asrConfig = config
        return config
    }

    /** 异常处理 */
    private fun onException(e: Exception) {
        listening.set(false)
        notifyError(ErrorCodes.ERROR_START_FAILED, "启动语音识别异常: ${e.message}")
    }

    /** 加载 OSS 配置（如果配置指示需要上传） */
    private suspend fun loadOssConfigIfNeeded(config: VoiceAsrConfigResponse) {
        if (!config.shouldUploadFile()) {
            return
        }

        val ossResponse = configManager.fetchOssConfig()
        // A null or invalid OSS response is ignored, so the upload manager keeps whatever OSS
        // config it had before.
        if (ossResponse != null && ossResponse.isValid()) {
            ossConfig = ossResponse
            VoiceFileUploadManager.updateOssConfig(ossResponse)
        }
    }

    /** 启动录音任务 */
    private fun startRecognition(config: VoiceAsrConfigResponse) {
        // The start tracker counts only successful starts from startListening; restarts via
        // restartRecognition are not tracked.
        val started = recognitionTask.start(config)
        if (started) {
            // 统计：开始
            VoiceRecognitionTracker.trackStart()
            return
        }

        // 启动失败
        listening.set(false)
        notifyError(ErrorCodes.ERROR_START_FAILED, "启动语音识别失败")
    }

    /** 识别出错 */
    private fun onError(errorCode: Int, errorMsg: String) {
        listening.set(false)

        // 统计：错误
        val mappedCode = mapErrorCode(errorCode)
        // The tracker gets the mapped bucket and the raw code. For example, raw 1003 maps to 3, so
        // it records (3, 1003, msg).
        VoiceRecognitionTracker.recordError(mappedCode, errorCode, errorMsg)

        // 上报数据（错误时）
        uploadReport(VoiceListeningOperation.ERROR)

        // 通知回调
        listenCallback?.onError(errorCode, errorMsg)
    }

    /** 收到识别结果 */
    private fun onRecognized(text: String, words: List<String>, isSentenceEnd: Boolean) {
        // 更新识别文本（无论长句还是短句都更新，用于中断时上报）
        if (text.isNotBlank()) {
            // Blank partial results do not overwrite earlier text, so a stop or error still
            // reports the last non-blank text heard.
            recognizedText = text
        }

        // 更新识别词列表
        if (words.isNotEmpty()) {
            recognizedWords = words
        }

        if (!isSentenceEnd) {
            // 非长句，只更新文本，不做意图判断
            return
        }

        // 只有有文本或识别词时才进行语音匹配
        if (text.isBlank() && words.isEmpty()) {
            // The emptiness check uses only this result's own text and words, not the stored ones,
            // so an empty sentence end skips matching and reporting.
            return
        }

        // 语音匹配
        val matchResult = keywordMatcher.match(text, words)
        // The result is stored even when it did not match. Later automatic reports read it to
        // choose ACCEPT, REJECT or STOP.
        this.matchResult = matchResult

        if (matchResult.matched) {
            Logger.info("VoiceListenManager", "[匹配成功] intentKey='${matchResult.intentKey}', text='${matchResult.matchedKeyword}'")

            // A match that is neither a receive nor a reject intent triggers no tracker call or
            // listener callback, but still reaches the report below.
            when {
                matchResult.isReceiveOrder() -> {
                    // 统计：成功
                    VoiceRecognitionTracker.trackSuccess()

                    listenCallback?.onReceive(matchResult.recognizedText)
                }
                matchResult.isRejectOrder() -> {
                    // 统计：成功
                    VoiceRecognitionTracker.trackSuccess()

                    listenCallback?.onReject(matchResult.recognizedText)
                }
            }
        }

        // 上报数据（长句结束时上报）
        uploadReport()
    }

    // ================================
    // 数据收集和上报
    // ================================

    /**
     * 上报数据
     * @param actualOperation 实际操作类型，为 null 时根据匹配结果自动判断
     */
    private fun uploadReport(actualOperation: VoiceListeningOperation? = null) {
        val record = recordInfo ?: return
        val config = asrConfig ?: return

        // When metric reporting is disabled the record is kept rather than cleared, so every later
        // call also returns here.
        if (!config.shouldReportMetric()) {
            return
        }

        // 清理录音信息
        recordInfo = null

        // 构建上报参数
        val result = matchResult

        // 优先使用调用者传入的实际操作，否则根据匹配结果自动判断
        val operation = actualOperation ?: when {
            result?.isReceiveOrder() == true -> VoiceListeningOperation.ACCEPT
            result?.isRejectOrder() == true -> VoiceListeningOperation.REJECT
            else -> VoiceListeningOperation.STOP
        }

        // 优先使用 words 作为 expectedKeywords，fallback 到 text 拆分
        val expectedKeywords = if (recognizedWords.isNotEmpty()) {
            recognizedWords.filter { it.isNotBlank() }
        } else {
            // This branch is used only when no word list has arrived. The text is split on single
            // spaces and blanks are dropped, so "turn  left" becomes ["turn", "left"].
            recognizedText.split(" ").filter { it.isNotBlank() }
        }

        val reportParams = VoiceReportParams(
            orderNo = orderNo,
            recognizedText = recognizedText,
            expectedKeywords = expectedKeywords,
            matchedIntent = result?.matchedKeyword ?: "",
            operation = operation,
            duration = if (record.startTime > 0) System.currentTimeMillis() - record.startTime else 0
        )

        // 上传文件（可选）
        if (config.shouldUploadFile()) {
            VoiceFileUploadManager.uploadFileWithReport(record, reportParams)
        } else {
            VoiceFileUploadManager.uploadReportOnly(reportParams)
        }
    }

    // ================================
    // 工具方法
    // ================================

    /**
     * 将识别错误码映射到 VoiceRecognitionTracker 的统计错误码（1~5）
     */
    private fun mapErrorCode(helperErrorCode: Int): Int {
        return when (helperErrorCode) {
            // Unlisted codes fall into bucket 5, so an unknown 9999 maps to 5.
            5001, 2001, 3001 -> 1
            5002, 1001, 3002 -> 2
            1002, 1003, 1004, 1005, 3003 -> 3
            2002, 2003, 2004, 2005, 3004 -> 4
            else -> 5
        }
    }

    /**
     * 通知错误
     */
    private fun notifyError(errorCode: Int, errorMsg: String) {
        listening.set(false)
        // Errors raised here skip the tracker and the report, unlike onError, so startup failures
        // are never uploaded.
        listenCallback?.onError(errorCode, errorMsg)
    }

    /**
     * 释放所有资源
     */
    override fun release() {
        // 释放前上报数据
        uploadReport()

        // Cancelling children stops a startup coroutine still fetching configs, while leaving the
        // scope usable.
        scope.coroutineContext.cancelChildren()

        // Reached after the report above, so the STOP report inside finds the record already
        // consumed whenever the first report ran.
        stopListening()
        recognitionTask.release()
        keywordMatcher.release()
        listenCallback = null
    }

    /**
     * 保存录音信息
     */
    private fun saveRecordInfo(result: VoiceRecordInfo) {
        if (result.localPath.isNotEmpty()) {
            this.recordInfo = result
        }
    }

    companion object

    /**
     * 错误码常量
     */
    object ErrorCodes {
        /**
         * startListening's startup failures use these codes through notifyError. mapErrorCode
         * would place 5001 in bucket 1 and 5002 in bucket 2 if they reached onError.
         */
        const val ERROR_START_FAILED = 5001
        const val ERROR_NO_RECORD_PERMISSION = 5002
    }

}
