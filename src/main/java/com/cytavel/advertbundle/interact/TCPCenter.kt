/*
 * Routes messages received by an AdvTCPReciever to per-page callbacks, matched by the message's
 * pageId. registerCallback stores a weakly held callback and registers the broadcast receiver on
 * first need. clearPage drops a page's callback and cached events, and unregisters the receiver
 * once no callbacks remain. Each incoming message is either handed to its page's callback at once
 * or stored in the shared block-event cache, which getEvent later queries by key and type. One
 * instance per process is created lazily by get and bound to the application context.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.interact.cache.BlockEventCacheImpl
import com.cytavel.advertbundle.interact.cache.IBlockEventCache
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.printLog
import com.cytavel.bundlelibrary.util.BroadcastUtils
import java.lang.ref.WeakReference

class TCPCenter private constructor(application: Context) : AdvTCPReciever.ReceiveMsgListener {
    private val appContext = application
    private var receiver: AdvTCPReciever? = null
    /**
     * Keyed by page id. Callbacks are held through WeakReference so a registration does not keep
     * its owner reachable; a collected callback is noticed only when the next message for that
     * page arrives.
     */
    private val callbacks: HashMap<String, WeakReference<IOnTCPCenterCallback?>> = HashMap()


    interface IOnTCPCenterCallback {
        fun onMsgReceived(model: MsgContentModel)
    }

    companion object {
        private var instance: TCPCenter? = null


        private val blockEventCache: IBlockEventCache = BlockEventCacheImpl()

        /**
         * 获取单例对象
         * @param context 上下文
         */
        operator fun get(context: Context): TCPCenter {
            if (instance == null) {
                synchronized(TCPCenter::class.java) {
                    if (instance == null) {
                        // Only the application context is kept, so the singleton never holds an
                        // Activity that was passed in.
                        val app = context.applicationContext
                        instance = TCPCenter(app)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 注册广播接收器
     */
    private fun registerReceiver() {
        // The null check means many pages registering still share one receiver.
        if (receiver == null) {
            val receiver: AdvTCPReciever = AdvTCPReciever()
            receiver.setReceiveMsgListener(this)
            BroadcastUtils.registerReceiver(appContext, receiver)
            this.receiver = receiver
        }
    }

    /**
     * 缓存事件消息
     * @param event 事件消息
     */
    private fun cacheEvent(event: MsgContentModel) {
        blockEventCache.saveEvent(event)
    }

    /**
     * 淘汰事件消息
     * @param pageId 页面ID
     */
    private fun evictCache(pageId: String) {
        blockEventCache.removePage(pageId)
    }

    /**
     * 反注册广播接收器
     */
    private fun unregisterReceiver() {
        val receiver = this.receiver
        if (receiver != null) {
            appContext.unregisterReceiver(receiver)
            this.receiver = null
            printLog("暂无事件订阅方! 销毁广播接收器!")
        }
    }

    /**
     * 根据消息key、消息类型，获取缓存的消息
     */
    fun getEvent(msgKey: String, msgType: String): MsgContentModel? {
        return blockEventCache.removeEvent(msgKey, msgType)
    }

    /**
     * 消息接收器
     */
    override fun onReceiveMsg(msg: MsgContentModel) {
        try {
            // A null pageId becomes empty, so a message with no pageId or a blank one is dropped.
            val pageId = msg.pageId ?: ""
            if (pageId.isBlank()) return //未定义接收主体
            val callback = callbacks[pageId]?.get()
            // Null means either no registration for this page or a collected callback; both clear
            // the page's cached events and entry.
            if (callback == null) {
                //失效，应该解除缓存
                clearPage(pageId)
                return
            }
            // Versions above 1 are dropped. For version 0 or 1, ejectType 1 is delivered, 0 is
            // cached, and anything else, including null, is dropped. For example, version 1 with
            // ejectType 0 is cached, while a null version is always delivered.
            val version = msg.version//数据版本中心
            if (version != null) {
                if (version > 1) //暂未支持版本
                    return
                val ejectType = msg.ejectType
                if (ejectType != null && ejectType == 1) {//主动弹框逻辑
                    //立马回调
                    callback.onMsgReceived(msg)
                    return
                }
                if (ejectType != null && ejectType == 0) {//区块类事件
                    //立即存储
                    cacheEvent(msg)
                    return
                }
                return
            }
            //默认走主动弹框
            callback.onMsgReceived(msg)
        } catch (e: Throwable) {
            // Exceptions from a callback or the cache are caught here so they do not escape the
            // receiver's message handling.
            e.printStackTrace()
        }
    }

    /**
     * 清除页面缓存事件消息
     */
    fun clearPage(pageId: String) {
        // Locks the same monitor as registerCallback, so map changes and receiver registration or
        // unregistration do not interleave.
        synchronized(this) {
            //移除缓存事件消息
            evictCache(pageId)
            //移除缓存回调
            callbacks.remove(pageId)
            //无人关注，注销BroadcastReceiver
            if (callbacks.isEmpty()) {
                unregisterReceiver()
            }
        }
    }

    /**
     * 注册页面消息回调，以及注册广播接收器
     */
    fun registerCallback(pageId: String, callback: IOnTCPCenterCallback) {
        synchronized(this) {
            val existCallback = callbacks[pageId]?.get()
            // The same live callback for a page is a no-op; a different one replaces the old
            // entry.
            if (existCallback != null && existCallback == callback) {
                return@synchronized
            }
            callbacks[pageId] = WeakReference(callback)
            //有人关注，注册BroadcastReceiver
            registerReceiver()
        }
    }
}
