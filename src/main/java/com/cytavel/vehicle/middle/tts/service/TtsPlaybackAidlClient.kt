package com.cytavel.vehicle.middle.tts.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * TTS 播放进度 AIDL 客户端（跨进程）。
 *
 * 设计要点：
 *
 * 1. **lazy bind**：首次需要远端服务时通过 [Context.bindService] 拉起 [TtsPlaybackAidlService]，
 *    已绑定则复用缓存的服务代理。msgId 为空时不注册 stub，也不发起跨进程调用。
 *
 * 2. **生命周期**：client 端只绑 service，不主动 unbind。
 *
 * 3. **stub 强引用**：client 端把 stub 保存在 [stubKeepAlive] 中，
 *    直到收到 onPlayFinished 或主动 unregister 才清理。
 *
 * 4. **失败兜底**：bind 失败 / 远端调用失败时不抛出，由调用方自行处理超时。
 */
object TtsPlaybackAidlClient {

    private const val TAG = "TtsPlaybackAidlClient"

    /** client 侧注册监听器（每次 [register] 一个 msgId 一个监听）。 */
    fun interface PlaybackListener {
        fun onPlayFinished(msgId: String, success: Boolean)
    }

    private val bindLock = Any()
    /**
     * Set while a bindService call is in flight, so concurrent callers only queue actions instead
     * of binding again. Cleared on connect or when the bind fails.
     */
    private val binding = AtomicBoolean(false)

    /** 已成功绑定好的远端服务代理；null 表示尚未绑定或已断开。 */
    private var remoteService: ITtsPlaybackService? = null

    /** 等待远端服务就绪后再执行的动作队列，连接建立后批量执行。 */
    private val pendingActions = ConcurrentLinkedQueue<(ITtsPlaybackService) -> Unit>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 注册某个 msgId 的播放结束监听。
     *
     *  - msgId 为空：不注册，直接触发 [onRegistered]；
     *  - 远端调用失败时异常被 [doWithService] 静默吃掉，**listener 不会被触发**，
     *    接入方需自带超时降级，不能仅依赖 callback。
     *
     * listener 在主线程触发。
     *
     * @param context 任意 Context，用于 bindService
     * @param msgId 播报的唯一 id
     * @param listener 播放结束的回调
     * @param onRegistered 远端 registerCallback 调用完成后在主线程触发。
     *                     注意：**不要**作为「播报已结束」的判定点——AIDL 失败也会收到此回调。
     */
    fun register(
        context: Context,
        msgId: String,
        listener: PlaybackListener,
        onRegistered: (() -> Unit)? = null,
    ) {
        if (msgId.isEmpty()) {
            onRegistered?.invoke()
            return
        }
        val stub = object : ITtsPlaybackCallback.Stub() {
            override fun onPlayFinished(id: String?, success: Boolean) {
                // 对端传来的 id 可能为 null，归一成空串后在主线程通知 listener。
                mainHandler.post {
                    // Drop the strong reference first. A late duplicate callback then finds
                    // nothing to remove, and the listener still fires each time.
                    stubKeepAlive.remove(msgId)
                    listener.onPlayFinished(id ?: "", success)
                }
            }
        }
        // Stored before the remote call, so the stub stays referenced while the action waits in
        // pendingActions for the connection.
        stubKeepAlive[msgId] = stub
        doWithService(context) { service ->
            try {
                service.registerCallback(msgId, stub)
            } catch (e: Throwable) {
            }
            // 注册尝试完成（成功或吞掉异常）。仅表示「注册动作已发出」，
            // 真正播报结束依赖 callback.onPlayFinished。
            mainHandler.post { onRegistered?.invoke() }
        }
    }

    /**
     * 主动取消某 msgId 的注册。
     */
    fun unregister(context: Context, msgId: String) {
        if (msgId.isEmpty()) return
        // Local reference is released even if the remote unregister never runs.
        stubKeepAlive.remove(msgId)
        doWithService(context) { service ->
            try {
                service.unregisterCallback(msgId)
            } catch (e: Throwable) {
            }
        }
    }

    // -- 正在等待跨进程回调的 stub，按 msgId 保留强引用
    private val stubKeepAlive = ConcurrentHashMap<String, ITtsPlaybackCallback.Stub>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            synchronized(bindLock) {
                remoteService = ITtsPlaybackService.Stub.asInterface(service)
                // Clearing the flag here lets a later doWithService bind again after
                // onServiceDisconnected nulls remoteService.
                binding.set(false)
                // flush 挂起的动作，单个动作的异常被忽略
                while (pendingActions.isNotEmpty()) {
                    val action = pendingActions.poll() ?: break
                    try {
                        // asInterface returns null for a null binder. The flush then stops, and
                        // the remaining actions stay queued for the next connection.
                        action(remoteService ?: break)
                    } catch (e: Throwable) {
                    }
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(bindLock) {
                remoteService = null
            }
        }
    }

    /**
     * 在 bindLock 内执行 [action]：
     *  - 已绑定：直接调用；
     *  - 未绑定：挂起 + 启动 bindService；连接回调里会自动 flush。
     *
     * @param context 用于 bindService 的 Context（绑定使用其 applicationContext）。
     */
    private fun doWithService(context: Context, action: (ITtsPlaybackService) -> Unit) {
        synchronized(bindLock) {
            val own = remoteService
            if (own == null) {
                pendingActions.offer(action)
                // Only the first caller while unbound starts the bind. Later callers rely on the
                // flush in onServiceConnected.
                if (binding.compareAndSet(false, true)) {
                    val intent = Intent().apply {
                        // 限定为本应用包名下的服务类。
                        setPackage(context.packageName)
                        setClassName(context.packageName, "com.cytavel.vehicle.middle.tts.service.TtsPlaybackAidlService")
                    }
                    try {
                        // BIND_AUTO_CREATE：自动拉起 service。
                        val ok = context.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                        if (!ok) {
                            // Resetting the flag lets the next call retry. Already queued actions
                            // wait until some later bind succeeds.
                            binding.set(false)
                        }
                    } catch (e: Throwable) {
                        binding.set(false)
                    }
                }
            } else {
                try {
                    // Runs while holding bindLock, so a slow remote call delays every other
                    // register or unregister.
                    action(own)
                } catch (e: Throwable) {
                }
            }
        }
    }
}
