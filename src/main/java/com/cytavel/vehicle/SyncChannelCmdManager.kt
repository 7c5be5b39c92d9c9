/*
 * Collects sync commands from two sources, buffers them per "bizCode-cmdName" key in
 * syncChannelCmdMap, and hands them to receivers subscribed under the same key in receiverMap. IM
 * command messages with syncType 1 are buffered directly. Other IM messages, login and later
 * foreground returns trigger a paged pull from SyncChannelCmdRepo. Commands are acknowledged with
 * status 20 on arrival and with 30 once delivered. One Mutex serializes pulling, subscribe-time
 * delivery and push delivery, so buffer pruning and notification from those paths never
 * interleave. The last pulled syncId is stored in SP per user guid, restored at init and on login,
 * and passed as the cursor of the next pull.
 */
package com.cytavel.vehicle

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.annotation.MainThread
import com.blankj.utilcode.util.SPUtils
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.imbundle.CmdMessageListener
import com.cytavel.imbundle.ImManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.event.UBTUtils
import com.cytavel.vehicle.pull.SyncChannelCmdRepo
import com.cytavel.vehicle.pull.VehicleMsgAckRepo
import com.cytavel.vehicle.pull.model.AckParam
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import com.cytavel.vehicle.push.LoginOrOutStatusReceiver
import com.cytavel.vehicle.push.TCPMessageReceiver
import com.cytavel.vehicle.push.model.CmdMessageData
import io.rong.imlib.model.Message
import io.rong.message.CommandMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The object keeps a Context in a static field, and this annotation silences the lint warning
 * about it.
 */
@SuppressLint("StaticFieldLeak")
object SyncChannelCmdManager : LoginOrOutReceiver.OnLoginOrOutListener {
    /**
     * 同步消息SP KEY
     */
    private const val SP_KEY_LAST_PULL_SYNC_ID = "syncId"

    /**
     * Caps follow-up page requests within one pull; past it, remaining commands wait for the next
     * trigger even when totalCount says more exist.
     */
    private const val MAX_RECURSIVE_TIME = 10
    /**
     * Failed fetches are retried this many times, so one pull makes at most four attempts before
     * it dispatches whatever is already buffered.
     */
    private const val MAX_RETRY_TIME = 3

    private val coroutine = CoroutineSupport()

    /**
     * Kept so a newer getSyncChannelCmd can cancel a pull that is still waiting for the mutex or
     * suspended in a cancellable call.
     */
    private var mSyncChannelCmdJob: Job? = null

    /** 消息订阅者集合 */
    internal val receiverMap = ConcurrentHashMap<String, ArrayList<CmdReceiver>>()

    /** 待分发同步消息集合 */
    internal val syncChannelCmdMap = ConcurrentHashMap<String, ArrayList<SyncInboxDTO>>()

    /**
     * Guards buffer mutation and dispatch in the pull, subscribe and push paths; receiverMap is
     * guarded separately by synchronized(receiverMap).
     */
    internal val mutex = Mutex()

    /**
     * Volatile because the IM listener reads it while pull coroutines write it; it is sent as the
     * pull cursor and set to the last syncId of each non-empty page.
     */
    @Volatile
    private var lastPullSyncId: Long = 0

    /**
     * Null until init is called; it is only passed to SyncRecordManager.checkRepeat.
     */
    private var context: Context? = null

    /**
     * 监听冷启动动作，只监听一次
     */
    internal val isFirstEnterForeground: AtomicBoolean by lazy { AtomicBoolean(true) }

    /**
     * Start time of the last accepted pull request, used for the one-second throttle.
     */
    private var lastGetSyncChannelCmdTime = 0L


    /**
     * Its listener is set to this object in the init block, so login events reach onLoginSuccess.
     */
    internal val loginStatusReceiver = LoginOrOutStatusReceiver()

    internal fun init(context: Context) {
        this.context = context
    }

    internal val tcpMessageReceiver = TCPMessageReceiver()

    /**
     * Holds the per-user cursor under keys of the form "<userGuid>-syncId".
     */
    private val spUtils: SPUtils = SPUtils.getInstance("sync_cmd")

    /**
     * Throttles, cancels any earlier pull job and starts a new one that runs getSyncChannelCmdReal
     * under the mutex.
     */
    internal fun getSyncChannelCmd() {
        val now = System.currentTimeMillis()
        // Requests less than 1000 ms after the last accepted one are dropped; for example, after
        // one accepted at 5000 ms, a call at 5600 is ignored and one at 6000 goes ahead.
        if(now - lastGetSyncChannelCmdTime < 1000) {
            return
        }
        lastGetSyncChannelCmdTime = now
        // Cancelling first means at most the newest pull job is left waiting for the lock.
        mSyncChannelCmdJob?.let {
            it.cancel()
        }
        mSyncChannelCmdJob = null
        mSyncChannelCmdJob = coroutine.launch {
            mutex.withLock {
                getSyncChannelCmdReal()
            }
        }
    }

    /**
     * Delivers commands already buffered for the key to the newly added receiver only, pruning
     * dispatched ones first so nothing is handed over twice.
     */
    private fun checkCmdWhenSubscribe(
        syncChannelCmdKey: String,
        receiver: CmdReceiver
    ) {
        coroutine.launch {
            mutex.withLock {
                removeHasDispatchedCmd()
                notifyCmdReceiverDataSetChanged(
                    syncChannelCmdKey,
                    receiver
                )
            }
        }
    }

    /**
     * Acknowledges one delivered command with status 30; a failure is only tracked, not retried.
     */
    internal suspend fun ack30(syncId: Long) {
        val syncAcknowledgeResult = SyncChannelCmdRepo.syncAcknowledge(syncId, 30)
        if (!syncAcknowledgeResult.isSuccess) {
            BasePointUbtEvent("hitch_sync_ack", "hitch").apply {
                putBusinessInfo("syncId", syncId.toString())
                putBusinessInfo("syncStatus", 30)
                UBTUtils.trackBasePoint(this)
            }
        }
    }

    /**
     * Records delivery of a command; dispatchTime and consumeTime both carry the same consumeTime
     * value.
     */
    internal fun consumeSync(event: SyncInboxDTO, consumeTime: Long) {
        BasePointUbtEvent("sync_consume", "hitch").apply {
            putBusinessInfo("cmdId", event.cmdId.toString())
            putBusinessInfo("cmdName", event.cmdName)
            putBusinessInfo("syncId", event.syncId.toString())
            putBusinessInfo("createTime", event.createTime.toString())
            putBusinessInfo("arriveTime", event.arriveTime.toString())
            putBusinessInfo("dispatchTime", consumeTime.toString())
            putBusinessInfo("consumeTime", consumeTime.toString())
            UBTUtils.trackBasePoint(this)
        }
    }

    /**
     * Records each pulled command before the duplicate check, so repeats are counted here too.
     */
    private fun dispatchSync(event: SyncInboxDTO, now: Long) {
        BasePointUbtEvent("sync_dispatch", "hitch").apply {
            putBusinessInfo("cmdId", event.cmdId.toString())
            putBusinessInfo("cmdName", event.cmdName)
            putBusinessInfo("syncId", event.syncId.toString())
            putBusinessInfo("createTime", event.createTime.toString())
            putBusinessInfo("arriveTime", event.arriveTime.toString())
            putBusinessInfo("dispatchTime", now.toString())
            UBTUtils.trackBasePoint(this)
        }
    }


    /**
     * Fetches one page from lastPullSyncId. On success it batch-acknowledges the page, buffers
     * unseen commands, advances and stores the cursor, then either fetches the next page or prunes
     * and notifies. On failure it retries until retryTime reaches MAX_RETRY_TIME. All recursion
     * stays inside the caller's lock.
     */
    private suspend fun getSyncChannelCmdReal(recursiveTime: Int = 0, retryTime: Int = 0) {
        Logger.info("SyncChannelCmdManager", "getSyncChannelCmdReal,lastPullSyncId=$lastPullSyncId")
        val result = SyncChannelCmdRepo.getSyncChannelCmdData(lastPullSyncId)
        if (result.isSuccess) {
            Logger.info("SyncChannelCmdManager", "response.isSuccess=${result.isSuccess}")
            // Success without data returns without notifying, so buffered commands wait for the
            // next trigger.
            val syncData = result.data ?: return
            val dataSize = syncData.totalCount
            val cmdList = syncData.syncInboxDTOList
            Logger.info("SyncChannelCmdManager", "syncInboxDTOList_size=${cmdList.size}")
            if (cmdList.isNotEmpty()) {
                val sb = StringBuffer()

                // Every command on the page is acknowledged with "20", duplicates included.
                val cmdBatchList = ArrayList<AckParam>(cmdList.size)
                for (syncInboxDTO: SyncInboxDTO in cmdList) {
                    sb.append(syncInboxDTO.syncId).append("-")

                    val ack = AckParam()
                    ack.syncId = syncInboxDTO.syncId
                    ack.syncStatus = "20"
                    cmdBatchList.add(ack)
                }

                // The batch ack runs as a separate coroutine outside the lock; the pull carries on
                // without waiting for it.
                coroutine.launch {
                    // The ids are joined for tracking, e.g. 101-102-103, after trimming the
                    // trailing dash.
                    var syncIds = sb.toString()
                    if (syncIds.endsWith("-")) {
                        syncIds = syncIds.subSequence(0, syncIds.length - 1).toString()
                    }
                    Logger.info("SyncChannelCmdManager", "syncAcknowledge")
                    val syncAcknowledgeResult = SyncChannelCmdRepo.syncBatchAcknowledge(cmdBatchList)
                    if (!syncAcknowledgeResult.isSuccess) {
                        BasePointUbtEvent("hitch_sync_ack", "hitch").apply {
                            putBusinessInfo("syncId", syncIds)
                            putBusinessInfo("syncStatus", 20)
                            UBTUtils.trackBasePoint(this)
                        }
                    }
                }
                // One arrival time is shared by the whole page.
                val arriveTime = System.currentTimeMillis()
                for (syncInboxDTO: SyncInboxDTO in cmdList) {
                    Logger.info("SyncChannelCmdManager", "syncInboxDTO=${syncInboxDTO.syncId}")
                    dispatchSync(syncInboxDTO, System.currentTimeMillis())
                    // Already-recorded syncIds are skipped for buffering, but they still advance
                    // the cursor below.
                    if (!SyncRecordManager.checkRepeat(context, syncInboxDTO.syncId)) {
                        syncInboxDTO.arriveTime = arriveTime
                        val receiverMapKey = "${syncInboxDTO.bizCode}-${syncInboxDTO.cmdName}"
                        val messageList = syncChannelCmdMap[receiverMapKey]
                        if (messageList == null) {
                            val list = arrayListOf<SyncInboxDTO>()
                            list.add(syncInboxDTO)
                            syncChannelCmdMap[receiverMapKey] = list
                        } else {
                            messageList.add(syncInboxDTO)
                        }
                    }
                }
                // The cursor becomes the syncId of the page's last element, whatever the order of
                // the others.
                lastPullSyncId = cmdList.last().syncId
                // Without a user guid the cursor is kept only in memory.
                DBAccessor.getInstance().getUserDBAccessor().userGuid?.let {
                    val key = "$it-$SP_KEY_LAST_PULL_SYNC_ID"
                    spUtils.put(key, lastPullSyncId)
                }
            }
            // For example, if totalCount is 120 and 50 came back, the next page is requested with
            // the new cursor. That call resets retryTime to 0.
            if (dataSize > cmdList.size && recursiveTime < MAX_RECURSIVE_TIME) {
                return getSyncChannelCmdReal(recursiveTime + 1)
            }

            // Dispatched commands are pruned before notifying, because notifyDataSetChanged does
            // not skip them itself.
            removeHasDispatchedCmd()
            notifyDataSetChanged()
        } else if (retryTime >= MAX_RETRY_TIME) {
            removeHasDispatchedCmd()
            notifyDataSetChanged()
        } else {
            BasePointUbtEvent("sync_fetch_error", "hitch").apply {
                putBusinessInfo("syncId", lastPullSyncId.toString())
                putBusinessInfo("code", result.code)
                putBusinessInfo("msg", result.msg)
                UBTUtils.trackBasePoint(this)
            }
            BasePointUbtEvent("sync_fetch_retry", "hitch").apply {
                putBusinessInfo("syncId", lastPullSyncId.toString())
                putBusinessInfo("retryCount", (retryTime + 1))
                UBTUtils.trackBasePoint(this)
            }
            // Retries at once with no delay and restarts recursiveTime at 0; a failing call with
            // retryTime 3 falls into the give-up branch.
            getSyncChannelCmdReal(0, retryTime + 1)
        }
    }

    /**
     * observeForever must be called on the main thread. The first transition to foreground only
     * clears the flag; every later one triggers a pull.
     */
    @MainThread
    private fun addProcessLifecycleObserver() {
        AppState.getInstance().backGroundState.observeForever {
            if (it == false) {
                if (!isFirstEnterForeground.get()) {
                    getSyncChannelCmd()
                } else {
                    isFirstEnterForeground.set(false)
                }
            }
        }
    }

    /**
     * 通知单个指令分发
     */
    internal suspend fun notifyCmdReceiverDataSetChanged(
        syncChannelCmdKey: String,
        receiver: CmdReceiver
    ) = withContext(Dispatchers.Default) {
        // A missing key or an empty list returns without calling finishReceive. Otherwise each
        // command goes to this one receiver, is marked dispatched, tracked and acknowledged with
        // 30, and finishReceive is called once at the end.
        syncChannelCmdMap[syncChannelCmdKey]?.let { list ->
            if (list.size <= 0) {
                // Leaves the withContext block, which is the whole method.
                return@withContext
            }
            for (syncInboxDTO: SyncInboxDTO in list) {
                receiver.receive(syncInboxDTO)
                syncInboxDTO.hasDispatched = true
                consumeSync(syncInboxDTO, System.currentTimeMillis())
                ack30(syncInboxDTO.syncId)
            }
            receiver.finishReceive()
        }
    }

    /**
     * 通知监听者同步消息集合变更
     */
    internal suspend fun notifyDataSetChanged() = withContext(Dispatchers.Default) {
        // One timestamp is used for every consume event in this pass.
        val now = System.currentTimeMillis()
        // Keys with no subscribers keep their commands buffered, so a later subscribe can still
        // pick them up.
        syncChannelCmdMap.forEach { entry ->
            receiverMap[entry.key]?.let { synchronized(receiverMap) { ArrayList(it) } }?.let { list ->
                if (list.size <= 0) {
                    return@forEach
                }
                for (syncInboxDTO: SyncInboxDTO in entry.value) {
                    for (cmdReceiver: CmdReceiver in list) {
                        cmdReceiver.receive(syncInboxDTO)
                        consumeSync(syncInboxDTO, now)
                    }
                    // Marking and acking happen once per command, no matter how many receivers got
                    // it.
                    syncInboxDTO.hasDispatched = true
                    ack30(syncInboxDTO.syncId)
                }
            }
        }
        // finishReceive goes to every subscribed receiver, including ones under keys that got
        // nothing in this pass; snapshots avoid holding the lock during callbacks.
        val receiverSnapshot = synchronized(receiverMap) { receiverMap.mapValues { ArrayList(it.value) } }
        receiverSnapshot.forEach { entry ->
            entry.value.forEach {
                it.finishReceive()
            }
        }
    }

    /**
     * 移除已分发指令
     */
    internal fun removeHasDispatchedCmd() {
        // Removes through the iterator so deleting while walking the ArrayList does not throw.
        // Keys whose lists become empty stay in the map. The method does no locking of its own;
        // callers hold the mutex.
        syncChannelCmdMap.forEach {
            val it1 = it.value.iterator()
            while (it1.hasNext()) {
                val m = it1.next()
                if (m.hasDispatched) {
                    it1.remove()
                }
            }
        }
    }

    /**
     * Returns the pushMsgId field of a JSON body, or null for a null or empty body, a missing
     * field or unparsable JSON.
     */
    internal fun resolvePushMsgId(notifyBody: String?): String? {
        try {
            if (notifyBody.isNullOrEmpty()) {
                return null
            }
            val json = JSONObject(notifyBody)
            if (json.has("pushMsgId")) {
                return json.optString("pushMsgId")
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Loads the stored cursor for the newly logged-in user, or 0 when there is no guid or nothing
     * stored, then pulls.
     */
    override fun onLoginSuccess() {
        lastPullSyncId = DBAccessor.getInstance().getUserDBAccessor().userGuid?.let {
            spUtils.getLong("$it-$SP_KEY_LAST_PULL_SYNC_ID", 0)
        } ?: 0
        getSyncChannelCmd()
    }

    /**
     * Does nothing; the cursor and buffered commands stay as they are.
     */
    override fun onLogoutSuccess() {
    }

    /**
     * 添加指令
     */
    internal fun pushSyncChannelCmd(cmdMessageData: CmdMessageData) {
        // Acknowledges with 20 before taking the lock; a failed ack is tracked, but the command is
        // still buffered and delivered.
        coroutine.launch {
            val result = SyncChannelCmdRepo.syncAcknowledge(
                cmdMessageData.syncId,
                20
            )
            if (!result.isSuccess) {
                BasePointUbtEvent("hitch_sync_ack", "hitch").apply {
                    putBusinessInfo("syncId", cmdMessageData.syncId.toString())
                    putBusinessInfo("syncStatus", 20)
                    UBTUtils.trackBasePoint(this)
                }
            }

            mutex.withLock {
            val receiverMapKey = "${cmdMessageData.bizCode}-${cmdMessageData.cmdName}"
            val messageList = syncChannelCmdMap[receiverMapKey]
            val syncInboxDTO = SyncInboxDTO(
                syncId = cmdMessageData.syncId,
                cmdName = cmdMessageData.cmdName,
                bizCode = cmdMessageData.bizCode,
                syncContent = cmdMessageData.syncContent,
                createTime = cmdMessageData.createTime,
                sendTime = cmdMessageData.sendTime,
                syncType = 1
            )
            if (messageList == null) {
                val list = arrayListOf<SyncInboxDTO>()
                list.add(syncInboxDTO)
                syncChannelCmdMap[receiverMapKey] = list
            } else {
                messageList.add(syncInboxDTO)
            }
            removeHasDispatchedCmd()
            notifyDataSetChanged()
            }
        }
    }

    /**
     * 订阅同步消息
     */
    fun subscribe(bizCode: String, cmdName: String, cmdReceiver: CmdReceiver) {
        // Receivers with the same cmdReceiverId are added only once, but buffered commands are
        // still offered to the passed receiver either way.
        val receiverMapKey = "$bizCode-$cmdName"
        synchronized(receiverMap) {
        val list = receiverMap[receiverMapKey]
        if (list != null) {
            if (list.none { it.cmdReceiverId == cmdReceiver.cmdReceiverId }) {
                list.add(cmdReceiver)
            }
        } else {
            val newList = arrayListOf<CmdReceiver>()
            newList.add(cmdReceiver)
            receiverMap[receiverMapKey] = newList
        }
        }
        checkCmdWhenSubscribe(
            receiverMapKey,
            cmdReceiver
        )
    }

    /**
     * tcp上报消息
     */
    fun tcpAck(body: String) {
        // The body is parsed off the caller's thread, and a non-empty msgId is reported with
        // status 3.
        coroutine.launch {
            val msgId = withContext(Dispatchers.Default) {
                resolvePushMsgId(body)
            }
            if (msgId != null && msgId.length > 0) {
                VehicleMsgAckRepo.reportMsgAck(msgId, 3)
            }
        }
    }

    /**
     * 取消订阅同步消息
     */
    fun unSubscribe(bizCode: String, cmdName: String, cmdReceiver: CmdReceiver) {
        // Removes only the first receiver with a matching id; the break matters because removing
        // during the for-each would throw on the next step. The key keeps an empty list.
        val receiverMapKey = "$bizCode-$cmdName"
        val receivers = receiverMap[receiverMapKey] ?: return
        synchronized(receiverMap) {
        for (receiver: CmdReceiver in receivers) {
            if (receiver.cmdReceiverId == cmdReceiver.cmdReceiverId) {
                receivers.remove(receiver)
                break
            }
        }
        }
    }

    /**
     * 获取动态配置
     */
    val greyTweaks = ConfigCenterManager.getInstance().getGreyTweaks()

    init{
        // Runs on first access to the object, so IM command messages reach this listener only
        // after something touches SyncChannelCmdManager.
        ImManager.setCmdMessageListener(object : CmdMessageListener {
            override fun onCmdMessageReceived(msg: Message?) {
                val messageContent = (msg ?: return).content
                // The cast assumes every message passed to this listener carries a CommandMessage.
                val cmdMessage = messageContent as CommandMessage
                val data = cmdMessage.data
                if (!TextUtils.isEmpty(data)) {
                    val cmdMessageData = JsonUtils.fromJson(data, CmdMessageData::class.java)
                    cmdMessageData?.let {
                        Logger.info("SyncChannelCmdManager", "onReceived，syncId=${it.syncId}")
                        // Messages with syncType 1 carry the full command and skip the pull.
                        if (cmdMessageData.syncType == 1) {
                            // syncType 为 1 直接内存处理，否则拉取同步任务列表
                            val syncId = cmdMessageData.syncId
                            // 如果消息已经消费，忽略
                            if (SyncRecordManager.checkRepeat(
                                    context,
                                    syncId
                                    )
                            ) {
                                return
                            }
                            val now = System.currentTimeMillis()
                            // Commands sent more than 60000 ms ago are dropped, e.g. one sent 61 s
                            // earlier; a sendTime of 0 never expires.
                            if(cmdMessageData.sendTime > 0 && now - cmdMessageData.sendTime > 60000) {
                                // 过期消息，丢弃
                                Logger.info("SyncChannelCmdManager", "过期指令，过期时间 ${now - cmdMessageData.sendTime}")
                                return
                            }
                            pushSyncChannelCmd(cmdMessageData)
                        } else if (cmdMessageData.syncId > lastPullSyncId) {
                            getSyncChannelCmd()
                        }
                    }
                }
            }
        })
        // 登录状态监听
        loginStatusReceiver.setOnLoginOrOutListener(this)
        // Restores the cursor of the user who is already logged in when the object is created.
        var userId = DBAccessor.getInstance().getUserDBAccessor().userGuid
        userId?.let {
            lastPullSyncId = spUtils.getLong("$it-$SP_KEY_LAST_PULL_SYNC_ID", 0)
        }
        // 应用状态监听
        Dispatchers.Main.asExecutor().execute {
            addProcessLifecycleObserver()
        }
    }
}
