/*
 * Central dispatcher for CTI events in both directions. Outgoing events get a parent id from the
 * track manager, a terminal origin and a business type. They then pass through the send-before
 * interceptors and go to the last installed sender that accepts the client and business type.
 * Incoming events reach receiveEvent through installed receivers, then run through the
 * handler-before interceptors, the first handler that accepts them, and the handler-after
 * interceptors. Both directions end by notifying weakly held result listeners, and target objects
 * are kept in weak-reference maps guarded by this object's monitor.
 */
package com.teldatro.cti.core

import android.text.TextUtils
import com.cytavel.networking.http.core.HiResponse
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.ICTIEventTarget
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.handler.CTIEmptyEventHandler
import com.teldatro.cti.handler.CTIFunctionEventHandler
import com.teldatro.cti.handler.CTIGroupEventHandler
import com.teldatro.cti.handler.ICTIEventHandler
import com.teldatro.cti.handler.model.CTITargetInfo
import com.teldatro.cti.interceptor.AddChainIdInterceptor
import com.teldatro.cti.interceptor.CTIInterceptorChain
import com.teldatro.cti.interceptor.CheckChainIdInterceptor
import com.teldatro.cti.interceptor.Interceptor
import com.teldatro.cti.receiver.ICTIEventReceiver
import com.teldatro.cti.sender.CTILocalEventSender
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.track.CTITrackManager
import com.teldatro.cti.utils.AnnotationUtils
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object CTIManagerCenter {

    /**
     * Seeded with AddChainIdInterceptor, so it sits at index 0, ahead of any interceptor added
     * later through addSendBeforeInterceptor.
     */
    private val sendBeforeInterceptors: ArrayList<Interceptor<CTIEvent>> by lazy { arrayListOf(AddChainIdInterceptor) }
    private val handlerBeforeInterceptors: ArrayList<Interceptor<CTIEvent>> by lazy { arrayListOf() }
    private val handlerAfterInterceptors: ArrayList<Interceptor<Pair<Constant.Result, CTIEvent>>> by lazy { arrayListOf() }
    /**
     * Public, unlike the other chains, and seeded with CheckChainIdInterceptor at index 0.
     */
    val networkInterceptors: ArrayList<Interceptor<Pair<CTIEvent,HiResponse<CTIEvent>>>> by lazy { arrayListOf(CheckChainIdInterceptor) }

    /**
     * The linked set keeps installation order, which sendEvent relies on when it picks the last
     * matching sender, so any later sender for the same type takes precedence over
     * CTILocalEventSender.
     */
    private val senders: LinkedHashSet<ICTIEventSender> = linkedSetOf(CTILocalEventSender)
    private val receivers: LinkedHashSet<ICTIEventReceiver> = linkedSetOf()
    /**
     * setOf keeps declaration order, so handleEvent tries the function handler, then the group
     * handler, then the empty handler.
     */
    private val handlers: Set<ICTIEventHandler> = setOf(CTIFunctionEventHandler, CTIGroupEventHandler, CTIEmptyEventHandler)
    /**
     * Weak references keep registration from holding receivers alive; the find methods return
     * copies so callers can iterate after the lock is released.
     */
    private val receiverMap : HashMap<CTITargetInfo, HashSet<CTIWeakReference<Any>>> by lazy { HashMap() }
    private val receiverPageMap : HashMap<String, HashSet<CTIWeakReference<Any>>> by lazy { HashMap() }
    private val resultListeners :HashSet<CTIWeakReference<(result: Constant.Result,event:CTIEvent)->Unit>> = HashSet()
    @Synchronized
    fun installReceiver(receiver: ICTIEventReceiver): CTIManagerCenter {
        // Wiring the receiver's callback to receiveEvent makes each event it delivers go through
        // handleEvent and then the result listeners.
        receiver.handler = ::receiveEvent
        receivers.add(receiver)
        return this
    }

    @Synchronized
    fun installSender(sender: ICTIEventSender): CTIManagerCenter {
        senders.add(sender)
        return this
    }

    fun parseTargetInfo(targetName: String): CTITargetInfo? {
        return AnnotationUtils.findTargetInfo(targetName)
    }
    val clientTypeTerminal = Constant.CTIClientType.CTIClientTypeTerminal

    /**
     * Mutates the caller's event in place before intercepting it, and notifies listeners whether
     * or not the send succeeded.
     */
    suspend fun sendEvent(event: CTIEvent, bizType: String, toClient: Constant.CTIClientType = Constant.CTIClientType.CTIClientTypeCloud): Constant.Result {
        CTITrackManager.getTrackId()?.let {
            event.parentEventId = it
        }
        event.fromType = clientTypeTerminal.name
        event.bizType = bizType
        val afterEvent = CTIInterceptorChain(sendBeforeInterceptors, 0, event).proceed(event)
        // the most recently installed matching sender wins
        val sender = senders.findLast {
            it.supportSenderType(toClient,bizType)
        }
        var result = sender?.sendEvent(afterEvent)
        // Covers both no accepting sender and a sender returning null; either way the result is
        // ERROR_40110001 paired with the intercepted event.
        if (null == result){
            result = Constant.Result.ERROR_40110001 to afterEvent
        }
        notifyListeners(result)
        return result.first
    }

    fun flowEvent(event: CTIEvent, bizType: String, toClient: Constant.CTIClientType = Constant.CTIClientType.CTIClientTypeCloud): Flow<Constant.Result> {
        return flow { emit(sendEvent(event, bizType, toClient)) }
    }

    /**
     * Does not notify listeners itself; receiveEvent adds that step for events arriving through
     * receivers.
     */
    suspend fun handleEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        val afterHandlerEvent = CTIInterceptorChain(handlerBeforeInterceptors, 0, event).proceed(event)
        val handler = handlers.find {
            it.canHandle(afterHandlerEvent)
        }
        var result = handler?.process(afterHandlerEvent)
        // With no accepting handler, ERROR_40210001 still passes through the handler-after
        // interceptors.
        if (null == result){
            result = Constant.Result.ERROR_40210001 to afterHandlerEvent
        }
        val afterResultHandlerEvent = CTIInterceptorChain(handlerAfterInterceptors, 0, result).proceed(result)
        return afterResultHandlerEvent
    }

    private suspend fun receiveEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        val result = handleEvent(event)
        notifyListeners(result)
        return result
    }
    @Synchronized
    fun findReceivers(targetInfo: CTITargetInfo): Set<CTIWeakReference<Any>>? {
        // Independent targets are looked up by alias through ServiceLoader instead of the
        // registration map, giving a new single-element set, or null when no service is found.
        if (targetInfo.independent){
            val targetObj: ICTIEventTarget? = serviceLoader.get(targetInfo.targetAlias)
            if (targetObj != null){
                return setOf(CTIWeakReference(targetObj))
            }
            return null
        }else{
            return receiverMap[targetInfo]?.let { HashSet(it) }
        }
    }
    @Synchronized
    fun findPageReceivers(pageId: String) : Set<CTIWeakReference<Any>>? {
        return receiverPageMap[pageId]?.let { HashSet(it) }
    }
    @Synchronized
    fun addSendBeforeInterceptor(interceptor : Interceptor<CTIEvent>){
        sendBeforeInterceptors.add(interceptor)
    }
    @Synchronized
    fun addHandlerBeforeInterceptor(interceptor : Interceptor<CTIEvent>){
        handlerBeforeInterceptors.add(interceptor)
    }
    @Synchronized
    fun addHandlerAfterInterceptor(interceptor : Interceptor<Pair<Constant.Result, CTIEvent>>){
        handlerAfterInterceptors.add(interceptor)
    }
    @Synchronized
    fun addNetworkInterceptor(interceptor : Interceptor<Pair<CTIEvent, HiResponse<CTIEvent>>>){
        networkInterceptors.add(interceptor)
    }

    private val serviceLoader: ServiceLoader<ICTIEventTarget> by lazy { ServiceLoader.load(ICTIEventTarget::class.java) }
    @Synchronized
    fun registerReceiver(receiver: Any){
        val targetInfo = AnnotationUtils.getTargetInfo(receiver.javaClass)
        // Appends to the existing set for this target info, or creates one on first registration.
        receiverMap[targetInfo]?.let {
            it.add(CTIWeakReference(receiver))
        } ?: kotlin.run {
            receiverMap[targetInfo] = hashSetOf(CTIWeakReference(receiver))
        }
    }
    @Synchronized
    fun unregisterReceiver(receiver: Any){
        val targetInfo = AnnotationUtils.getTargetInfo(receiver.javaClass)
        receiverMap[targetInfo]?.let {
            // Rebuilds the set, keeping only live references that are not this receiver, so
            // cleared references are pruned as a side effect; an emptied set stays mapped.
            val iterator = it.filterTo(hashSetOf()){
                it.get() != null && receiver != it.get()
            }
            receiverMap[targetInfo] = iterator
        }
    }

    @Synchronized
    fun registerPageReceiver(receiverPage: Any,pageId: String){
        // Always registers by target info as well; the page map entry is added only when pageId is
        // non-empty.
        this.registerReceiver(receiverPage)
        if (!TextUtils.isEmpty(pageId)){
            receiverPageMap[pageId]?.let {
                it.add(CTIWeakReference(receiverPage))
            } ?: kotlin.run {
                receiverPageMap[pageId] = hashSetOf(CTIWeakReference(receiverPage))
            }
        }
    }

    @Synchronized
    fun addResultListener(callback : (result : Constant.Result,event : CTIEvent)->Unit){
        // Held weakly, so a lambda with no other strong reference may be collected and silently
        // stop receiving results.
        resultListeners.add(CTIWeakReference(callback))
    }
    @Synchronized
    fun removeResultListener(callback : (result : Constant.Result)->Unit){
        resultListeners.find {
            it.get() == callback
        }?.also {
            resultListeners.remove(it)
        }
    }
    @Synchronized
    fun removeResultListener(callback : (result : Constant.Result,event : CTIEvent)->Unit){
        resultListeners.find {
            it.get() == callback
        }?.also {
            resultListeners.remove(it)
        }
    }
    @Synchronized
    private fun notifyListeners(pairResult : Pair<Constant.Result,CTIEvent>){
        // Cleared references are skipped but never removed here, and listeners run while this
        // object's lock is held.
        resultListeners.forEach {
            it.get()?.let { it1 -> it1(pairResult.first,pairResult.second) }
        }
    }
}
