/*
 * Shows the outgoing call screen for the user passed in the launching Intent, restoring the mute
 * and speaker toggles that start() packs as extras. While open it listens to ImCallManager call
 * events, ImCallTimer ticks and headset plug broadcasts, all registered in onCreate and released
 * in onDestroy. Toggles forward mic and speaker changes to ImCallManager. Hang-up stops the call
 * and any floating window, and the floating-window button hands the current user and toggle states
 * to a service before closing this screen.
 */
package com.cytavel.imcallbundle.ui

import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.databinding.ImCallActivityStartBinding
import com.cytavel.imcallbundle.headset.BluetoothUtil
import com.cytavel.imcallbundle.headset.HeadsetPlugReceiver
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.permission.ImCallPermissionDelegate
import com.cytavel.imcallbundle.remind.ImVibratorManager
import com.cytavel.imcallbundle.timer.ImCallTimer
import com.cytavel.imcallbundle.ui.floatview.ImCallFloatWindowService
import com.cytavel.imcallbundle.ui.floatview.ImCallFloatingWindowManager
import com.cytavel.imcallbundle.utils.loadImage
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.ui.widget.HMUIToast

/**
 * im 拨打电话页面
 */
class ImCallOutActivity : BaseActivity(), ImCallListener, ImCallTimer.TimerCallback,
    HeadsetPlugReceiver.OnHeadsetPlugListener {

    private var userInfo: ImCallUserInfo? = null
    /**
     * These track the toggle states so they can be handed to the floating window service in
     * showFloatWindow.
     */
    private var openSilence: Boolean = false
    private var openSpeaker: Boolean = false
    private val headsetReceiver = HeadsetPlugReceiver()

    private lateinit var binding: ImCallActivityStartBinding

    companion object {

        private const val PARAM_USER_INFO = "param_user_info"
        private const val PARAM_OPEN_SILENCE = "param_open_silence"
        private const val PARAM_OPEN_SPEAKER = "param_open_speaker"

        fun start(
            context: Context,
            imCallUserInfo: ImCallUserInfo,
            openSilence: Boolean = false,
            openSpeaker: Boolean = false
        ) {
            val intent = Intent(context, ImCallOutActivity::class.java).apply {
                // NEW_TASK lets a non-Activity context, such as a service, start this screen.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(PARAM_USER_INFO, imCallUserInfo)
                putExtra(PARAM_OPEN_SILENCE, openSilence)
                putExtra(PARAM_OPEN_SPEAKER, openSpeaker)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        // The layout is inflated through view binding in onCreate, so no resource id is returned
        // here.
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImCallActivityStartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing or wrongly typed extra leaves userInfo null, and initView then skips the
        // avatar and nickname.
        userInfo = intent.getSerializableExtra(PARAM_USER_INFO) as? ImCallUserInfo
        openSilence = intent.getBooleanExtra(PARAM_OPEN_SILENCE, false)
        openSpeaker = intent.getBooleanExtra(PARAM_OPEN_SPEAKER, false)
        ImCallManager.addCallListener(this)
        registerHeadsetReceiver()
        initView()
        initListener()
    }

    private fun registerHeadsetReceiver() {
        headsetReceiver.apply {
            setPlugListener(this@ImCallOutActivity)
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_HEADSET_PLUG)
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            }
            this@ImCallOutActivity.registerReceiver(this, filter)
        }
    }

    private fun initView() {
        userInfo?.let {
            // Avatar source order is a non-empty URL, else a drawable resource id above zero, else
            // a plain white background.
            if (it.toAvatarUrl != null && it.toAvatarUrl!!.isNotEmpty()) {
                binding.ivHeadPicture.loadImage(it.toAvatarUrl ?: "")
            } else if (it.toAvatarRes > 0) {
                binding.ivHeadPicture.background = getDrawable(it.toAvatarRes)
            } else {
                binding.ivHeadPicture.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            binding.tvNickname.text = it.toNickname;
        }
        // A count above zero means the call is already being timed, so the timer text replaces the
        // tips right away instead of waiting for onCallStarted.
        val timeStarted = ImCallTimer.getElapsedSeconds() > 0
        binding.tvTips.setVisible(!timeStarted)
        binding.timer.setVisible(timeStarted)
        if (timeStarted) {
            binding.timer.text = ImCallTimer.getFormattedElapsed()
        }
        // Checked states are set before initListener attaches listeners, so restoring them does
        // not call ImCallManager again.
        binding.layoutControl.cbSilence.isChecked = openSilence
        binding.layoutControl.cbSpeaker.isChecked = openSpeaker
        // With a wired or Bluetooth headset present, audio goes to the headset and the speaker
        // toggle is locked.
        if (BluetoothUtil.isBluetoothHeadsetConnected() || BluetoothUtil.isHeadsetConnected(this)) {
            binding.layoutControl.cbSpeaker.isEnabled = false
            BluetoothUtil.switchToHeadset(this);
        }
        ImCallTimer.addCallback(this)
    }

    private fun initListener() {
        binding.layoutControl.ivHangUp.setOnClickListener { view -> onHangUpClick(view) }
        binding.layoutControl.cbSpeaker.setOnCheckedChangeListener { button, isChecked ->
            onSpeakerCheckChanged(
                button,
                isChecked
            )
        }
        binding.layoutControl.cbSilence.setOnCheckedChangeListener { button, isChecked ->
            onSilenceCheckChanged(
                button,
                isChecked
            )
        }
        binding.ivFloatWindow.setOnClickListener { showFloatWindow(it) }
    }

    /**
     * Back does nothing, so the screen closes only by hang-up, the floating window button or a
     * call-ended event.
     */
    override fun onBackPressed() {
    }

    /**
     * 挂断点击事件
     */
    private fun onHangUpClick(view: View) {
        // Stops the call first, then any floating window service, then closes the screen.
        ImCallManager.stop()
        ImCallFloatWindowService.stopService(this)
        finish()
    }

    /**
     * 扬声器点击事件
     */
    private fun onSpeakerCheckChanged(view: CompoundButton, isChecked: Boolean) {
        ImCallManager.setVoiceEnabled(isChecked)
        openSpeaker = isChecked
    }


    /**
     * 静音点击事件
     */
    private fun onSilenceCheckChanged(view: CompoundButton, isChecked: Boolean) {
        // Inverted: checking silence disables the mic.
        ImCallManager.setMicEnabled(!isChecked)
        openSilence = isChecked
    }


    /**
     * 显示悬浮窗
     */
    private fun showFloatWindow(view: View) {
        // On grant the current user and toggle states move to the floating window service and this
        // screen closes; on denial the screen stays as it is.
        ImCallPermissionDelegate.checkOverlayPermission(
            this,
            object : ImCallPermissionDelegate.PermissionCallback {
                override fun onGranted() {
                    ImCallFloatWindowService.startService(
                        this@ImCallOutActivity,
                        userInfo,
                        openSilence,
                        openSpeaker
                    )
                    finish()
                }

                override fun onDenied() {
                }
            })
    }

    override fun onCallStarted(info: ImCallUserInfo?) {
        // Called when the other side accepts: a toast and one vibration, and the timer view takes
        // the place of the tips.
        HMUIToast.toast(this, getString(R.string.accepted_call))
        ImVibratorManager.vibrateOnce(this)
        binding.tvTips.gone()
        binding.timer.visible()
    }

    override fun onCallEnded(info: ImCallUserInfo?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the three registrations made in onCreate and initView.
        ImCallManager.removeCallListener(this)
        ImCallTimer.removeCallback(this)
        unregisterReceiver(headsetReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen hides any floating view of the call.
        ImCallFloatingWindowManager.hideFloatingView()
    }

    override fun onTick() {
        binding.timer.text = ImCallTimer.getFormattedElapsed()
    }

    override fun onPlugStateChanged(connected: Boolean, type: Int) {
        // A connected headset locks the speaker toggle and passes false to setVoiceEnabled; a
        // disconnect unlocks it and passes true, independent of the toggle's checked state.
        binding.layoutControl.cbSpeaker.isEnabled = !connected
        ImCallManager.setVoiceEnabled(!connected)
    }

    override fun finish() {
        super.finish()
        // Zero means no enter animation for the screen revealed underneath; only the exit
        // animation plays.
        overridePendingTransition(0, R.anim.im_call_acitivty_exit_anim)
    }
}
