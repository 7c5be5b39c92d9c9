/*
 * Coordinates chat voice messages: recording goes through the record manager, recorded files are
 * uploaded and missing ones downloaded through the OSS helper, and local files are played through
 * the player manager. The class observes the owner's lifecycle, an event-bus event and the
 * phone-call listener's ringingCallback, and all three lead to onPause, which cancels recording
 * and stops playback. currentPosition holds the list position last asked to play, and
 * stop-progress reports are tied to it. Results reach the UI only through the listener field,
 * which onDestroy clears along with the coroutines and the call-state registration.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.event.HitchVoiceMessageEvent
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 *@item VoiceMessage管理类
 */
class HitchVoiceMessageManager(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context
) : LifecycleObserver {
    /**
     * Lazy, so each helper is built on first use rather than at construction.
     */
    private val voiceRecordManager: HitchVoiceRecordManager by lazy {
        HitchVoiceRecordManager(lifecycleOwner, context)
    }

    private val voicePlayerManager: HitchVoicePlayerManager by lazy {
        HitchVoicePlayerManager(
            lifecycleOwner,
            context
        )
    }
    private val aliOSSHelper: HitchAliOSSHelper by lazy { HitchAliOSSHelper(context) }

    private val coroutineSupport: CoroutineSupport = CoroutineSupport()

    /**
     * -1 means no item has been asked to play yet, and onDestroy resets it to -1.
     */
    private var currentPosition = -1

    private var telephonyManager: TelephonyManager? = null

    private var phoneCallListener: PhoneStateListener? = null

    var listener: IHitchVoiceMessageManagerListener? = null

    /**
     * Telephony setup is wrapped so that any exception is only printed. If that happens,
     * telephonyManager or phoneCallListener may stay null, which onDestroy handles through its
     * null-safe calls.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        register(this)

        try {
            telephonyManager = context.getSystemService(
                Context.TELEPHONY_SERVICE
            ) as TelephonyManager
            val listener = HitchPhoneCallListener()
            phoneCallListener = listener
            listener.ringingCallback = {
                onPause()
            }
            telephonyManager?.listen(
                listener,
                PhoneStateListener.LISTEN_CALL_STATE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *@item 设置录音状态为取消
    markCancelled
     */
    fun stopRecord() {
        voiceRecordManager.markCancelled()
    }

    /**
     *@item 前端显示界面
    markWillCancel
     */
    fun cancelRecord() {
        voiceRecordManager.markWillCancel()
    }

    /**
     *@item  发送语音
    finishRecording
     */
    fun finishRecord() {
        voiceRecordManager.finishRecording()
    }

    /**
     * 播放发送成功 哔～～的声音
     */
    fun stopPlaying() {
        voicePlayerManager.playSendSuccessSound()
    }

    /**
     *@item 开始录制
    startRecording
     */
    fun startRecord(rootView: View) {
        if (voicePlayerManager.isPlaying()) {
            // Progress is reported against currentPosition, the item that was playing, before the
            // recording starts.
            voicePlayerManager.stopPlay { position -> listener?.onPlayProgress(currentPosition, position) }
        }
        voiceRecordManager.startRecording(rootView)
        // The callback is set after startRecording and replaced on every call. A recorded message
        // is passed to onRecordComplete first and then uploaded. upLoadStatus becomes 1 with
        // audioURL filled in on a non-empty URL, and 2 otherwise. Both outcomes reach
        // onUploadComplete.
        voiceRecordManager.onMessageReady = { message ->
            listener?.onRecordComplete(message)
            this.coroutineSupport.launch {
                val audioUrl = aliOSSHelper.uploadFile(message.fileName)
                if (!audioUrl.isNullOrEmpty()) {
                    message.audioURL = audioUrl
                    message.upLoadStatus = 1
                    listener?.onUploadComplete(message)
                } else {
                    message.upLoadStatus = 2
                    listener?.onUploadComplete(message)
                }
            }
        }

    }

    /**
     *@item ImMessage 类型
    playVoice
     */
    fun playVoice(
        rootView: View,
        message: ImMessage,
        position: Int,
       playMode: Int? = 3
    ) {
        // Example: tapping position 4 while 4 plays stops it, and tapping 4 again when idle
        // replays it. Tapping 7 while 4 plays stops 4, reports progress for 4, then sets
        // currentPosition to 7 and plays it.
        if (position == currentPosition) {
            if (voicePlayerManager.isPlaying()) {
                //取消
                voicePlayerManager.stopPlay { playProgress -> listener?.onPlayProgress(position, playProgress) }
            } else {
                currentPosition = position
                playVoiceTruly(rootView, message, position, playMode)
            }
        } else {
            if (voicePlayerManager.isPlaying()) {
                //取消
                voicePlayerManager.stopPlay { playProgress ->
                    listener?.onPlayProgress(
                        currentPosition,
                        playProgress
                    )
                }
            }
            currentPosition = position
            playVoiceTruly(rootView, message, position, playMode)
        }
    }

    private fun playVoiceTruly(view: View, message: ImMessage, position: Int, playMode: Int? = 3) {
        // Null data is parsed as an empty string. If parsing returns null, nothing plays and no
        // listener callback fires.
        val voiceMessage = JsonUtils.fromJson(message.data ?: "", ImVoiceMessage::class.java)
        if (voiceMessage != null) {
            // A file that is already local plays at once, and otherwise it is downloaded first. If
            // getVoiceFile returns null in either branch, neither onPlayStart nor onPlayComplete
            // is sent.
            if (HitchVoiceFileHelper.hasVoiceFile(context, voiceMessage.fileName)) {
                HitchVoiceFileHelper.getVoiceFile(context, voiceMessage.fileName)?.let {
                    val filePath = it.absolutePath
                    listener?.onPlayStart(position)
                    voicePlayerManager.play(
                        view,
                        playMode,
                        filePath,
                        { listener?.onPlayComplete(position) }
                    )
                }
            } else {
                this.coroutineSupport.launch {
                    val hasDown = aliOSSHelper.downVoiceFile(voiceMessage.fileName)
                    if (hasDown) {
                        HitchVoiceFileHelper.getVoiceFile(context, voiceMessage.fileName)?.let {
                            val filePath = it.absolutePath
                            listener?.onPlayStart(position)
                            voicePlayerManager.play(
                                view,
                                playMode,
                                filePath,
                                { listener?.onPlayComplete(position) }

                            )
                        }
                    } else {
                        // 语音不存在
                        listener?.onPlayComplete(position)
                    }
                }
            }
        }
    }

    /**
     * 文件上传失败  这边可以重新上传
     */
    fun reUploadVoiceFile(voiceMessage: ImVoiceMessage, successCallback: (ImVoiceMessage) -> Unit) {
        // Unlike the upload in startRecord, a failed retry sets no status and invokes nothing. The
        // callback fires only when a non-empty URL comes back.
        this.coroutineSupport.launch {
            val audioUrl = aliOSSHelper.uploadFile(voiceMessage.fileName)
            if (!audioUrl.isNullOrEmpty()) {
                voiceMessage.audioURL = audioUrl
                voiceMessage.upLoadStatus = 1
                successCallback.invoke(voiceMessage)
            }
        }
    }

    /**
     * 文件预加载
     */
    fun preDownloadVoiceMessage(messages: List<HitchChatItemEntity>) {
        // Runs on the IO dispatcher and downloads one file at a time. Messages with another type,
        // a null or empty fileName, or a file already on disk are skipped. Download results are
        // ignored.
        this.coroutineSupport.launch {
            withContext(Dispatchers.IO) {
                messages.forEach {
                    val imMessage = it.message
                    imMessage?.let { message ->
                        // 13 为语音消息
                        if (message.type == 13) {
                            val voiceMessage =
                                JsonUtils.fromJson(message.data, ImVoiceMessage::class.java)

                            voiceMessage?.fileName?.let {  fileName ->
                                if (fileName.isNotEmpty()) {
                                    if (!HitchVoiceFileHelper.hasVoiceFile(context, fileName)) {
                                        aliOSSHelper.downVoiceFile(fileName)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The listener is cleared before the coroutines are destroyed, so any callback that still
     * arrives finds no listener. Setting LISTEN_NONE removes the call-state registration made in
     * init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        currentPosition = -1
        listener = null
        unregister(this)
        this.coroutineSupport.destroy()
        phoneCallListener?.let {
            telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
        }
        phoneCallListener = null
        telephonyManager = null
        Logger.d(TAG, "destroy")
    }

    /**
     * Delivered on the main thread. Only events with enabled set pause voice activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: HitchVoiceMessageEvent) {
        if (messageEvent.enabled) {
            onPause()
        }
    }

    /**
     * Reached from the lifecycle ON_PAUSE event, the ringing callback and the enabled event.
     * Checking isRecording creates the record manager if it has not been used yet. Stop progress
     * is reported for currentPosition.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (this.voiceRecordManager.isRecording) {
            this.voiceRecordManager.cancelRecording()
        }
        if (voicePlayerManager.isPlaying()) {
            voicePlayerManager.stopPlay { playProgress -> listener?.onPlayProgress(currentPosition, playProgress) }
        }
        Logger.d(TAG, "pause")
    }

    /**
     * Each position passed to these callbacks is the position given to playVoice.
     */
    interface IHitchVoiceMessageManagerListener {

        fun onPlayStart(position: Int)

        fun onPlayProgress(position: Int, playProgress: Int)

        fun onRecordComplete(message: ImVoiceMessage)

        fun onPlayComplete(position: Int)

        fun onUploadComplete(message: ImVoiceMessage)

    }

    companion object{
        private const val TAG = "HitchVoiceMessageManager"
    }
}
