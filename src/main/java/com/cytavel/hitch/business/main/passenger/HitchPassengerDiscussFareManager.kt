/*
 * Keeps the passenger's bargain journey list in a LiveData and refreshes it from the repository
 * when any of four sync events arrives, at startup when a user is logged in, and on login. After
 * each refresh it adds or removes a homepage message, depending on whether the list holds an order
 * not yet seen and one not yet shown. Seen and shown order numbers live in two in-memory maps that
 * are mirrored to serialized files in the temp directory. The list dialog marks its orders as
 * shown and sends accept and reject taps back into a refresh.
 */
package com.cytavel.hitch.business.main.passenger

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.home.dialog.HitchPlatformPaxDiscussFareMessage
import com.cytavel.hitch.business.main.passenger.view.HitchPassengerDiscussFareListDialog
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerReceiveBargainRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerRejectBargainRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * HitchPassengerDiscussFareManager
 *
 * Description: 处理乘客议价列表的管理类
 */
object HitchPassengerDiscussFareManager {

    /**
     * Every sync subscription below pairs this key with one of the four event keys that follow.
     */
    private const val PASSENGER_BARGAIN_KEY = "hello.hitch.passenger.bargain"
    private const val DRIVER_START_BARGAIN_KEY = "driver.start.bargain"
    private const val DRIVER_MODIFY_BARGAIN_KEY = "driver.modify.bargain"
    private const val DRIVER_DELETE_BARGAIN_KEY = "driver.delete.bargain"
    private const val CANCEL_BARGAIN_KEY = "cancel.bargain"

    private const val HAS_SEE_FILE_NAME = "hitch_passenger_bargain_has_see"
    private const val HAS_SHOW_FILE_NAME = "hitch_passenger_bargain_has_show"

    /**
     * MainScope combines the main dispatcher with a supervisor job. Every launch here, including
     * map edits and LiveData writes, therefore runs on the main thread, and one failed child does
     * not cancel the others.
     */
    private val mainScope by lazy { MainScope() }

    /**
     * Holds the last successful response. A failed refresh leaves it unchanged, and logout sets it
     * to null.
     */
    val bargainJourneyList = MutableLiveData<HitchPassengerGetBargainJourneyListResponse>()

    private var refreshJob: Job? = null

    /**
     * Completions of refreshes that were cancelled before finishing, carried into the next refresh.
     */
    private var pendingCompletion: (() -> Unit)? = null

    /**
     * Maps bargainOrderNo to an entry for orders the user has seen. It is filled by markSeen and
     * merged from disk on initialize and on login.
     */
    private val hasSeeMap by lazy { HashMap<String, PassengerDiscussFare>() }

    /**
     * Holds orders already listed in the dialog, filled by markShown. Together with hasSeeMap it
     * decides whether the homepage message qualifies.
     */
    private val hasShowMap by lazy { HashMap<String, PassengerDiscussFare>() }

    /**
     * This is a cold flow: each collection registers a fresh receiver and unregisters it when the
     * collector is cancelled. lazy shares only the Flow object, not the subscription.
     */
    private val preDiscussSyncFlow: Flow<SyncInboxDTO> by lazy {
        callbackFlow {
            val cmdReceiver = object : CmdReceiver {
                override val cmdReceiverId: String get() = hashCode().toString()

                override fun receive(syncInboxDTO: SyncInboxDTO) {
                    // The result of trySend is ignored, so an event the channel buffer cannot take
                    // is dropped.
                    this@callbackFlow.trySend(syncInboxDTO)
                }

                override fun finishReceive() {
                }
            }
            SyncChannelCmdManager.subscribe(PASSENGER_BARGAIN_KEY, DRIVER_START_BARGAIN_KEY, cmdReceiver)
            awaitClose {
                SyncChannelCmdManager.unSubscribe(PASSENGER_BARGAIN_KEY, DRIVER_START_BARGAIN_KEY, cmdReceiver)
            }
        }
    }

    private val modifyDiscussSyncFlow: Flow<SyncInboxDTO> by lazy {
        callbackFlow {
            val cmdReceiver = object : CmdReceiver {
                override val cmdReceiverId: String get() = hashCode().toString()

                override fun receive(syncInboxDTO: SyncInboxDTO) {
                    this@callbackFlow.trySend(syncInboxDTO)
                }

                override fun finishReceive() {
                }
            }
            SyncChannelCmdManager.subscribe(PASSENGER_BARGAIN_KEY, DRIVER_MODIFY_BARGAIN_KEY, cmdReceiver)
            awaitClose {
                SyncChannelCmdManager.unSubscribe(PASSENGER_BARGAIN_KEY, DRIVER_MODIFY_BARGAIN_KEY, cmdReceiver)
            }
        }
    }

    /**
     * Same pattern as the flows above, but the receiver and its cleanup are the named classes
     * bound to the driver-delete event.
     */
    private val cancelDiscussSyncFlow: Flow<SyncInboxDTO> by lazy {
        callbackFlow {
            val cmdReceiver = CancelDiscussCmdReceiver(this)
            SyncChannelCmdManager.subscribe(PASSENGER_BARGAIN_KEY, DRIVER_DELETE_BARGAIN_KEY, cmdReceiver)
            awaitClose(CancelDiscussSyncUnregister(cmdReceiver))
        }
    }

    private val invalidDiscussSyncFlow: Flow<SyncInboxDTO> by lazy {
        callbackFlow {
            val cmdReceiver = object : CmdReceiver {
                override val cmdReceiverId: String get() = hashCode().toString()

                override fun receive(syncInboxDTO: SyncInboxDTO) {
                    this@callbackFlow.trySend(syncInboxDTO)
                }

                override fun finishReceive() {
                }
            }
            SyncChannelCmdManager.subscribe(PASSENGER_BARGAIN_KEY, CANCEL_BARGAIN_KEY, cmdReceiver)
            awaitClose {
                SyncChannelCmdManager.unSubscribe(PASSENGER_BARGAIN_KEY, CANCEL_BARGAIN_KEY, cmdReceiver)
            }
        }
    }

    /**
     * 刷新数据
     */
    fun refresh(completion: (() -> Unit)? = null) {
        // The previous job is cancelled, but its completion is not lost, because it is still held
        // in pendingCompletion.
        refreshJob?.cancel()
        val previous = pendingCompletion
        // If either completion is null, the other is used; otherwise both run in call order.
        // Example: refresh(a) followed by refresh(b) before a finishes yields {a(); b()}, while
        // refresh(a) followed by refresh() keeps a.
        val combined: (() -> Unit)? = if (previous == null || completion == null) previous ?: completion else { { previous(); completion() } }
        pendingCompletion = combined
        refreshJob = mainScope.launch {
            val response = HitchPassengerRepo.getBargainJourneyList(HitchPassengerGetBargainJourneyListRequest())
            if (response.isSuccess) {
                bargainJourneyList.value = response.data
            }
            // This is reached whether or not the request succeeded, so completions also run on
            // failure. The field is cleared before invoking, so a later refresh starts with
            // nothing pending.
            pendingCompletion = null
            combined?.invoke()
        }
    }

    /**
     * 如果需要显示，则展示对话框
     */
    fun showDiscussFareListDialog(context: Context?, response: HitchPassengerGetBargainJourneyListResponse?, curPaxJourneyGuid: String = "", dialog: HitchPassengerDiscussFareListDialog? = null): HitchPassengerDiscussFareListDialog? {
        var params = response

        // A non-activity context or a null context returns null without touching the passed
        // dialog.
        val appCompatActivity = context as? AppCompatActivity ?: return null
        // A null response and an empty order list are treated the same way: nothing is marked
        // shown, and null is returned even if a dialog was passed in.
        if (params == null || params.paxBargainOrderList.isNullOrEmpty()) {
            params = null
        }
        // Orders are marked before the dialog is built, so they stop counting as unshown for
        // getCurrentJourney. A null order number is stored under the empty string.
        params?.paxBargainOrderList?.let { list -> markShown(list.map { it.bargainOrderNo.orEmpty() }) }

        var listDialog: HitchPassengerDiscussFareListDialog? = dialog
        when  {
            params == null -> listDialog = null
            // Only a newly created dialog gets the accept and reject callbacks; a reused dialog
            // keeps whatever callbacks it already has.
            listDialog == null -> {
                listDialog = HitchPassengerDiscussFareListDialog()
                listDialog.setData(params, curPaxJourneyGuid)
                listDialog.clickReceiveCallback = { paxJourneyInfo ->
                    mainScope.launch {
                        // The response is discarded, and refresh runs once the request returns,
                        // whether or not it succeeded.
                        receiveBargain(paxJourneyInfo.driverJourneyGuid.orEmpty(), paxJourneyInfo.paxJourneyGuid.orEmpty(), paxJourneyInfo.bargainOrderNo.orEmpty())
                        refresh()
                    }
                }
                listDialog.clickRejectCallback = { paxJourneyInfo ->
                    mainScope.launch {
                        rejectBargain(paxJourneyInfo.paxJourneyGuid.orEmpty(), paxJourneyInfo.bargainOrderNo.orEmpty())
                        refresh()
                    }
                }
                listDialog.show(appCompatActivity.supportFragmentManager)
            }
            else -> {
                // A reused dialog receives the new data and is added back only if it is neither
                // showing nor added. runCatching swallows any exception thrown by the transaction.
                listDialog.setData(params, curPaxJourneyGuid)
                runCatching {
                    if (listDialog.isShowing.not() && listDialog.isAdded.not()) {
                        appCompatActivity.supportFragmentManager.beginTransaction()
                                .add(listDialog, listDialog.javaClass.simpleName)
                                .commitNowAllowingStateLoss()
                    }
                }
            }
        }
        // Returns null when there was nothing to show; otherwise returns the created or reused
        // dialog, which can be passed back in on a later call.
        return listDialog
    }

    private suspend fun receiveBargain(driverJourneyGuid: String, paxJourneyGuid: String, bargainOrderNo: String): HiResponse<Any?> {
        val request = HitchPassengerReceiveBargainRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.paxJourneyGuid = paxJourneyGuid
            this.bargainOrderNo = bargainOrderNo
        }
        return HitchPassengerRepo.receiveBargain(request)
    }

    private suspend fun rejectBargain(paxJourneyGuid: String, bargainOrderNo: String): HiResponse<Any?> {
        val request = HitchPassengerRejectBargainRequest().apply {
            this.paxJourneyGuid = paxJourneyGuid
            this.bargainOrderNo = bargainOrderNo
        }
        return HitchPassengerRepo.rejectBargain(request)
    }

    /**
     * 全局初始化
     */
    fun initialize(context: Application) {

        // Start and modify events refresh and then add the homepage message if an order qualifies.
        // Delete and cancel events refresh and then drop the message if no order does.
        preDiscussSyncFlow.onEach { refresh { showPlatformFareMessage() } }.launchIn(mainScope)
        modifyDiscussSyncFlow.onEach { refresh { showPlatformFareMessage() } }.launchIn(mainScope)
        cancelDiscussSyncFlow.onEach { refresh { removePlatformFareMessage() } }.launchIn(mainScope)

        invalidDiscussSyncFlow.onEach { refresh { removePlatformFareMessage() } }.launchIn(mainScope)

        if (hasLoginAccount()) {
            // Both loads are launched asynchronously, so the refresh below may finish before the
            // disk entries are merged into the maps.
            loadHasSeeFromDisk()
            loadHasShowFromDisk()
            refresh { showPlatformFareMessage() }
        }

        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val receiver = LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                override fun onLoginSuccess() {
                    loadHasSeeFromDisk()
                    loadHasShowFromDisk()
                    refresh { showPlatformFareMessage() }
                }

                override fun onLogoutSuccess() {
                    // Only the LiveData is cleared; the seen and shown maps keep their entries.
                    bargainJourneyList.value = null
                }
            })
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("com.cytavel.login.action").apply { addAction("com.cytavel.logout.action") })
    }

    /**
     * Answers from memory only; entries on disk count only after loadHasSeeFromDisk has merged
     * them.
     */
    fun isSeen(bargainOrderNo: String): Boolean {
        return hasSeeMap.containsKey(bargainOrderNo)
    }

    private fun isShown(bargainOrderNo: String): Boolean {
        return hasShowMap.containsKey(bargainOrderNo)
    }

    fun markSeen(bargainOrderNo: String) {
        // A repeated number is ignored, so the first timestamp is kept and no write happens.
        if (isSeen(bargainOrderNo).not()) {
            val passengerDiscussFare = PassengerDiscussFare().apply {
                this.bargainOrderNo = bargainOrderNo
            }
            hasSeeMap[bargainOrderNo] = passengerDiscussFare
            mainScope.launch {
                saveHasSeeIntoDisk()
            }
        }
    }

    /**
     * Adds each number not yet present, then writes the whole map on every call, even when nothing
     * new was added.
     */
    private fun markShown(bargainOrderNoList: List<String>) {
        bargainOrderNoList.forEach {
            if (isShown(it).not()) {
                val passengerDiscussFare = PassengerDiscussFare().apply {
                    this.bargainOrderNo = it
                }
                hasShowMap[it] = passengerDiscussFare
            }
        }
        mainScope.launch {
            saveHasShowIntoDisk()
        }
    }

    private fun loadHasSeeFromDisk() {
        mainScope.launch {
            // putAll merges the two sets: disk entries overwrite in-memory entries with the same
            // number, and in-memory-only entries stay. A failed read adds nothing.
            readFromDisk(HAS_SEE_FILE_NAME)?.let { hasSeeMap.putAll(it) }
        }
    }

    private fun loadHasShowFromDisk() {
        mainScope.launch {
            readFromDisk(HAS_SHOW_FILE_NAME)?.let { hasShowMap.putAll(it) }
        }
    }

    private suspend fun saveHasSeeIntoDisk() {
        // The copy is taken on the main thread before switching to IO, so the snapshot being
        // written cannot change under later main-thread edits.
        writeIntoDisk(HAS_SEE_FILE_NAME, HashMap(hasSeeMap))
    }

    private suspend fun saveHasShowIntoDisk() {
        writeIntoDisk(HAS_SHOW_FILE_NAME, HashMap(hasShowMap))
    }

    /**
     * Any failure, including a missing file or content that is not a HashMap, yields null. The
     * unchecked cast does not verify the element types.
     */
    private suspend fun readFromDisk(fileName: String): HashMap<String, PassengerDiscussFare>? = withContext(Dispatchers.IO) {
        runCatching {
            ObjectInputStream(File(System.getProperty("java.io.tmpdir"), fileName).inputStream()).use {
                @Suppress("UNCHECKED_CAST")
                it.readObject() as? HashMap<String, PassengerDiscussFare>
            }
        }.getOrNull()
    }

    /**
     * Overwrites the file with the whole map. Write errors are swallowed, so memory and disk can
     * diverge.
     */
    private suspend fun writeIntoDisk(fileName: String, map: HashMap<String, PassengerDiscussFare>) {
        withContext(Dispatchers.IO) {
            runCatching {
                ObjectOutputStream(File(System.getProperty("java.io.tmpdir"), fileName).outputStream()).use {
                    it.writeObject(map)
                }
            }
        }
    }

    /**
     * 同时存在未读和未展示过的议价单
     */
    private fun hasUnseenAndUnshown(list: ArrayList<HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney>): Boolean {
        // The two conditions may be met by different orders: with A seen but not shown and B shown
        // but not seen, the result is true. An empty list gives false.
        return list.any { isSeen(it.bargainOrderNo.orEmpty()).not() } &&
                list.any { isShown(it.bargainOrderNo.orEmpty()).not() }
    }

    private fun hasLoginAccount(): Boolean {
        // A user counts as logged in when the stored user guid is non-empty; a missing accessor
        // counts as logged out.
        return !TextUtils.isEmpty(DBAccessor.getInstance()?.getUserDBAccessor()?.getUserGuid())
    }

    /**
     * 是否需要展示首页议价消息
     * 展示条件：
     * 1 存在未读议价单
     * 2 存在未展示过的议价单
     */
    fun getCurrentJourney(): HitchPassengerGetBargainJourneyListResponse? {
        // Returns the cached response only while it still qualifies. A null order list is treated
        // as empty and gives null.
        val response = bargainJourneyList.value ?: return null
        return if (hasUnseenAndUnshown(response.paxBargainOrderList ?: ArrayList())) {
            response
        } else {
            null
        }
    }

    /**
     * 仅在议价单需要展示时才下发数据
     */
    fun getPendingBargainJourneyList(): MutableLiveData<HitchPassengerGetBargainJourneyListResponse> {
        // A new mediator is created on each call. It forwards only qualifying responses, so a null
        // value or a non-qualifying list leaves observers holding the previous value.
        val data = MediatorLiveData<HitchPassengerGetBargainJourneyListResponse>()
        data.addSource(bargainJourneyList) { response ->
            response?.paxBargainOrderList?.takeIf { hasUnseenAndUnshown(it) }?.let {
                data.value = response
            }
        }
        return data
    }

    /**
     * 需要展示时，重新放入首页议价消息
     */
    private fun showPlatformFareMessage() {
        // Does nothing if no order qualifies or the queue service is absent. Otherwise any queued
        // message under that name is removed before a fresh one is added.
        if (getCurrentJourney() != null) {
            HelloRouter.getService(HomepageMessageQueue::class.java)?.run {
                removeMessage("HitchPlatformPaxDiscussFareMessage")
                addMessage(HitchPlatformPaxDiscussFareMessage())
            }
        }
    }

    /**
     * 不需要展示时，删除首页议价消息
     */
    fun removePlatformFareMessage() {
        if (getCurrentJourney() == null){
            HelloRouter.getService(HomepageMessageQueue::class.java)?.run {
                removeMessage("HitchPlatformPaxDiscussFareMessage")
            }
        }
    }

    private class PassengerDiscussFare : Serializable {
        var bargainOrderNo: String = ""
        /**
         * Holds the creation time in epoch milliseconds as a string; it is serialized with the
         * entry but never read here.
         */
        var timestamp = System.currentTimeMillis().toString()
    }

}
