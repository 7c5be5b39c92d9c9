/*
 * Receives advert messages for one page from the shared TCPCenter and turns them into dialogs
 * through AdvertFactory, reporting results to registered callbacks. unscheduleAdvert subscribes
 * this receiver under a pageId, and pushed messages then arrive in onMsgReceived and go to the
 * normal callback. scheduleBlockAdvert instead pulls a stored event for that page and type and
 * reports to the blocking callback, while pendingEvents allows one request per event type in
 * flight. Destruction or release clears both callbacks and the page subscription only when a
 * normal callback is registered; dismissAdvert does so directly.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.adverts.AdvertFactory
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.interact.interfces.IOnBlockAdvertCallback
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ContextUtils
import com.cytavel.advertbundle.utils.log
import java.util.concurrent.ConcurrentHashMap

class AdvertReceiverImpl(context: Context, private val params: AdvertParams)
    : BaseLifecycle(context), TCPCenter.IOnTCPCenterCallback, IAdvertReceiver {

    /**
     * Set by unscheduleAdvert and reset by dismissAdvert; it is used to look up blocking events
     * and in error messages.
     */
    private var pageId: String = ""

    private val tcpCenter: TCPCenter by lazy { TCPCenter[context] }

    /**
     * 普通事件回调
     */
    private var advertCallback: IOnAdvertCallback? = null

    /**
     * 阻塞事件回调
     */
    private var blockAdvertCallback: IOnBlockAdvertCallback? = null


    override fun onDestroy() {
        super.onDestroy()
        log("AdvertReceiver onDestroy!")
        // Unsubscribing happens only when a normal callback is registered; a receiver holding just
        // a blocking callback keeps its TCPCenter subscription.
        if(advertCallback != null) dismissAdvert(pageId)
    }

    override fun registerCallback(callback: IOnAdvertCallback) {
        // Ignored when ContextUtils.isValid rejects the context, so a callback registered then
        // never fires.
        if (!ContextUtils.isValid(context)) return
        advertCallback = callback
    }

    /**
     * 接收到普通弹窗消息
     */
    override fun onMsgReceived(model: MsgContentModel) {
        // Reads the weak context once so the check and the factory call use the same object; an
        // invalid context releases this receiver instead.
        val context = this.context
        if (!ContextUtils.isValid(context)) {
            release()
            return
        }
        log("收到普通事件消息! 开始处理！")
        // If createAdvert gives null, or handle returns null, the elvis branch sends the normal
        // callback an error naming the page.
        AdvertFactory.createAdvert(context!!, model, object : IOnAdvertListener {
            override fun onError(code: Int, message: String) {
                log("事件处理失败！[$code: $message]")
                advertCallback?.onError(code, message)
            }

            override fun onDialogReady(advertDialog: IAdvertDialogAdapter) {
                log("事件处理完成!")
                advertCallback?.onDialogReady(advertDialog)
            }

        }, params)
            ?.handle(model)
            ?: advertCallback?.onError(AdvActivityCenter.getErrorCode(),
                    "\"$pageId\" 没有找到对应的事件处理程序"
            )
    }
    override fun release() {
        // Release shares onDestroy's conditional unsubscribe, and BaseLifecycle's onDestroy also
        // removes the lifecycle observer.
        onDestroy()
    }
    /**
     * 订阅整套事件
     */
    override fun unscheduleAdvert(pageId: String) {
        if (!ContextUtils.isValid(context)) return
        // The page remembered here is the one scheduleBlockAdvert looks events up under, so this
        // must run first.
        this.pageId = pageId
        tcpCenter.registerCallback(pageId, this)
        log("[${pageId}")
    }

    /**
     * 普通事件，取消订阅
     */
    override fun dismissAdvert(pageId: String) {
        // Callbacks are cleared before TCPCenter drops the page, so any result arriving afterwards
        // reaches no callback.
        advertCallback = null
        blockAdvertCallback = null
        this.pageId = ""
        tcpCenter.clearPage(pageId)
        log("[$pageId] 取消订阅事件")
    }

    /**
     * An entry is added when a stored event is found, and removed on error, on dialog ready, or
     * when no handler exists.
     */
    private var pendingEvents = ConcurrentHashMap<String, MsgContentModel>()
    /**
     * 阻塞事件注册
     */
    override fun scheduleBlockAdvert(
        eventType: String,
        delayMillis: Long,
        callback: IOnBlockAdvertCallback
    ) {
        val context = this.context
        if (!ContextUtils.isValid(context)) {
            release()
            return
        }
        // A repeat request for the same type while one is pending is dropped without any callback,
        // and the earlier callback stays in place.
        if (pendingEvents[eventType] != null) {
            log("$eventType 正在受理! 不需要频繁操作！")
            return
        }

        // Only one blocking callback is held, so a request for another type replaces the callback
        // that still-pending requests will report to.
        blockAdvertCallback = callback
        //获取阻塞弹窗数据
        val model = tcpCenter.getEvent(pageId, eventType)
        //有可用数据
        if (model != null) {
            pendingEvents[eventType] = model

            AdvertFactory.createBlockAdvert(context!!, model, object : IOnAdvertListener {
                override fun onError(code: Int, message: String) {
                    blockAdvertCallback?.onError(code, message)
                    pendingEvents.remove(eventType)
                    log("$eventType 事件受理失败！[$code: $message]")
                }

                override fun onDialogReady(advertDialog: IAdvertDialogAdapter) {
                    blockAdvertCallback?.onDialogReady(advertDialog)
                    pendingEvents.remove(eventType)

                    log("$eventType 事件受理成功！")
                }

            }, params)
                ?.handle(model, delayMillis)
                ?: let {
                    pendingEvents.remove(eventType)

                    blockAdvertCallback?.onError(AdvActivityCenter.getErrorCode(),
                            "\"$pageId\" 没有找到对应的阻塞事件处理程序 \"$eventType\""
                    )

                }
        } else {
            // No stored event exists for this page and type; an error is reported and nothing is
            // added to pendingEvents.
            blockAdvertCallback?.onError(AdvActivityCenter.getErrorCode(),
                    "\"$pageId\" 没有找到对应的事件 \"$eventType\""
            )
            log("$eventType 没有可供受理的事件！")
        }
    }


}
