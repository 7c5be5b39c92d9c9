/*
 * Plays one queued TTS message, either a stored voice file through the voice player or spoken text
 * through the navi instance. Both paths poll every 500 ms until playback is idle, add an optional
 * delay, and stop early if the shared companion flag is set. Results go to the message's callbacks
 * and to VehicleTTSPlayManger. compareTo orders runnables by priority and timestamp.
 */
package com.cytavel.vehicle.middle.tts

import android.content.Context
import com.amap.api.navi.AMapNavi
import com.cytavel.vehicle.middle.voice.VBVoiceFileHelper
import com.cytavel.vehicle.middle.voice.VBVoicePlayer
import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo

/**
 * TTS语音播放线程
 */
class TtsRunnable(private val ctx: Context, val msg: TtsMsg) : Runnable, Comparable<TtsRunnable> {

    /**
     * Shared by every instance, so setFlag on any runnable stops all pending ones. Only a text
     * message with clearAll resets it, after its wait loop.
     */
    companion object {
        @Volatile
        private var flag = false
    }

    override fun run() {
        val amapVoiceInstance: VBVoicePlayer? = AMapNaviManager.getVoiceInstance(ctx)
        val amapNaviManagerInstance = AMapNaviManager.getNaviInstance(ctx)
        // fileTTs is a nullable Boolean. Only an explicit true takes the file branch; null or
        // false goes to text.
        if (null != msg.fileTTs && msg.fileTTs!!) {
            //播报语音文件
            val filePath = msg.fileUrl
            if (filePath.isNullOrEmpty()) {
                return
            }
            //判断是否正在播报或者有播报队列排队，等待上一条播报完毕
            while (!AMapNaviManager.voiceReady || AMapNaviManager.isVoicePlaying() || AMapNavi.isTtsPlaying()) {
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // Waits only when timeInterval is true and nodeTimeInterval is positive. For example,
            // 1500 adds 1.5 s after the players go idle.
            if (null != msg.timeInterval && msg.timeInterval!!) {
                if (0 < msg.nodeTimeInterval) {
                    try {
                        Thread.sleep(msg.nodeTimeInterval)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }
            //状态是清除所有，就停止该播报
            if (flag) {
                return
            }
            // If the file check fails or no path resolves, nothing plays and no callback fires.
            if (VBVoiceFileHelper.checkVoiceFile(ctx, filePath)) {
                val file = VBVoiceFileHelper.getVoiceFile(ctx, filePath)
                val absolutePath: String? = file?.absolutePath
                if (absolutePath != null) {
                    VehicleTTSPlayManger.cPlayTTS(msg)
                    // Only the success callback calls end(msg) to acknowledge the msgId. Both
                    // callbacks report to onFinishedCallback and finishRes.
                    amapVoiceInstance?.playVoice(3, absolutePath, {
                        VehicleTTSPlayManger.end(msg)
                        msg.onFinishedCallback?.invoke(true)
                        msg.finishRes?.let {
                            ackTTSResultBroadcast(ctx, it, true)
                        }
                    }, {
                        msg.onFinishedCallback?.invoke(false)
                        msg.finishRes?.let {
                            ackTTSResultBroadcast(ctx, it, false)
                        }
                    })
                }
            }
        } else {
            val ttsMsg = msg
            //判断是否正在播报或者有播报队列排队，等待上一条播报完毕
            while (!((AMapNaviManager.isReady && !AMapNavi.isTtsPlaying() && !AMapNaviManager.isVoicePlaying()) || AMapNaviManager.isDestroy)) {
                try {
                    //紧急播报需要看一下是否需要打断
                    if (ttsMsg.stopCurrent) {
                        amapVoiceInstance?.stopPlay()
                    }
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            // Clears the shared flag before the check below, so a clearAll message itself still
            // plays.
            if (msg.clearAll) {
                flag = false
            }
            if (null != msg.timeInterval && msg.timeInterval!!) {
                if (0 < msg.nodeTimeInterval) {
                    try {
                        Thread.sleep(msg.nodeTimeInterval)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }

            if (flag) {
                return
            }
            // If not valid and retry is set, this runnable is re-added to the cache. Otherwise it
            // is dropped without any callback.
            if (!AMapNaviManager.valid) {
                if (msg.retry) {
                    AMapNaviManager.cache.add(this)
                }
                return
            }
            //不使用高德语音播报 使用车机
            if (null != amapNaviManagerInstance && !amapNaviManagerInstance.isUseInnerVoice) {
                amapNaviManagerInstance.setUseInnerVoice(true, false)
            }
            // Gives null when there is no navi instance, and then no callback runs. On success,
            // begin stores the message by text hash so end(text) can acknowledge it.
            val booleanVal = amapNaviManagerInstance?.playTTS(msg.text, true)
            if (booleanVal != null) {
                if (booleanVal) {
                    VehicleTTSPlayManger.cPlayTTS(msg)
                    VehicleTTSPlayManger.begin(msg)
                }
                msg.onFinishedCallback?.invoke(booleanVal)
                msg.finishRes?.let {
                    ackTTSResultBroadcast(ctx, it, booleanVal)
                }
            }
        }
        // Runs after every path that reaches here, including failures. Early returns skip it.
        try {
            Thread.sleep(2000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    /**
     * 语音播放回调
     */
    private fun ackTTSResultBroadcast(context: Context, info: AckVoiceInfo, res: Boolean) {
        // A result of 1 means played and -1 means failed.
        info.res = if (res) 1 else -1
        msg.onMsgResultI?.msgResult(info)
    }

    fun setFlag() {
        flag = true
    }

    /**
     * Two high-priority messages put the newer first: timestamps 100 and 200 give 100 - 200 < 0
     * when this is 200. Normal messages put the older first, and high precedes normal. Every other
     * combination returns 1.
     */
    override fun compareTo(other: TtsRunnable): Int {
        return if (msg.priority == "high" && other.msg.priority == "high") {
            (other.msg.timestamp - msg.timestamp).toInt()
        } else if (msg.priority == "normal" && other.msg.priority == "normal") {
            (msg.timestamp - other.msg.timestamp).toInt()
        } else if (msg.priority == "high" && other.msg.priority == "normal") {
            -1
        } else 1
    }
}
