/*
 * Loads DSL style text by url from an in-memory model cache, a disk cache or the network, and
 * gives callers a StyleModel. In loadStyleWithUrlSync, the first caller for a url registers a
 * listener list in onLoadStyleListeners and runs the load, while later callers only join that
 * list. The branch that finishes removes the list under the map's lock and notifies each listener
 * once. notifyLoadResult parses the layout view model and caches it in StyleModelCache before it
 * reports success. context must be set before the lazily built disk cache is first touched.
 */
package com.cytavel.magiccube

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.cache.StyleCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.net.StyleDownloader
import com.cytavel.magiccube.net.StylePrefetcher
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.AppBasicInfoUtils
import com.cytavel.magiccube.v2.StyleModelCache
import com.cytavel.publicbundle.logger.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 样式管理类. 可维护DSL的解析业务逻辑，同时提供命中样式、下载样式等能力
 */
object StyleManager {
    /**
     * Callback for loadStyleWithUrl. loadCompleted gets the model unparsed, and loadFailure gets
     * the downloader's error type or styleLoadError.
     */
    interface LoadStyleListener {
        fun loadCompleted(url: String, style: StyleModel)
        fun loadFailure(url: String, errorCode: Int)
    }

    /**
     * Callback for loadStyleWithUrlSync. getParams supplies the url, the priority that orders
     * waiting callers and the session. Only the session of the caller that drives the load
     * receives cache-hit, download and parse events.
     */
    public interface IOnLoadViewModelListener {
        fun onLoadSuccess(styleId: String, style: StyleModel)
        fun onLoadFailure(styleId: String, errorCode: Int, message: String)
        fun getParams(): LoadStyleParams
    }

    //缓存key为id的样式
    private val styleMap: HashMap<String, StyleModel> by lazy { HashMap<String, StyleModel>() }

    // 下载样式接口
    private val downloader: StyleDownloader by lazy {  StyleDownloader() }

    // 样式磁盘缓存结构
    private val styleCache: StyleCache? by lazy { StyleCache(context!!).apply { this.setCacheDir(null); this.init() } }

    // 记录每个url对应的样式监听器们。
    private val onLoadStyleListeners: ConcurrentHashMap<String, MutableList<IOnLoadViewModelListener>> by lazy {  ConcurrentHashMap<String, MutableList<IOnLoadViewModelListener>>() }

    /**
     * Must be assigned before styleCache is first accessed. Its lazy initializer dereferences
     * context with !!, then runs setCacheDir(null) and init(), and it is evaluated only once.
     * isVersionSupported also reads the app version through this context.
     */
    var context: Context? = null

    /**
     * 创建样式model
     * @param url 样式的url
     * @param style 样式字符串
     */
    fun createStyleModel(url: String, style: String): StyleModel {
        val model = StyleModel()
        model.styleString = style
        // Any parsing failure is swallowed. styleString is already set, so the model is still
        // returned, just without styleId or versionLimit.
        try {
            // magiccube_loginnoblockstyle_full_screen_dialog.json?supportVersion=2.8
            val uri = Uri.parse(url)
            // The style id is the url path up to its first dot. For
            // magiccube_x.json?supportVersion=2.8, the path magiccube_x.json splits into
            // [magiccube_x, json], which gives styleId magiccube_x and versionLimit 2.8. A path
            // that includes a directory keeps it, so /dir/name.json gives /dir/name.
            val lastPath = uri.path?.split(".")
            val styleId = lastPath!![0]
            model.styleId = styleId
            val versionLimit = uri.getQueryParameter("supportVersion")
            model.versionLimit = versionLimit
        } catch (e: Exception) {
        }
        return model
    }

    /**
     * 批量预取样式
     * @param urls 需要预取的url
     * @param listener 预取监听器
     */
    fun prefetch(urls: Array<String>, listener: StylePrefetcher.PrefetchListener): StylePrefetcher {
        // The prefetcher shares this object's downloader and starts at once; the returned instance
        // is already running.
        return StylePrefetcher(urls, downloader).apply { this.prefetch(listener) }
    }

    /**
     * 加载样式. 保证在多线程的环境下，同一个url的样式只会加载一次
     * @param loadListener 加载成功后的回调.
     */
    fun loadStyleWithUrlSync(loadListener: StyleManager.IOnLoadViewModelListener) {
        // Only this first caller's params drive the shared load: its url keys the listener list,
        // and its session alone receives progress events.
        val url = loadListener.getParams().url
        // Checking context first keeps the lazy styleCache from being evaluated, because its
        // initializer would throw on a null context.
        val mStyleCache = if (context == null) null else styleCache
        if (context == null || mStyleCache == null) {
            loadListener.onLoadFailure(url, DSLParser.ErrorCode.styleLoadError, "context == null or styleCache == null")
            return
        }
        // Join-or-start under the map's lock. If a list already exists for the url, this caller is
        // appended, the list is sorted by ascending priority and the method returns, leaving
        // notification to the load already running. Otherwise the new one-element list is stored
        // and this call performs the load.
        synchronized(onLoadStyleListeners) {
            //已经在路上请求这个url了，直接放在队列里面的尾部
            var styleLoadRequest = onLoadStyleListeners[url] ?: mutableListOf()
            styleLoadRequest.add(loadListener)
            if (onLoadStyleListeners[url] != null) {
                //这时候已经在队列里面了，按优先级排序后等待触发网络加载的回调
                styleLoadRequest?.sortWith(Comparator { viewModelListener, viewModelListener2 -> compareListeners(viewModelListener, viewModelListener2) })
                return
            } else {
                onLoadStyleListeners[url] = styleLoadRequest
            }
        }

        /**
         * 过了上边，就说明这个url的请求，是需要返回结果给页面的
         */
        val styleNew = StyleModelCache.getStyleModel(url) //不为空则命中了内存缓存
        val layoutModel = styleNew?.layoutModel

        // A memory hit counts only if the cached model passes isValidViewModel and already holds a
        // parsed layoutModel. It is then delivered to every waiting listener without touching the
        // disk or the network.
        if (styleNew != null && styleNew.isValidViewModel() && layoutModel != null) {
            styleNew.isFromCache = true
            loadListener.getParams().session?.onCacheHit()
            //从内存中命中，告诉业务方是：命中内存缓存
            val listeners: MutableList<IOnLoadViewModelListener>?
            synchronized(onLoadStyleListeners) {
                // Removing the list under the lock hands it to this thread alone. A caller that
                // arrives afterwards finds no entry and starts a fresh load.
                listeners = onLoadStyleListeners.remove(url)
            }
            listeners?.let {
                for (l in it) {
                    l.onLoadSuccess(url, styleNew)
                }
            }
            return
        }
        //此处开始网络请求或命中磁盘缓存
        val style = mStyleCache.readStyle(url)
        // Null or blank disk text leads to a download; any non-blank text is treated as a disk
        // hit.
        if (style.isNullOrBlank()) {
            downloader.download(url, object : StyleDownloader.StyleDownloadListener {
                /**
                 * 没有命中磁盘缓存，需要网络请求
                 */
                override fun onSuccess(url: String, styleString: String) {
                    //从网络中命中，需要走磁盘缓存的流程
                    var styleModel: StyleModel? = null
                    var th: Throwable? = null
                    try {
                        // The model is built from the downloaded text and written to disk. Any
                        // throwable from building or saving becomes a failure for every listener,
                        // carrying its message.
                        styleModel = createStyleModel(url, styleString)
                        mStyleCache.saveStyleModel(styleModel, url)
                        styleModel.styleUrl = url
                        styleModel.isFromCache = false
                    } catch (thr: Throwable) {
                        thr.printStackTrace()
                        styleModel = null
                        th = thr
                    }
                    // A creation failure or a model that fails isValid is reported to every
                    // waiting listener as styleLoadError, and the parse step is skipped.
                    if (styleModel == null || !styleModel.isValid()) {
                        val errorCode = DSLParser.ErrorCode.styleLoadError
                        val message = th?.message ?: "StyleModel 无效"
                        var listeners: MutableList<IOnLoadViewModelListener>?
                        synchronized(onLoadStyleListeners) {
                            listeners = onLoadStyleListeners.remove(url)
                        }
                        listeners?.let {
                            for (l in it) {
                                l.onLoadFailure(url, errorCode, message)
                            }
                        }
                        return
                    }
                    // Reports the download to the driving caller's session, then hands the model
                    // to notifyLoadResult for parsing and notification.
                    loadListener.getParams().session?.onDownloadSuccess()
                    notifyLoadResult(loadListener.getParams(), styleModel)
                }

                /**
                 * 网络下载失败
                 */
                override fun onFailure(url: String, errorType: Int) {
                    // The downloader's errorType is passed unchanged to every waiting listener.
                    var listeners: MutableList<IOnLoadViewModelListener>?
                    synchronized(onLoadStyleListeners) {
                        listeners = onLoadStyleListeners.remove(url)
                    }
                    listeners?.let {
                        for (l in it) {
                            l.onLoadFailure(url, errorType, "下载失败")
                        }
                    }
                }

            })
        } else {
            //磁盘命中了，需要特殊处理已被命中的逻辑
            val styleModel = createStyleModel(url, style)
            styleModel.isFromCache = true
            styleModel.styleUrl = url
            loadListener.getParams().session?.onCacheHit()
            notifyLoadResult(loadListener.getParams(), styleModel)
        }
    }

    /**
     * 通知url对应的监听器，进行页面的解析等操作
     */
    private fun notifyLoadResult(params: LoadStyleParams, style: StyleModel) {
        // Session events bracket the parse: onParseStart first, then onParseSuccess, or
        // onParseFailure with viewModelParseError.
        params.session?.onParseStart()
        var layout: LayoutViewModel? = null
        var th: Throwable? = null
        try {
            // Any throwable from parseViewModel is caught, so listeners always get a callback. A
            // null layout with no exception also counts as a failure and uses the fallback
            // message.
            layout = style.parseViewModel()
        } catch (e: Throwable) {
            e.printStackTrace()
            th = e
        }
        if (layout != null) {
            params.session?.onParseSuccess()
            // The layout is attached and the model is stored in StyleModelCache under the url
            // before listeners run, so the next request for that url can take the memory-hit
            // branch.
            style.layoutModel = layout
            StyleModelCache.cacheStyleModel(params.url, style)
            val listeners: MutableList<IOnLoadViewModelListener>?
            synchronized(onLoadStyleListeners) {
                listeners = onLoadStyleListeners.remove(params.url)
            }
            listeners?.let {
                for (l in it) {
                    l.onLoadSuccess(params.url, style)
                }
            }
            return
        }

        //解析失败，通知所有监听器
        val errorCode = DSLParser.ErrorCode.viewModelParseError
        val message = th?.message ?: "ViewModel 解析失败"
        params.session?.onParseFailure(errorCode, message)
        var listeners: MutableList<IOnLoadViewModelListener>?
        synchronized(onLoadStyleListeners) {
            listeners = onLoadStyleListeners.remove(params.url)
        }
        listeners?.let {
            for (l in it) {
                l.onLoadFailure(params.url, errorCode, message)
            }
        }
    }

    /**
     * A path with no request merging and no view-model parsing: loadCompleted receives the model
     * as built from cached or downloaded text.
     */
    fun loadStyleWithUrl(url: String, loadListener: LoadStyleListener) {
        if (context == null) {
            loadListener?.loadFailure(url, DSLParser.ErrorCode.styleLoadError);
            return;
        }
        val mStyleCache = styleCache
        if (mStyleCache == null) {
            loadListener?.loadFailure(url, DSLParser.ErrorCode.styleLoadError);
            return;
        }
        // Here only a null read triggers a download; a blank string counts as a cache hit.
        val style = styleCache?.readStyle(url)
        if (style == null) {
            Logger.d("DSL开始下载");
            downloader.download(url, object : StyleDownloader.StyleDownloadListener {
                override fun onSuccess(url: String, styleString: String) {
                    var styleModel: StyleModel? = null;
                    try {
                        Logger.d("DSL下载成功");
                        styleModel = createStyleModel(url, styleString);
                        // A downloaded model is written to disk before loadCompleted is called. An
                        // exception from building or saving is reported as styleLoadError.
                        styleCache?.saveStyleModel(styleModel, url);
                    } catch (e: Exception) {
                        Logger.e("DSL问题" + e.message);
                        styleModel = null;
                    }
                    if (styleModel != null) {
                        loadListener.loadCompleted(url, styleModel)
                    } else {
                        loadListener?.loadFailure(url, DSLParser.ErrorCode.styleLoadError);
                    }
                }

                override fun onFailure(url: String, errorType: Int) {
                    loadListener?.loadFailure(url, errorType);
                }
            });
        } else {
            Logger.d("DSL命中缓存");
            val styleModel = createStyleModel(url, style);
            styleModel.isFromCache = true;
            loadListener.loadCompleted(url, styleModel);
        }
    }

    /**
     * 将样式缓存起来
     */
    fun saveStyleToCache(url: String, style: StyleModel) {
        // Stores only the raw styleString, while cacheStyle below stores the whole model through
        // saveStyleModel.
        styleCache?.saveStyleString(url, style.styleString)
    }

    /**
     * 将样式缓存起来
     */
    fun cacheStyle(style: StyleModel, url: String) {
        styleCache?.saveStyleModel(style, url)
    }

    /**
     * 删除url对应的样式id的缓存
     * @param url 对应的样式的url
     */
    fun removeCachedStyle(url: String?) {
        if (url.isNullOrBlank()) return
        styleCache?.remove(url)
    }

    /**
     * 注册并缓存样式
     * @param styleId 样式的名称
     * @param styleString 样式内容
     * @param createDate 创建日期
     * @param versionLimit 版本限制
     */
    @Deprecated(message = "目前已经不支持注册进入缓存")
    fun registerStyle(styleId: String?, styleString: String?, createDate: String?, versionLimit: String?) {
        // Parses the JSON text directly into a layout model and stores it in styleMap under
        // styleId. Nothing is stored if DSLParser.parse returns null, and the parser's current
        // style id is reset after parsing.
        val jsonObject: JSONObject = JSONObject.parseObject(styleString)
        val layoutViewModel = DSLParser.parse(jsonObject)
        DSLParser.setCurrentStyleId("")
        layoutViewModel?.let {
            val styleModel = StyleModel()
            styleModel.createDate = createDate
            styleModel.versionLimit = versionLimit
            styleModel.styleId = styleId
            styleModel.layoutModel = layoutViewModel
            styleModel.styleString = styleString
            styleMap[styleId!!] = styleModel
        }
    }

    /**
     * url对应的样式字符串
     * @param styleUrl 需要查询的样式url
     * @return styleUrl 对应的样式字符串
     */
    fun getCachedStyle(styleUrl: String): String? {
        // Two-step lookup: the url is first mapped to its cache key, then that key's content is
        // read. A url with no key gives null.
        return styleCache?.getStyleKey(styleUrl)?.let {
            styleCache?.readStyleByKey(it)
        }
    }

    /**
     * 清除样式的缓存
     */
    fun clearStyleCache() {
        styleCache?.clear()
    }

    /**
     * 样式下载，并缓存到本地
     */
    fun downloadStyle(styleUrl: String) {
        // Runs outside onLoadStyleListeners, so it is not merged with a concurrent
        // loadStyleWithUrlSync for the same url.
        downloader.downloadAndCache(styleUrl)
    }

    /**
     * 注册并缓存后的样式
     * @param styleId 样式名称
     * @return 样式对应的model
     */
    @Deprecated(message = "缓存内部已经为空，无法获取样式")
    fun getLayoutModelById(styleId: String): LayoutViewModel? {
        // styleMap is filled only by registerStyle, so this lookup and getStyleString return null
        // for styles loaded by url.
        return styleMap[styleId]?.let { it.layoutModel }
    }

    /**
     * 注册并缓存后的样式
     * @param styleId 样式名称
     * @return 样式对应的字符串
     */
    fun getStyleString(styleId: String): String? {
        return styleMap[styleId]?.styleString
    }

    /**
     * url的样式字符串
     * @param styleUrl 样式的url
     * @return 样式对应的字符串
     */
    fun getStyleFromCache(styleUrl: String): String? {
        // Reads disk text only and never downloads.
        return styleCache?.readStyle(styleUrl)
    }

    /**
     * 判断小版本是否支持样式
     * @param version
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isVersionSupported(version: String?): Boolean {
        // A null context or version counts as unsupported. Otherwise the dot-separated segments
        // are compared left to right, stopping at the first difference or when the required
        // version runs out. Current 2.8.1 against 2.8 is equal for two segments, so it is
        // supported. 2.7 against 2.8 is false at 7 < 8. 3.0 against 2.9 stops at 3 > 2, so it is
        // supported. Current 2.8 against 2.8.1 runs out of current segments and also counts as
        // supported.
        if (context == null || version == null) {
            return false
        }
        val curVersionSplited =
            AppBasicInfoUtils.getVersionName(context as Context).split(".")
        val newVersionSplited = version.split(".")
        var isSupported = true
        var idx = 0
        for (v in curVersionSplited) {
            if (newVersionSplited.size <= idx) {
                break
            }
            //如果当前版本小，则直接返回false，不支持
            if (v.toInt() < newVersionSplited[idx].toInt()) {
                isSupported = false
                break
            }
            //如果当前版本大，直接返回true
            if (v.toInt() != newVersionSplited[idx].toInt()) {
                break
            }
            idx++
        }
        //相等情况，能到这里就说明是相等的，直接返回OK
        return isSupported
    }

    private fun compareListeners(l1: IOnLoadViewModelListener, l2: IOnLoadViewModelListener): Int {
        // Sorts by ascending priority value. After sortWith, a smaller priority sits earlier in
        // the list and is notified first.
        return (l1.getParams().priority - l2.getParams().priority).toInt()
    }

}
