package com.cytavel.vehicle.middle.tts.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import java.util.concurrent.ConcurrentHashMap

/**
 * TTS 播放进度 AIDL 接收服务（跨进程）。
 *
 * 职责：
 *  1. 接收 client 进程通过 [ITtsPlaybackService] 注册的 callback；
 *  2. 通过 [dispatchPlayFinished] 把播放结束事件派发给对应 msgId 的所有 client；
 *  3. client 进程死亡时由 [RemoteCallbackList] 自动清理对应 callback。
 */
class TtsPlaybackAidlService : Service() {

    internal companion object {
        private const val TAG = "TtsPlaybackAidlService"

        /**
         * msgId → client 端 callback 列表的映射。
         */
        @JvmField
        val callbackMap = ConcurrentHashMap<String, RemoteCallbackList<ITtsPlaybackCallback>>()

        /**
         * 把某 msgId 的播放结束事件广播给所有注册的 client，派发后移除该 msgId 的注册。
         *
         * @param msgId 播报的唯一 id
         * @param success 播放是否成功
         */
        @JvmStatic
        fun dispatchPlayFinished(msgId: String, success: Boolean) {
            if (msgId.isEmpty()) return
            // Removing first means each registration is dispatched at most once. A registration
            // for the same msgId arriving now starts a new list.
            val callbacks = synchronized(callbackMap) { callbackMap.remove(msgId) } ?: return
            try {
                // Each client is called in its own try, so one failing client does not stop the
                // rest.
                val n = callbacks.beginBroadcast()
                var i = 0
                while (i < n) {
                    try {
                        callbacks.getBroadcastItem(i).onPlayFinished(msgId, success)
                    } catch (e: Throwable) {
                    }
                    i++
                }
                // Skipped if an exception escapes above. The list is killed in finally either way,
                // so it is never reused.
                callbacks.finishBroadcast()
            } catch (e: Throwable) {
            } finally {
                // 回调已派发，释放该列表。
                callbacks.kill()
            }
        }
    }

    private val binder = object : ITtsPlaybackService.Stub() {
        override fun registerCallback(msgId: String?, callback: ITtsPlaybackCallback?) {
            // 跳过空 id 或 null callback。
            if (msgId.isNullOrEmpty() || callback == null) return
            // Several clients, or repeated registrations, for one msgId share one list and are all
            // notified together.
            synchronized(callbackMap) {
                callbackMap.getOrPut(msgId) { RemoteCallbackList() }.register(callback)
            }
        }

        override fun unregisterCallback(msgId: String?) {
            if (msgId.isNullOrEmpty()) return
            val callbacks = callbackMap.remove(msgId) ?: return
            // Kills every callback for this msgId, including those registered by other clients.
            callbacks.kill()
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
