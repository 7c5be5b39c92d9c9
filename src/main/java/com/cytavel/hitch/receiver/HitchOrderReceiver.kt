/*
 * Turns socket notification broadcasts into ordered calls to registered code listeners, and
 * separately reacts to typed TCP message flows with home refresh broadcasts, spoken broadcasts,
 * cached cancel data and EventBus posts. onReceive drops codes that are neither in
 * processedTcpCodes nor listened for, then queues each event on a single actor on the main scope,
 * which speaks the 4115 reminder and dispatches to tcpListenersMap. That map is shared with
 * addPriorityListener and removeTcpListener and guarded by rwLock. register must run first,
 * because handlers skip their work while application is null; initTcpListeners then starts the
 * flow and final-message subscriptions. Playback outcomes and handling delays are reported as
 * tracking points.
 */
package com.cytavel.hitch.receiver

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.SystemClock
import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.VolumeUtils
import com.cytavel.biztoolkit.audio.LocalVoicePlayer
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.model.details.model.entity.DriverReminder
import com.cytavel.hitch.business.model.details.model.entity.HitchListenOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchVoiceEntity
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.HitchListenOrderTrackManager
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hlph.biz.tcp.TcpMessageAPI
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.tcp.TcpFlow
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.PriorityQueue
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object HitchOrderReceiver : BaseReceiver() {

    /**
     * onReceive always queues codes in this set, even when no listener is registered for them; any
     * other code is queued only if tcpListenersMap has a key for it or for -10000.
     */
    private val processedTcpCodes: Set<Int> by lazy {
        setOf(
            4124,
            4111,
            4112,
            4211,
            4212,
            4113,
            4114,
            4115,
            4116,
            4117,
            4118,
            4120,
            4121,
            4122,
            4123,
            4131,
            4132,
            4133,
            4153,
            4412,
            4414,
            4421,
            4422,
            4423,
            4432,
            4433,
            4434,
            4435,
            4436,
            4719,
            4720,
            4721,
            4722,
            4724,
            4501,
            4034,
            4502,
            4733,
            4740,
            4425,
            4428,
            4429
        )
    }

    // -10000 表示监听全部code
    private val allTcpCodes: Set<Int> by lazy {
        setOf(-10000)
    }

    /**
     * Main-thread scope shared by the actor and every flow collector, so event handling, playback
     * calls and listener dispatch all run on the main thread.
     */
    private val mainScope by lazy { MainScope() }

    /**
     * Maps each code to its listener queue, with -10000 holding listeners for all codes. Every
     * read and write goes through rwLock. A key is removed when its queue empties, and onReceive
     * relies on that to drop unlistened codes.
     */
    private val tcpListenersMap by lazy { mutableMapOf<Int, PriorityQueue<PriorityListener>>() }
    private val rwLock by lazy { ReentrantReadWriteLock() }
    /**
     * Sequence number given to each newly added listener entry, so entries with equal priority
     * keep their registration order.
     */
    private val counter by lazy {
        AtomicLong(0)
    }
    /**
     * Orders entries by ascending priority, then ascending counter, so a lower number runs
     * earlier. Example: A at priority 5000 with counter 3 and B at priority 100 with counter 7 run
     * B first; two entries at 5000 with counters 2 and 4 run counter 2 first. Entries holding the
     * same listener compare as 0.
     */
    private val comparator by lazy {
        Comparator<PriorityListener> { left, right ->
            if (left == null) return@Comparator -1
            if (left.listener == right?.listener) return@Comparator 0
            when {
                left.priority > right.priority -> 1
                left.priority < right.priority -> -1
                left.counter > right.counter -> 1
                left.counter < right.counter -> -1
                else -> 1
            }
        }
    }
    /**
     * One coroutine drains the unbounded channel, so events are handled one at a time on the main
     * thread, in arrival order. Items are skipped while application is null. Each item gets the
     * pushMsgId parsed from its body before handling, and the measured reminder time goes to
     * reportTcpTimeout.
     */
    private val tcpActor by lazy {
        mainScope.actor<TcpActorData>(capacity = Channel.UNLIMITED) {
            for (item in channel) {
                val context = application ?: continue
                val data = item.copy(pushMsgId = parsePushRetry(item.body).pushMsgId)
                receiveTcpEvent(context, data) { delayed -> reportTcpTimeout(delayed, data) }
            }
        }
    }

    /**
     * Set by register. Until then the actor, the flow collectors and the final-message listeners
     * return without doing any work.
     */
    private var application: Application? = null
    var voiceEnabled = false

    /**
     * Maps the top activity class name to the page id sent with listen-order tracking;
     * getCurrentPageInfo treats any page listed here as a hitch page.
     */
    private val activityPageMap = mapOf(
        "com.cytavel.business.hitch.driver.after.HitchDriverAfterOrderDetailActivity" to "driv_pax_journey_detail",
        "com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailActivity" to "inner_order_navigation",
        "com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity" to "driv_pax_journey_detail",
        "com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity" to "hitch_order_package_detail",
        "com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity" to "navigation_setting_page",
        "com.cytavel.business.hitch.driver.navigation.pool.PoolNaviActivity" to "navigation_setting_page"
    )

    /**
     * Must run on the main thread before any event is handled, because the actor and every flow
     * handler read application.
     */
    @MainThread
    fun register(context: Application) {
        application = context
        context.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {

            }

            override fun onLowMemory() {

            }

            override fun onTrimMemory(level: Int) {

            }
        })
        BroadcastUtils.registerReceiver(context, this)
    }

    /**
     * Queries the app's own tts provider for a file path, passing fileName as the only selection
     * argument, and returns column 0 of the first row. It returns null for a null or empty
     * fileName, a null context, a null cursor, no rows, or any thrown error. It is meant for
     * worker threads because the provider query runs synchronously.
     */
    @WorkerThread
    fun queryTtsFilePath(context: Context?, fileName: String?): String? {
        if (fileName.isNullOrEmpty()) {
            return null
        }
        try {
            if (context != null) {
                val contentUri = Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority("${context.packageName}.tts.provider")
                    .appendPath("find_tts_file")
                    .build()
                val cursor = context.contentResolver.query(contentUri, null, null, arrayOf(fileName), null)
                // use closes the cursor on every exit, including the early return from inside the
                // block.
                cursor?.use {
                    if (cursor.moveToNext()) {
                        return cursor.getString(0)
                    }
                }
            }
        } catch (t: Throwable) {
            // 查询失败时按未找到处理
        }
        return null
    }

    @Keep
    data class PushRetry constructor(
        val pushRetry: Boolean = false,
        val pushMsgId: String? = null
    )

    /**
     * One queued socket event. offerTime is the elapsedRealtime at receipt, and pushMsgId is
     * filled in by the actor or by the fallback path in onReceive.
     */
    @Keep
    data class TcpActorData(
        val code: Int,
        val body: String?,
        val offerTime: Long,
        val pushMsgId: String? = null
    )

    /**
     * Entry stored in the tcpListenersMap queues. Its counter is assigned by addPriorityListener
     * when the entry is added.
     */
    data class PriorityListener(
        val priority: Int,
        val counter: Long = 0L,
        val listener: (code: Int, body: String?) -> Unit
    ) {
        // counter不参与比较，同一listener与priority视为同一监听
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as PriorityListener
            if (priority != other.priority) return false
            if (listener != other.listener) return false
            return true
        }

        /**
         * Hashes the same two fields that equals compares, so entries that are equal by listener
         * and priority share a hash whatever their counter.
         */
        override fun hashCode(): Int {
            var result = listener.hashCode()
            result = 31 * result + priority
            return result
        }
    }

    /**
     * Returns pushMsgId from the body's JSON. A null body, or one JsonWrapper cannot parse, yields
     * a PushRetry with pushRetry false and pushMsgId null.
     */
    private fun parsePushRetry(body: String?): PushRetry {
        return if (body != null) JsonWrapper.fromJsonOrNull(body, PushRetry::class.java)
            ?: PushRetry() else PushRetry()
    }

    /**
     * Sends the local refresh broadcast only while the portal activity is on top; on any other
     * page it does nothing. Errors from sending are printed and swallowed.
     */
    @MainThread
    private fun sendRefreshProgressBroadcast(context: Context) {
        val topActivity = AppState.getInstance().topActivity
        if (topActivity == "com.cytavel.atlas.business.portal.PortalActivity") {
            try {
                val intent = Intent("com.cytavel.homepage.refresh_progress_orders")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Picks the raw sound for a scene code. Four codes share one sound, and any unlisted or null
     * code returns null, so no sound is played.
     */
    private fun getSpokesmanRes(sceneCode: String?): Int? {
        return when (sceneCode) {
            "10206" -> R.raw.hitch_spokesman_10206
            "10207" -> R.raw.hitch_spokesman_10207
            "10441" -> R.raw.hitch_spokesman_10441
            "10663", "10816", "10820", "10821" -> R.raw.hitch_spokesman_10663
            "10973" -> R.raw.hitch_spokesman_10973
            "10974" -> R.raw.hitch_spokesman_10974
            else -> null
        }
    }

    /**
     * Speaks paxConfirmBoarding and reports its outcome under one msgId: the push id when
     * non-empty, otherwise a fresh UUID. Failure reports 1. Success with tailBeepType "1" plays
     * the beep and reports 0 or 1 from its callbacks. Success with any other tailBeepType reports
     * no result. trackVoiceBroadcast runs right after playback is requested, with code 4119
     * whoever the caller is.
     */
    @MainThread
    private fun handleHighwaySeatbeltVoice(context: Context, entity: HitchVoiceEntity, pushMsgId: String?) {
        val msgId = pushMsgId?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
        val tailBeepType = entity.tailBeepType
        TTSServiceManager.playTTSWithPlaybackCallback(context, TtsMsg(entity.paxConfirmBoarding), msgId) { _, success ->
            if (!success) {
                trackHighwayAudioPlayResult(entity, msgId, 1)
            } else if (tailBeepType == "1") {
                // 播报完成后追加提示音
                LocalVoicePlayer.playWithCallback(
                    context,
                    R.raw.dididi,
                    { trackHighwayAudioPlayResult(entity, msgId, 0) },
                    { trackHighwayAudioPlayResult(entity, msgId, 1) }
                )
            }
        }
        trackVoiceBroadcast(entity, 4119)
    }

    /**
     * Each flow is collected independently on mainScope, so a code listed in several flows
     * triggers every one of them per push; 4111 appears in four. The debounced flow emits only
     * after 1000 ms with no further 4111, 4212, 4211 or 4112 message, so a burst of these yields
     * one extra refresh after it ends.
     */
    private fun initTcpFlowListeners() {
        TcpFlow.messageFlowUnit("4124")
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlowUnit("4111", "4211")
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlowUnit("4111", "4212", "4211", "4112")
            .debounce(1000L)
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchListenOrderInfo>("4501")
            .filterNotNull()
            .onEach { orderInfo ->
                canListenOrder(orderInfo)
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4153")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4153, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4123", "4122")
            .filterNotNull()
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4412", "4414")
            .filterNotNull()
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4120")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4120, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4111")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4111, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4112")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4112, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4111")
            .filterNotNull()
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4112")
            .filterNotNull()
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4212")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4212, null) }
            }
            .launchIn(mainScope)

        TcpFlow.tcpCode(mainScope, "4113", "4114") {
            application?.let { app -> sendRefreshProgressBroadcast(app) }
        }

        TcpFlow.messageFlow<HitchVoiceEntity>("4117")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4117, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4116")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4116, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4118")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4118, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlowCode<String>("4131", "4132")
            .onEach {
                application?.let { app -> sendRefreshProgressBroadcast(app) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4211")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4211, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4034")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4034, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4721")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4721, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4722")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4722, null) }
            }
            .launchIn(mainScope)

        TcpFlow.messageFlow<HitchVoiceEntity>("4423")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4423, null) }
            }
            .launchIn(mainScope)

        // 4119 goes to the seatbelt handler instead of playVoiceBroadcast, so its playback outcome
        // is reported, under a random msgId since no push id is passed.
        TcpFlow.messageFlow<HitchVoiceEntity>("4119")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> handleHighwaySeatbeltVoice(app, entity, null) }
            }
            .launchIn(mainScope)

        // An order push carries the order: a cancelled one is cached for the notice that pages and
        // the home show later, then handed to the pages that listen for it.
        HitchTcp.passengerOrderDetail()
            .filterNotNull()
            .onEach { detail ->
                application?.let { app ->
                    HitchCancelDialogManager.savePassengerCancelData(app, detail)
                    ExpressOrderCancelDialogManager.savePassengerCancelData(app, detail)
                }
                EventBus.getDefault().post(OrderPassengerTcpEvent(detail))
            }
            .launchIn(mainScope)

        HitchTcp.driverOrderDetail()
            .filterNotNull()
            .onEach { detail ->
                application?.let { app ->
                    HitchCancelDialogManager.saveDriverCancelData(app, detail)
                    ExpressOrderCancelDialogManager.saveDriverCancelData(app, detail)
                }
                EventBus.getDefault().post(OrderDriverTcpEvent(detail))
            }
            .launchIn(mainScope)

        initIntentResultTts()
    }

    /**
     * Each call launches another collector, so calling this more than once speaks each 4424
     * message once per call.
     */
    fun initIntentResultTts() {
        TcpFlow.messageFlow<HitchVoiceEntity>("4424")
            .filterNotNull()
            .onEach { entity ->
                application?.let { app -> playVoiceBroadcast(app, entity, 4424, null) }
            }
            .launchIn(mainScope)
    }

    /**
     * For each final message from TcpMessageAPI, plays the raw sound mapped from its messageType.
     * Types with no mapping, and messages that arrive before register, are ignored.
     */
    fun initCharterOverPackageVoice() {
        TcpMessageAPI.addFinalMessageCodeListener { event ->
            val application = application ?: return@addFinalMessageCodeListener
            val resId = getSpokesmanRes(event.messageType.toString()) ?: return@addFinalMessageCodeListener
            playLocalVoice(application, resId)
        }
    }

    /**
     * Treats the body of each final message as a HitchVoiceEntity. Bodies that parse are spoken
     * through the seatbelt handler, with the push id taken from the same body; all others are
     * ignored.
     */
    fun initVoiceBroadcast() {
        TcpMessageAPI.addFinalMessageCodeListener { event ->
            val application = application ?: return@addFinalMessageCodeListener
            val message = event.message ?: return@addFinalMessageCodeListener
            JsonWrapper.fromJsonOrNull(message, HitchVoiceEntity::class.java)?.let { entity ->
                handleHighwaySeatbeltVoice(application, entity, parsePushRetry(message).pushMsgId)
            }
        }
    }

    /**
     * Returns whether the user is on a hitch page, plus its page id. It checks a mapped top
     * activity first, then the chat activity, then an ongoing call. Example: with the chat
     * activity on top it returns true to "hitch_im_chat".
     */
    private fun getCurrentPageInfo(): Pair<Boolean, String?> {
        val currentActivity = ActivityUtils.getTopActivity()
        val className = currentActivity?.localClassName
        if (className != null) {
            activityPageMap[className]?.let { return true to it }
        }
        if (className == "com.cytavel.hitch.business.im.chat.HitchChatActivity") return true to "hitch_im_chat"
        if (ImCallManager.isInCall()) return true to "hitch_im_call"
        return false to null
    }

    /**
     * Returns true, meaning listening may go on, whenever hasUncompleteOrders is not true. With
     * unfinished orders, being on a hitch page or having the app in the background tracks the case
     * and returns false. Type 4 is tracked for a page and 7 for background only, with the page
     * taking precedence. Example: unfinished orders with the chat page in the foreground gives
     * type 4, page "hitch_im_chat", and false.
     */
    private fun canListenOrder(orderInfo: HitchListenOrderInfo): Boolean {
        if (orderInfo.hasUncompleteOrders != true) return true
        val (isHitchOrder, pageId) = getCurrentPageInfo()
        val isMultiOrder = orderInfo.hasUncompleteOrders == true && AppState.getInstance().isBackGround
        if (isHitchOrder || isMultiOrder) {
            val listenOrderType = if (isHitchOrder) 4 else 7
            HitchListenOrderTrackManager.trackListenOrder(
                orderInfo.openTaskId,
                orderInfo.paxOrderId,
                listenOrderType,
                pageId = pageId
            )
            return false
        }
        return true
    }

    /**
     * Starts the final-message listeners before the flow subscriptions; each call adds another set
     * of flow collectors.
     */
    fun initTcpListeners() {
        initVoiceBroadcast()
        initCharterOverPackageVoice()
        initTcpFlowListeners()
    }

    /**
     * 按code及全部监听(-10000)分发给已注册的监听
     */
    @MainThread
    private fun dispatchToListeners(code: Int, body: String) {
        // The read lock is held while listeners run. A listener may still add or remove listeners,
        // because those methods release this thread's read holds before taking the write lock.
        // Dispatch walks a copy, so such changes only apply from the next event.
        val lock = rwLock.readLock()
        lock.lock()
        try {
            // Visits the code's own queue, then the all-codes queue. A listener registered in both
            // is called twice, while code -10000 itself collapses to a single key.
            val listenedCodes = setOf(code, -10000)
            listenedCodes.forEach {
                val set = tcpListenersMap[it]
                if (set != null) {
                    // A heap of one or two elements already stores them in priority order, so its
                    // list copy can be walked directly. A larger heap is copied into a new queue,
                    // which keeps the same comparator, and polled to get the full order.
                    if (set.size <= 2) {
                        for (item in set.toList()) {
                            item.listener(code, body)
                        }
                    } else {
                        val deque = PriorityQueue(set)
                        while (deque.isNotEmpty()) {
                            val item = deque.poll()
                            item?.listener?.invoke(code, body)
                        }
                    }
                }
            }
        } finally {
            lock.unlock()
        }
    }

    private fun playLocalVoice(context: Context, resId: Int) {
        LocalVoicePlayer.play(context, resId)
    }

    /**
     * For 4115, parses a DriverReminder, tracks it, speaks its message with the push id, and
     * passes how long tracking and starting playback took to the callback. Then every code, 4115
     * included, is dispatched, with a null body turned into an empty string.
     */
    private suspend fun receiveTcpEvent(context: Context, data: TcpActorData, delayedCallback: (Long) -> Unit) {
        if (data.code == 4115) {
            val reminder = JsonWrapper.fromJsonOrNullSuspend(data.body, DriverReminder::class.java)
            if (reminder != null) {
                val voiceType = reminder.voiceType
                if (voiceType != null) {
                    val start = SystemClock.elapsedRealtime()
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIVER_VOICE_REMINDER,
                        "flagType" to "提醒点击上车/到达",
                        "flagValue" to JSONObject().apply {
                            put("paxJourneyGuid", voiceType.paxJourneyGuid)
                            put("voiceContent", voiceType.message)
                        }.toString()
                    )
                    playVoiceBroadcast(
                        context,
                        HitchVoiceEntity(voiceType.message, voiceType.paxJourneyGuid, paxJourneyType = 1),
                        4115,
                        data.pushMsgId
                    )
                    // The duration is in elapsedRealtime milliseconds; reportTcpTimeout reports
                    // only values above 5, so 6 ms is reported and 5 ms is not.
                    val duration = SystemClock.elapsedRealtime() - start
                    delayedCallback(duration)
                }
            }
        }
        dispatchToListeners(data.code, data.body ?: "")
    }

    /**
     * Registers at priority 5000, so listeners added through addPriorityListener with a smaller
     * priority run before these.
     */
    fun addTcpListener(codes: Set<Int>, listener: (code: Int, body: String?) -> Unit) {
        addPriorityListener(codes, 5000, listener)
    }

    fun addTcpListenerForAllCodes(listener: (code: Int, body: String?) -> Unit) {
        addTcpListener(allTcpCodes, listener)
    }

    /**
     * Adds or updates the listener in each code's queue; an empty codes set does nothing. An entry
     * with the same listener and priority is left as it is and keeps its place. A different
     * priority replaces the entry with a new counter, moving it behind the other entries of that
     * priority.
     */
    fun addPriorityListener(codes: Set<Int>, priority: Int, listener: (code: Int, body: String?) -> Unit) {
        if (codes.isEmpty()) return
        val lock = rwLock.readLock()
        val writeHoldCount = rwLock.writeHoldCount
        do {
            // 将读锁升级为写锁
            val readHoldCount = if (writeHoldCount == 0) rwLock.readHoldCount else 0
            for (i in 0 until readHoldCount) {
                lock.unlock()
            }
            val writeLock = rwLock.writeLock()
            writeLock.lock()
            try {
                val data = PriorityListener(priority, listener = listener)
                codes.forEach {
                    // A code seen for the first time gets its own queue here, with initial
                    // capacity 5 and the shared comparator.
                    val set = tcpListenersMap[it] ?: PriorityQueue(5, comparator).also { queue ->
                        tcpListenersMap[it] = queue
                    }
                    set.find { queueItem -> queueItem.listener == listener }.let { item ->
                        if (item != data) set.apply {
                            if (item != null) {
                                remove(item)
                            }
                            add(data.copy(counter = counter.getAndIncrement()))
                        }
                    }
                }
            } finally {
                // 恢复之前持有的读锁
                for (i in 0 until readHoldCount) {
                    lock.lock()
                }
                // The write lock is released only after the read holds are back, a downgrade the
                // lock permits, so no writer can slip in before the caller's dispatch resumes.
                writeLock.unlock()
            }
        } while (false)
    }

    /**
     * With a msgId, the id is attached to the message's extend map and a hitch_voice_broadcast
     * point is tracked. It carries music volume as a whole percent and "1" for foreground, "2" for
     * background. Example: volume 7 of max 15 gives 7/15*100 = 46.67, reported as "46". Every call
     * ends with trackVoiceBroadcast.
     */
    @MainThread
    private fun playVoiceBroadcast(context: Context, entity: HitchVoiceEntity, code: Int, msgId: String?) {
        val msg = TtsMsg(entity.paxConfirmBoarding)
        if (msgId != null) {
            val extend = HashMap<String, Any>()
            extend["msgId"] = msgId
            msg.extend = extend
            val event = BasePointUbtEvent("hitch_voice_broadcast", "hitch")
            event.putBusinessInfo("source", 0)
            event.putBusinessInfo("msgId", msgId)
            // The point is still tracked if this throws; voiceLevel is kept when only the
            // foreground check failed.
            try {
                event.putBusinessInfo(
                    "voiceLevel",
                    (VolumeUtils.getVolume(AudioManager.STREAM_MUSIC) * 1.0f / VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC) * 100).toInt().toString()
                )
                event.putBusinessInfo("backgroundStatus", if (AppUtils.isAppForeground()) "1" else "2")
            } catch (e: Exception) {
                // 音量与前后台状态获取失败时不上报
            }
            HitchUbt.trackBasePoint(event)
        }
        TTSServiceManager.playTTS(context, msg, 2)
        trackVoiceBroadcast(entity, code)
    }

    /**
     * Reports a highway playback outcome; callers pass 0 after a finished beep and 1 after any
     * failed playback. driver_id is the stored userNewId, or an empty string when it is null or
     * reading it throws.
     */
    private fun trackHighwayAudioPlayResult(entity: HitchVoiceEntity, msgId: String, playResult: Int) {
        var driverId = ""
        try {
            val userNewId = DBAccessor.getInstance().getUserInfo().userNewId
            if (userNewId != null) {
                driverId = userNewId
            }
        } catch (e: Throwable) {
            // 获取不到用户id时上报空值
        }
        val event = BasePointUbtEvent("highway_audio_play_result", "hitch")
        event.putBusinessInfo("driver_id", driverId)
        event.putBusinessInfo("pax_journey_guid", entity.passengerOrderId)
        event.putBusinessInfo("play_result", playResult.toString())
        event.putBusinessInfo("msgId", msgId)
        HitchUbt.trackBasePoint(event)
    }

    /**
     * delayed is in milliseconds, as measured in receiveTcpEvent. Only values above 5 are
     * reported, tagged with the event code.
     */
    private fun reportTcpTimeout(delayed: Long, item: TcpActorData) {
        if (delayed > 5L) {
            val event = BasePointUbtEvent("hitch_tcp_handler_timeout", "hitch")
            event.putBusinessInfo("delayed", delayed.toString())
            event.putBusinessInfo("code", item.code.toString())
            HitchUbt.trackBasePoint(event)
        }
    }

    /**
     * broadcast_time is the wall-clock time of this call, which callers make right after playback
     * is requested.
     */
    fun trackVoiceBroadcast(entity: HitchVoiceEntity, code: Int) {
        val event = BasePointUbtEvent("voice_broadcast", "hitch")
        event.putBusinessInfo("order_id", entity.passengerOrderId)
        event.putBusinessInfo("broadcast_type", entity.paxJourneyType.toString())
        event.putBusinessInfo("broadcast_text", entity.paxConfirmBoarding)
        event.putBusinessInfo("broadcast_time", System.currentTimeMillis().toString())
        event.putBusinessInfo("tcp_code", code.toString())
        HitchUbt.trackBasePoint(event)
    }

    /**
     * Removes the entry holding this listener from each code's queue, whatever its priority, using
     * the same read-to-write lock step as addPriorityListener. A queue left empty drops its key.
     * After that, onReceive discards the code unless it is in processedTcpCodes or an all-codes
     * listener exists.
     */
    fun removeTcpListener(codes: Set<Int>, listener: (code: Int, body: String?) -> Unit) {
        if (codes.isEmpty()) return
        val lock = rwLock.readLock()
        val writeHoldCount = rwLock.writeHoldCount
        do {
            // 将读锁升级为写锁
            val readHoldCount = if (writeHoldCount == 0) rwLock.readHoldCount else 0
            for (i in 0 until readHoldCount) {
                lock.unlock()
            }
            val writeLock = rwLock.writeLock()
            writeLock.lock()
            try {
                codes.forEach {
                    tcpListenersMap[it]?.let { set ->
                        set.find { queueItem -> queueItem.listener == listener }?.let { item ->
                            if (set.remove(item) && set.isEmpty()) {
                                tcpListenersMap.remove(it)
                            }
                        }
                    }
                }
            } finally {
                // 恢复之前持有的读锁
                for (i in 0 until readHoldCount) {
                    lock.lock()
                }
                writeLock.unlock()
            }
        } while (false)
    }

    fun removeTcpListenerForAllCodes(listener: (code: Int, body: String?) -> Unit) {
        removeTcpListener(allTcpCodes, listener)
    }

    /**
     * Handles only the socket notify action with an integer code; a missing or non-numeric code is
     * ignored. A code outside processedTcpCodes needs a listener key for itself or for -10000,
     * otherwise it returns, with the finally block still releasing the read lock. Accepted events
     * are timestamped and queued on the actor.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && intent.action == "com.talrelia.cksocketkit.socketmanager.action_tcp_notify") {
            val result = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull()
            if (result != null) {
                if (result !in processedTcpCodes) {
                    val lock = rwLock.readLock()
                    lock.lock()
                    try {
                        val currentSet = tcpListenersMap.keys
                        if (result !in currentSet && -10000 !in currentSet) return
                    } finally {
                        lock.unlock()
                    }
                }
                val body = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
                val data = TcpActorData(result, body, SystemClock.elapsedRealtime())
                // With unlimited capacity, trySend never waits. If creating the actor or sending
                // to it throws, the event is handled in a coroutine launched directly on
                // mainScope, outside the actor's ordering.
                try {
                    tcpActor.trySend(data)
                } catch (e: Throwable) {
                    mainScope.launch {
                        val actorData = data.copy(pushMsgId = parsePushRetry(body).pushMsgId)
                        receiveTcpEvent(context, actorData) { delayed -> reportTcpTimeout(delayed, actorData) }
                    }
                }
            }
        }
    }
}
