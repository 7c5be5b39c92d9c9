/*
 * Sends text-to-speech requests and control commands to a service in this app's own package. Plain
 * requests go out through startService intents that name a remote or local action. Requests that
 * need a reply bind the service and exchange Messenger messages instead. When playTTS is asked to
 * bind, it parks the message in mMsg, and send() delivers it once both the binder and the message
 * are present, whichever comes last. Playing-state queries bind a fresh connection on each call,
 * and their reply handlers run the callback and then unbind.
 */
package com.cytavel.vehicle.middle.tts.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.amap.api.navi.AMapNavi
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.ubt.TtsUbt
import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo
import com.cytavel.vehicle.middle.voice.net.VBRepo
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

object TTSServiceManager {

    private const val TAG = "TTSServiceManager"

    const val ACTION_TTS = "com.cytavel.ecodriver.tts"
    const val ACTION_PAUSE = "com.cytavel.ecodriver.tts_pause"
    const val ACTION_RESUME = "com.cytavel.ecodriver.tts_resume"
    const val ACTION_REMOTE_TTS = "com.cytavel.ecodriver.remote_tts"
    const val ACTION_REMOTE_TTS_NODE = "com.cytavel.ecodriver.remote_tts_node"
    const val ACTION_REMOTE_TTS_IS_PLAYING = "com.cytavel.ecodriver.remote_tts_is_playing"
    const val ACTION_REMOTE_TTS_IS_PLAYING_BY_CANCEL_ID = "com.cytavel.ecodriver.remote_tts_is_playing_by_cancel_id"
    const val ACTION_REMOTE_PAUSE = "com.cytavel.ecodriver.remote_tts_pause"
    const val ACTION_REMOTE_RESUME = "com.cytavel.ecodriver.remote_tts_resume"
    const val ACTION_REMOTE_REMOVE_TTS = "com.cytavel.ecodriver.remote_remove_tts"
    /**
     * Used as the what code of the message built in send().
     */
    const val MSG_TTS_RESULT = 12     // 报文回传

    const val KEY_TTS = "key_tts"
    const val KEY_CANCEL_ID = "key_cancel_id"
    const val KEY_TYPE = "key_type"
    /**
     * TYPE_CYTAVEL equals the default type 2 of the play methods; TYPE_SCTX makes playTTS return
     * at once.
     */
    const val TYPE_CYTAVEL = 2
    const val TYPE_NAVI = 1
    const val TYPE_SCTX = 0
    const val MSG_IS_TTS_PLAYING = 10
    const val MSG_IS_TTS_PLAYING_BY_CANCEL_ID = 13

    /**
     * Passes userBind = false, so calls through this overload always take the startService path.
     */
    fun playTTS(context: Context, msg: TtsMsg, type: Int = 2, remoteService: Boolean = true) {
        playTTS(context, msg, type, remoteService, false)
    }

    fun playTTS(context: Context, msg: TtsMsg, type: Int = 2, remoteService: Boolean = true, userBind: Boolean = false) {
        // TYPE_SCTX requests are dropped before tracking, so they leave no tracking event either.
        if (type == TYPE_SCTX) return

        // content_id is the empty string when extend is null, has no "msgId" entry, or holds a
        // value that is not a String.
        TtsUbt.trackPlayTtsEvent(hashMapOf("content_id" to (msg.extend?.get("msgId") as? String ?: ""), "content" to msg.text))

        val intent = Intent()
        intent.putExtra(KEY_TTS, msg)
        intent.putExtra(KEY_TYPE, type)
        intent.`package` = context.packageName

        if (userBind) {
            // Only one pending message is kept, so a second bound request made before the
            // connection comes up replaces the first.
            mMsg = msg
            intent.action = ACTION_REMOTE_TTS_NODE
            bindService(context, intent, serviceConnection)
        } else {
            intent.action = if (remoteService) ACTION_REMOTE_TTS else ACTION_TTS
            startService(context, intent)
        }
    }

    fun removeTTSByCancelId(context: Context, cancelId: String?) {
        // A null id does nothing; an empty id is still sent.
        cancelId ?: return

        val intent = Intent()
        intent.`package` = context.packageName
        intent.action = ACTION_REMOTE_REMOVE_TTS
        intent.putExtra(KEY_CANCEL_ID, cancelId)

        startService(context, intent)
    }

    fun pause(context: Context, remoteService: Boolean = true) {
        val intent = Intent()
        intent.`package` = context.packageName
        intent.action = if (remoteService) ACTION_REMOTE_PAUSE else ACTION_PAUSE

        startService(context, intent)
    }

    fun resume(context: Context, remoteService: Boolean = true) {
        val intent = Intent()
        intent.`package` = context.packageName
        intent.action = if (remoteService) ACTION_REMOTE_RESUME else ACTION_RESUME

        startService(context, intent)
    }

    private fun bindService(context: Context, intent: Intent, conn: ServiceConnection) {
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE)
        // This covers the case where mService is already set from an earlier connection; otherwise
        // send() returns here and onServiceConnected delivers the message later.
        send()
    }

    private fun startService(context: Context, intent: Intent) {
        // Any exception from startService is swallowed, so the caller gets no sign that the
        // request was not delivered.
        try {
            context.startService(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Set on connect and cleared only on disconnect, so later bound requests reuse it.
     */
    private var mService: IBinder? = null
    @Volatile
    private var mMsg: TtsMsg? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mService = service
            send()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
        }

    }

    /**
     * Synchronized on the object so that the calls from bindService and onServiceConnected cannot
     * both take the same mMsg; clearing mMsg before sending means each parked message is sent at
     * most once.
     */
    @Synchronized
    private fun send() {
        val service = mService ?: return
        val msg = mMsg ?: return
        mMsg = null

        val messenger = Messenger(service)
        val message = Message.obtain(null, TTSServiceManager.MSG_TTS_RESULT)
        // The service can answer through this Messenger, and the answer is handled by
        // TtsResultHandler.
        message.replyTo = Messenger(TtsResultHandler())
        val bundle = Bundle()
        bundle.putSerializable(TTSServiceManager.KEY_TTS, msg)
        message.data = bundle

        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    fun isTtsPlaying(context: Context, remoteService: Boolean = true, isPlaying: (Boolean) -> Unit) {
        if (!remoteService) {
            // On the local path the AMapNavi state is read synchronously and the callback runs
            // before this method returns.
            isPlaying.invoke(AMapNavi.isTtsPlaying())
            return
        }
        val intent = Intent()
        intent.`package` = context.packageName
        intent.action = ACTION_REMOTE_TTS_IS_PLAYING
        // Each query binds a new anonymous connection, which is released only when the reply
        // handler unbinds it.
        context.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val messenger = Messenger(service)
                val msg = Message.obtain(null, MSG_IS_TTS_PLAYING)
                // `this` is the anonymous connection, passed so that the handler can unbind it
                // after answering.
                msg.replyTo = Messenger(TtsPlayingHandler(context, this, isPlaying))

                try {
                    messenger.send(msg)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {

            }

        }, Context.BIND_AUTO_CREATE)
    }

    fun isTtsPlayingByCancelId(context: Context, cancelId: String?, isPlaying: (Boolean) -> Unit) {
        // For a null or empty id the callback gets false right away and nothing is bound.
        if (cancelId.isNullOrEmpty()) {
            isPlaying(false)
            return
        }

        val intent = Intent()
        intent.`package` = context.packageName
        intent.action = ACTION_REMOTE_TTS_IS_PLAYING_BY_CANCEL_ID
        // The id travels twice: once in the bind intent and once in the message bundle below.
        intent.putExtra(KEY_CANCEL_ID, cancelId)

        context.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val messenger = Messenger(service)
                val msg = Message.obtain(null, MSG_IS_TTS_PLAYING_BY_CANCEL_ID)
                msg.replyTo = Messenger(TtsPlayingByCancelIdHandler(context, this, isPlaying))

                val bundle = Bundle()
                bundle.putString(KEY_CANCEL_ID, cancelId)
                msg.data = bundle

                try {
                    messenger.send(msg)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    // On a send failure the callback still gets false, but the connection is not
                    // unbound here.
                    isPlaying(false)
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {

            }

        }, Context.BIND_AUTO_CREATE)
    }

    /**
     * 播放TTS 包含播放回调
     * @param context 上下文
     * @param msg 播放消息
     * @param msgId TTS的播放ID,如果为空，就没有播放回调
     * @param type 播放类型
     * @param listener 播放的状态监听
     */
    fun playTTSWithPlaybackCallback(
        context: Context,
        msg: TtsMsg,
        msgId: String,
        type: Int = 2,
        listener: TtsPlaybackAidlClient.PlaybackListener
    ) {
        // An empty msgId falls back to a plain playTTS with no listener registration.
        if (msgId.isEmpty()) {
            playTTS(context, msg, type)
            return
        }

        // Putting msgId into extend makes playTTS track it as content_id; for example, msgId "a1"
        // gives content_id "a1".
        msg.run {
            if (null == extend) {
                extend = HashMap<String, Any>()
            }
            extend?.put("msgId", msgId)
            notifyPlaybackEnd = true
        }

        // The text is played only from the block handed to register, so playback waits until
        // register runs that block.
        TtsPlaybackAidlClient.register(context, msgId, listener) {
            // Uses the defaults remoteService = true and userBind = false, so the request goes out
            // as an ACTION_REMOTE_TTS start.
            playTTS(context, msg, type)
        }
    }

    /**
     * The no-argument Handler() uses the Looper of the thread that creates it; instances are
     * created inside onServiceConnected. The context is held weakly, and if it has been collected
     * the reply is ignored, so the callback never runs and no unbind happens.
     */
    class TtsPlayingHandler(context: Context?, private val conn: ServiceConnection, private val isPlaying: (Boolean) -> Unit) : Handler() {

        private val mOuter: WeakReference<Context?> = WeakReference(context)

        override fun handleMessage(msg: Message) {
            val context = mOuter.get() ?: return

            when (msg.what) {
                TTSRemoteService.MSG_RESULT_IS_TTS_PLAYING -> {
                    val data = msg.data
                    // Null data or a missing key reads as false.
                    val playing = data?.getBoolean("msg_result_is_tts_playing_key")
                            ?: false
                    isPlaying.invoke(playing)
                    // Unbinding after the callback releases the connection that this single query
                    // created.
                    context.unbindService(conn)
                }
            }
        }
    }

    /**
     * Same pattern as TtsPlayingHandler, for the query by cancel id, with its own reply code and
     * result key.
     */
    class TtsPlayingByCancelIdHandler(context: Context?, private val conn: ServiceConnection, private val isPlaying: (Boolean) -> Unit) : Handler() {

        private val mOuter: WeakReference<Context?> = WeakReference(context)

        override fun handleMessage(msg: Message) {
            val context = mOuter.get() ?: return

            when (msg.what) {
                TTSRemoteService.MSG_RESULT_IS_TTS_PLAYING_BY_CANCEL_ID -> {
                    val data = msg.data
                    // The explicit default and the Elvis fallback both give false when the result
                    // is missing.
                    val playing = data?.getBoolean("msg_result_is_tts_playing_by_cancel_id_key", false) ?: false
                    isPlaying.invoke(playing)
                    context.unbindService(conn)
                }
            }
        }
    }

    /**
     * Receives replies to messages sent by send(); replies whose what is not
     * MSG_IS_TTS_PLAYING_BY_CANCEL_ID are ignored.
     */
    class TtsResultHandler : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_IS_TTS_PLAYING_BY_CANCEL_ID -> {
                    val data = msg.data
                    // The result is null when data is null or the entry is missing or not an
                    // AckVoiceInfo, and then nothing is reported.
                    val result = data?.getSerializable("msg_result_tts_result_key") as? AckVoiceInfo
                    if (result != null) {
                        // A new CoroutineSupport is created for each reply, and the request to
                        // VBRepo runs inside it.
                        CoroutineSupport().launch {
                            VBRepo.ackVoiceInfo(result.transform2AckVoiceInfoReq())
                        }
                    }
                }
            }
        }
    }
}
