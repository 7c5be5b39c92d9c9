/*
 * Drives a hold-to-record voice message session: startRecording opens a full-screen popup, creates
 * a uniquely named .m4a file and starts the recorder, while a main-thread Handler counts down once
 * per second. markWillCancel and markCancelled switch the state and repaint the popup as the
 * gesture changes. finishRecording then either discards the file (when a cancel is pending or the
 * recording is under one second) or builds an ImVoiceMessage and passes it to onMessageReady. Each
 * public entry point checks the state field, so calls made in the wrong order are ignored, and a
 * lifecycle observer tears everything down on ON_DESTROY.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.utils.HitchFileUtil
import com.cytavel.imcallbundle.remind.ImVibratorManager
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.UUID

class HitchVoiceRecordManager(lifecycleOwner: LifecycleOwner, private val context: Context) : Handler.Callback, LifecycleObserver {

    companion object {
        private const val TAG = "HitchVoiceRecordManager"

        /**
         * The countdown starts from this value. The first tick arrives after one second, and
         * finishing happens on the tick carrying -1, so an unreleased recording ends about 62
         * seconds after start; its reported duration is capped at this many seconds.
         */
        private const val MAX_RECORD_SECONDS = 60
        /**
         * From this many seconds left, the popup shows the countdown text, with one vibration when
         * this value is reached.
         */
        private const val COUNTDOWN_VIBRATE_SECONDS = 10

        private const val MSG_DISMISS = 1
        private const val MSG_COUNTDOWN = 2

        const val STATE_IDLE = 0
        const val STATE_RECORDING = 1
        const val STATE_WILL_CANCEL = 2
        const val STATE_CANCEL_PENDING = 3
        const val STATE_FINISHED = 4
    }

    /**
     * IDLE and FINISHED allow a new start; RECORDING, WILL_CANCEL and CANCEL_PENDING make
     * isRecording true.
     */
    private var state = STATE_IDLE

    private var popupWindow: PopupWindow? = null
    private var popupLayout: RelativeLayout? = null
    private var lottieView: LottieAnimationView? = null
    private var stateIcon: ImageView? = null
    private var stateText: TextView? = null

    private var fileName: String? = null
    private var filePath: String? = null
    /**
     * Taken from elapsedRealtime, so wall-clock changes do not skew the duration. It keeps its
     * previous value if no file path was obtained.
     */
    private var recordStartTime: Long = 0

    /**
     * Called only on a normal finish, and cleared on destroy so no message is delivered
     * afterwards.
     */
    var onMessageReady: ((ImVoiceMessage) -> Unit)? = null

    private val mediaRecordHelper: HitchMediaRecordHelper by lazy { HitchMediaRecordHelper() }
    /**
     * Bound to the main looper, so countdown and dismiss messages, and the popup changes they
     * make, run on the main thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper(), this) }

    init {
        // Registering here is what makes onDestroy run when the owner is destroyed.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 显示“X秒后停止录音”倒计时提示。
     */
    private fun showCountdown(i: Int) {
        // The last tick carries -1 and only triggers finishing, so nothing is shown for it.
        if (i < 0) return
        if (popupWindow == null) return
        popupLayout?.setBackgroundResource(R.drawable.hitch_shape_radius_8dp_b3000000)
        lottieView?.visibility = View.VISIBLE
        stateIcon?.visibility = View.GONE
        stateText?.visibility = View.VISIBLE
        stateText?.text = "${i}s后停止录音"
    }

    /**
     * 显示录音弹窗。
     */
    private fun showPopup(anchorView: View) {
        val popupView: View = View.inflate(context, R.layout.hitch_popup_voice_record, null)
        popupLayout = popupView.findViewById(R.id.rlPopup)
        lottieView = popupView.findViewById(R.id.lottieView)
        stateIcon = popupView.findViewById(R.id.ivAudioState)
        stateText = popupView.findViewById(R.id.tvAudioState)

        popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        popupWindow?.isFocusable = true
        popupWindow?.isOutsideTouchable = false
        // With touch disabled, the popup does not receive touch events, leaving the ongoing press
        // gesture to the views beneath it.
        popupWindow?.isTouchable = false
        popupWindow?.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0)
    }

    private fun showWillCancelState() {
        if (popupWindow == null) return
        popupLayout?.setBackgroundResource(R.drawable.hitch_shape_radius_8dp_b3000000)
        lottieView?.visibility = View.VISIBLE
        stateIcon?.visibility = View.GONE
        stateIcon?.setImageResource(R.drawable.hitch_popup_audio_warn)
        stateText?.visibility = View.VISIBLE
        stateText?.text = context.getString(R.string.hitch_voice_record_will_cancel)
    }

    private fun showLimitState() {
        if (popupWindow == null) return
        popupLayout?.setBackgroundResource(R.drawable.hitch_shape_radius_8dp_b3000000)
        lottieView?.visibility = View.GONE
        stateIcon?.visibility = View.VISIBLE
        stateIcon?.setImageResource(R.drawable.hitch_popup_audio_warn)
        stateText?.visibility = View.VISIBLE
        stateText?.text = context.getString(R.string.hitch_voice_record_limit)
    }

    private fun showCancelState() {
        if (popupWindow == null) return
        popupLayout?.setBackgroundResource(R.drawable.hitch_shape_radius_8dp_b3ff5252)
        lottieView?.visibility = View.GONE
        stateIcon?.visibility = View.VISIBLE
        stateIcon?.setImageResource(R.drawable.hitch_popup_audio_cancel)
        stateText?.visibility = View.VISIBLE
        stateText?.text = context.getString(R.string.hitch_voice_record_cancel)
    }

    private fun dismissPopup() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * 开始录音
     *
     * @param anchorView
     */
    fun startRecording(anchorView: View) {
        // A second start while a session is active is ignored.
        if (state != STATE_IDLE && state != STATE_FINISHED) return
        state = STATE_RECORDING
        showPopup(anchorView)
        // A fresh popup starts in the will-cancel layout, with the animation visible.
        showWillCancelState()
        fileName = UUID.randomUUID().toString() + "_android_.m4a"
        fileName?.let {
            val voiceFile: File? = HitchVoiceFileHelper.getVoiceFile(context, it)
            filePath = voiceFile?.absolutePath
        }
        // Vibration, recording and the start time all depend on having a file path; the countdown
        // below is scheduled either way.
        if (filePath != null) {
            ImVibratorManager.vibrateShortPulse(context)
            mediaRecordHelper.startRecording(context, filePath!!)
            recordStartTime = SystemClock.elapsedRealtime()
        }
        // The first tick comes after one second with 60 left, and each tick reschedules the next
        // one (see handleMessage).
        handler.sendMessageDelayed(Message.obtain().apply {
            what = MSG_COUNTDOWN
            obj = MAX_RECORD_SECONDS
        }, 1000)
    }

    /**
     * 标记将要取消
     */
    fun markWillCancel() {
        // Valid only during an active session; this also moves the state back from cancel-pending
        // when the gesture returns.
        if (state != STATE_RECORDING && state != STATE_CANCEL_PENDING) return
        state = STATE_WILL_CANCEL
        showWillCancelState()
    }

    /**
     * 标记为待取消，结束录音时将取消
     */
    fun markCancelled() {
        if (state != STATE_RECORDING && state != STATE_WILL_CANCEL) return
        state = STATE_CANCEL_PENDING
        showCancelState()
    }

    /**
     * 取消录音
     */
    fun cancelRecording() {
        // Removing the countdown first keeps a later tick from calling finishRecording on a
        // session that is already over.
        handler.removeMessages(MSG_COUNTDOWN)
        dismissPopup()
        HitchFileUtil.deletePath(filePath)
        mediaRecordHelper.stopRecording()
        state = STATE_FINISHED
    }

    /**
     * 结束录音
     */
    fun finishRecording() {
        // 已经结束的录音，重复调用直接忽略，避免再次落成语音消息
        if (state == STATE_FINISHED) return
        // Removed before either branch, so no further tick fires while this session is being
        // closed.
        handler.removeMessages(MSG_COUNTDOWN)

        if (state == STATE_CANCEL_PENDING) {
            cancelRecording()
            return
        }
        // Example: releasing after 3.5 s gives 3500 ms, reported as "3" because integer division
        // truncates; 62000 ms is reported as "60".
        val duration = SystemClock.elapsedRealtime() - recordStartTime
        // Under one second, the file is discarded and no message is produced. The state stays
        // unchanged until MSG_DISMISS sets it to FINISHED.
        if (duration < 1000) {
            HitchFileUtil.deletePath(filePath)
            mediaRecordHelper.stopRecording()
            showLimitState()
            // 延迟关闭弹窗，让用户看清提示文案
            handler.sendEmptyMessageDelayed(MSG_DISMISS, 500)
            return
        } else {
            dismissPopup()
            mediaRecordHelper.stopRecording()
            val fileName = this.fileName
            // The callback fires only when both name and path exist; in every case the state still
            // becomes FINISHED below.
            if (!fileName.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
                val imVoiceMessage = ImVoiceMessage().apply {
                    conversationShowText = context.getString(R.string.hitch_voice_msg_content)
                    content = context.getString(R.string.hitch_voice_msg_content)
                    this.fileName = fileName
                    audioDuration = if (duration > MAX_RECORD_SECONDS * 1000L) MAX_RECORD_SECONDS.toString() else ((duration / 1000).toString())
                    upLoadStatus = 0
                }
                onMessageReady?.invoke(imVoiceMessage)
            }
        }

        state = STATE_FINISHED
    }

    val isRecording: Boolean
        get() = state != STATE_IDLE && state != STATE_FINISHED

    /**
     * Returning false lets the Handler also run its own handleMessage, which does nothing here
     * because the Handler is not subclassed.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_DISMISS -> {
                dismissPopup()
                state = STATE_FINISHED
            }
            MSG_COUNTDOWN -> {
                // Ticks count down from 60 to 0 at one-second intervals, then -1 finishes the
                // recording; if a cancel is pending, finishRecording cancels instead.
                val i = msg.obj as Int
                if (i <= COUNTDOWN_VIBRATE_SECONDS) {
                    if (i == COUNTDOWN_VIBRATE_SECONDS) {
                        ImVibratorManager.vibrateOnce(context)
                    }
                    showCountdown(i)
                }

                if (i >= 0) {
                    handler.sendMessageDelayed(Message.obtain().apply {
                        what = MSG_COUNTDOWN
                        obj = i - 1
                    }, 1000)
                } else {
                    finishRecording()
                }
            }
        }
        return false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        onMessageReady = null
        dismissPopup()
        // Only the file of an unfinished session is deleted; a finished one was either passed to
        // onMessageReady or already removed.
        if (isRecording) {
            HitchFileUtil.deletePath(filePath)
        }
        mediaRecordHelper.stopRecording()
        // Passing null removes every pending countdown and dismiss message.
        handler.removeCallbacksAndMessages(null)
        Logger.d(TAG, "onDestroy")
    }
}
