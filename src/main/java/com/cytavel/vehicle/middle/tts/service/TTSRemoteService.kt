/*
 * Runs TTS requests for other components in two ways: started intents, chosen by action, and
 * messages sent to a Messenger that is returned from binding. The intent path can pause, resume,
 * remove queued speech by cancel id, or speak a serialized TtsMsg. The message path answers
 * playing-state queries and speaks a TtsMsg, then replies with its result. For a speak intent that
 * asks for an end notice, a navigation TTS listener and a wrapped finish callback send true or
 * false for its msgId through TtsPlaybackAidlService. The fields tMsg and toClient are set by the
 * latest result request and read by onMsgResultI.
 */
package com.cytavel.vehicle.middle.tts.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.TTSPlayListener
import com.cytavel.vehicle.middle.tts.AMapNaviManager
import com.cytavel.vehicle.middle.tts.OnMsgResultI
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo
import com.cytavel.vehicle.tts.VehicleTTSHookManager
import java.lang.ref.WeakReference

class TTSRemoteService : Service() {

    companion object {
        const val MSG_RESULT_IS_TTS_PLAYING_KEY = "msg_result_is_tts_playing_key"
        const val MSG_RESULT_IS_TTS_PLAYING = 11
        const val MSG_RESULT_TTS_RESULT = 13
        const val MSG_RESULT_TTS_RESULT_KEY = "msg_result_tts_result_key"
        const val MSG_RESULT_IS_TTS_PLAYING_BY_CANCEL_ID_KEY = "msg_result_is_tts_playing_by_cancel_id_key"
        const val MSG_RESULT_IS_TTS_PLAYING_BY_CANCEL_ID = 14
    }

    /**
     * Reads the hook manager's default state when the service instance is constructed; any
     * exception from that read is ignored.
     */
    init {
        try {
            VehicleTTSHookManager.DEFAULT_TTS_STATE
        } catch (e: Exception) {
        }
    }

    private fun registerPlaybackListenerIfNeeded(msg: TtsMsg) {
        if (!msg.notifyPlaybackEnd) {
            return
        }
        // Needs a non-empty String under "msgId" in extend; otherwise nothing is registered and no
        // end notice can be sent.
        val msgId = (msg.extend?.get("msgId") as? String)?.takeIf { it.isNotEmpty() } ?: return
        val mNaviInstance = AMapNaviManager.getNaviInstance(this) ?: return
        val listener = object : TTSPlayListener {
            override fun onPlayStart(text: String?) = Unit
            override fun onPlayEnd(text: String?) {
                // Playback end is recognized only by text equality with the requested message.
                if (text == msg.text) {
                    TtsPlaybackAidlService.dispatchPlayFinished(msgId, true)
                    // The listener removes itself after its first match, so each request reports
                    // success at most once.
                    VehicleTTSHookManager.removeTTSPlayListener(mNaviInstance, this)
                }
            }
        }
        VehicleTTSHookManager.addTTSPlayListener(mNaviInstance, listener)
        val previous = msg.onFinishedCallback
        // Chains onto any existing callback and runs it first, then unregisters the listener on
        // failure so a failed speak does not leave it attached.
        msg.onFinishedCallback = { success ->
            previous?.invoke(success)
            if (!success) {
                VehicleTTSHookManager.removeTTSPlayListener(mNaviInstance, listener)
            }
        }
    }

    /**
     * Each bind makes a new Messenger and handler; the no-argument Handler uses the looper of the
     * thread calling onBind.
     */
    override fun onBind(intent: Intent?): IBinder = Messenger(MyHandler(this)).binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.cytavel.ecodriver.remote_tts_node" -> Unit
            "com.cytavel.ecodriver.remote_tts_pause" -> AMapNaviManager.pause()
            "com.cytavel.ecodriver.remote_tts_resume" -> AMapNaviManager.resume()
            "com.cytavel.ecodriver.remote_tts_is_playing" -> Unit
            "com.cytavel.ecodriver.remote_tts_is_playing_by_cancel_id" -> Unit
            "com.cytavel.ecodriver.remote_remove_tts" -> intent.getStringExtra("key_cancel_id")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        AMapNaviManager.removeTargetVoiceByCancelId(it)
                    }
            "com.cytavel.ecodriver.remote_tts" -> {
                // type 1: skip when TTS is already playing
                val type = intent.getIntExtra("key_type", 2)
                val msg = intent.getSerializableExtra("key_tts")
                // Because && binds tighter than ||, this returns early when type is 1 and
                // navigation TTS is playing, or when the extra is not a TtsMsg; the default type 2
                // always speaks.
                if (type == 1 && AMapNavi.isTtsPlaying() || msg !is TtsMsg) {
                    return Service.START_STICKY
                }
                // Registering first means the wrapper below calls the registration wrapper, so the
                // order on failure is original callback, listener removal, then a false notice.
                registerPlaybackListenerIfNeeded(msg)
                try {
                    val callback = msg.onFinishedCallback
                    msg.onFinishedCallback = { success ->
                        callback?.invoke(success)
                        if (msg.notifyPlaybackEnd && !success) {
                            (msg.extend?.get("msgId") as? String)?.takeIf { it.isNotEmpty() }?.also { msgId ->
                                TtsPlaybackAidlService.dispatchPlayFinished(msgId, false)
                            }
                        }
                    }
                    AMapNaviManager.speak(this, msg)
                } catch (e: Exception) {
                    // Calls the wrapped callback, so a throwing speak still unregisters the
                    // listener and reports false.
                    msg.onFinishedCallback?.invoke(false)
                }
            }
            else -> Unit
        }

        return Service.START_STICKY
    }

    //==============================Remote Message Invoke ===================================
    var tMsg: Message? = null

    /**
     * Reply built for the latest result request; a result arriving after a newer request is
     * written into the newer reply.
     */
    var toClient: Message? = null

    /**
     * Copies a non-null AckVoiceInfo into toClient's bundle; it sends nothing itself and does
     * nothing when toClient is null.
     */
    private val onMsgResultI: OnMsgResultI = object : OnMsgResultI {
        override fun msgResult(finishRes: AckVoiceInfo?) {
            toClient?.let {
                finishRes?.also { ackVoiceInfo ->
                    val data = Bundle()
                    data.putSerializable(MSG_RESULT_TTS_RESULT_KEY, ackVoiceInfo)
                    toClient?.data = data
                }
                try {
                    val s = "${tMsg?.what}:$tMsg $toClient"
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }
    }


    inner class MyHandler(context: Context?) : Handler() {
        private val mOuter: WeakReference<Context?> = WeakReference(context)
        override fun handleMessage(msg: Message) {
            // If the context has been collected, the message is dropped and no reply is sent.
            val mOuter = mOuter.get() ?: return
            when (msg.what) {
                TTSServiceManager.MSG_IS_TTS_PLAYING -> {
                    val serviceReply = Message.obtain(this, MSG_RESULT_IS_TTS_PLAYING)
                    val data = Bundle()
                    data.putBoolean(MSG_RESULT_IS_TTS_PLAYING_KEY,
                            AMapNavi.isTtsPlaying() || AMapNaviManager.isVoicePlaying())
                    serviceReply.data = data
                    try {
                        msg.replyTo.send(serviceReply)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }

                }
                TTSServiceManager.MSG_TTS_RESULT -> {
                    toClient = Message.obtain(null, MSG_RESULT_TTS_RESULT)
                    tMsg = msg
                    "${msg.what}:$msg"
                    "${tMsg?.what}:$tMsg $toClient ${tMsg?.sendingUid}"

                    // A missing or non-TtsMsg payload gets no reply at all.
                    val ttsMsg = msg.data.getSerializable("key_tts") as? TtsMsg
                    ttsMsg?.let {
                        try {
                            it.onMsgResultI = this@TTSRemoteService.onMsgResultI
                            val callback = it.onFinishedCallback
                            it.onFinishedCallback = { success -> callback?.invoke(success) }
                            AMapNaviManager.speak(mOuter, it)
                            toClient?.let { reply ->
                                val data = Bundle()
                                // Stores whatever finishRes holds once speak returns, which may
                                // still be null.
                                data.putSerializable(MSG_RESULT_TTS_RESULT_KEY, it.finishRes)
                                reply.data = data
                            }
                            // The reply is sent only when the client supplied replyTo.
                            msg.replyTo?.apply {
                                toClient?.let { reply ->
                                    send(reply)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                TTSServiceManager.MSG_IS_TTS_PLAYING_BY_CANCEL_ID -> {
                    val cancelId = msg.data?.getString("key_cancel_id")
                    var isPlaying = false
                    // A missing or empty id skips the lookup and answers false.
                    if (!cancelId.isNullOrEmpty()) {
                        isPlaying = AMapNaviManager.isVoicePlayingByCancelId(cancelId)
                    }
                    val serviceReply = Message.obtain(this, MSG_RESULT_IS_TTS_PLAYING_BY_CANCEL_ID)
                    val data = Bundle()
                    data.putBoolean(MSG_RESULT_IS_TTS_PLAYING_BY_CANCEL_ID_KEY, isPlaying)
                    serviceReply.data = data
                    try {
                        msg.replyTo.send(serviceReply)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

}
