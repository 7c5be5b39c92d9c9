/*
 * Records mono AAC audio from the microphone into an MPEG-4 file at 16 kHz, capped at 60 seconds,
 * and holds audio focus while recording. startRecording takes focus and configures one reusable
 * MediaRecorder. stopRecording releases both the recorder and the focus, and getAmplitude polls
 * the recorder in between. Any failure while starting falls back to stopRecording.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.media.MediaRecorder

/**
 * 输出格式为MPEG_4，编码为AAC
 * 采样率 16kHz
 * 声道 单声道 (1)
 */
class HitchMediaRecordHelper {
    companion object {
        private const val SAMPLE_RATE = 16000
        private const val MAX_DURATION_MS = 60000
    }
    private var recorder: MediaRecorder? = null

    fun startRecording(context: Context, filePath: String) {
        try {
            HitchAudioManagerHelper.init(context)
            HitchAudioManagerHelper.requestAudioFocus()
            if (recorder == null) {
                recorder = MediaRecorder()
            }
            // MediaRecorder needs its source set before the output format, and the format before
            // the encoder and output file. prepare must come before start, or these calls throw
            // IllegalStateException.
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setAudioChannels(1)
            recorder?.setAudioSamplingRate(SAMPLE_RATE)
            recorder?.setMaxDuration(MAX_DURATION_MS)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            //设置采集的音频格式编码为 AAC
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder?.setOutputFile(filePath)
            recorder?.prepare()
            recorder?.start()
        } catch (e: Exception) {
            e.printStackTrace()
            stopRecording()
        }
    }

    fun stopRecording() {
        try {
            // stop throws if the recorder never started or captured nothing. That is why it is
            // caught and the cleanup sits in finally.
            recorder?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            recorder?.release()
            recorder = null
            HitchAudioManagerHelper.abandonAudioFocus()
        }
    }

    fun getAmplitude(): Int {
        return try {
            (recorder?.maxAmplitude ?: 0) / 600
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            0
        }

    }
}
