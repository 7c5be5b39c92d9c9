/*
 * Shows the incoming-call screen, where the user can accept, reject or hang up, switch speaker and
 * mute, or move the call into a floating window. onCreate reads the caller and the two switch
 * states from the extras that start writes. It then subscribes to ImCallManager, a headset
 * receiver and, in initView, ImCallTimer, and onDestroy removes all three. The layout it opens in
 * depends on the timer's elapsed seconds. Manager events then switch to the in-call view or close
 * the screen.
 */
package com.cytavel.imcallbundle.ui

import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.databinding.ImCallActivityReceiveBinding
import com.cytavel.imcallbundle.headset.BluetoothUtil
import com.cytavel.imcallbundle.headset.HeadsetPlugReceiver
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.permission.ImCallPermissionDelegate
import com.cytavel.imcallbundle.timer.ImCallTimer
import com.cytavel.imcallbundle.ubt.ClickUbtLogValues
import com.cytavel.imcallbundle.ui.floatview.ImCallFloatWindowService
import com.cytavel.imcallbundle.ui.floatview.ImCallFloatingWindowManager
import com.cytavel.imcallbundle.utils.loadImage
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.isShow
import com.cytavel.support.kotlin.extensions.visible

/**
 * 来电页面
 */
class ImReceivedCallActivity : BaseActivity(), ImCallListener, ImCallTimer.TimerCallback,
    HeadsetPlugReceiver.OnHeadsetPlugListener {
    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-Activity context such as a
         * service. The extra keys must match the ones onCreate reads.
         */
        fun start(
            context: Context,
            callInfo: ImCallUserInfo?,
            openSilence: Boolean = false,
            openSpeaker: Boolean = false
        ) {
            val intent = Intent(context, ImReceivedCallActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("param_extra", callInfo)
            intent.putExtra("param_open_silence", openSilence)
            intent.putExtra("param_open_speaker", openSpeaker)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ImCallActivityReceiveBinding
    //用户信息
    private var callInfo: ImCallUserInfo? = null
    //是否关闭声音
    private var openSilence = false
    //是否开启扬声器
    private var openSpeaker = false
    //耳机监听
    private val headsetReceiver = HeadsetPlugReceiver()

    /**
     * Returns 0 because onCreate sets the layout itself through view binding.
     */
    override fun getContentView() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImCallActivityReceiveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The safe cast leaves callInfo null if the extra is missing or of another type, and
        // initView then skips the avatar and nickname.
        callInfo = intent.getSerializableExtra("param_extra") as? ImCallUserInfo
        openSilence = intent.getBooleanExtra("param_open_silence", false)
        openSpeaker = intent.getBooleanExtra("param_open_speaker", false)
        ImCallManager.addCallListener(this)
        registerHeadsetReceiver()
        initView()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImCallManager.removeCallListener(this)
        ImCallTimer.removeCallback(this)
        // Pairs with the registration in onCreate, which runs once per instance.
        unregisterReceiver(headsetReceiver)
    }

    /**
     * Left empty so the back key cannot close the call screen. Only the buttons and onCallEnded
     * finish it.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }

    override fun onResume() {
        super.onResume()
        // Hides the floating call view while this screen is in front.
        ImCallFloatingWindowManager.hideFloatingView()
    }

    override fun onCallStarted(info: ImCallUserInfo?) {
        binding.tvTips.gone()
        binding.timer.visible()
    }

    override fun onCallEnded(info: ImCallUserInfo?) {
        finish()
    }

    private fun registerHeadsetReceiver() {
        headsetReceiver.setPlugListener(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_HEADSET_PLUG)
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        registerReceiver(headsetReceiver, filter)
    }

    override fun onPlugStateChanged(connected: Boolean, type: Int) {
        // Uses the same setVoiceEnabled call as the speaker switch. A plug-in turns voice off, and
        // an unplug sets it to true even if swSpeaker is unchecked.
        binding.llReceivedCall.swSpeaker.isEnabled = !connected
        ImCallManager.setVoiceEnabled(!connected)
    }

    override fun onTick() {
        binding.timer.text = ImCallTimer.getFormattedElapsed()
    }

    private fun initView() {
        callInfo?.let {
            if(it.fromAvatarUrl.isNotEmpty()) {
                binding.ivHeadPicture.loadImage(it.fromAvatarUrl)
            } else {
                if(it.fromAvatarRes > 0) {
                    binding.ivHeadPicture.background = getDrawable(it.fromAvatarRes)
                } else {
                    binding.ivHeadPicture.setBackgroundColor(Color.parseColor("#ffffff"))
                }
            }
            binding.tvNickname.text = it.fromNickname
        }
        // No elapsed time means the call is still ringing. For example, 0 shows the tip and the
        // accept/reject row, while 42 shows the timer and the in-call controls.
        val isElapsedNow = ImCallTimer.getElapsedSeconds() <= 0
        binding.tvTips.isShow(isElapsedNow)
        binding.timer.isShow(!isElapsedNow)
        binding.llUnReceivedCall.isShow(isElapsedNow)
        binding.llReceivedCall.root.isShow(!isElapsedNow)
        if(!isElapsedNow) {
            binding.timer.text = ImCallTimer.getFormattedElapsed()
        }
        // These switch states are restored before initListener attaches listeners, so setting them
        // here does not call setVoiceEnabled or setMicEnabled.
        binding.llReceivedCall.swSilence.isChecked = openSilence
        binding.llReceivedCall.swSpeaker.isChecked = openSpeaker
        // With a headset already connected, the speaker switch starts disabled, matching
        // onPlugStateChanged.
        if(BluetoothUtil.isBluetoothHeadsetConnected() || BluetoothUtil.hasWiredHeadset(this)) {
            binding.llReceivedCall.swSpeaker.isEnabled = false
            BluetoothUtil.checkBluetoothA2dpConnected(this)
        }
        ImCallTimer.addCallback(this)
    }

    private fun initListener() {
        binding.btnAccept.setOnClickListener {
            HiUBT.getInstance().track(ClickUbtLogValues.HITCH_IM_CALL_IN_CLICK_ACCEPT)
            // The layout switches right away, but the tip and timer wait for onCallStarted.
            ImCallManager.accept()
            binding.llUnReceivedCall.gone()
            binding.llReceivedCall.root.visible()
        }
        // Ends the call without stopping the floating service, unlike btnHangup.
        binding.btnReject.setOnClickListener {
            ImCallManager.stop()
            finish()
        }
        binding.llReceivedCall.btnHangup.setOnClickListener {
            ImCallManager.stop()
            ImCallFloatWindowService.stopService(this)
            finish()
        }
        binding.llReceivedCall.swSpeaker.setOnCheckedChangeListener { buttonView, isChecked ->
            ImCallManager.setVoiceEnabled(isChecked)
            openSpeaker = isChecked
        }
        binding.llReceivedCall.swSilence.setOnCheckedChangeListener { buttonView, isChecked ->
            ImCallManager.setMicEnabled(!isChecked)
            openSilence = isChecked
        }
        binding.ivHangup.setOnClickListener {
            // Minimises the call. Once overlay permission is granted, the floating service gets
            // the caller and the current switch states so it can reopen this screen the same way.
            // If permission is denied, nothing happens and the screen stays open.
            ImCallPermissionDelegate.checkOverlayPermission(this, object : ImCallPermissionDelegate.PermissionCallback {
                override fun onGranted() {
                    ImCallFloatWindowService.startService(this@ImReceivedCallActivity, callInfo, openSilence, openSpeaker)
                    finish()
                }

                override fun onDenied() {

                }
            })
        }
    }

}
