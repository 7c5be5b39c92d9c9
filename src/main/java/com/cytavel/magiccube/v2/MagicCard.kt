/*
 * Loads a style and a data map into a card and renders it into a weakly held ViewGroup, with a JS
 * engine bound to the card. The entry points (loadWithData, loadStyleString, loadFromMetaData,
 * updateData) first check their input and may end early when the style URL and the data are
 * unchanged. Otherwise a style comes from CardService or from preloaded metadata, and the result
 * is handed to cardContext.post. The posted step drops results from a replaced session or for a
 * vanished view, then either builds a new VNode tree or binds new data into the existing one.
 * State shared between these steps lives in cardContext (config, styleModel, jsEngine, sequence)
 * and in rootNode, which is set only after a render succeeds.
 */
package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.ExceptionHelper
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.safeCall
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.ext.logWarn
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.node.VNodeParserV2
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

/**
 * 卡片，代表MagicCube的一个组件
 */
class MagicCard(view: ViewGroup) {

    /**
     * Held weakly so the card does not keep the view alive; once it is cleared, loadWithData,
     * renderNode and renderExisting return without reporting anything to the listener.
     */
    private val viewGroupRef = WeakReference(view)
    /**
     * Taken from the shared VNodeParserV2 instance, so applyStyle calls bindContext with this
     * card's context right before each render rather than relying on an earlier binding.
     */
    private val nodeEngine: IVNodeEngine =
        VNodeParserV2.instance as IVNodeEngine
    /**
     * Null until renderNode or renderExisting succeeds and again after unloadCard; a failed build
     * or render leaves the previous value in place.
     */
    private var rootNode: VNode? = null//虚拟节点树的根节点
    /**
     * Receives exactly one of onLoadSuccess or onLoadFailed on each path that reaches a result,
     * except silent returns when the view is gone, the session changed, or updateData's
     * preconditions fail.
     */
    private var loadStateListener: OnLoadStateListener? = null
    val cardContext: CardContext
    private val cardService: CardService

    /**
     * The node engine is stored in the context before CardService is created on that same context,
     * so the service sees a context that is already wired.
     */
    init {
        cardContext = CardContext().apply {
            vNodeEngine = nodeEngine
        }
        cardService = CardService(cardContext)
    }

    /**************************对外可用的属性********************************** */

    val contextOf: CardContext
        get() = cardContext

    /**
     * Searches from rootNode, so it returns null before the first successful render and after an
     * unload.
     */
    fun findNode(nodeId: String): VNode? {
        return rootNode?.findNode(nodeId)
    }

    /** The data the card shows now. */
    val data: Data?
        get() = rootNode?.dataSource

    /*****************************常用的api*************************************/

    fun setLoadStateListener(listener: OnLoadStateListener) {
        // Replaces any earlier listener; only one listener is notified.
        this.loadStateListener = listener
    }

    /**
     * 使用[metaData]中预渲染的结果加载卡片，
     * 没有可用的预渲染结果时退回到[loadWithData]
     */
    fun loadFromMetaData(
        metaData: IMetaData,
        magicConfig: MagicConfig
    ) {
        // The metadata is removed from the preload service before it is checked, so it is gone
        // even when the code falls back to a normal load.
        PreloadCardService.removeMetaData(metaData)
        val url = metaData.url
        val data = metaData.data
        val styleModel = metaData.styleModel
        val jsEngine = metaData.jsEngine
        // Any of these three missing (a failed preload, an invalid or null style, or no engine)
        // sends the same url and data through loadWithData with forceSync false, so that path's
        // own checks and early exit still apply.
        if (!metaData.isSuccess || styleModel?.isValidViewModel() != true || jsEngine == null) {
            //没有可用的预载结果，按url重新加载
            loadWithData(
                url,
                data,
                magicConfig,
            )
            return
        }
        magicConfig.sessionResult?.markLoadStart()
        val data2 = Data(metaData.data)
        val currentStyle = cardContext.styleModel
        val currentData = rootNode
        // Unlike loadWithData, the shortcut also requires the preloaded engine to be the same
        // instance the card already holds; a different engine always leads to a re-apply.
        if (cardContext.jsEngine == jsEngine && currentStyle?.isValidViewModel() == true
            && currentStyle?.styleUrl == url && currentStyle?.layoutModel != null
        ) {
            //参考loadWithData中的方法
            val lastData = currentData?.dataSource?.data
            // Map equality is structural, so a new map with the same entries as the data currently
            // shown counts as unchanged and the card reports success without rendering.
            if (lastData == data2.data) {
                magicConfig.sessionResult?.markStyleLoaded()
                magicConfig.sessionResult?.markApplyStyle()
                magicConfig.sessionResult?.markRenderSkipped()
                loadStateListener?.onLoadSuccess()
                return
            }
        }

        magicConfig.sessionResult?.markPreloadHit()
        // The preloaded engine is bound to this card and config here, because it did not go
        // through the JSEngineInitializer builder that loadWithData uses.
        JSEngineInitializer.bindEngine(jsEngine, magicConfig, this)
        cardContext.assignReportConfig(magicConfig)
        handleStyleLoadComplete(styleModel, jsEngine, magicConfig, data2, false)
    }

    /**
     * 使用全量数据刷新当前卡片
     */
    fun updateData(styleUrl: String, data: Map<String, Any?>) {
        // Works only on a card that has already loaded: a missing style, config or engine makes
        // this a silent no-op with no listener callback.
        val styleModel = cardContext.styleModel ?: return
        val config = cardContext.config ?: return
        val jsEngine = cardContext.jsEngine ?: return

        // Data for a different style URL is ignored, so a late update meant for an earlier style
        // cannot be drawn with the current layout.
        if (styleUrl != styleModel.styleUrl) {
            return
        }

        // A non-HashMap input is copied into a new HashMap before wrapping; a HashMap is passed as
        // is.
        val incomingData = if (data is HashMap<String, Any?>) {
            Data(data)
        } else {
            Data(HashMap<String, Any?>(data))
        }

        if (styleModel.isValidViewModel()) {
            config.sessionResult?.markUpdateData()
            config.sessionResult?.markLoadStart()
            config.sessionResult?.markStyleLoaded()
            // forceUpdate is true here, so the card's sequence becomes 1 and the JS lifecycle
            // calls in renderNode and renderExisting are skipped for this refresh.
            handleStyleLoadComplete(styleModel, jsEngine, config, incomingData, true)
        }
    }

    /**
     * 加载Card可以调用这个方法，也可以调用[loadFromMetaData]加载MetaData（提效场景）
     * [styleUrl]：style的URL，不能为空，使用唯一标识该style，做缓存
     * [data]：数据信息，为空时加载失败
     * [magicConfig]：一些加载所需要的基础配置，不能为空
     * [forceSync]：为true时跳过style和data未改变的判断，始终重新加载
     */
    fun loadWithData(
        styleUrl: String?,
        data: Map<String, Any>?,
        magicConfig: MagicConfig,
        forceSync: Boolean = false
    ) {
        // A collected view ends the load before any validation or reporting, and the listener is
        // not called.
        val viewGroup = viewGroupRef.get() ?: return
        // Blank or null URLs and null data are reported both to the session result and to the
        // listener with their own error codes, and no style is fetched.
        if (styleUrl.isNullOrBlank()) {
            magicConfig.sessionResult?.reportInvalidParam(
                DSLParser.ErrorCode.invalidUrl,
                "invalid_url"
            )
            loadStateListener?.onLoadFailed(
                DSLParser.ErrorCode.invalidUrl,
                "invalid_url"
            )
            return
        }
        if (data == null) {
            magicConfig.sessionResult?.reportInvalidParam(
                DSLParser.ErrorCode.invalidData,
                "invalid_data"
            )
            loadStateListener?.onLoadFailed(
                DSLParser.ErrorCode.invalidData,
                "invalid_data"
            )
            return
        }
        magicConfig.sessionResult?.markLoadStart()
        // Same wrapping as in updateData; dataWrapped may later receive fields merged in by the
        // style load.
        val dataWrapped = if (data is HashMap<String, Any>) {
            Data(data)
        } else {
            Data(HashMap<String, Any>(data))
        }

        val currentStyle = cardContext.styleModel
        val currentData = rootNode
        //优化，如果style没有发生改变，data也没有发生改变，直接回调onSuccess
        if (!forceSync && currentStyle?.isValidViewModel() == true
            && currentStyle?.styleUrl == styleUrl && currentStyle?.layoutModel != null
        ) {
            val lastData = currentData?.dataSource?.data
            if (lastData == dataWrapped.data) {
                magicConfig.sessionResult?.markStyleLoaded()
                magicConfig.sessionResult?.markApplyStyle()
                magicConfig.sessionResult?.markRenderSkipped()
                loadStateListener?.onLoadSuccess()
                return
            }
        }

        // The report config is assigned now, before the asynchronous style load; the full config
        // is assigned only later in applyStyle.
        cardContext.assignReportConfig(magicConfig)
        JSEngineInitializer(viewGroup.context)
            .bindCard(this)
            .bindConfig(magicConfig)
            .bindData(dataWrapped)
            .let {
                cardService.loadStyle(
                    styleUrl,
                    magicConfig.sessionResult,
                    it,
                    success = { model, engine, newData ->
                        if (!newData.isNullOrEmpty()) {
                            // Extra data from the style load is merged into the wrapped data
                            // before rendering, and the HTTP listener, if one is configured,
                            // receives the merged map.
                            dataWrapped.mergeData(newData)
                            val data = magicConfig.magicInfo
                            data?.httpListener?.onDataUpdated(dataWrapped.getDataMap())
                        }
                        handleStyleLoadComplete(model, engine, magicConfig, dataWrapped, false)
                    },
                    fail = { _, code, errorMsg ->
                        logWarn("handleStyleLoadFailure >> $styleUrl : $code : $errorMsg")
                        magicConfig.sessionResult?.reportStyleLoadError(code, errorMsg)
                        handleStyleLoadFailure(code, errorMsg, magicConfig)

                    })
            }
    }

    /**
     * 加载指定的StyleString，使用其md5当做style URL
     */

    fun loadStyleString(
        styleString: String?,
        data: Map<String, Any>?,
        magicConfig: MagicConfig,
        forceUpdate: Boolean = false
    ) {
        // The digest of the style text serves as its URL, so identical text maps to the same cache
        // entry and can hit the unchanged-data shortcut in loadWithData.
        val md5 = EncryptUtils.md5(styleString).orEmpty()
        var style = cardService.getCachedStyle(md5)
        // A cached model is reused only if it is valid and its URL matches the digest; otherwise a
        // fresh model is built and its layout parsed from the string.
        if (style?.isValidViewModel() != true
            || style.styleUrl != md5
        ) {
            style = StyleModel()
            style.styleString = styleString
            style.styleUrl = md5
            style.layoutModel = style.parseViewModel()
        }
        // The model is written to both caches so that the loadStyle call inside loadWithData can
        // find it under the digest URL.
        StyleManager.saveStyleToCache(md5, style)
        cardService.cacheStyle(md5, style)
        // forceUpdate is passed as forceSync, so true skips only the unchanged-style-and-data
        // shortcut; it does not make the render a forced update.
        loadWithData(md5, data, magicConfig, forceUpdate)
    }

    /****************************生命周期***********************************/

    fun onShow() {
    }

    fun onHide() {

    }

    fun destroy() {
        scheduleUnload()
        cardContext.jsEngine?.init()
        cardContext.clearPendingCallbacks()
    }

    private fun callOnCreatedIfAttached(view: View) {
        // A destroyed context ends the call before the engine is touched.
        if (!UIUtils.isContextAlive(view.context)) {
            return
        }
        doCallOnCreated(cardContext.jsEngine)

    }

    private fun callOnUpdatedIfVisible(view: View) {
        if (!UIUtils.isContextAlive(view.context)) {
            return
        }
        // getLocalVisibleRect returns false when no part of the view lies on screen, so a VISIBLE
        // view that has been scrolled away still counts as not visible.
        val visible = view.visibility == View.VISIBLE && view.getLocalVisibleRect(Rect())
        doCallOnUpdated(cardContext.jsEngine, visible)

    }

    /**************上下文信息******************* */

    val viewContext: Context?
        get() = viewGroupRef.get()?.context

    /**
     * Derived from the weakly held view's context, so it is null once the view has been collected.
     */
    val activity: Activity?
        get() = UIUtils.getActivity(viewContext)

    /**
     * 通过CardContext回调加载失败
     */
    private fun handleStyleLoadFailure(code: Int, msg: String?, config: MagicConfig) {
        // Failures are routed through cardContext.post like successes, so both kinds of result are
        // delivered in the same way.
        cardContext.post { onStyleLoadFailed(config, code, msg) }
    }

    private fun onStyleLoadFailed(config: MagicConfig, code: Int, msg: String?) {
        // The failure is dropped when the view is gone or its context is no longer alive.
        if (viewGroupRef.get() == null || !UIUtils.isContextAlive(viewContext)) {
            return
        }
        val oldResult = cardContext.config?.sessionResult
        val newResult = config.sessionResult
        // When both loads carry a session result and they differ, the card has been reused for
        // another load since this one began, so this stale failure is not reported.
        if (oldResult != null && newResult != null && !newResult.isSameSession(oldResult)) {
            logWarn("onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)")
            return
        }
        loadStateListener?.let {
            it.onLoadFailed(code, msg)
        }
    }

    /**
     * 通过CardContext应用加载完成的style
     */
    private fun handleStyleLoadComplete(
        styleModel: StyleModel,
        jsEngine: IJsEngine,
        config: MagicConfig,
        trackData: Data,
        forceUpdate: Boolean
    ) {
        // Every style result, from any entry point, reaches rendering only through this posted
        // step.
        cardContext.post { onStyleLoadComplete(config, jsEngine, styleModel, trackData, forceUpdate) }
    }

    private fun onStyleLoadComplete(
        config: MagicConfig,
        jsEngine: IJsEngine,
        styleModel: StyleModel,
        trackData: Data,
        forceUpdate: Boolean
    ) {
        val oldResult = cardContext.config?.sessionResult
        val newResult = config.sessionResult
        // A result from a replaced session is discarded; if its engine is not the one the card
        // holds, init is called on it before returning.
        if (oldResult != null && newResult != null && !newResult.isSameSession(oldResult)) {
            logWarn("onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)")
            if (cardContext.jsEngine != jsEngine) {
                jsEngine.init()
            }
            return
        }
        // Applies only while the view exists and its context is alive; otherwise the result is
        // dropped after the same engine check as above.
        if (viewGroupRef.get() != null && UIUtils.isContextAlive(viewContext)) {
            applyStyle(styleModel, jsEngine, config, trackData, forceUpdate)
            return
        }
        if (cardContext.jsEngine != jsEngine) {
            jsEngine.init()
        }
    }

    private fun applyStyle(
        styleModel: StyleModel,
        jsEngine: IJsEngine,
        config: MagicConfig,
        trackData: Data,
        forceUpdate: Boolean
    ) {
        // The full config is stored first, so later session checks compare against this load's
        // session result.
        cardContext.assignConfig(config)

        config.sessionResult?.markApplyStyle()

        val oldStyleModel = cardContext.styleModel
        // The old tree is unloaded only when the style URL changes; with the same URL the existing
        // tree is kept and rebound to the new data.
        if (oldStyleModel?.styleUrl != styleModel.styleUrl) {
            scheduleUnload()
        }

        // Any engine the card held before is initialised before the new engine takes its place in
        // the context.
        if (cardContext.jsEngine != jsEngine) {
            cardContext.jsEngine?.init()
        }
        cardContext.jsEngine = jsEngine

        val layoutModel = styleModel.layoutModel
        if (layoutModel != null) {
            nodeEngine.bindContext(cardContext)
            renderLayout(styleModel, layoutModel, config, trackData, forceUpdate)
        } else {
            // A style without a layout model fails with noLayoutModel and no message, and the
            // engine swap above stays in effect.
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.noLayoutModel, "")
        }
    }

    private fun renderLayout(
        styleModel: StyleModel,
        layoutModel: LayoutViewModel,
        config: MagicConfig,
        trackData: Data,
        forceUpdate: Boolean
    ) {
        config.sessionResult?.markVNodeStart()
        cardContext.updateImageRetry(layoutModel)
        val currentRoot = rootNode
        // With no existing tree, a new one is built and its view replaces the group's children;
        // otherwise the existing tree is updated in place.
        if (currentRoot == null) {
            buildAndRender(styleModel, layoutModel, config, trackData, forceUpdate)
        } else {
            bindNodeData(currentRoot, styleModel, config, trackData, forceUpdate)
        }
    }

    /**
     * 创建虚拟节点树，并且渲染到界面上
     */
    private fun buildAndRender(
        styleModel: StyleModel,
        layoutModel: LayoutViewModel,
        config: MagicConfig,
        trackData: Data,
        forceUpdate: Boolean
    ) {
        var node: VNode? = null
        var error: Throwable? = null
        try {
            // Any throwable from building the tree is caught and turned into a vNodeError instead
            // of escaping the posted task.
            node = nodeEngine.createVNode(layoutModel, trackData)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            error = throwable
        }
        node?.let {
            config.sessionResult?.markVNodeEnd()
            // The sequence is 1 for forced updates (updateData) and 0 for normal loads.
            cardContext.sequence = if (forceUpdate) 1 else 0
            renderNode(styleModel, it, config, forceUpdate)
        } ?: kotlin.run {
            config.sessionResult?.reportVNodeError(
                DSLParser.ErrorCode.vNodeError,
                error?.toString() ?: ""
            )
            // The error text is the throwable's string when one was caught; a null node without a
            // throwable reports no message.
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.vNodeError, error?.toString() ?: "")
        }
    }

    /**
     * 渲染虚拟节点树
     */
    private fun renderNode(
        styleModel: StyleModel,
        vNode: VNode,
        config: MagicConfig,
        forceUpdate: Boolean
    ) {
        val viewGroup = this.viewGroupRef.get() ?: return
        try {
            config.sessionResult?.markRenderStart()
            val render =
                this.nodeEngine.renderBuilder().withConfig(config).build(this.cardContext)
            val iWidget = render.render(viewGroup.context, vNode)
            config.sessionResult?.markRenderEnd()
            // Views are removed only after render succeeds, so a render failure leaves the
            // previous views in the group.
            viewGroup.removeAllViews()
            val view = iWidget.view
            // Attach, detach and visibility events are forwarded to the VNode only when the root
            // view implements IWidgetAttachToWindow.
            if (view is IWidgetAttachToWindow) {
                view.setWidgetAttachToWindowChanged(object : IOnWidgetAttachToWindowChanged {
                    override fun onAttachedToWindow() {
                        vNode.onAttachedToWindow()
                        vNode.nodeContext?.onAttached()
                        // Each JS lifecycle call is posted to the view, gated on enableJSLifecycle
                        // and not forceUpdate, and checks again that the context is alive when it
                        // runs.
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && !forceUpdate) {
                            view.post {
                                if (!UIUtils.isContextAlive(view.context)) {
                                    return@post
                                }
                                doCallDidAppearOrDisAppear(cardContext.jsEngine, true)
                            }
                        }
                    }

                    override fun onDetachedFromWindow() {
                        vNode.onDetachedFromWindow()
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && !forceUpdate) {
                            view.post {
                                if (!UIUtils.isContextAlive(view.context)) {
                                    return@post
                                }
                                doCallDidAppearOrDisAppear(cardContext.jsEngine, false)
                            }
                        }
                    }

                    override fun onVisibilityChanged(isVisibility: Boolean) {
                        vNode.onVisibilityChanged(isVisibility)
                        if (styleModel.layoutModel?.enableJSLifecycle() == true && !forceUpdate) {
                            view.post {
                                if (!UIUtils.isContextAlive(view.context)) {
                                    return@post
                                }
                                doCallDidAppearOrDisAppear(cardContext.jsEngine, isVisibility)
                            }
                        }
                    }
                })
            }
            viewGroup.addView(view)
            // rootNode and the style model are set only after the new view is in place, so
            // findNode and data reflect the tree that is on screen.
            this.rootNode = vNode
            cardContext.setStyleModelNonNull(styleModel)

            loadStateListener?.onLoadSuccess()

            // The creation call is posted after success has been reported, so it runs after the
            // listener's callback.
            if (styleModel.layoutModel?.enableJSLifecycle() == true && !forceUpdate) {
                view.post {
                    callOnCreatedIfAttached(view)
                }
            }


        } catch (th: Throwable) {
            // The formatted stack trace is sent both to the session report and to the listener.
            val stackTrace = ExceptionHelper.formatStackTrace(th)
            config.sessionResult?.reportRenderError(
                DSLParser.ErrorCode.renderError,
                stackTrace
            )
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.renderError, stackTrace)
        }
    }

    /**
     * 用新的数据更新现存的VNode
     */
    private fun bindNodeData(
        vNode: VNode,
        styleModel: StyleModel,
        config: MagicConfig,
        trackData: Data,
        forceUpdate: Boolean
    ) {
        var bindSuccess = true
        try {
            // New data is bound into the existing tree; on failure the error is reported once and
            // the render step is not reached.
            this.nodeEngine.bindData(vNode, trackData)
            config.sessionResult?.markVNodeEnd()
        } catch (th: Throwable) {
            th.printStackTrace()
            bindSuccess = false
            config.sessionResult?.reportVNodeError(
                DSLParser.ErrorCode.vNodeError,
                th.toString()
            )
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.vNodeError, th.toString())
        }
        if (!bindSuccess) {
            return
        }
        cardContext.sequence = if (forceUpdate) 1 else 0
        renderExisting(styleModel, vNode, config, forceUpdate)
    }

    private fun renderExisting(
        styleModel: StyleModel,
        vNode: VNode,
        config: MagicConfig,
        forceUpdate: Boolean
    ) {
        val viewGroup = this.viewGroupRef.get() ?: return
        try {
            config.sessionResult?.markRenderStart()
            val render = this.nodeEngine.renderBuilder().withConfig(config).build(this.cardContext)
            // The render result is not added to the group; the existing tree's views are updated
            // in place.
            render.render(viewGroup.context, vNode)
            config.sessionResult?.markRenderEnd()
            // The style model is stored before rootNode here, the opposite of renderNode's order;
            // both are set only after render returns.
            cardContext.setStyleModelNonNull(styleModel)

            this.rootNode = vNode
            loadStateListener?.onLoadSuccess()


            val view = vNode.widget?.view
            // The update call runs only when the tree has a widget view, JS lifecycle is enabled
            // and the refresh is not forced.
            if (styleModel.layoutModel?.enableJSLifecycle() == true && !forceUpdate && view != null) {
                view.post { callOnUpdatedIfVisible(view) }
            }

        } catch (th: Throwable) {
            val stackTrace = ExceptionHelper.formatStackTrace(th)
            config.sessionResult?.reportRenderError(
                DSLParser.ErrorCode.renderError,
                stackTrace
            )
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.renderError, stackTrace)
        }
    }

    /**
     * 通过CardContext卸载当前的卡片
     */
    private fun scheduleUnload() {
        // Unloading goes through cardContext.post rather than running inline.
        cardContext.post {
            unloadCard(this)
        }
    }

    private fun unloadCard(magicCard: MagicCard) {
        // The style flag is read before clearStyleModel below, since clearing the style would make
        // this check always false.
        val resumeJSEngineAtFirst =
            cardContext.styleModel?.layoutModel?.enableJSLifecycle() == true
        if (resumeJSEngineAtFirst) {
            cardContext.jsEngine?.resume()
        }

        // The tree is destroyed before the reference is cleared, so findNode and data return null
        // afterwards.
        rootNode?.destroy()
        rootNode = null
        magicCard.cardContext.clearStyleModel()
    }

    companion object {
        // 视图已测量完成时直接执行，否则post到消息队列中执行
        @JvmStatic
        private fun runWhenLaidOut(view: View, block: () -> Unit) {
            // A view with a positive measured width and height runs the block at once; anything
            // else, including zero size, defers it with post.
            if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                block()
            } else {
                view.post(block)
            }
        }

        @JvmStatic
        private fun doCallOnCreated(jsEngine: IJsEngine?) = safeCall {
            jsEngine?.release()
        }

        @JvmStatic
        private fun doCallOnUpdated(jsEngine: IJsEngine?, visible: Boolean) =
            safeCall {
                jsEngine?.setDebug(visible)
            }

        @JvmStatic
        private fun doCallDidAppearOrDisAppear(jsEngine: IJsEngine?, visibility: Boolean) =
            safeCall {
                // true and false each route to a different engine call; a null engine makes both
                // no-ops.
                if (visibility) {
                    jsEngine?.reset()
                } else {
                    jsEngine?.pause()
                }
            }
    }
}
