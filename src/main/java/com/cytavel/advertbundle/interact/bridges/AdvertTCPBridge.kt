/*
 * Keeps a table for each Activity, mapping page id to AdvertReceiverDesc, and routes page requests
 * to those descriptors. subscribeTCP creates or reuses a page's descriptor and listens for
 * ordinary ready dialogs. subscribeBlockEvent asks for one event type with a timeout. Both store
 * ready adapters through registerDialog, which yields a generated advert id. fetchFirstEvent
 * reports a stored id, showAdvert removes the adapter for an id and shows it, and closePage and
 * releaseActivity tear descriptors down. Every access to the table is synchronized on the class
 * object.
 */
package com.cytavel.advertbundle.interact.bridges

import android.app.Activity
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnBlockAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.utils.ContextUtils
import com.cytavel.advertbundle.utils.printLog
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.WeakHashMap

internal class AdvertTCPBridge {
    /**
     * Weak keys let an Activity's whole page table drop out once nothing else holds that Activity.
     * WeakHashMap is not thread-safe, which is why each access is taken under the class lock.
     */
    private val descriptors = WeakHashMap<Activity, HashMap<String, AdvertReceiverDesc>>()

    fun releaseActivity(activity: Activity?) {
        synchronized(AdvertTCPBridge::class.java) {
            // Removing the table before tearing it down means no other locked call can reach these
            // descriptors midway; for each page the adverts are dismissed before the receiver is
            // released.
            descriptors.remove(activity)?.let {
                for ((key, value) in it) {
                    value.closePage(key)
                    value.release()
                }
            }
        }
    }

    fun closePage(activity: Activity, pageId: String) {
        // For a finishing or destroyed Activity this returns quietly, so the descriptor stays
        // until releaseActivity runs or the key is collected.
        if (activity.isFinishing || activity.isDestroyed) return
        synchronized(AdvertTCPBridge::class.java) {
            // Only the page entry is removed; the Activity's inner map stays, even when it becomes
            // empty.
            descriptors[activity]?.remove(pageId)?.apply {
                closePage(pageId)
                release()
            }
        }
    }

    /**
     * Both missing cases, no table for the Activity and no descriptor for the page, report the
     * same not-subscribed error. The id is not removed, so repeated calls can return the same id
     * until showAdvert takes it.
     */
    fun fetchFirstEvent(
        activity: Activity,
        pageId: String,
        callback: IOnBridgeEventCallback
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        synchronized(AdvertTCPBridge::class.java) {
            descriptors[activity]?.also {
                val desc = it[pageId]
                if (desc == null) {
                    callback.onError(AdvActivityCenter.getErrorCode(), "没有订阅")
                    printLog("$pageId 没有订阅")
                } else {
                    // A null or blank id means no dialog is stored yet, and the error says there
                    // is no event.
                    desc.getFirstDialogId().also { advertId ->
                        if (advertId.isNullOrBlank()) {
                            callback.onError(AdvActivityCenter.getErrorCode(), "暂无事件")
                            printLog("$pageId 暂无事件")
                        } else {
                            callback.onSuccess(advertId)
                        }
                    }
                }
            } ?: run {
                callback.onError(AdvActivityCenter.getErrorCode(), "没有订阅")
                printLog("$pageId 没有订阅")
            }
        }
    }

    /**
     * Requires an earlier subscribeTCP for this Activity and page. Otherwise the error is reported
     * at once and nothing is scheduled. Results come later through the wrapper: errors pass
     * through reportError and ready dialogs through registerDialog, and both drop the result if
     * the Activity is no longer alive.
     */
    fun subscribeBlockEvent(
        activity: Activity,
        pageId: String,
        eventType: String,
        timeout: Long,
        callback: IOnBridgeEventCallback
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        synchronized(AdvertTCPBridge::class.java) {
            val desc = descriptors[activity]?.get(pageId)
            if (desc == null) {
                val msg = "当前页面[$pageId]没有订阅，无法获取阻塞事件 \"${eventType}\""
                printLog(msg)
                callback.onError(AdvActivityCenter.getErrorCode(), msg)
                return
            } else {
                desc.subscribeBlockEvent(
                    eventType,
                    timeout,
                    object : IOnBlockAdvertCallback.OnBlockAdvertCallbackWrapper() {
                        override fun onError(code: Int, msg: String) {
                            super.onError(code, msg)
                            reportError(activity, code, msg, callback)
                        }

                        override fun onDialogReady(advert: IAdvertDialogAdapter) {
                            super.onDialogReady(advert)
                            printLog("$pageId 收到阻塞事件(${eventType})，弹窗准备就绪！")
                            // Stores the adapter and passes its new id to callback.onSuccess; the
                            // caller then hands that id to showAdvert.
                            registerDialog(
                                activity,
                                desc,
                                advert,
                                callback
                            )
                        }
                    })
            }
        }
    }

    fun showAdvert(
        activity: Activity,
        pageId: String,
        advertId: String,
        callback: IOnBridgeAdvertShowCallback
    ) {
        // A dead Activity also has all its descriptors released. A throttled fast click returns
        // without calling the callback.
        if (!ensureAlive(activity) || ContextUtils.isFastClick()) return
        synchronized(AdvertTCPBridge::class.java) {
            // The inner also or apply always evaluates to a non-null value when the descriptor
            // exists, so the outer fallback runs only when the Activity or page has no descriptor.
            descriptors[activity]?.get(pageId)?.run {
                // Taking the adapter out of the table means each id can be shown once; a second
                // call with the same id reaches the error branch.
                removeDialog(advertId)?.also {
                    // Exceptions thrown by the caller's onDismiss are printed and swallowed, and
                    // onShow is ignored.
                    it.setDialogListener(object : IOnDialogListener {
                        override fun onDismiss(result: IDialogDismissResultAdapter) {
                            try {
                                callback.onDismiss(result)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }

                        override fun onShow() {
                        }
                    })
                    it.show(activity)
                } ?: apply {
                    val msg = "没有找到对应的弹窗 advertId = $advertId"
                    try {
                        printLog(msg)
                        callback.onError(AdvActivityCenter.getErrorCode(), msg)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            } ?: apply {
                val msg = "没有找到对应的弹窗 advertId = $advertId"
                try {
                    printLog(msg)
                    callback.onError(AdvActivityCenter.getErrorCode(), msg)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun subscribeTCP(
        activity: Activity,
        pageId: String,
        busInfo: HashMap<String, Any?>?
    ) {
        if (activity.isFinishing || activity.isDestroyed) return
        synchronized(AdvertTCPBridge::class.java) {
            var msg: String
            (descriptors[activity]?.run {
                this
            } ?: run {
                HashMap<String, AdvertReceiverDesc>()
            }).let {
                var desc: AdvertReceiverDesc? = it[pageId]
                if (desc == null) {
                    printLog("$pageId 开始创建 IAdvertReceiver ...")
                    // openPage runs only here, once, when the page's descriptor is first created,
                    // not on reuse.
                    desc = AdvertReceiverDesc(
                        activity,
                        AdvertParams.Builder().withBusInfo(busInfo ?: HashMap()).build()
                    ).apply {
                        // 打开该通道
                        openPage(pageId)
                    }
                    it[pageId] = desc
                    msg = "$pageId 创建 IAdvertReceiver 结束!"
                } else {
                    msg = "$pageId 找到对应的 IAdvertReceiver!"
                }
                printLog(msg)
                // 相应接口订阅
                val activityRef = WeakReference(activity)
                // A new callback object is passed to subscribe on every call, including when the
                // descriptor is reused.
                desc.subscribe(object : IOnAdvertCallback.OnAdvertCallbackWrapper() {
                    // Errors on this path stay inside the wrapper; no caller is notified.
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                    }

                    override fun onDialogReady(advert: IAdvertDialogAdapter) {
                        super.onDialogReady(advert)
                        printLog("$pageId 收到普通事件，弹窗准备就绪！")
                        // With a null callback no one is told the id, so only fetchFirstEvent can
                        // find this dialog.
                        activityRef.get()?.let { registerDialog(it, desc, advert, null) }
                    }
                })
                descriptors[activity] = it
            }
        }
    }

    /**
     * Besides answering, this releases every descriptor of a dead Activity as a side effect.
     */
    private fun ensureAlive(activity: Activity?): Boolean {
        if (!isAlive(activity)) {
            releaseActivity(activity)
            return false
        }
        return true
    }

    private fun isAlive(activity: Activity?): Boolean {
        if (activity == null) return false
        return !(activity.isFinishing || activity.isDestroyed)
    }

    /**
     * This takes no lock of its own. Exceptions from addDialog or from onSuccess are printed and
     * swallowed, and if onSuccess throws, the adapter stays stored under its id.
     */
    private fun registerDialog(
        activity: Activity,
        desc: AdvertReceiverDesc,
        adapter: IAdvertDialogAdapter,
        callback: IOnBridgeEventCallback?
    ) {
        if (!ensureAlive(activity)) return
        try {
            // Inside apply, this is the newly generated advert id.
            desc.addDialog(adapter).apply {
                printLog("弹窗 id 生成成功 advertId = $this eventType = ${adapter.getAdvertType()}")
                callback?.onSuccess(this)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun reportError(
        activity: Activity,
        code: Int,
        msg: String,
        callback: IOnBridgeEventCallback
    ) {
        // When the Activity is gone, its descriptors are released and the error is dropped without
        // reaching the callback.
        if (!ensureAlive(activity)) return
        try {
            callback.onError(code, msg)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
