package com.cytavel.middle.securitycenter.audiorecord

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.util.notifyRecordError
import com.cytavel.middle.securitycenter.util.notifyRecordStart
import com.cytavel.middle.securitycenter.util.notifyRecordStop
import com.cytavel.middle.securitycenter.util.notifyUploadComplete
import com.cytavel.middle.securitycenter.util.notifyUploadFail
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.launch

/**
 * The security centre's audio recording hub: records one order at a time through [AudioRecorder],
 * tells the [SCAudioListener]s, keeps the finished segments and hands them to [AudioUploader].
 */
object SCAudioManager : AudioRecorder.RecordListener {

    /** Only order status 50 (in trip) is recorded. */
    const val RECORDING_ORDER_STATUS = 50

    val instance: SCAudioManager get() = this

    private val listeners = CopyOnWriteArraySet<SCAudioListener>()
    private val pendingSegments = mutableListOf<AudioRecordEntity>()
    private val coroutine by lazy { CoroutineSupport() }
    private var audioIntent: AudioIntent? = null
    private var recordStartTime = 0L

    fun addListener(listener: SCAudioListener) { listeners.add(listener) }
    fun removeListener(listener: SCAudioListener) { listeners.remove(listener) }
    fun addRecordListener(listener: SCAudioListener) = addListener(listener)
    fun removeRecordListener(listener: SCAudioListener) = removeListener(listener)

    fun isRecording() = AudioRecorder.isRecording()
    fun isRunning() = isRecording()

    /** The passenger order guid being recorded, null when nothing records. */
    fun currentOrderGuid(): String? = audioIntent?.orderGuid?.takeIf { isRecording() }
    fun getRecordingOrderGuid() = currentOrderGuid()
    fun getResultOrderGuid() = currentOrderGuid()
    fun getCurrentPaxOrderGuid() = currentOrderGuid()
    fun getPaxJourneyGuid() = currentOrderGuid()

    /** Start of the running recording on the elapsedRealtime clock (a Chronometer base). */
    fun recordStartTime(): Long? = AudioRecorder.getCurrentTask()?.startTime?.takeIf { isRecording() }
    fun getRecordTime() = recordStartTime()
    fun getRecordDuration(): Long = recordStartTime()?.let { SystemClock.elapsedRealtime() - it } ?: 0L
    fun currentRecordPathGet(): String? = AudioRecorder.getCurrentTask()?.filePath

    fun startRecord(context: Context, intent: AudioIntent) {
        if (isRecording()) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            listeners.notifyRecordError(intent.orderGuid, -1004, "record audio permission denied")
            return
        }
        audioIntent = intent
        HitchAudioManagerHelper.init(context.applicationContext)
        AudioRecorder.setRecordListener(this)
        AudioRecorder.startRecord()
    }

    fun openRecord(context: Context, intent: AudioIntent) = startRecord(context, intent)

    /** A page of an order in trip starts its recording. */
    fun registerAudioIntent(context: Context, intent: AudioIntent) {
        if (intent.orderStatus == RECORDING_ORDER_STATUS) startRecord(context, intent)
    }

    fun stopRecord(context: Context) {
        if (isRecording()) AudioRecorder.stopRecord()
    }

    /** Keeps the volume statistics of the running segment for the upload. */
    fun store(json: String, orderId: String?, type: Int?) {
        VolumeRecorder.saveVolumeEntity(orderId, json, currentRecordPathGet(), type)
    }

    /** Uploads the finished segments; the ones that fail stay for the next check. */
    fun checkUploadTask(context: Context, callback: SCCheckUploadCallback?) {
        val segments = synchronized(pendingSegments) { pendingSegments.toList() }
        coroutine.launch {
            val uploaded = AudioUploader.uploadEntityList2OSS(segments)
            synchronized(pendingSegments) { pendingSegments.removeAll(uploaded) }
            VolumeRecorder.removeUploadedRecords(uploaded)
            uploaded.forEach { listeners.notifyUploadComplete(it.orderId, it.ossResult, it.path) }
            val failed = segments - uploaded.toSet()
            if (failed.isEmpty()) {
                callback?.checkUploadTaskSuccess(uploaded, AudioRecordEntity.STATUS_UPLOADED.toString(), uploaded.lastOrNull()?.path?.let { File(it).name })
            } else {
                failed.forEach { listeners.notifyUploadFail(it.orderId, -1005, "upload failed") }
                callback?.checkUploadTaskFail(failed, -1005, "upload failed")
            }
        }
    }

    private fun keepSegment(path: String, index: Int, splitStartTime: Long, duration: Int) {
        val intent = audioIntent ?: return
        val entity = AudioRecordEntity(
            orderId = intent.orderGuid,
            driverOrderGuid = intent.driverOrderGuid,
            userId = DBAccessor.getInstance().getUserDBAccessor()?.getUserId() ?: "",
            roleType = intent.roleType,
            orderStatus = intent.orderStatus,
            fragmentIndex = index,
            path = path,
            recordStartTime = recordStartTime,
            splitStartTime = splitStartTime,
            duration = duration
        )
        synchronized(pendingSegments) { pendingSegments.add(entity) }
    }

    override fun onRecordStart(startTimestamp: Long, filePath: String) {
        recordStartTime = startTimestamp
        HitchAudioManagerHelper.requestFocus()
        audioIntent?.let { listeners.notifyRecordStart(it.orderGuid) }
    }

    override fun onRecordSplit(startTimestamp: Long, oldFilePath: String, size: Int, filePath: String, index: Int, splitTime: Long) {
        keepSegment(oldFilePath, index - 1, splitTime - size, size)
    }

    override fun onFileCopied(filePath: String, size: Int) {
        audioIntent?.let { intent -> listeners.forEach { it.onRecordPause(intent.orderGuid) } }
    }

    override fun onFileError(filePath: String?, code: Int, msg: String) {
        HitchAudioManagerHelper.abandonFocus()
        audioIntent?.let { listeners.notifyRecordError(it.orderGuid, code, msg) }
    }

    override fun onFileSaved(filePath: String, size: Int) {
        HitchAudioManagerHelper.abandonFocus()
        val intent = audioIntent ?: return
        val index = filePath.substringAfterLast('_').substringBefore('.').toIntOrNull() ?: 1
        // The size counts from the start of the whole recording: a zero duration has the uploader measure the file.
        keepSegment(filePath, index, 0L, 0)
        audioIntent = null
        listeners.notifyRecordStop(intent.orderGuid)
    }
}
