/*
 * Renders a card described by a remote DSL inside a MagicBoxLayout and wires it to the host's
 * HLPHDynamicViewContainer. getView creates the layout and calls refresh, which reads "dslUrl" and
 * "dslData" from the data map and hands them to loadByUrl. The load reports success or failure to
 * the container under the DSlView type. Once the card's JS engine loads, its handler is stored,
 * and callCustomMethod calls into the card through it. Calls from the card back to native go
 * through the call-native listener into the container's handlerAction. getView must run before
 * refresh, because the layout field is null until then and the load is skipped.
 */
package com.cytavel.vehicle.dynamicview.dynamicview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeJSEngineHandler
import com.cytavel.magiccube.v2.click.IOnCubeJSEngineListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.DynamicViewContainerCommonGetInterceptor
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewInterface
import com.sankuai.waimai.router.annotation.RouterService
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch

/**
 * The router finds this implementation under key "4" for HLPHDynamicViewInterface.
 */
@RouterService(interfaces = [HLPHDynamicViewInterface::class], key = ["4"])
class PHDslViewImpl : HLPHDynamicViewInterface {

    /**
     * Replaced on every getView call; while it is null, refresh loads nothing and no load callback
     * reaches the container.
     */
    private var magic: MagicBoxLayout? = null
    /**
     * Null until the card's JS engine reports that it has loaded, so callCustomMethod does nothing
     * before then.
     */
    private var jsEngineHandler: IOnCubeJSEngineHandler? = null
    /**
     * Optional; when set, it rewrites the params for onCallNative only, while onCallNativePro
     * passes the card's params unchanged.
     */
    private var interceptor: DynamicViewContainerCommonGetInterceptor? = null

    companion object {
        /**
         * Codes that callNativeProRoutine sends back to the card through JSNotifier.
         */
        private const val RESULT_SUCCESS = 0
        private const val RESULT_ERROR = 1

        val ERROR_DATA_FORMAT = Constant.Result.Error(
            10110,
            "参数有误，反序列化失败",
            null
        )
    }

    override fun getType(): Int {
        // This value tags every container callback this class makes.
        return AdViewType.DSlView.value
    }

    override fun getView(
        context: Context,
        container: HLPHDynamicViewContainer,
        data: HashMap<String, Any>?,
        coroutine: LifecycleCoroutineScope
    ): View? {
        // A new layout is made on each call; the previous one is no longer reached by refresh or
        // callCustomMethod.
        magic = MagicBoxLayout(context)
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        magic?.layoutParams = layoutParams
        // Called after the field is set, so that loadByUrl has a layout to load into.
        refresh(context, container, data, coroutine)
        return magic
    }

    override fun setInterceptor(interceptor: DynamicViewContainerCommonGetInterceptor) {
        this.interceptor = interceptor
    }

    override fun refresh(
        context: Context,
        container: HLPHDynamicViewContainer,
        data: HashMap<String, Any>?,
        coroutine: LifecycleCoroutineScope
    ) {
        super.refresh(context, container, data, coroutine)
        // A missing or non-string value becomes null and is passed on as null.
        val dslUrl = data?.get("dslUrl") as? String
        // Copied into a mutable map because loadByUrl takes a MutableMap; absent or non-map data
        // gives null.
        val dslData = data?.get("dslData") as? Map<String, Any>
        loadByUrl(dslUrl, dslData?.toMutableMap(), container, coroutine)
    }

    override fun callCustomMethod(methodName: String, params: List<Any>?) {
        jsEngineHandler?.callJSMethod(methodName, params)
    }

    private fun loadByUrl(
        url: String?,
        params: MutableMap<String, Any>?,
        container: HLPHDynamicViewContainer,
        coroutineScope: LifecycleCoroutineScope,
    ) {
        magic?.loadByUrl(
            url,
            params,
            MagicInfo.Builder()
                .setOnCubeJSEngineListener(object : IOnCubeJSEngineListener {
                    override fun onJSEngineLoaded(handler: IOnCubeJSEngineHandler) {
                        super.onJSEngineLoaded(handler)
                        // Kept so that callCustomMethod can call into the card's JS; a later
                        // engine load replaces it.
                        this@PHDslViewImpl.jsEngineHandler = handler
                    }
                })
                .setOnCubeCallNativeListener(object : IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper() {
                    override fun onCallNative(params: Map<String, Any>) {
                        super.onCallNative(params)
                        var realParams = params
                        // Without an interceptor, the card's params go through unchanged.
                        interceptor?.let { interceptor ->
                            realParams =
                                interceptor.dynamicViewContainerDslCallNativeInterceptParams(params)
                        }
                        try {
                            // The block waits until the lifecycle is resumed, so an action raised
                            // while the screen is paused reaches the container on resume.
                            coroutineScope.launchWhenResumed {
                                callNativeRoutine(realParams, this@PHDslViewImpl, container)
                            }
                        } catch (e: Exception) {
                            // onCallNative has no notifier, so a failure while scheduling is only
                            // logged.
                            Logger.e("PHDslViewImpl", e.message)
                        }
                    }

                    override fun onCallNativePro(
                        params: Map<String, Any>,
                        notifier: JSNotifier
                    ) {
                        super.onCallNativePro(params, notifier)
                        // Unlike onCallNative, this neither waits for the resumed state nor
                        // applies the interceptor.
                        coroutineScope.launch {
                            callNativeProRoutine(
                                params,
                                this@PHDslViewImpl,
                                container,
                                notifier
                            )
                        }
                    }
                })
                .build(),
            object : OnLoadStateListener {
                override fun onLoadFailed(code: Int, msg: String?) {
                    // A null message is sent as an empty string.
                    container.handlerFailed(AdViewType.DSlView.value, code, msg ?: "")
                }

                override fun onLoadSuccess() {
                    container.handlerSuccess(AdViewType.DSlView.value)
                }

            },
            null
        )
    }

    /**
     * 发送 CTI 事件
     * @param event CTIEvent 事件
     * @param bizType String 业务类型
     * @param toClientCode Int 终端或云端，其余按未知处理
     * @return Result 结果，出错时为 ERROR_DATA_FORMAT
     */
    private suspend fun sendEvent(
        event: CTIEvent,
        bizType: String = BizTypeEnum.HITCH.bizType,
        toClientCode: Int = Constant.CTIClientType.CTIClientTypeTerminal.type
    ): Constant.Result {
        return try {
            val sendResult = CTIManagerCenter.sendEvent(
                event, bizType,
                when (toClientCode) {
                    Constant.CTIClientType.CTIClientTypeTerminal.type -> Constant.CTIClientType.CTIClientTypeTerminal
                    Constant.CTIClientType.CTIClientTypeCloud.type -> Constant.CTIClientType.CTIClientTypeCloud
                    else -> Constant.CTIClientType.CTIClientTypeUnknown
                }
            )
            // 返回结果
            sendResult
        } catch (e: Exception) {
            ERROR_DATA_FORMAT
        }
    }

    /**
     * A call-native from the card: its "action" (with "data" as the action's data) goes to the
     * container's callback; params without an action are dropped.
     */
    private fun callNativeRoutine(
        params: Map<String, Any>,
        dynamicView: HLPHDynamicViewInterface,
        container: HLPHDynamicViewContainer
    ): Boolean {
        // For example, {"action": "share", "data": {"id": 1}} leads to handlerAction("share",
        // getType(), {id=1}); a missing or non-string action returns false.
        val action = params["action"] as? String ?: return false
        @Suppress("UNCHECKED_CAST")
        val data = (params["data"] as? Map<String, Any?>)?.let { HashMap(it) }
        container.handlerAction(action, dynamicView.getType(), data)
        return true
    }

    /** As callNativeRoutine, then answers the card with RESULT_SUCCESS, or RESULT_ERROR when there was no action. */
    private fun callNativeProRoutine(
        params: Map<String, Any>,
        dynamicView: HLPHDynamicViewInterface,
        container: HLPHDynamicViewContainer,
        notifier: JSNotifier
    ) {
        if (callNativeRoutine(params, dynamicView, container)) {
            notifier.notifyCodeResult(RESULT_SUCCESS, "", null)
        } else {
            notifier.notifyCodeResult(RESULT_ERROR, "no action", null)
        }
    }
}
