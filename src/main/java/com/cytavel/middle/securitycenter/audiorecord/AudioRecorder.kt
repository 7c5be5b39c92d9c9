/*
 * Records microphone audio into AAC/MPEG-4 segment files through one MediaRecorder held by a
 * singleton. The public start, pause, stop and release calls queue work on a single-thread
 * executor, so the do* methods run one at a time and share the recorder, currentTask and
 * isRecordingFlag. Listener callbacks are posted to the main thread through mainHandler. When the
 * recorder reports a duration or size limit, splitRecording restarts it on a new file named from
 * the task's start timestamp and index. Failures go through doErrorAction, which tears everything
 * down and reports onFileError; recordState changes only by compare-and-set in
 * isTransitionAllowed.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cytavel.hiubt.HiUBT
import com.cytavel.middle.securitycenter.audiorecord.listener.HiRecordState
import com.cytavel.middle.securitycenter.config.AudioConfigManager
import com.cytavel.middle.securitycenter.ubt.RecordUBT
import com.cytavel.middle.securitycenter.util.childFile
import com.cytavel.middle.securitycenter.util.subDirectory
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

object AudioRecorder : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, HiRecordState, CoroutineScope {


    const val UPDATE_INTERVAL_MS: Long = 100

    /**
     * Appended to every segment name, giving e.g. 1700000000000_1.m4a for the first segment and
     * 1700000000000_2.m4a after one split.
     */
    const val FILE_EXTENSION = ".m4a"

    // 音频输出格式
    private const val OUTPUT_FORMAT = MediaRecorder.OutputFormat.MPEG_4

    // 音频编码格式
    private const val AUDIO_ENCODER = MediaRecorder.AudioEncoder.AAC

    // 采样率
    private const val SAMPLING_RATE = 8000

    // 文件存储目录
    private const val CACHE_DIR_NAME = "sc_audio"

    /**
     * Replaced by each prepareRecorder call and set back to null by releaseResources; a null value
     * means no recorder is active.
     */
    private var recorder: MediaRecorder? = null


    /**
     * Created by doStartRecord and cleared by releaseResources; index grows by one per split, and
     * setCurrentTask can replace it from any thread.
     */
    private var currentTask: RecordTask? = null

    // 录音结果监听器
    private var recordListener: RecordListener? = null

    /**
     * Listeners are called in insertion order. The same listener added twice is called twice, and
     * remove drops only its first occurrence.
     */
    private val stateListeners: ArrayList<HiRecordState.HiRecordStateListener> = arrayListOf()

    // 单线程线程池
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    // 主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others launched in this
     * scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

    // 使用 AtomicBoolean 来确保线程安全
    private val isRecordingFlag = AtomicBoolean(false)

    /**
     * Starts at IDLE and changes only through the compare-and-set in isTransitionAllowed.
     */
    private val recordState = AtomicReference<HiRecordState.RecordState>(HiRecordState.RecordState.IDLE)

    // 获取已录制的毫秒数
    private fun getElapsedMillis(startTime: Long?): Int {
        // A missing or zero start means no recording, so the result is 0; otherwise, for example,
        // a start of 5000 and a clock of 12500 give 7500 ms.
        return if (startTime == null || startTime == 0L) {
            0
        } else {
            // 使用系统启动后到现在的毫秒数作为时间差
            (SystemClock.elapsedRealtime() - startTime).toInt()
        }
    }

    // 录音任务类，包含文件路径、开始时间等信息
    data class RecordTask(
        // 录音任务的开始时间戳
        val startTimestamp: Long,
        // 录音任务的开始时间
        val startTime: Long,
        // 录音任务的文件路径
        var filePath: String = "",
        // 分片录音的时间
        var splitTime: Long = 0,
        // 分片录音的索引
        var index: Int = 1
    )

    // 录音结果监听器接口
    interface RecordListener {

        // 录音开始的回调
        fun onRecordStart(startTimestamp: Long, filePath: String)

        // 录音分片的回调
        fun onRecordSplit(
            startTimestamp: Long,
            oldFilePath: String,
            size: Int,
            filePath: String,
            index: Int,
            splitTime: Long
        )

        // 录音暂停时的回调
        fun onFileCopied(filePath: String, size: Int)

        //录音失败的回调
        fun onFileError(filePath: String?, code: Int, msg: String)

        //录音结束的回调
        fun onFileSaved(filePath: String, size: Int)
    }

    //执行录音失败的回调
    private fun doErrorAction(code: Int, msg: String) {
        // filePath is read before releaseResources clears currentTask, so the error callback still
        // receives the path of the failed file. The lambda's Boolean is the result of
        // mainHandler.post.
        val errorBlock: () -> Boolean = {
            val filePath = currentTask?.filePath
            releaseResources()
            mainHandler.post {
                recordListener?.onFileError(filePath, code, msg)
            }
        }
        // On the main thread the teardown is moved to the executor so it is serialized with other
        // recorder work. On any other thread, including the executor itself, it runs inline and is
        // not queued behind the current task.
        if (Thread.currentThread() == Looper.getMainLooper().thread){
            executor.execute{
                errorBlock()
            }
        }else{
            errorBlock()
        }
    }

    // 录音开始的通知
    private fun notifyRecordStart(filePath: String) {
        // Skipped if currentTask was cleared, for example by an error, before this posted callback
        // ran.
        currentTask?.let {
            recordListener?.onRecordStart(it.startTimestamp, filePath)
        }
    }

    /**
     * Reached only from the pause path, with the time since recording start as size.
     */
    private fun notifyFileCopied(filePath: String, size: Int) {
        recordListener?.onFileCopied(filePath, size)
    }

    // 分片录音的通知
    private fun notifySplit(oldFilePath: String, size: Int, splitTime: Long) {
        // Index and new file path are read when the callback runs on the main thread, not when it
        // was posted.
        currentTask?.also {
            recordListener?.onRecordSplit(it.startTimestamp, oldFilePath, size, it.filePath, it.index, splitTime)
        }
    }

    /**
     * Runs on the thread that called isTransitionAllowed, not on the main thread.
     */
    private fun notifyStateChanged(oldState: HiRecordState.RecordState, newState: HiRecordState.RecordState) {
        val oldStateStr = oldState.toString()
        val newStateStr = newState.toString()
        Log.d("录音改造xxx", "通知状态变化: $oldStateStr -> $newStateStr, 监听器数量: ${stateListeners.size}")

        stateListeners.forEach {
            // Each listener is wrapped so that one throwing does not stop the rest from being
            // notified.
            try {
                it.onStateChanged(oldState, newState)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("录音改造xxx", "Error in RecordStateListener: ${e.message}")
            }
        }
    }


    // 录音文件保存的通知
    private fun notifyFileSaved(filePath: String, size: Int) {
        recordListener?.onFileSaved(filePath, size)
    }

    /**
     * Shared teardown for stop, errors and release. Exceptions from release() are swallowed so
     * that the flag, task, recorder and VolumeRecorder are always reset; with a null recorder it
     * only resets state.
     */
    private fun releaseResources() {
        recorder?.let {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        isRecordingFlag.set(false)
        currentTask = null
        recorder = null
        VolumeRecorder.stop()
    }

    private fun prepareRecorder(): String? {
        var outputPath: String? = null
        MediaRecorder().apply {
            // Assigned before configuration so that, if a setter or prepare throws,
            // releaseResources can still release this instance.
            recorder = this
            setOnErrorListener(this@AudioRecorder)
            setOnInfoListener(this@AudioRecorder)
            // MediaRecorder requires the audio source before the output format, and the output
            // format before the encoder.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setAudioChannels(1)
            // 设置音频输出格式
            setOutputFormat(OUTPUT_FORMAT)
            // 设置音频编码格式
            setAudioEncoder(AUDIO_ENCODER)
            // 设置采样率
            setAudioSamplingRate(SAMPLING_RATE)
            // 最大时长判断依赖系统通知
            setMaxDuration(AudioConfigManager.getInstance().getMaxDuration())

            // The name depends on currentTask, so a task must exist before this call; a null
            // result makes doStartRecord report -1002.
            outputPath = getOutputFile()?.absolutePath
            setOutputFile(outputPath)
            // prepare must come after every setter above; start is called later by doStartRecord
            // or splitRecording.
            prepare()
        }
        return outputPath
    }

    /**
     * 获取输出文件
     *
     * @return 输出文件
     */
    private fun getOutputFile(): File? {
        try {
            val cacheDir = Utils.getApp().externalCacheDir
            var outputDir: File? = null

            // Prefers the external cache when storage is mounted; otherwise, or if that
            // subdirectory does not exist, the internal cache is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdir()
                }
                outputDir = cacheDir.subDirectory(CACHE_DIR_NAME)
            }

            if (outputDir == null || !outputDir.exists()) {
                outputDir = Utils.getApp().cacheDir.subDirectory(CACHE_DIR_NAME)
            }
            // A null outputDir takes the else branch, where !! throws and the catch turns it into
            // a null return, as does a missing currentTask.
            return if (outputDir?.exists() == false) {
                null
            } else {
                outputDir!!.childFile("${currentTask!!.startTimestamp}_${currentTask!!.index}$FILE_EXTENSION")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        Logger.e("recorder onError:what=$what, extra=$extra")
        // Code -1003 marks failures reported by the recorder itself, as opposed to -1001 and -1002
        // from this object's own calls.
        doErrorAction(-1003, "what=$what,extra=$extra")
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        Logger.info("recorder onInfo :what=$what, extra=$extra")
        // Both the duration and the file-size limit lead to the same split into a new file.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
            what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
        ) {
            onMaxDurationReached()
        }
    }

    private fun onMaxDurationReached() {
        // Queued on the executor so the split cannot overlap with a start, pause or stop.
        executor.execute { splitRecording() }
    }

    // 开始录音
    private fun doStartRecord() {
        Logger.info("startRecord is called ")
        // A second start while recording is ignored instead of creating a new task.
        if (isRecording()) {
            Logger.d("startRecord is running do nothing ")
            return
        }
        // 创建新的录音任务
        // 使用系统启动后到现在的毫秒数作为录音开始的绝对时刻
        currentTask = RecordTask(System.currentTimeMillis(), SystemClock.elapsedRealtime()).also {
            // splitTime starts at startTime, so the first segment's length is measured from
            // recording start; both use elapsedRealtime, while startTimestamp is wall-clock time
            // used in file names.
            it.splitTime = it.startTime
        }

        try {
            // 准备录音器，设置文件路径等参数
            val filePath = prepareRecorder()
            if (filePath.isNullOrEmpty()) {
                doErrorAction(-1002, "audio recorder prepare mkdir failed")
                return
            }
            // 开始录音，并设置文件路径
            val mediaRecorder = recorder
            // Returns without a callback when a concurrent teardown has cleared the recorder or
            // task.
            if (mediaRecorder == null || currentTask == null) {
                return
            }
            mediaRecorder.start()
            // The flag is set only after start() succeeds, so isRecording stays false through a
            // failed prepare.
            isRecordingFlag.set(true)
            currentTask!!.filePath = filePath
            // 确保 Listener 通知在主线程执行
            mainHandler.post { notifyRecordStart(filePath) }

            HiUBT.getInstance().track(RecordUBT.eventRecordSucceed.apply {
                putParam("recordingDetail", JSONObject().apply {
                    put("paxJourneyGuid", SCAudioManager.getPaxJourneyGuid())
                    put("isRecording", isRecording())
                }.toString())
            })

            VolumeRecorder.startVolumeRecorder(bizType = 1, orderId = SCAudioManager.getPaxJourneyGuid(), mediaRecorder = recorder)
        } catch (e: Exception) {
            e.printStackTrace()
            doErrorAction(-1001, "audio recorder start fail")
            HiUBT.getInstance().track(RecordUBT.eventRecordError.apply {
                putParam("recordingDetail", JSONObject().apply {
                    put("errorMessage", e.message)
                    put("errorCode", -1001)
                    put("isRecording", isRecording())
                    put("paxJourneyGuid", SCAudioManager.getPaxJourneyGuid())
                }.toString())
            })
        }

    }

    private fun doPauseRecord(){
        if (!isRecording()) {
            return
        }
        recorder?.let {
            val filePath = currentTask?.filePath ?: ""
            // Measured from recording start, not from the last split: a start at 10000 and a pause
            // at 70000 give 60000.
            val recordSize = getElapsedMillis(currentTask?.startTime)
            try {
                try {
                    it.pause()
                    // The state is checked after pause() has already run; on failure
                    // isTransitionAllowed itself reports -1007 and releases resources, and
                    // return@let skips only the log.
                    if (!isTransitionAllowed(HiRecordState.RecordState.RECORDING,HiRecordState.RecordState.PAUSED)){
                        Log.e("录音改造xxx", "从 RECORDING 暂停录音失败线程id：${Thread.currentThread().id}")
                        return@let
                    }
                    Log.i("录音改造xxx", "录音已暂停")
                }catch (e: Exception) {
                    e.printStackTrace()
                    doErrorAction(-1001, "record pause exception ${e.message}")
                }
            } finally {
                // Posted even after an exception or a failed transition. isRecordingFlag is not
                // cleared here, so isRecording stays true while paused.
                mainHandler.post { notifyFileCopied(filePath, recordSize) }
            }
        }
    }

    // 停止录音
    private fun doStopRecord() {
        Logger.info("stopRecord is called ")
        if (!isRecording() || recorder == null) {
            Logger.d("stopRecord audio is not running do nothing ")
            return
        }
        recorder?.let {
            val filePath = currentTask?.filePath ?: ""
            val recordSize = getElapsedMillis(currentTask?.startTime)
            try {
                try {
                    it.stop()
                }catch (e: Exception) {
                    e.printStackTrace()
                    // Running on the executor, this tears down inline; the finally below then runs
                    // releaseResources again, which only resets state.
                    doErrorAction(-1001, "record stop exception ${e.message}")
                }
            } finally {
                releaseResources()
            }
            // Posted even when stop() threw, so a listener can receive onFileError and then
            // onFileSaved for the same path.
            mainHandler.post { notifyFileSaved(filePath, recordSize) }
        }
    }

    private fun doRelease(){
        releaseResources()
    }

    /**
     * 分片录音
     */
    private fun splitRecording() {
        recorder ?: return
        currentTask ?: return

        try {
            // The old recorder is reset and released before prepareRecorder creates its
            // replacement and stores it in recorder.
            recorder!!.reset()
            recorder!!.release()
            currentTask!!.apply {
                // Incremented before prepareRecorder because the new file name uses it: index 1
                // becomes 2, giving ..._2.m4a.
                index++
                val newFilePath = prepareRecorder()
                val splitTime = SystemClock.elapsedRealtime()
                val splitTimeNow = System.currentTimeMillis()
                // The length of the finished segment, measured after the new recorder is prepared:
                // a previous splitTime of 10000 and a now of 310000 give 300000.
                val recordSize = (splitTime - this.splitTime).toInt()
                val oldFilePath = filePath
                // A null path throws here and is reported as -1001 by the catch, which also
                // releases the recorder.
                filePath = newFilePath!!
                this.splitTime = splitTime
                recorder!!.start()
                isRecordingFlag.set(true)
                mainHandler.post { notifySplit(oldFilePath, recordSize, splitTimeNow) }

                HiUBT.getInstance().track(RecordUBT.eventRecordSucceed.apply {
                    putParam("recordingDetail", JSONObject().apply {
                        put("paxJourneyGuid", SCAudioManager.getPaxJourneyGuid())
                        put("isRecording", isRecording())
                    }.toString())
                })

                VolumeRecorder.startVolumeRecorder(bizType = index, orderId = SCAudioManager.getPaxJourneyGuid(), mediaRecorder = recorder)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            doErrorAction(-1001, e.message ?: "")
            HiUBT.getInstance().track(RecordUBT.eventRecordError.apply {
                putParam("recordingDetail", JSONObject().apply {
                    put("errorMessage", e.message)
                    put("errorCode", -1001)
                    put("isRecording", isRecording())
                    put("paxJourneyGuid", SCAudioManager.getPaxJourneyGuid())
                }.toString())
            })
        }

    }

    fun getCurrentTask(): RecordTask? = currentTask

    // 设置录音结果监听器
    fun setRecordListener(listener: RecordListener?) {
        this.recordListener = listener
    }

    fun getRecordListener(): RecordListener? {
        return recordListener
    }

    fun setCurrentTask(task: RecordTask?) {
        // Replaces the task directly on the caller's thread, not through the executor.
        this.currentTask = task
    }

    override fun addStateListener(listener: HiRecordState.HiRecordStateListener) {
       stateListeners.add(listener)
    }



    override fun removeStateListener(listener: HiRecordState.HiRecordStateListener) {
        stateListeners.remove(listener)
    }

    /**
     * Callers must pass the state they expect as current. Listeners are notified synchronously on
     * success, and a failed compare-and-set also reports -1007, which stops and releases any
     * active recording.
     */
    override fun isTransitionAllowed(
        from: HiRecordState.RecordState,
        to: HiRecordState.RecordState
    ): Boolean {
        Log.e("录音改造xxx", "状态转换: from: $from, to: $to")
        // 使用AtomicReference的compareAndSet方法确保状态转换的原子性
        val flag =  recordState.compareAndSet(from, to).also { isSuccess ->
            if (isSuccess) {
                notifyStateChanged(from, to)
            } else {
                doErrorAction(-1007, "state transition failed")
                Log.e("录音改造xxx", "状态转换失败: 期望从 $from 转到 $to，但当前状态是 ${recordState.get()}")
            }
        }

        return flag
    }

    // 开始录音
    fun startRecord() {
        // 在线程池中执行开始录音操作
        executor.execute { doStartRecord() }
    }

    // 暂停录音
    fun pauseRecord() {
        // 在线程池中执行暂停录音操作
        executor.execute { doPauseRecord() }
    }
    // 停止录音
    fun stopRecord() {
        // 在线程池中执行停止录音操作
        executor.execute { doStopRecord() }
    }

    // 释放录音组件
    fun release() {
        // 在线程池中执行释放组件操作
        executor.execute { doRelease() }
    }

    // 获取当前录音状态
    fun isRecording(): Boolean {
        // True from a successful start or split until releaseResources runs, including while
        // paused.
        return isRecordingFlag.get()
    }


}
