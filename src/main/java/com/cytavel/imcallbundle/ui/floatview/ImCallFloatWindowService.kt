package com.cytavel.imcallbundle.ui.floatview

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.view.Gravity
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.timer.ImCallTimer
import com.cytavel.imcallbundle.ui.ImCallOutActivity
import com.cytavel.imcallbundle.ui.ImReceivedCallActivity
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 通话悬浮窗服务：缩小通话页面后显示通话时长，点击回到通话页面，通话结束时移除。
 */
class ImCallFloatWindowService : Service(), ImCallListener, ImCallTimer.TimerCallback {

    companion object {
        private const val PARAM_USER_INFO = "param_user_info"
        private const val PARAM_OPEN_SILENCE = "param_open_silence"
        private const val PARAM_OPEN_SPEAKER = "param_open_speaker"
        private const val PARAM_RECEIVED = "param_received"

        /**
         * The mute and speaker states are handed back to the call page when the window is tapped.
         * A call minimized from the incoming-call page returns to that page.
         */
        fun startService(context: Context, userInfo: ImCallUserInfo?, openSilence: Boolean, openSpeaker: Boolean) {
            val intent = Intent(context, ImCallFloatWindowService::class.java).apply {
                putExtra(PARAM_USER_INFO, userInfo)
                putExtra(PARAM_OPEN_SILENCE, openSilence)
                putExtra(PARAM_OPEN_SPEAKER, openSpeaker)
                putExtra(PARAM_RECEIVED, context is ImReceivedCallActivity)
            }
            context.startService(intent)
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, ImCallFloatWindowService::class.java))
        }
    }

    private var floatView: TextView? = null
    private var userInfo: ImCallUserInfo? = null
    private var openSilence = false
    private var openSpeaker = false
    private var received = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        userInfo = intent?.getSerializableExtra(PARAM_USER_INFO) as? ImCallUserInfo
        openSilence = intent?.getBooleanExtra(PARAM_OPEN_SILENCE, false) ?: false
        openSpeaker = intent?.getBooleanExtra(PARAM_OPEN_SPEAKER, false) ?: false
        received = intent?.getBooleanExtra(PARAM_RECEIVED, false) ?: false
        if (floatView == null) {
            showFloatView()
        }
        return START_NOT_STICKY
    }

    private fun showFloatView() {
        val size = DeviceUtil.dp2px(this, 58F)
        val view = TextView(this).apply {
            width = size
            height = size
            gravity = Gravity.CENTER
            setTextColor(getColor(android.R.color.white))
            setBackgroundResource(R.drawable.im_call_float_window_bg)
            text = ImCallTimer.getFormattedElapsed()
            setOnClickListener { backToCallPage() }
        }
        ImCallFloatingWindowManager.initContext(this)
        ImCallFloatingWindowManager.configureLayoutParams()
        ImCallFloatingWindowManager.addFloatingView(view)
        floatView = view
        ImCallManager.addCallListener(this)
        ImCallTimer.addCallback(this)
    }

    private fun backToCallPage() {
        val info = userInfo
        if (received) {
            ImReceivedCallActivity.start(this, info, openSilence, openSpeaker)
        } else if (info != null) {
            ImCallOutActivity.start(this, info, openSilence, openSpeaker)
        }
        stopSelf()
    }

    override fun onTick() {
        floatView?.text = ImCallTimer.getFormattedElapsed()
    }

    override fun onCallStarted(imUserInfo: ImCallUserInfo?) {
    }

    override fun onCallEnded(imUserInfo: ImCallUserInfo?) {
        stopSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImCallManager.removeCallListener(this)
        ImCallTimer.removeCallback(this)
        floatView?.let { ImCallFloatingWindowManager.removeFloatingView(it) }
        floatView = null
    }
}
