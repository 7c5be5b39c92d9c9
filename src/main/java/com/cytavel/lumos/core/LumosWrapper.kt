/*
 * Routes Lumos calls either to Flutter over a method channel or to the sparrow native gateway.
 * initChannel, or initWithEngine after it starts a cached FlutterEngine, builds the ChannelHolder
 * and then the send and receive channels on one messenger. callChannel sends a call to Flutter
 * when the receive channel is registered and supports the action, and falls back to
 * doSparrowNative when it does not. Until registration, calls wait in pendingCallMap and are
 * replayed by the receive channel's register listener. All state lives in this singleton, and the
 * Context is held weakly and refilled from AppContextUtil on demand.
 */
package com.cytavel.lumos.core

import android.content.Context
import com.cytavel.component.logger.Logger
import com.cytavel.lumos.channel.ChannelHolder
import com.cytavel.lumos.channel.LumosReceiveChannel
import com.cytavel.lumos.channel.LumosSendChannel
import com.cytavel.lumos.const_.ErrorCode
import com.cytavel.lumos.const_.LumosConstants
import com.cytavel.lumos.entity.LumosCall
import com.cytavel.lumos.utils.AppContextUtil
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.view.FlutterMain
import java.lang.ref.WeakReference
import java.lang.reflect.Type

object LumosWrapper {
    private var channelHolder: ChannelHolder? = null
    private var sendChannel: LumosSendChannel? = null
    private var receiveChannel: LumosReceiveChannel? = null
    /**
     * Held weakly so this singleton does not keep a Context alive; doSparrowNative refills it when
     * it has been cleared.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Messenger of the current channels; initChannel compares it by identity to decide whether to
     * rebuild.
     */
    private var messenger: BinaryMessenger? = null

    /**
     * This action and the two keys below are used by doSparrowNative to rewrite action:/ calls.
     */
    private const val nativeServiceAction = "nativeServiceAction"
    private const val pathKey = "path"
    private const val paramsKey = "params"
    /**
     * LumosCall does not override equals, so every queued call is its own key, even for the same
     * action. mutableMapOf keeps insertion order, so calls replay in the order they were queued.
     */
    val pendingCallMap: MutableMap<LumosCall, LumosResultCallback<*>> by lazy { mutableMapOf<LumosCall, LumosResultCallback<*>>() }

    /**
     * Replays queued calls to Flutter, or to sparrow native when Flutter does not support the
     * action, then clears the queue. sendChannel must already be set, which initChannel ensures.
     */
    private fun resumePendingCall() {
        if (!pendingCallMap.isEmpty()) {
            Logger.d("resumePendingCall is called ")
            pendingCallMap.forEach { (lumosCall, callback) ->
                if (receiveChannel?.supportsAction(lumosCall.action) == true) {
                    sendChannel!!.callFlutter(
                        lumosCall.action,
                        lumosCall.params,
                        callback,
                        lumosCall.type
                    )
                } else {
                    doSparrowNative(lumosCall.action, lumosCall.params, callback)
                }
            }
            // Cleared after the loop so that a later registration does not replay the same calls
            // again.
            pendingCallMap.clear()
        }
    }

    fun getChannelHolder(): ChannelHolder? {
        return channelHolder
    }

    fun setChannelHolder(channelHolder: ChannelHolder?) {
        LumosWrapper.channelHolder = channelHolder
    }

    fun initChannel(applicationContext: Context, messenger: BinaryMessenger) {
        // A repeat call with the same messenger only logs; a new messenger rebinds the channels to it.
        if (channelHolder != null && messenger === LumosWrapper.messenger) {
            Logger.w("init repeat .....")
        } else {
            LumosWrapper.messenger = messenger
            // Stored before the channels are built, so the sparrow fallback has a Context by the
            // time queued calls replay.
            contextRef = WeakReference(applicationContext)
            //通道建立顺序：创建 channelHolder -> sendChannel -> receiveChannel
            channelHolder = ChannelHolder(LumosConstants.channelName, messenger)
            sendChannel = LumosSendChannel(channelHolder!!)

            // 通道建立成功后才会执行回调，恢复之前挂起的 lumos 调用
            receiveChannel = LumosReceiveChannel(channelHolder!!)
            // Registration is what makes callChannel stop queuing, so queued calls are drained
            // here rather than in initChannel.
            receiveChannel?.setRegisterListener {
                resumePendingCall()
            }
        }
    }

    //使用指定 engineId 的 FlutterEngine 初始化通道
    fun initWithEngine(applicationContext: Context, engineId: String) {
        // Reuses the engine cached under engineId, or creates one and caches it under that id.
        var flutterEngine = FlutterEngineCache.getInstance().get(engineId)
        if (flutterEngine == null) {
            flutterEngine = FlutterEngine(applicationContext)
            FlutterEngineCache.getInstance().put(engineId, flutterEngine)
        }
        // engineId is also passed as the Dart entrypoint function name in the app bundle.
        val dartEntrypoint =
            DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), engineId)
        // The channels are bound to this executor's messenger in the next step, so the Dart side
        // can register its handler.
        flutterEngine.dartExecutor.executeDartEntrypoint(dartEntrypoint)
        initChannel(applicationContext, flutterEngine.dartExecutor)
    }

    /**
     * Swaps the channel without rebuilding; callChannel and resumePendingCall use whatever is set
     * here.
     */
    fun setReceiveChannel(receiveChannel: LumosReceiveChannel?) {
        this.receiveChannel = receiveChannel
    }

    fun setSendChannel(sendChannel: LumosSendChannel?) {
        this.sendChannel = sendChannel
    }

    /**
     * The unchecked cast below passes the sparrow result through as D, because D is erased at
     * runtime. Example: action "action:/foo" with params {a=1} becomes nativeServiceAction with
     * {params={a=1}, path="action:/foo"}; other actions pass through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    fun <D> doSparrowNative(action: String, params: Map<String, Any?>?, callback: LumosResultCallback<D>?) {
        //action:/ 前缀的调用转为 nativeServiceAction 调用
        var newAction = action
        var newParams = params
        if (action.startsWith(LumosConstants.actionPrefix)) {
            newParams = mapOf(paramsKey to params, pathKey to action)
            newAction = nativeServiceAction
        }
        // Falls back to the application from AppContextUtil and caches it weakly for later calls.
        val context = contextRef?.get() ?: AppContextUtil.getApplication()?.apply {
            contextRef = WeakReference(this)
        }
        // When no Context is found, the callback gets contextNull instead.
        context?.run {
            FlutterMethodChannelHandler.performAction(
                this,
                null,
                newAction,
                newParams,
                object : SparrowMethodCallback {
                    override fun notImplemented() {
                        callback?.onError(
                            ErrorCode.notImplemented,
                            "sparrow not found action"
                        )
                    }

                    override fun onCallback(result: Any?) {
                        callback?.onResult(result as? D)
                    }

                    // An empty sparrow result reaches the caller as a null result, not as an
                    // error.
                    override fun onEmptyCallback() {
                        callback?.onResult(null)
                    }
                }
            )
        }
            ?: let { callback?.onError(ErrorCode.contextNull, "context null") }
    }

    fun <D> callChannel(
        action: String,
        params: Map<String, Any?>?,
        callback: LumosResultCallback<D>?,
        type: Type
    ) {
        // Null means no receive channel is set yet, and that is treated the same as not
        // registered.
        val isRegister: Boolean? = receiveChannel?.isRegistered()
        if (isRegister == true) {
            // Safe to assert here, because isRegister being true means receiveChannel is non-null.
            if (receiveChannel!!.supportsAction(action)) {
                sendChannel!!.callFlutter(action, params, callback, type)
            } else {
                doSparrowNative(action, params, callback)
            }
        } else {
            Logger.w("flutterEngine not ready so pending lumos call ...")
            val lumosCall = LumosCall(action, params, type)
            // A call with no callback is dropped rather than queued while the channel is not
            // ready.
            if (callback != null) {
                pendingCallMap[lumosCall] = callback
            }
        }
    }

    /**
     * Replaces the weak Context used by doSparrowNative; passing null makes the next call look it
     * up again from AppContextUtil.
     */
    fun setContextRef(contextRef: WeakReference<Context>?) {
        this.contextRef = contextRef
    }

    fun getSendChannel(): LumosSendChannel? {
        return sendChannel
    }

    fun getReceiveChannel(): LumosReceiveChannel? {
        return receiveChannel
    }

    fun getContextRef(): WeakReference<Context>? {
        return contextRef
    }
}
