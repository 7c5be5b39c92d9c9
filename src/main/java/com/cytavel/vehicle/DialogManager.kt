/*
 * Keeps per-page lists of container messages, fetched over HTTP or pushed over TCP, and shows them
 * on pages that register. HTTP fetches run on login, on network reconnect and on each return to
 * the foreground after the first. A fetch rebuilds messageReceiveMap and messageHandlerMap and
 * notifies every TaskManagerFragment in fragmentList. All registerPage overloads go through
 * realRegisterPage, which may build a full-page BlockStyleFragment from messageHandlerMap and
 * always attaches a TaskManagerFragment. Click and exposure feedback are sent from coroutines.
 */
package com.cytavel.vehicle

import android.content.Context
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.NetworkUtils
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.fragment.BlockStyleFragmentOne
import com.cytavel.vehicle.fragment.BlockStyleFragmentTwo
import com.cytavel.vehicle.http.MessageRepo
import com.cytavel.vehicle.http.model.MessageData
import com.cytavel.vehicle.http.model.PageMessageData
import com.cytavel.vehicle.tcp.LoginOrOutStatusReceiver
import com.cytavel.vehicle.tcp.TcpMessageReceiver
import com.cytavel.vehicle.ubt.UBTParam
import com.cytavel.vehicle.ubt.UBTUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch

/**
 * A login triggers a fresh HTTP fetch; a logout only empties both message maps.
 */
class DialogManager private constructor(): LoginOrOutReceiver.OnLoginOrOutListener {

    companion object {
        @JvmStatic
        fun getInstance() = instance
        /**
         * Built when the companion is first used, so the init block's listeners and observer are
         * registered once for the whole process.
         */
        private var instance = DialogManager()
        /**
         * Every registration adds its TaskManagerFragment under this same tag.
         */
        private const val FRAGMENT_TAG = "com.cytavel.vehicle.dialog.manager"
        /**
         * With the unbounded LinkedBlockingQueue given to the executor, tasks wait behind this one
         * core thread and the pool never grows toward MAXIMUM_POOL_SIZE.
         */
        private const val CORE_POOL_SIZE = 1
        // 线程池最大容量大小
        private const val MAXIMUM_POOL_SIZE = 10
        // 线程摧毁时间
        private const val KEEP_ALIVE_SECONDS = 10L
    }

    /**
     * Holds the running HTTP fetch, so that a new fetch can cancel it first.
     */
    private var mJobSyncContainerMsg: Job? = null

    internal val tcpMessageReceiver = TcpMessageReceiver()
    internal val loginStatusReceiver = LoginOrOutStatusReceiver()

    /**
     * The first foreground event is only recorded; later ones trigger getMessageByHttp.
     */
    private val isFirstEnterForeground: AtomicBoolean by lazy {
        AtomicBoolean(true)
    }

    private val threadFactory: ThreadFactory

    internal val executor: ThreadPoolExecutor
    /**
     * pageKey to message list. After an HTTP fetch it holds the same list objects as
     * messageHandlerMap; receiveMessage replaces only this map.
     */
    internal val messageReceiveMap: HashMap<String, ArrayList<PageMessageData>>
    /**
     * Read by realRegisterPage to pick the full-page message for a page; TCP pushes do not change
     * it.
     */
    internal val messageHandlerMap: HashMap<String, ArrayList<PageMessageData>>
    /**
     * getMessageByHttp notifies every entry, receiveMessage only the last one.
     */
    internal val fragmentList: ArrayList<TaskManagerFragment>

    init {
        loginStatusReceiver.setOnLoginOrOutListener(this)

        // Reconnecting refetches; a disconnect keeps whatever messages are cached.
        NetworkUtils.registerNetworkStatusChangedListener(object :NetworkUtils.OnNetworkStatusChangedListener{
            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                getMessageByHttp()
            }

            override fun onDisconnected() {
                // nothing
            }

        })

        // LiveData.observeForever must be called on the main thread
        Dispatchers.Main.asExecutor().execute {
            addProcessLifecycleObserver()
        }
        threadFactory = object : ThreadFactory {
            override fun newThread(r: Runnable): Thread = Thread(r)
        }
        executor = ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            threadFactory
        )

        messageReceiveMap = HashMap()
        messageHandlerMap = HashMap()
        fragmentList = ArrayList()
    }

    @MainThread
    private fun addProcessLifecycleObserver() {
        // The observer is never removed, which matches the singleton's process-wide lifetime.
        val state = AppState.getInstance().backGroundState
        state.observeForever {
            // Comparing with false means a null state does nothing, just like a background event.
            if (it == false) {
                if (!isFirstEnterForeground.get()) {
                    getMessageByHttp()
                } else {
                    isFirstEnterForeground.set(false)
                }
            }
        }
    }

    /**
     * Coroutines from clickRecord run on the main dispatcher; this scope is never cancelled.
     */
    private val mMainScope by lazy {
        MainScope()
    }

    /**
     * 注册消息接收
     * @param context：页面容器 pageKey:页面key callback:获取fragment
     *
     */
    private fun realRegisterPage(
        context: Context,
        pageKey: String,
        fm: FragmentManager,
        ubtParam: UBTParam,
        callback: ((BlockStyleFragment?) -> Unit)? = null,
        params: DialogManagerParams = DialogManagerParams()
    ): BlockStyleFragment? {
        // Stays null unless active consume is set and the page has a message with blockStyle 0.
        var topContainer: BlockStyleFragment? = null
        if (params.mIsActiveConsume) {
            val messageList = messageHandlerMap[pageKey]
            if (!messageList.isNullOrEmpty()) {
                // Only the first message with blockStyle 0 is shown; any others are left in the
                // list.
                val data = messageList.firstOrNull {it.blockStyle == 0}
                if (data != null) {
                    // Exactly "001" picks the style-one fragment; any other value picks style two.
                    val fragment = if (data.templateStyle == "001") {
                        BlockStyleFragmentOne.newInstance(data, ubtParam.bizType)
                    } else {
                        BlockStyleFragmentTwo.newInstance(data, ubtParam.bizType)
                    }
                    topContainer = fragment
                    // The same map is sent with the exposure event and with each later click
                    // event.
                    val map = hashMapOf<String, String>()
                    map["messageId"] = data.msgId
                    map["messageName"] = data.contentData.mainTitle
                    UBTUtils.trackExposeHash(
                        ubtParam.bizType,
                        ubtParam.pageId,
                        "touch_container_full_page",
                        params = map,
                    )
                    // A confirm click is recorded with status 1 and the index the fragment
                    // reports.
                    fragment.setConfirmCallback { msgId, msgBizCode, i ->
                        clickRecord(msgId, 1, msgBizCode, i)
                        UBTUtils.trackClickHash(
                            ubtParam.bizType,
                            ubtParam.pageId,
                            "touch_container_full_page_click",
                            params = map
                        )
                    }
                    // The caller gets the fragment right away; the same callback is also handed to
                    // the TaskManagerFragment below.
                    callback?.invoke(fragment)
                }
            }
        }
        // Added even when nothing was shown, so the page is still set up for later messages.
        val taskManagerFragment = TaskManagerFragment.newInstance(pageKey, ubtParam, params)
        taskManagerFragment.setFragmentManager(fm)
        taskManagerFragment.setCallback(callback)
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // instead of throwing.
        fm.beginTransaction().add(taskManagerFragment, FRAGMENT_TAG).commitAllowingStateLoss()
        return topContainer
    }

    /**
     * 触达反馈
     */
    internal fun clickRecord(
        msgId: String,
        status: Int,
        msgBizCode: String,
        index: Int = 0,
        retryNum: Int = 0
    ) {
        // retryNum is passed through unchanged; this manager is passed so sendClickRecord can call
        // back into it.
        mMainScope.launch {
            sendClickRecord(status, msgId, msgBizCode, index, retryNum, this@DialogManager)
        }
    }

    /**
     * 曝光反馈
     */
    internal fun exposureMsg(msgId: String, status: Int = 0) {
        // Each exposure uses a new CoroutineSupport, so it is not tied to the sync job.
        CoroutineSupport().launch {
            sendExposureMsg(msgId, status)
        }
    }

    /**
     * 通过http拉取消息
     */
    internal fun getMessageByHttp() {
        // Cancelling first means a slower earlier response cannot overwrite the maps after a newer
        // fetch starts.
        mJobSyncContainerMsg?.cancel()
        mJobSyncContainerMsg = null
        mJobSyncContainerMsg = CoroutineSupport().launch {
            val response = MessageRepo.getContainerMsg()
            val messageDataList =
                if (response.isSuccess()) response.data as List<MessageData>? else null
            messageReceiveMap.clear()
            messageHandlerMap.clear()
            messageDataList?.forEach {
                // One copy of msgList is stored in both maps, so a removal through either map is
                // seen in the other.
                val list: ArrayList<PageMessageData> = ArrayList(it.msgList)
                messageReceiveMap[it.pageKey] = list
                messageHandlerMap[it.pageKey] = list
            }
            // With no registered fragments the maps are still refreshed; only the notification is
            // skipped.
            if (fragmentList.isNullOrEmpty()) return@launch
            if (messageDataList.isNullOrEmpty()) {
                fragmentList.forEach {
                    it.onReceiveEmptyMessage()
                }
            } else {
                fragmentList.forEach {
                    it.onReceiveMessage()
                }
            }
        }
    }

    override fun onLoginSuccess() {
        getMessageByHttp()
    }

    /**
     * No fragment is notified; pages keep what they already show until the next fetch.
     */
    override fun onLogoutSuccess() {
        messageHandlerMap.clear()
        messageReceiveMap.clear()
    }

    /**
     * Handles TCP pushes. An empty push is ignored, so it never clears cached messages; only
     * messageReceiveMap is rebuilt, and each msgList is stored without a copy.
     */
    internal fun receiveMessage(messageDataList: List<MessageData>) {
        if (messageDataList.isEmpty()) return
        synchronized(this) {
            messageReceiveMap.clear()
            messageDataList.forEach {
                messageReceiveMap[it.pageKey] = it.msgList
            }
            if (fragmentList.isNotEmpty()) {
                // Only the last fragment in the list hears about the push.
                fragmentList.last().onReceiveMessage()
            }
        }

    }

    /**
     * 注册消息接收
     */
    fun registerPage(
        activity: FragmentActivity,
        pageKey: String,
        ubtParam: UBTParam,
        params: DialogManagerParams = DialogManagerParams()
    ): BlockStyleFragment? {
        // Attaches to the activity's supportFragmentManager, with no callback.
        return realRegisterPage(activity, pageKey, activity.supportFragmentManager, ubtParam, params = params)
    }


    /**
     * 注册消息接收
     */
    fun registerPage(
        activity: FragmentActivity,
        pageKey: String,
        ubtParam: UBTParam,
        callback: ((BlockStyleFragment?) -> Unit)? = null,
        params: DialogManagerParams = DialogManagerParams()
    ): BlockStyleFragment? {
        // Same as the activity overload above, but the callback gets the full-page fragment if one
        // is built.
        return realRegisterPage(activity, pageKey, activity.supportFragmentManager, ubtParam, callback, params)
    }

    /**
     * 注册消息接收
     */
    fun registerPage(
        fragment: Fragment,
        pageKey: String,
        ubtParam: UBTParam,
        params: DialogManagerParams = DialogManagerParams()
    ): BlockStyleFragment? {
        // Uses the fragment's childFragmentManager; requireActivity throws IllegalStateException
        // if the fragment is not attached.
        return realRegisterPage(fragment.requireActivity(), pageKey, fragment.childFragmentManager, ubtParam, params = params)
    }

    /**
     * 注册消息接收
     * @param callback:获取fragment
     */
    fun registerPage(
        fragment: Fragment,
        pageKey: String,
        ubtParam: UBTParam,
        callback: ((BlockStyleFragment?) -> Unit)? = null,
        params: DialogManagerParams = DialogManagerParams()
    ): BlockStyleFragment? {
        // Child-fragment registration with a callback; the fragment must already be attached to an
        // activity.
        return realRegisterPage(
            fragment.requireActivity(),
            pageKey,
            fragment.childFragmentManager,
            ubtParam,
            callback,
            params
        )
    }

}
