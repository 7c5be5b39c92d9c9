/*
 * Routes incoming float-window messages into a newest-first running list and turns that list into
 * one LiveData UI state for the float window. onMsgReceived chooses dispatch, replace or remove
 * from the message action. While the background flag is true, a new message first waits in a
 * pending queue. Unless status 3 is showing, it is then shown alone in status 1 by a
 * DeferredCancellableTask before it joins the running list; otherwise it goes straight into the
 * list. The list reports adds and sets through its update lambda, while every removal path calls
 * refreshUiState itself. Both paths build the state from at most three messages. updateUiState
 * publishes that state only while the background flag is true and publishes null otherwise. Keys
 * recorded as auto-received are persisted in shared preferences, reloaded by reset, and keep those
 * messages out of the list.
 */
package com.cytavel.hitch.business.floatwindow

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.floatwindow.model.HitchFloatWindowUIState
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowMsg
import com.cytavel.hitch.business.floatwindow.service.HitchDriverControlWindowService2
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Singleton, so every list and flag below lives for the whole process and is cleared together by
 * reset().
 */
object HitchFloatWindowMsgDispatcher {

    /**
     * Status 1 is used whenever one message is shown; 2 and 3 are the values setFoldState writes
     * for folding and unfolding a multi-message view.
     */
    private val uiStateLiveData = MutableLiveData<HitchFloatWindowUIState>()

    val observableUiState: LiveData<HitchFloatWindowUIState> = uiStateLiveData

    /**
     * Only dispatchMsg adds here, and only while background is true; promoteAndExecute drains it
     * one message at a time and setBackground(false) moves it into the running list.
     */
    private val pendingMsgList = ArrayList<HitchFloatingWindowMsg>()

    /**
     * Adds and sets call the lambda below when the summed localHashCode changes; removals and
     * clear do not, so each removal path refreshes explicitly.
     */
    private val runningMsgList = CustomHashObservableArrayList<HitchFloatingWindowMsg>(
        update = {
            MainScope().launch {
                // The update runs later on the main dispatcher, so it reads whatever state is
                // current then, not at the moment of the add.
                val currentUiState = uiStateLiveData.value
                // While a single message is shown in status 1, such as a promoted pending one,
                // list changes do not replace it.
                if (currentUiState?.status != 1) {
                    getTopThreeMsgs().let { topThreeMsgs ->
                        val status = currentUiState?.status ?: 2
                        // One message uses its own showDisplayStatus; with several, status 2
                        // forces expandDisplayStatus 2 on each, and status 3 keeps each value.
                        val newList = if (topThreeMsgs.size == 1) {
                            topThreeMsgs.map { it.copy(expandDisplayStatus = it.showDisplayStatus) }
                        } else {
                            topThreeMsgs.map {
                                it.copy(expandDisplayStatus = if (status == 2) {
                                    2
                                } else {
                                    it.expandDisplayStatus
                                })
                            }
                        }
                        // An empty list falls back to the pinned message, or publishes null when
                        // nothing is pinned.
                        if (topThreeMsgs.isEmpty()) {
                            updateUiState(pinnedMsg?.copy(expandDisplayStatus = pinnedMsg?.showDisplayStatus)?.let {
                                HitchFloatWindowUIState(
                                    1,
                                    false,
                                    msgList = arrayListOf(it)
                                )
                            })
                        } else {
                            if (topThreeMsgs.size == 1) {
                                updateUiState(
                                    HitchFloatWindowUIState(
                                        1,
                                        false,
                                        msgList = newList
                                    )
                                )
                            } else {
                                // Any status other than 2 or 3, including a missing state, becomes
                                // 2.
                                updateUiState(
                                    HitchFloatWindowUIState(
                                        if (status == 2 || status == 3) {
                                            status
                                        } else {
                                            2
                                        }, false, msgList = newList
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    ) { it.localHashCode() }

    /**
     * Non-null while a pending message is shown alone; each callback clears it before another
     * message can be promoted.
     */
    private var promoteTask: DeferredCancellableTask? = null

    /**
     * Shown when the running list is empty; assigning it refreshes the state at once.
     */
    private var pinnedMsg: HitchFloatingWindowMsg? = null
        set(value) {
            field = value
            refreshUiState()
        }

    /**
     * Null until setBackground is first called; only true lets updateUiState publish a real state.
     */
    private var background: Boolean? = null

    /**
     * Messages with a delayRemoveMsg in progress, so a second call for an equal message returns at
     * once.
     */
    private val autoRemoveMsgList = ArrayList<HitchFloatingWindowMsg>()

    /**
     * Loaded by reset() and extended by saveAutoReceiveSuccessMsgKey; insertRunningMsg drops any
     * message whose key is listed here.
     */
    private var receivedMsgKeys: List<String>? = null
    /**
     * insertRunningMsg consults this set only for scenes 4, 10 and 5 with status -2.
     */
    private val enterDetailPageSet: HashSet<String> by lazy { HashSet() }


    /**
     * take already caps at the list size; with five messages the first three are returned, which
     * are the newest because of insertRunningMsg's ordering.
     */
    fun getTopThreeMsgs(): List<HitchFloatingWindowMsg> {
        val endIndex = minOf(runningMsgList.size, 3)
        return runningMsgList.take(endIndex)
    }

    /**
     * Acts only when status is 2 or 3; folding forces every message's expandDisplayStatus to 2,
     * while unfolding keeps each one's value.
     */
    @MainThread
    fun setFoldState(isFold: Boolean) {
        val state = uiStateLiveData.value ?: return
        if (state.status != 2 && state.status != 3) return
        val status = if (isFold) 2 else 3
        HitchFloatWindowUIState(
            status,
            false,
            msgList = state.msgList?.map {
                it.copy(
                    expandDisplayStatus = if (status == 2) 2 else it.expandDisplayStatus
                )
            }
        ).let {
            updateUiState(it)
        }
    }

    /**
     * Acts only in status 1 and keeps status 1, setting every message's expandDisplayStatus to 2
     * when reducing and 1 otherwise.
     */
    @MainThread
    fun setReduceState(isReduce: Boolean) {
        val state = uiStateLiveData.value ?: return
        if (state.status != 1) return
        val status = if (isReduce) 2 else 1
        HitchFloatWindowUIState(
            state.status,
            false,
            msgList = state.msgList?.map { it.copy(expandDisplayStatus = status) }
        ).let {
            updateUiState(it)
        }
    }


    /**
     * Matches by prefix, so an incoming key "ab" replaces an entry keyed "abc". The replacement
     * keeps the old time and therefore its position. With no match, or a null incoming key, the
     * message is handled as new.
     */
    private fun replaceOrAddMsg(msg: HitchFloatingWindowMsg) {
        val index = runningMsgList.indexOfFirst {
            msg.msgKey?.let { key ->
                it.msgKey?.startsWith(key)
            } == true
        }
        if (index != -1) {
            runningMsgList[index] = msg.copy(time = runningMsgList[index].time)
            refreshUiState(allRefresh = true)
        } else {
            handleNewMsg(msg)
        }
    }

    /**
     * Written only by setCloseFlags and reset; read through isClosed.
     */
    private var closed: Boolean = false

    /**
     * Together with the floatWinCloseLogicGrey config, lets updateUiState restart the float window
     * service; reset sets it to true.
     */
    private var dataChanged: Boolean = false

    /**
     * Holds the state that was published before the latest updateUiState call, so a timed-out
     * promotion can return to the fold status shown before it.
     */
    private var lastUiState: HitchFloatWindowUIState? = null

    fun isClosed(): Boolean = closed

    fun setCloseFlags(
        hasClose: Boolean,
        dataHasChange: Boolean,
    ) {
        closed = hasClose
        dataChanged = dataHasChange
    }

    /**
     * showFloatWindow becomes true even when canShowFloatWindow refuses, so the service start is
     * not retried while that flag stays true.
     */
    private fun updateUiState(state: HitchFloatWindowUIState?) {
        lastUiState = uiStateLiveData.value
        if (HitchSp.getConfig().floatWinCloseLogicGrey && dataChanged) {
            if (HitchDriverFloatWindowManager2.showFloatWindow == false) {
                if (HitchDriverFloatWindowUtils.canShowFloatWindow(Utils.getApp())) {
                    HitchDriverControlWindowService2.start(
                        Utils.getApp()
                    )
                }
                HitchDriverFloatWindowManager2.showFloatWindow = true
            }
        }
        // A null or false background publishes null, whatever state was built.
        if (background == true) {
            uiStateLiveData.value = state
        } else {
            uiStateLiveData.value = null
        }
    }

    /**
     * In background mode the message is queued for promotion; otherwise scenes 2, 3, 7 and 8 are
     * dropped and the rest go straight into the running list.
     */
    fun dispatchMsg(msg: HitchFloatingWindowMsg) {
        if (background == true) {
            pendingMsgList.add(msg)
            promoteAndExecute()
        } else {
            if (msg.scene !in listOf<Int?>(2, 3, 7, 8)) {
                insertRunningMsg(msg)
            }
        }
    }

    /**
     * An active promotion without a pending cancel is finished early, and this path promotes
     * nothing itself. An empty queue only refreshes. Otherwise the next message joins the list
     * directly in status 3, or else is shown alone with foldTime defaulting to 3000 ms and
     * exposureTime to 1000 ms.
     */
    private fun promoteAndExecute() {
        if (promoteTask != null) {
            if (promoteTask?.isCancelRequested == false) {
                promoteTask?.finishTask()
            }
        } else {
            if (pendingMsgList.isEmpty()) {
                refreshUiState()
                return
            }
            val msg = pendingMsgList.removeFirst()
            if (uiStateLiveData.value?.status == 3) {
                insertRunningMsg(msg)
                refreshUiState()
            } else {
                promoteTask = DeferredCancellableTask(msg, msg.detailMsg?.foldTime ?: (3 * 1000L), msg.detailMsg?.exposureTime ?: (1 * 1000L), object : DeferredCancellableTask.DeferredCancellableTaskCallback {

                    // Rebuilds from lastUiState, which is the state before the promoted one if
                    // nothing was published since.
                    override fun onTimeout(msg: HitchFloatingWindowMsg?) {
                        msg?.run {
                            insertRunningMsg(this)
                        }
                        promoteTask = null
                        refreshUiState(uiState = lastUiState)
                    }

                    // Unlike onTimeout, moves straight on to the next pending message.
                    override fun onCancelReached(msg: HitchFloatingWindowMsg?) {
                        msg?.run {
                            insertRunningMsg(this)
                        }
                        promoteTask = null
                        promoteAndExecute()
                    }

                    // Publishes nothing; the callers of stop() (setBackground, batchReceiveMsg and
                    // reset) publish a state afterwards.
                    override fun onStopped(msg: HitchFloatingWindowMsg?) {
                        msg?.run {
                            insertRunningMsg(this)
                        }
                        promoteTask = null
                    }


                }).apply { startTimer() }
                updateUiState(HitchFloatWindowUIState(1, false, msgList = listOf(msg.copy(expandDisplayStatus = msg.showDisplayStatus))))
            }
        }
    }

    /**
     * A message is refused when its key is in enterDetailPageSet with scene 4, 10 or 5 and status
     * -2, in which case the key goes to the manager instead. It is also refused when its key is in
     * receivedMsgKeys.
     */
    private fun insertRunningMsg(msg: HitchFloatingWindowMsg) {
        msg.msgKey?.takeIf { it.isNotEmpty() }?.let {
            if (it in enterDetailPageSet) {
                when (msg.scene) {
                    4, 10, 5 -> {
                        if (msg.status == -2) {
                            HitchDriverFloatWindowManager2.saveAutoReceiveSuccessMsgKey(
                                it
                            )
                            return
                        }
                    }
                }
            }
        }
        if (receivedMsgKeys?.contains(msg.msgKey ?: "") == true) return
        // A new message goes before the first older entry, with a null time counting as 0. For
        // times [500, 300, 100], adding 200 inserts at index 2 and gives [500, 300, 200, 100]. An
        // equal time lands after the existing entries.
        val index = runningMsgList.indexOfFirst { (it.time ?: 0L) < (msg.time ?: 0L) }
        if (index == -1) {
            runningMsgList.add(msg)
        } else {
            runningMsgList.add(index, msg)
        }
    }

    /**
     * Clears an earlier copy with the same key prefix from the first place that has one: the
     * pending queue, then the active promotion (finished without callback), then the running list.
     * It then dispatches the message as new.
     */
    private fun handleNewMsg(msg: HitchFloatingWindowMsg) {
        var removed = removeSameKeyMsg(pendingMsgList, msg)
        if (!removed && msg.msgKey?.let { promoteTask?.msg?.msgKey?.startsWith(it) } == true) {
            if (promoteTask?.isCancelRequested == false) {
                promoteTask?.finishTask(
                    isCallback = false
                )
                removed = true
            }
        }
        if (!removed) {
            removeSameKeyMsg(runningMsgList, msg)
        }
        dispatchMsg(msg)
    }

    /**
     * Prefix match as elsewhere; a message with a null key removes nothing.
     */
    private fun removeSameKeyMsg(list: MutableList<HitchFloatingWindowMsg>, msg: HitchFloatingWindowMsg): Boolean {
        return removeIf(list) { msg.msgKey?.let { key -> it.msgKey?.startsWith(key) } == true }
    }

    /**
     * Stops any promotion, then replaces prefix matches in place (keeping their time) and inserts
     * the rest. Running messages of the given scenes whose key equals no new key exactly are then
     * dropped. With scope [4], running "k1" and "k2" in scene 4 and only "k1" received, "k1" is
     * replaced and "k2" removed.
     */
    @MainThread
    fun batchReceiveMsg(scope: List<Int>, newMsgList: List<HitchFloatingWindowMsg>) {
        promoteTask?.stop()
        promoteTask = null
        newMsgList.forEach { msg ->
            msg.msgKey?.let { key ->
                val index = runningMsgList.indexOfFirst {
                    it.msgKey?.startsWith(key) == true
                }
                if (index != -1) {
                    runningMsgList[index] = msg.copy(time = runningMsgList[index].time)
                } else {
                    insertRunningMsg(msg)
                }
            } ?: insertRunningMsg(msg)
        }

        removeIf(runningMsgList) {
            it.scene in scope && newMsgList.none { example -> example.msgKey == it.msgKey }
        }
        refreshUiState(allRefresh = true)
    }

    /**
     * Removal sends no list notification, hence the explicit refresh.
     */
    @MainThread
    fun batchRemoveMsg(scope: List<Int>) {
        removeIf(runningMsgList) { it.scene in scope }
        refreshUiState()
    }

    /**
     * Entering background publishes a rebuilt state. Leaving it stops any promotion and moves
     * pending messages into the list through insertRunningMsg's filters, then publishes null.
     */
    @MainThread
    fun setBackground(isBackground: Boolean) {
        background = isBackground
        if (isBackground) {
            refreshUiState()
        } else {
            promoteTask?.stop()
            promoteTask = null
            pendingMsgList.forEach { insertRunningMsg(it) }
            pendingMsgList.clear()
            updateUiState(null)
        }
    }

    /**
     * Actions other than 1, 3 and 9 are ignored.
     */
    @MainThread
    fun onMsgReceived(msg: HitchFloatingWindowMsg) {
        when (msg.action) {
            1 -> {
                dispatchMsg(msg)
            }
            3 -> {
                replaceOrAddMsg(msg)
            }
            9 -> {
                removeMsgByKey(msg)
            }
        }
    }

    /**
     * Searches in the same order as handleNewMsg. A matching promotion in scene 4, 10 or 5 with
     * status -2 first hands its key to the manager. The promotion is then finished without
     * callback, and the next pending message is promoted.
     */
    private fun removeMsgByKey(msg: HitchFloatingWindowMsg) {
        var removed = removeSameKeyMsg(pendingMsgList, msg)
        if (!removed && msg.msgKey?.let { promoteTask?.msg?.msgKey?.startsWith(it) } == true) {
            if (promoteTask?.isCancelRequested == false) {
                promoteTask?.msg?.msgKey?.takeIf { it.isNotEmpty() }?.let { key ->
                    when (promoteTask?.msg?.scene) {
                        4, 10, 5 -> {
                            if (promoteTask?.msg?.status == -2) {
                                HitchDriverFloatWindowManager2.saveAutoReceiveSuccessMsgKey(
                                    key
                                )
                            }
                        }
                    }
                }
                promoteTask?.finishTask(
                    isCallback = false
                )
                promoteTask = null
                removed = true
                promoteAndExecute()
            }
        }
        if (!removed) {
            // Removes every prefix match. return@let leaves only the inner key block, so a scene
            // 4, 10 or 5 entry with status -2 still has its key saved and is removed.
            runningMsgList.iterator().let {
                while (it.hasNext()) {
                    val next = it.next()
                    if (msg.msgKey?.let { key -> next.msgKey?.startsWith(key) } == true) {
                        next.msgKey?.takeIf { it.isNotEmpty() }?.let { key ->
                            when (next.scene) {
                                4, 10, 5 -> {
                                    if (next.status == -2) {
                                        HitchDriverFloatWindowManager2.saveAutoReceiveSuccessMsgKey(
                                            key
                                        )
                                        return@let
                                    }
                                }
                            }
                        }
                        it.remove()
                        removed = true
                    }
                }
                // The state is rebuilt only when something was actually removed.
                if (removed) {
                    refreshUiState()
                }
            }
        }
    }

    /**
     * Chooses by list size rather than current status, using the given state only for fold status.
     * Three messages under status 3 keep status 3 and their own values; under status 1 or no state
     * they get status 2 with all forced to 2.
     */
    private fun refreshUiState(uiState: HitchFloatWindowUIState? = uiStateLiveData.value, allRefresh: Boolean = false) {
        when (runningMsgList.size) {
            0 -> {
                updateUiState(
                    pinnedMsg?.copy(
                        expandDisplayStatus = pinnedMsg?.showDisplayStatus
                    )?.let {
                        HitchFloatWindowUIState(
                            1,
                            false,
                            msgList = listOf(
                                it
                            )
                        )
                    })
            }
            1 -> {
                getTopThreeMsgs().map {
                    it.copy(expandDisplayStatus = it.showDisplayStatus)
                }.let {
                    updateUiState(HitchFloatWindowUIState(1, false, msgList = it))
                }
            }
            else -> {
                val status = uiState?.status?.takeIf {
                    it == 2 || it == 3
                } ?: 2
                getTopThreeMsgs().map {
                    it.copy(expandDisplayStatus = if (status == 2) 2 else it.expandDisplayStatus)
                }.let { newList ->
                    HitchFloatWindowUIState(status, allRefresh, msgList = newList)
                }.let {
                    updateUiState(it)
                }
            }
        }

    }

    /**
     * Removals on runningMsgList through this iterator send no notification.
     */
    private fun removeIf(list: MutableList<HitchFloatingWindowMsg>, filter: (HitchFloatingWindowMsg) -> Boolean): Boolean {
        val each = list.iterator()
        var removed = false
        while (each.hasNext()) {
            if (filter(each.next())) {
                each.remove()
                removed = true
            }
        }
        return removed
    }

    /**
     * Clearing pinnedMsg first refreshes from the old list, and the final updateUiState(null)
     * overwrites that state. With dataChanged now true, a later published state can restart the
     * float window service.
     */
    @MainThread
    suspend fun reset() {
        pinnedMsg = null
        pendingMsgList.clear()
        promoteTask?.stop()
        promoteTask = null
        runningMsgList.clear()
        closed = false
        dataChanged = true
        autoRemoveMsgList.clear()
        lastUiState = null
        receivedMsgKeys = JsonWrapper.fromJsonOrNullSuspend2(
            HitchSPConfig.getSpHandle().getString(HitchSPConfig.getAutoReceiveSuccessKeysSpKey(), ""),
            object : TypeToken<List<String>>() {}
        )
        enterDetailPageSet.clear()
        updateUiState(null)
    }

    /**
     * New keys go to the front, so ["a", "b"] plus "c" becomes ["c", "a", "b"], and the list is
     * persisted as JSON before receivedMsgKeys is replaced. A key already present changes nothing.
     */
    suspend fun saveAutoReceiveSuccessMsgKey(key: String) {
        val oldKeys = receivedMsgKeys

        if (oldKeys == null || !oldKeys.contains(key)) {
            ArrayList<String>().apply {
                add(key)
                addAll(oldKeys.orEmpty())
            }.let {
                enterDetailPageSet.remove(key)
                HitchSPConfig.getSpHandle().putString(
                    HitchSPConfig.getAutoReceiveSuccessKeysSpKey(),
                    JsonWrapper.toJsonOrNullSuspend(it)
                )
                receivedMsgKeys = it
            }
        }
    }

    /**
     * Suspends for autoRemoveTime, which is 0 when null, then removes entries equal to msg and
     * refreshes, because removal sends no notification.
     */
    suspend fun delayRemoveMsg(msg: HitchFloatingWindowMsg) {
        if (autoRemoveMsgList.contains(msg)) return
        autoRemoveMsgList.add(msg)
        delay(msg.autoRemoveTime ?: 0L)
        removeIf(runningMsgList) {
            it == msg
        }
        autoRemoveMsgList.remove(msg)
        refreshUiState()
    }

    /**
     * ArrayList that calls [update] whenever an add or set changes its content hash,
     * computed with [hashCalculator] when given.
     */
    class CustomHashObservableArrayList<T>(
        private val update: () -> Unit,
        private val hashCalculator: ((T) -> Int)? = null
    ) : ArrayList<T>() {

        /**
         * Follows List.hashCode's formula with hashCalculator per element; an empty list gives 1,
         * and one element hashing to 5 gives 31 * 1 + 5 = 36.
         */
        private fun calculateCustomHashCode(): Int {
            var result = 1
            for (element in this) {
                result = 31 * result + (hashCalculator?.invoke(element) ?: element.hashCode())
            }
            return result
        }

        /**
         * Only a changed hash calls update, so setting an element to one with the same hash is
         * silent.
         */
        private fun notifyChange(oldHashCode: Int) {
            if (oldHashCode != calculateCustomHashCode()) {
                update()
            }
        }

        /**
         * Each wrapped mutation hashes the whole list before and after. remove, removeAt, clear
         * and iterator removal are not wrapped and never call update.
         */
        override fun add(element: T): Boolean {
            val oldHashCode = calculateCustomHashCode()
            val result = super.add(element)
            notifyChange(oldHashCode)
            return result
        }

        override fun addAll(elements: Collection<T>): Boolean {
            val oldHashCode = calculateCustomHashCode()
            val result = super.addAll(elements)
            notifyChange(oldHashCode)
            return result
        }

        override fun set(index: Int, element: T): T {
            val oldHashCode = calculateCustomHashCode()
            val oldElement = super.set(index, element)
            notifyChange(oldHashCode)
            return oldElement
        }

        override fun add(index: Int, element: T) {
            val oldHashCode = calculateCustomHashCode()
            super.add(index, element)
            notifyChange(oldHashCode)
        }

        override fun addAll(index: Int, elements: Collection<T>): Boolean {
            val oldHashCode = calculateCustomHashCode()
            val result = super.addAll(index, elements)
            notifyChange(oldHashCode)
            return result
        }
    }

}
