/*
 * Drives a card page shown in a LegoRecyclerView: Builder assembles a CardManager, cache settings,
 * a Performance tracker and a disk module cache, then `start` feeds the page its modules. Modules
 * can come from the caller, from a preload service or disk cache, and from the network, and all of
 * them pass through `handlerModules`. That method merges fixed modules, notifies the extension
 * callback, appends a footer entry, stamps the page key and has the CardManager dispatch the
 * modules to cards. Individual cards are reloaded through `onChanged` and `requestData`, and
 * `release` runs when the CardManager fires its release listener. Call `build` first, then one
 * `start` overload.
 */
package com.cytavel.library.lego.engine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.IDataProviderExtension
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager
import com.cytavel.library.lego.helper.DynamicCard
import com.cytavel.library.lego.helper.DynamicLinearCard
import com.cytavel.library.lego.helper.FooterCard
import com.cytavel.library.lego.helper.MagicDslCard
import com.cytavel.library.lego.helper.banner.AdBannerCard
import com.cytavel.library.lego.helper.grid.DefaultGridCard
import com.cytavel.library.lego.helper.grid.helper.GridSpotLightManager
import com.cytavel.library.lego.helper.grid.helper.ISpotLightGuide
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import com.cytavel.library.lego.provider.cardprovider.TailCardProvider
import com.cytavel.library.lego.support.ExtensionManager
import com.cytavel.library.lego.support.FixModuleManager
import com.cytavel.library.lego.support.FixedModules
import com.cytavel.library.lego.support.Performance
import com.cytavel.library.lego.support.expose.ValidExposeStrategy
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.library.lego.utils.getModuleKey
import com.cytavel.library.lego.utils.isLegoCallNative
import com.cytavel.library.lego.utils.logTag
import com.cytavel.library.lego.utils.urlStartsWith

/**
 * The constructor is private, so instances come only from Builder. As an Observer it reacts to
 * reload action events, and as an IRequestCommand it serves data requests coming from single
 * cards.
 */
class Lego private constructor(
    var cardManager: CardManager,
    private val cacheConfig: CacheConfig,
    private val performance: Performance,
    private val moduleCacheManager: ModuleCacheManager,
    private val pageKey: String = ""
) : Observer<ActionEvent>, IRequestCommand {

    /**
     * Assigned only by Builder. When it is null, `requestNetData` and `requestData` do nothing
     * because of the safe calls.
     */
    var dataProvider: IDataProvider? = null
        private set

    /**
     * Becomes true only after a network response with at least one module. The async cache
     * callback checks it, so a late disk read cannot overwrite network data already shown.
     */
    private var loaded: Boolean = false

    /**
     * Set by Builder and merged by FixModuleManager into every module batch that `handlerModules`
     * receives, whatever its source.
     */
    private var fixedModules: FixedModules? = null

    val cachedModules: List<ModuleEntity>?
        get() {
            // Each read queries the preload service again for this pageKey. A null or empty result
            // falls back to a synchronous disk read.
            val legoCache = cacheConfig.getPreLoadDataService()?.getPreLoadModules(pageKey)
            return if (legoCache.isNullOrEmpty()) moduleCacheManager.loadModules() else legoCache
        }

    /**
     * 设置扩增参数 (添加多个)
     */
    fun putExtras(extras: Map<String, Any?>?) = apply {
        (dataProvider as? IDataProviderExtension)?.putExtras(extras)
    }

    /**
     * 设置扩增参数
     */
    fun putExtra(key: String, value: Any?) = apply {
        (dataProvider as? IDataProviderExtension)?.putExtra(key, value)
    }

    @Deprecated(
        message = "不再建议走此方法, 请调用基于2个start()方法. 回调在 [Builder] 中设置"
    )
    fun start(
        modules: List<ModuleEntity>? = null,
        callback: LegoCallback? = null,
        back: ExtensionCallBack? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        // The callbacks are stored before delegating, so the load results of the requests started
        // below reach them.
        performance.setCallback(callback)
        cardManager.setExtensionCallBack(back)
        this.start(modules, fillDataSource)
        return this
    }

    /**
     * Order of steps: register this as the card request command and release hook, render the given
     * modules, then the cache if enabled, then request network data, and finally observe action
     * events.
     */
    fun start(
        modules: List<ModuleEntity>? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        // 内部接管 Adapter 管理
        cardManager.setRequestCommand(this)
        // When the CardManager releases, this destroys the data provider and closes the module
        // cache.
        cardManager.setOnReleaseListener { this.release() }

        // Runs even when modules is null, so fixed modules can still be merged and shown before
        // any cache or network data arrives.
        handlerModules(modules, fillDataSource)
        if (cacheConfig.isCacheEnabled()) {
            //加载缓存
            loadCache()
        }
        //加载网络数据
        requestNetData()

        //加入监听
        addObserver(this)
        return this
    }

    /**
     * Starts with no initial modules and the default FILL_DATA_SOURCE.
     */
    fun start() = start(null)


    fun addObserver(observer: Observer<ActionEvent>) {
        cardManager.addObserver(observer)
    }

    fun addSpotLightGuide(observer: ISpotLightGuide) {
        GridSpotLightManager.addSpotLightGuide(observer)
    }

    override fun onChanged(value: ActionEvent?) {
        // Only native-call events whose URL starts with the reload path act here, and they reload
        // the card whose key the event carries.
        if (value.isLegoCallNative() && value.urlStartsWith("legoCallNative/reload")) {
            reloadCard(value.getModuleKey())
        }
    }

    /**
     * Requests data for this single card's key under the page key. On success the module with a
     * matching key is passed to the card; if none matches, the card receives null data, still
     * tagged NET_DATA_SOURCE.
     */
    override fun requestData(card: ICard) {
        dataProvider?.loadData(
            RequestParam(this.pageKey, arrayOf(card.key)),
            object : IDataProvider.DataCallback {
                override fun onFailure(code: Int, message: String?) {

                }

                override fun onSuccess(modules: List<ModuleEntity>) {
                    val moduleEntity = modules.firstOrNull { it.moduleKey == card.key }
                    card.onDataRefresh(moduleEntity?.moduleData, LegoDataSource.NET_DATA_SOURCE)
                }
            })
    }

    /**
     * A null or blank id is ignored, and an unknown id gives a null card, so nothing happens.
     */
    fun refreshCard(cardId: String?) {
        if (!cardId.isNullOrBlank()) {
            val card = cardManager.getCard(cardId) as ICard?
            card?.refresh()
        }
    }

    /**
     * Pushes externally supplied data straight to one card without any request. The source
     * defaults to NET_DATA_SOURCE.
     */
    fun refreshCardData(
        cardId: String?,
        dslObj: Any?,
        legoDataSource: LegoDataSource = LegoDataSource.NET_DATA_SOURCE
    ) {
        if (!cardId.isNullOrBlank()) {
            val card = cardManager.getCard(cardId) as ICard?
            card?.onDataRefresh(dslObj, legoDataSource)
        }
    }

    /**
     * Loads the whole page. isRefresh is forwarded as notifyData, which the CardManager uses when
     * preparing and dispatching.
     */
    fun requestNetData(isRefresh: Boolean = true) {
        dataProvider?.loadData(RequestParam(this.pageKey), object : IDataProvider.DataCallback {
            override fun onFailure(code: Int, message: String?) {
                // The receive time is marked on both success and failure before the callback is
                // told.
                performance.markNetDataReceived()
                val callback = performance.getCallback()
                callback?.onLoadFailed(code, message)
                trackError(code, message)
            }

            override fun onSuccess(modules: List<ModuleEntity>) {
                // An empty response leaves loaded false, so a pending async cache read may still
                // fill the page.
                if (modules.size > 0) {
                    loaded = true
                }
                performance.markNetDataReceived()
                val callback = performance.getCallback()
                callback?.onLoadSuccess()
                // The modules are dispatched before they are saved. The saved list, even when
                // empty, is what a later disk-cache load reads back.
                handlerModules(modules, LegoDataSource.NET_DATA_SOURCE, isRefresh)
                moduleCacheManager.saveModules(modules)
                updateExtensions()
            }
        })
    }

    /**
     * Resolves the card by id and then fetches only its data through `requestData`.
     */
    fun reloadCard(cardId: String?) {
        if (!cardId.isNullOrBlank()) {
            val card = cardManager.getCard(cardId) as ICard?
            card?.let {
                requestData(it)
            }
        }
    }

    fun release() {
        // Any exception from destroying the provider or closing the cache is swallowed, so this
        // release hook never throws into the CardManager.
        try {
            dataProvider?.onDestroy()
            moduleCacheManager.close()
        } catch (ignore: Exception) {
        }
    }

    /**
     * 更新扩增数据
     *
     */
    fun updateExtensions() {
        // Saves the current ExtensionManager extensions into the same per-page cache as the
        // modules. Called after each successful network load.
        moduleCacheManager.saveExtensions(ExtensionManager.getExtensions())
    }

    /**
     * Fragment 生命周期
     */
    fun pause() {
        // Forwards the host Fragment's lifecycle to the cards through the CardManager.
        cardManager.onPause()
    }

    fun resume() {
        cardManager.onResume()
    }

    fun destroy() {
        cardManager.onDestroy()
    }

    fun hideSpotLight() {
        GridSpotLightManager.hideSpotLight()
    }

    //<editor-fold desc="Private Methods">
    private fun trackError(code: Int, message: String?) {
        // The event name is empty, the code is sent as a string, and a null message becomes an
        // empty string.
        LegoTrackHelper.trackPlatformEvent(
            "",
            hashMapOf("code" to code.toString(), "msg" to (message ?: ""))
        )
    }

    private fun handlerModules(
        modules: List<ModuleEntity>? = null,
        source: LegoDataSource,
        notifyData: Boolean = true
    ) {

        //对IsFix数据进行处理
        val realModules = FixModuleManager.mergeFixedModules(fixedModules, modules, source)

        //通知接入方数据刷新了
        val back = cardManager.getExtensionCallBack()
        // The extension callback is told before the empty check, so it also sees empty or null
        // merged results.
        back?.onModulesChanged(realModules, source)
        if (realModules.isNullOrEmpty()) {
            return
        }

        //展示页面布局
        performance.markComposeStart()

        cardManager.apply {
            // The footer entry is appended last, only when the view shows a footer. Its "_footer"
            // key is what the tail provider turns into a FooterCard.
            if (getRecyclerView().isFooterShow()) {
                realModules.add(ModuleEntity("_footer"))
            }
            for (moduleEntity in realModules) {
                // Every module, the footer included, takes the CardManager's page key before the
                // cards are created.
                moduleEntity.pageKey = getPageKey()
            }

            // 1. 准备旧adapters
            prepareAdapters(source, notifyData)

            // 5.分发数据
            dispatchModules(realModules, source, notifyData) { isRefresh ->
                // 6. 对比新loadAdapter,并根据不同情况分别通知
                if (isRefresh) {
                    val newLoadAdapters = arrayListOf<LayoutViewAdapter>()
                    forEachCard { entry ->
                        newLoadAdapters.addAll(entry.value.adapters)
                    }
                    logTag("legoPoor", "")
                    updateAdapters(newLoadAdapters)
                }
                this@Lego.performance.markRenderFinished()
            }
        }
        performance.markComposeEnd()
    }

    private fun loadCache() {
        // The preload service wins when it returns modules. Otherwise disk is read either
        // asynchronously or on the calling thread, depending on CacheConfig.
        val legoCache = cacheConfig.getPreLoadDataService()?.getPreLoadModules(pageKey)
        if (!legoCache.isNullOrEmpty()) {
            handlerModules(legoCache, LegoDataSource.CACHE_DATA_SOURCE)
        } else {
            if (cacheConfig.isAsyncLoad()) {
                moduleCacheManager.loadModulesAsync { modules ->
                    if (!loaded) {
                        handlerModules(modules, LegoDataSource.CACHE_DATA_SOURCE)
                    }
                }
            } else {
                handlerModules(moduleCacheManager.loadModules(), LegoDataSource.CACHE_DATA_SOURCE)
            }
        }
    }
    //</editor-fold>

    class Builder(var recyclerView: LegoRecyclerView) {

        /**
         * When null, the LayoutConfig default applies, because `createLayoutConfig` only sets the
         * values that were given.
         */
        private var spanCount: Int? = null
        /**
         * Passed unchanged to CardManager.setMode.
         */
        private var mode = 0
        private var fragment: Fragment? = null
        private var footerHolder: IFooterHolder? = null
        private var moduleProvider: IModuleProvider<ICard>? = null
        private var cacheConfig: CacheConfig? = null
        private var extensionCallBack: ExtensionCallBack? = null
        private var layoutConfig: LayoutConfig? = null
        private var dataProvider: IDataProvider? = null
        private var exposeStrategy: ValidExposeStrategy? = null
        private var pageKey: String = ""
        private var extraParams: HashMap<String, Any?>? = null
        private var fixedModules: FixedModules? = null

        //<editor-fold desc="Custom Methods">

        // 核心入口
        fun build(): Lego {

            // The footer holder is attached to the view before the view is initialised with its
            // layout config.
            footerHolder?.let {
                recyclerView.setFooterHolder(it)
            }

            // recyclerView 初始化
            val layoutConfig = layoutConfig ?: createLayoutConfig()
            recyclerView.init(layoutConfig)

            // card管理对象
            val cardManager = createManager(layoutConfig)

            // 生成Lego
            val config = cacheConfig ?: CacheConfig()

            val performance = Performance(recyclerView, pageKey).also { perf ->
                extensionCallBack?.let { perf.setCallback(it as LegoCallback) }
            }

            // The disk cache is bound to the view's context and keyed by pageKey, so different
            // pages keep separate module lists.
            val moduleCacheManager = recyclerView.context.let {
                ModuleCacheManager(it, pageKey)
            }

            val lego =
                Lego(cardManager, config, performance, moduleCacheManager, pageKey).apply {
                    // These are not constructor parameters, so they are set right after
                    // construction. The private setter of dataProvider is reachable because the
                    // code sits inside Lego.
                    this.dataProvider = this@Builder.dataProvider
                    this.fixedModules = this@Builder.fixedModules
                }

            return lego
        }

        fun setPrimaryProvider(legoProvider: IModuleProvider<ICard>?): Builder {
            // A null provider keeps whatever was set before. Otherwise the given provider is
            // wrapped with a default CardProvider, and `createProviderWithTail` wraps it again.
            if (legoProvider != null) {
                moduleProvider = PrimaryCardProvider(CardProvider(), legoProvider)
            }
            return this
        }

        //</editor-fold>

        //<editor-fold desc="Builder Methods">

        fun setMode(mode: Int) = apply {
            this.mode = mode
        }

        fun setFragment(fragment: Fragment?) = apply {
            this.fragment = fragment
        }

        /// 底部FooterHolder
        fun setFooterHolder2(footerHolder: IFooterHolder?) = apply {
            this.footerHolder = footerHolder
        }

        /// 外部提供的CardProvider
        fun setModuleProvider(moduleProvider: IModuleProvider<ICard>?) = apply {
            this.moduleProvider = moduleProvider
        }

        /// CacheConfig
        fun setCacheConfig(cacheConfig: CacheConfig) = apply {
            this.cacheConfig = cacheConfig
        }

        /// 刷新回调
        fun setExtensionCallBack(extensionCallBack: ExtensionCallBack?) = apply {
            // A null argument keeps the earlier value. `setExposeStrategy` and `setExtraParams`
            // follow the same rule.
            if (extensionCallBack != null) {
                this.extensionCallBack = extensionCallBack
            }
        }

        @Deprecated(
            message = "不再建议直接设置LayoutConfig, 全部拍平到此Builder中设置"
        )
        fun setLayoutConfig(layoutConfig: LayoutConfig) = apply {
            this.layoutConfig = layoutConfig
        }

        /// 数据请求接口
        fun setDataProvider(dataProvider: IDataProvider) = apply {
            this.dataProvider = dataProvider
        }

        /// 曝光策略
        fun setExposeStrategy(exposeStrategy: ValidExposeStrategy?) = apply {
            if (exposeStrategy != null) {
                this.exposeStrategy = exposeStrategy
            }
        }

        /// 页面key
        fun setPageKey(pageKey: String) = apply {
            this.pageKey = pageKey
        }

        //传递给基础组件的附加参数
        fun setExtraParams(extraParams: HashMap<String, Any?>?) = apply {
            if (extraParams != null) {
                this.extraParams = extraParams
            }
        }

        //业务侧组装的固定模块列表
        fun setFixedModules(modules: List<ModuleEntity>?) = apply {
            // Always replaces the previous value, even when modules is null.
            this.fixedModules = FixedModules.create(modules)
        }

        /**
         * 显示的行数
         */
        fun setSpanCount(spanCount: Int) = apply {
            this.spanCount = spanCount
        }
        //</editor-fold>

        //<editor-fold desc="Private Methods">

        private fun createLayoutConfig(): LayoutConfig {
            // Builds a LayoutConfig from the flattened Builder values, skipping any that were
            // never set.
            return LayoutConfig().apply {
                this@Builder.spanCount?.let { setSpanCount(it) }
                this@Builder.extraParams?.let { setExtraParams(it) }
                this@Builder.exposeStrategy?.let { setExposeStrategy(it) }
            }
        }

        private fun createManager(layoutConfig: LayoutConfig): CardManager {
            // The card provider chain is built from moduleProvider, and the fragment, page key,
            // extension callback and mode are then passed to the CardManager.
            return CardManager(recyclerView, createProviderWithTail(moduleProvider), layoutConfig).also { cardManager ->
                fragment?.let { cardManager.setFragment(it) }
                cardManager.setPageKey(pageKey)
                extensionCallBack?.let { cardManager.setExtensionCallBack(it) }
                cardManager.setMode(mode)
            }
        }

        private fun createProviderWithTail(moduleProvider: IModuleProvider<ICard>?): IModuleProvider<ICard> {
            // When no provider was set, a plain CardProvider serves as the inner provider combined
            // with the built-in cards below.
            val innerProvider = moduleProvider
                ?: CardProvider()
            // 按 moduleType 创建内置卡片
            val primaryProvider = PrimaryCardProvider(innerProvider, object : IModuleProvider<ICard> {
                override fun provide(entity: ModuleEntity?): ICard? {
                    if (entity == null) {
                        return null
                    }
                    // Built-in cards by moduleType: 2 gives DynamicCard, 3 gives DynamicLinearCard
                    // with the entity's header flag, 4 gives AdBannerCard and 5 gives
                    // DefaultGridCard. Any other type gives null here.
                    return when (entity.moduleType) {
                        2 -> DynamicCard()
                        3 -> DynamicLinearCard(entity.withHeader())
                        4 -> AdBannerCard()
                        5 -> DefaultGridCard()
                        else -> null
                    }
                }
            })
            // 兜底: footer 与 dsl 卡片
            return TailCardProvider(primaryProvider, object : IModuleProvider<ICard> {
                override fun provide(entity: ModuleEntity?): ICard? {
                    // Matches the footer entry appended in `handlerModules`. For a null entity the
                    // dslUrl check is also null-or-empty, so null is returned, and any entity with
                    // a non-empty dslUrl gets a MagicDslCard.
                    if ("_footer" == entity?.moduleKey) {
                        return FooterCard()
                    }
                    if (entity?.dslUrl.isNullOrEmpty()) {
                        return null
                    }
                    return MagicDslCard()
                }
            })
        }
        //</editor-fold>

    }
}
