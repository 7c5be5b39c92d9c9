/*
 * Wraps the RongIMClient SDK as one process-wide set of static state and calls. init runs once and
 * stores the application context. It then opens the DBFlow IM database, starts the client and
 * installs a status listener that publishes 0, 1 or 2 into LiveData. connect guards the login with
 * hasConnected, and sendMessage passes the outcome of a send to a callback. Message listeners sit
 * in a set guarded by a read-write lock. Setting and reading the current IM user id only have an
 * effect after init or setContext has stored a context.
 */
package com.cytavel.imbundle

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.imbundle.model.ImRequestEntity
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.imGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration

import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage

import java.util.ConcurrentModificationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write

class ImManager {
    /** The result of one send: code is one of IM_SENT_CODE_*, data what the IM layer gave back. */
    interface IImLoadCallBack {
        fun imCallBack2(code: Int, msg: String?, data: Any?)
    }

    /**
     * Everything lives in the companion, so every caller in the process shares one connection
     * flag, one context and one listener set.
     */
    companion object {
        /** Chat states: READY and BUSY take messages; DAO_YU and OFF_DUTY close the input. */
        const val IM_STATE_READY = 0
        const val IM_STATE_BUSY = 1
        const val IM_STATE_DAO_YU = 2
        const val IM_STATE_OFF_DUTY = 3

        /** The chat role number of a driver (the chat's role 1, as its tracking reads it). */
        const val IM_USER_TYPE_DRIVER = 1

        /**
         * In this class, sendMessage only ever reports SUCCESS or SERVER_ERROR.
         */
        const val IM_SENT_CODE_SUCCESS = 0
        const val IM_SENT_CODE_BAN_WORD_DETECTED = 1
        const val IM_SENT_CODE_IP_ERROR = 2
        const val IM_SENT_CODE_SERVER_ERROR = 3
        const val IM_SENT_CODE_TIME_OUT = 4
        const val IM_SENT_CODE_BAN = 5

        /**
         * Kept only in memory and starts at READY; logout2 does not reset it.
         */
        private var imState = IM_STATE_READY

        fun getImState(): Int = imState

        fun setImState(state: Int) {
            imState = state
        }

        private const val TAG = "HelloImManager"
        /**
         * The stored key adds the logged-in account's user id from DBAccessor, so each account
         * keeps its own IM user id.
         */
        private const val KEY_USER_ID = "key_user_id"

        /**
         * Set before the SDK answers, so a second connect call made while the first is still
         * pending returns at once.
         */
        internal var hasConnected = false

        /**
         * Only the application context is kept, so this static field does not hold on to an
         * activity.
         */
        private var context: Context? = null

        private val RONGCLOUD_IM_TOKEN_INCORRECT by lazy { "rongcloud im token incorrect" }

        fun getRongcloudImTokenIncorrect(): String {
            return RONGCLOUD_IM_TOKEN_INCORRECT
        }

        /**
         * The connect error, as onConnectFail reports it, after which a caller fetches a fresh token
         * and connects again: the server refused the token it had.
         */
        fun getReconnectErrorMsg(): String = RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.toString()

        // 0: connecting, 1: connected, 2: disconnected
        private val mConnectionStatus by lazy { MutableLiveData<Int>() }

        /**
         * LiveData.setValue must run on the main thread, while the SDK callbacks below use
         * postValue, which can be called from any thread.
         */
        fun setConnectionStatus(code: Int) {
            this.mConnectionStatus.value = code
        }

        @SuppressLint("StaticFieldLeak")
        private lateinit var cmdMessageListener: CmdMessageListener

        private val mListenersLock by lazy { ReentrantReadWriteLock() }

        /**
         * Insertion order is kept and a listener added twice is stored once.
         */
        private var listeners = LinkedHashSet<ImMessageListener>()

        @Synchronized
        fun init(context: Context, appKey: String) {
            // Only the first call does any work, because the flag is set before setup starts and
            // later calls return at once whatever the first one did.
            if (getImManagerInitFlag().get()) {
                return
            }
            getImManagerInitFlag().set(true)

            fun initImComponent(context: Context, appKey: String) {
                setContext(context)

                initDatabase(context)

                RongIMClient.init(context, appKey, false)
                // Reconnect kick is enabled on the SDK.
                RongIMClient.getInstance().setReconnectKickEnable(true)
                RongIMClient.setConnectionStatusListener(mConnectionStatusListener)
            }

            // Utils.getApp throws when that library has no application yet, and then the passed
            // context, or its application context, is used instead.
            val application: Application? = try {
                Utils.getApp()
            } catch (e: Exception) {
                null
            }
            initImComponent(application ?: (context as? Application) ?: context.applicationContext, appKey)
        }

        @Synchronized
        fun setContext(context: Context) {
            this.context = context.applicationContext
        }

        fun getConnectionStatusCode(): Int {
            // With no value posted yet, for example before any connect, this reads as 2,
            // disconnected.
            return mConnectionStatus.value ?: 2
        }

        fun observeConnectionStatus(owner: LifecycleOwner, observer: Observer<Int>) {
            // The observer only gets values while the owner is at least started, and it is removed
            // when the owner is destroyed.
            mConnectionStatus.observe(owner, observer)
        }


        fun observeConnectionStatusForever(observer: Observer<Int>) {
            // An observer added this way stays until the caller removes it from the LiveData.
            mConnectionStatus.observeForever(observer)
        }


        @Synchronized
        fun setCmdMessageListener(listener: CmdMessageListener) {
            cmdMessageListener = listener
        }

        fun addListener(listener: ImMessageListener) {
            mListenersLock.write { listeners.add(listener) }
        }


        @Synchronized
        fun setCurrentUserId(userId: String) {
            // Without a stored context the id is dropped silently.
            context?.let {
                SPHandle.getInstance(it).putString(KEY_USER_ID + DBAccessor.getInstance().getUserAccessor().getUserId(), userId)
            }
        }

        @Synchronized
        fun getCurrentUserId(): String {
            // The result is empty when there is no context yet or nothing has been stored for this
            // account.
            var result = ""
            context?.let {
                val value = SPHandle.getInstance(it).getString(KEY_USER_ID + DBAccessor.getInstance().getUserAccessor().getUserId(), "")
                if (value != null) {
                    result = value
                }
            }
            return result
        }

        /** The IM user id of the logged-in user, the one setCurrentUserId stored. */
        fun getUserNewId(): String = getCurrentUserId()

        // The hitch pages ask for the same IM user id under this name.
        fun getImUserId(): String = getCurrentUserId()

        /**
         * Gives the same value as getCurrentUserId.
         */
        fun getUserId(): String = getCurrentUserId()

        @Synchronized
        fun connect(token: String, connectCallback: ImConnectCallback) {
            if (hasConnected) {
                return
            }
            hasConnected = true
            // The message receiver is installed again on every attempt that gets past the
            // hasConnected guard.
            RongIMClient.setOnReceiveMessageListener(ImMessageReceiver())
            try {
                HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_im_connect", "hitch_im_connect_start", "hitch_im_connect_start", 1))
                RongIMClient.connect(token, object : RongIMClient.ConnectCallback() {
                    override fun onSuccess(userId: String?) {
                        // Only the status and the callback change here; hasConnected is already
                        // true.
                        mConnectionStatus.postValue(1)
                        connectCallback.onConnectSuccess()
                    }

                    override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
                        // Clearing the flag lets the caller connect again, for example with a
                        // fresh token after the error matches getReconnectErrorMsg.
                        hasConnected = false
                        connectCallback.onConnectFail(errorCode.toString())
                        HiUBT.getInstance().track(ExposeEvent("hitch", "hitch_im_connect", "hitch_im_connect_error", "hitch_im_connect_error", 1))
                    }

                    override fun onDatabaseOpened(p0: RongIMClient.DatabaseOpenStatus?) {
                    }
                })
            } catch (throwable: Exception) {
                // If connect throws here, hasConnected is cleared and the callback is told, so a
                // later connect call can try again.
                Logger.e(TAG, " exception -- ${throwable.message}")
                hasConnected = false
                connectCallback.onConnectFail(throwable.toString())
            }
        }

        @Synchronized
        fun initDatabaseIfNeeded() {
            // With no flag set, the database opens from the stored context or else the
            // application, and nothing happens when neither is available.
            if (!getDatabaseInitFlag().get()) {
                if (context != null) {
                    initDatabase(context!!)
                } else {
                    val application: Application? = try {
                        Utils.getApp()
                    } catch (e: Exception) {
                        null
                    }
                    if (application != null) {
                        initDatabase(application)
                    }
                }
            } else {
                try {
                    // These lookups throw InvalidDBConfiguration when DBFlow no longer knows the
                    // IM tables even though the flag says it was set up.
                    FlowManager.getTableName(ImConversation::class.java)
                    FlowManager.getTableName(ImMessage::class.java)
                } catch (e: InvalidDBConfiguration) {
                    getDatabaseInitFlag().set(false)
                    // After the flag is cleared, the second pass takes the first branch and sets
                    // up the database again.
                    initDatabaseIfNeeded()
                }
            }
        }

        @Synchronized
        fun initDatabase(context: Context) {
            if (!getDatabaseInitFlag().get()) {
                try {
                    // openDatabasesOnInit opens the IM database here rather than on first query.
                    FlowManager.init(
                        FlowConfig.Builder(context.applicationContext)
                            .addDatabaseHolder(imGeneratedDatabaseHolder::class.java)
                            .openDatabasesOnInit(true).build()
                    )
                    getDatabaseInitFlag().set(true)
                    Logger.log("Im Database init Ok")
                } catch (throwable: ConcurrentModificationException) {
                    // Retry after yielding to other threads
                    Logger.log("Im Database init Fail " + throwable.message)
                    Thread.yield()
                    // The method is synchronized and reentrant, so it calls itself again until
                    // FlowManager.init finishes without this exception; other exceptions pass to
                    // the caller.
                    initDatabase(context)
                }
            }
        }


        fun removeListener(listener: ImMessageListener) {
            mListenersLock.write { listeners.remove(listener) }
        }

        /** The name the order screens use for addListener. */
        fun addMessageListener(listener: ImMessageListener) = addListener(listener)

        /** The name the order screens use for removeListener. */
        fun removeMessageListener(listener: ImMessageListener) = removeListener(listener)

        /**
         * Sends the message's JSON to its receiver as a private text through the IM client; the
         * callback gets IM_SENT_CODE_SUCCESS with the sent message, or IM_SENT_CODE_SERVER_ERROR
         * when the client is not connected. tryCount is the attempt number, logged only.
         */
        fun sendMessage(entity: ImRequestEntity, tryCount: Int, callBack: IImLoadCallBack) {
            // Only IllegalStateException is turned into a callback; any other exception thrown by
            // the SDK reaches the caller.
            val sent = try {
                RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, entity.toUserId,
                    TextMessage.obtain(entity.content))
            } catch (e: IllegalStateException) {
                Logger.logWithTag(TAG, "send ${entity.partentMessageId} #$tryCount failed: ${e.message}")
                callBack.imCallBack2(IM_SENT_CODE_SERVER_ERROR, e.message, null)
                return
            }
            callBack.imCallBack2(IM_SENT_CODE_SUCCESS, null, sent)
        }

        @Synchronized
        fun logout2() {
            // Clearing the flag lets a later connect call log in again; listeners and the
            // published status are left as they are.
            RongIMClient.getInstance().logout()
            hasConnected = false
        }

        fun getListeners(): List<ImMessageListener> {
            // A copy is taken under the read lock, so callers can iterate over it while other
            // threads add or remove listeners.
            val listeners = ArrayList<ImMessageListener>()
            mListenersLock.read { listeners.addAll(this.listeners) }
            return listeners
        }

        @Synchronized
        fun getCmdMessageListener(): CmdMessageListener? {
            return if (::cmdMessageListener.isInitialized) {
                cmdMessageListener
            } else {
                null
            }
        }

        fun clearListeners() {
            mListenersLock.write { listeners.clear() }
        }


        /**
         * CONNECTED maps to 1 and CONNECTING to 0, and the listed failure states such as
         * KICKED_OFFLINE_BY_OTHER_CLIENT map to 2. Any other status maps to 1.
         */
        private val mConnectionStatusListener by lazy {
            RongIMClient.ConnectionStatusListener { status ->
                mConnectionStatus.postValue(
                    when (status) {
                        ConnectionStatus.CONNECTED -> 1
                        ConnectionStatus.CONNECTING -> 0
                        ConnectionStatus.UNCONNECTED,
                        ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT,
                        ConnectionStatus.TOKEN_INCORRECT,
                        ConnectionStatus.CONN_USER_BLOCKED,
                        ConnectionStatus.SIGN_OUT,
                        ConnectionStatus.SUSPEND,
                        ConnectionStatus.TIMEOUT,
                        ConnectionStatus.NETWORK_UNAVAILABLE -> 2
                        else -> 1
                    }
                )
                Logger.logWithTag(TAG, "connectStatus :: " + status.value + "#" + status.message)
            }
        }

        /*********************************** init  Once ***********************************/

        private val imDatabaseInit by lazy { AtomicBoolean(false) }

        private fun getDatabaseInitFlag() = imDatabaseInit

        /*********************************** init  Once ***********************************/

        private val imImManagerInit by lazy { AtomicBoolean(false) }

        private fun getImManagerInitFlag() = imImManagerInit

        /*********************************** init  Once ***********************************/
    }
}
