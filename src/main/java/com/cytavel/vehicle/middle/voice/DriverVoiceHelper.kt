/*
 * Fetches the voice messages for a node and plays them one after another through
 * TTSServiceManager. playNodeVoice clears the shared curVoiceQueue, fills it from the repository
 * response, sends an empty message to clear current playback, waits 2200 ms, then hands the queue
 * to playVoiceQueue. playVoiceQueue polls one entry and plays it either as a file (type 2,
 * downloaded first when not already present) or as text. It then recurses until the queue is
 * empty.
 */
package com.cytavel.vehicle.middle.voice

import android.content.Context
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.middle.voice.model.api.DriverVoiceFileReq
import com.cytavel.vehicle.middle.voice.model.entity.DriverVoiceEntity
import com.cytavel.vehicle.middle.voice.net.VBRepo
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.delay

/**
 * 按节点拉取语音并依次播报
 */
object DriverVoiceHelper {
    var driverHomepageNode = false
    /**
     * Shared between calls: each playNodeVoice clears and refills it, and playVoiceQueue drains it
     * by polling.
     */
    private val curVoiceQueue = ConcurrentLinkedQueue<DriverVoiceEntity>()

    private suspend fun playVoiceQueue(
        queue: ConcurrentLinkedQueue<DriverVoiceEntity>,
        context: Context,
        needInterval: Boolean = false
    ) {
        // poll returns null once the queue is empty, which ends the recursion; each entry adds one
        // level of recursion.
        queue.poll()?.run {
            this.transform2AckVoiceInfo()
            if (voiceFileType == 2) {
                val voiceFileUrl = fileUrl
                if (voiceFileUrl.isNullOrEmpty()) {
                    // An entry of type 2 without a URL is skipped, and the next entry is polled
                    // with needInterval back at false.
                    playVoiceQueue(queue, context)
                    return
                }
                if (!VBVoiceFileHelper.checkVoiceFile(context, voiceFileUrl)) {
                    val aliossHelper = VBAliOSSHelper(context)
                    // Plays only if the download succeeds; otherwise this entry is dropped.
                    if (aliossHelper.downVoiceFile(voiceFileUrl)) {
                        //启动tts服务播放当前语音
                        TTSServiceManager
                            .playTTS(context,
                                TtsMsg(this.voiceContent ?: "").apply {
                                    this.fileUrl = this@run.fileUrl
                                    this.fileTTs = true
                                    this.finishRes = this@run.transform2AckVoiceInfo()
                                    this.timeInterval = needInterval
                                    this@run.nodeTimeInterval?.let {
                                        // The per-node interval is multiplied by 1000, so 3
                                        // becomes 3000.
                                        this.nodeTimeInterval = it * 1000L
                                    }
                                }, isUseFileTTs = true)
                    }
                } else {
                    // When the file is already present, it is played after a 200 ms pause.
                    delay(200)
                    TTSServiceManager
                        .playTTS(context,
                            TtsMsg(this.voiceContent ?: "").apply {
                                this.fileUrl = this@run.fileUrl
                                this.fileTTs = true
                                this.finishRes = this@run.transform2AckVoiceInfo()
                                this.timeInterval = needInterval
                                this@run.nodeTimeInterval?.let {
                                    this.nodeTimeInterval = it * 1000L
                                }
                            }, isUseFileTTs = true)
                }
            } else {
                delay(200)
                TTSServiceManager
                    .playTTS(context,
                        TtsMsg(this.voiceContent ?: "").apply {
                            this.fileUrl = this@run.fileUrl
                            this.fileTTs = false
                            this.finishRes = this@run.transform2AckVoiceInfo()
                            this.timeInterval = needInterval
                            this@run.nodeTimeInterval?.let {
                                this.nodeTimeInterval = it * 1000L
                            }
                        },
                        isUseFileTTs = true)
            }
            // Continues with the next entry and needInterval = true, so entries that follow a
            // played one carry the interval flag.
            playVoiceQueue(queue, context, true)
        }
    }

    fun init(){
        driverHomepageNode = true
    }

    /**
     * 播放语音文件
     */
    suspend fun playNodeVoice(context: Context, code: String?, type: String = "3") {
        // Dropping leftovers here means a new node replaces any entries not yet played from an
        // earlier node.
        curVoiceQueue.clear()
        val req = DriverVoiceFileReq()
        req.bizType = type
        req.nodeCode = code
        val res = VBRepo.getVoiceFiles(req)
        if (res.isSuccess && res.data != null) {
            val nodeCode = res.data!!.nodeCode
            // Every non-null message gets a positive interval; zero, negative or missing gives
            // null, so 0 leaves nodeTimeInterval null.
            val interval = res.data!!.nodeTimeInterval ?: 0
            res.data!!.voiceMessages?.forEach {
                if (it != null) {
                    it.nodeCode = nodeCode
                    if (interval > 0){
                        it.nodeTimeInterval = interval
                    }else{
                        it.nodeTimeInterval = null
                    }
                    curVoiceQueue.add(it)
                }
            }
        } else {
            return
        }
        if (curVoiceQueue.isEmpty()) return
        //启动tts清空当前播放
        TTSServiceManager.playTTS(context, TtsMsg(""), isUseFileTTs = true)
        delay(2200)
        playVoiceQueue(curVoiceQueue, context)
    }
}
