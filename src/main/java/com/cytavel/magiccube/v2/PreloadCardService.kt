/*
 * Preloads card styles and card meta data before they are shown, and keeps successful results in
 * memory. Style URLs from preloadUrl and enqueueUrls go into a shared queue that one background
 * coroutine drains, loading each style and answering the callbacks registered for that URL.
 * preloadMetaData, preloadMetaDataList and preloadToMemory load whole cards through CardService
 * under an optional main-thread timeout, and store successes in MetaDataRepository under the
 * request signature. getMetaData and getPersistedMetaData read that store back with a key built
 * from url and data.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.DSLParser.ErrorCode
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.runTask
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.ext.logDebug
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import com.cytavel.magiccube.v2.preload.MetaDataRepository
import com.cytavel.magiccube.v2.preload.WKMetaData
import com.cytavel.magiccube.v2.preload.WKRequest
import com.cytavel.magiccube.v2.preload.WKResponse
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 卡片预加载接口
 */
object PreloadCardService {
    /**
     * True while a drain loop is running; it is flipped only by compareAndSet, so enqueueUrls and
     * the end of the loop launch a loop only when none is active.
     */
    private val preloading = AtomicBoolean(false)
    /**
     * FIFO of style URLs waiting to load; additions and removals synchronize on the list itself.
     */
    private val pendingUrls: LinkedList<String> = LinkedList()
    /**
     * Timeout runnables are posted here, so they run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val metaDataRepository = MetaDataRepository()
    /**
     * URL to the callbacks waiting on it; a list is removed as it is answered, so each registered
     * callback fires once per load.
     */
    private val preloadCallbacks: HashMap<String, ArrayList<IPreloadStyleCallback>> by lazy {
        HashMap<String, ArrayList<IPreloadStyleCallback>>()
    }

    /**
     * 延迟任务消息
     */
    private fun postDelayedTimeout(delay: Long, runnable: Runnable): String {
        // The message's what is the token's hashCode, which lets removeTimeoutMessage cancel it
        // with only the string.
        val token = UUID.randomUUID().toString()
        // Obtaining the message with a runnable makes the handler run that runnable when the delay
        // expires.
        val message = Message.obtain(mainHandler, runnable)
        message.what = token.hashCode()
        mainHandler.sendMessageDelayed(message, delay)
        return token
    }

    /**
     * 存储预加载的结果
     * @param data 预加载的结果
     */
    private fun storeMetaData(url: String?, data: IMetaData?) {
        if (url.isNullOrBlank()) return
        // Only successful results are kept; null or failed data is dropped silently.
        if (data?.isSuccess != true) return

        metaDataRepository.put(url, data)
    }

    /**
     * 移除 MessageHandler 中的消息
     * @param token
     */
    private fun removeTimeoutMessage(token: String) {
        mainHandler.removeMessages(token.hashCode())
    }

    /**
     * 获取缓存的预加载的结果
     */
    private fun getCachedMetaData(url: String?): IMetaData? {
        if (url.isNullOrBlank()) return null

        return metaDataRepository.get(url)
    }

    /**
     * 由 url + Data 生成缓存 key，用于从缓存中取数据
     *
     * @param url 卡片地址
     * @param data 卡片数据
     * @return 缓存 key，url 或 data 为空时返回 null
     */
    private fun buildCacheKey(url: String?, data: Map<String, Any?>?): String? {
        // A card with an empty data map has no key, so getMetaData and getPersistedMetaData return
        // null for it.
        if (url.isNullOrBlank() || data.isNullOrEmpty()) return null

        return try {
            // The key comes from data.toString(), so it follows the map's iteration order as well
            // as its entries.
            EncryptUtils.encrypt(data.toString(), url)
        } catch (t: Throwable) {
            // An encryption error becomes a null key, which callers treat as a cache miss.
            t.printStackTrace()
            null
        }
    }

    private fun startPreloadLoop() {
        // Runs on the Default dispatcher; loadStyleWithUrlSync blocks for each URL, so queued URLs
        // load one after another.
        GlobalScope.launch(Dispatchers.Default) {
            while (pendingUrls.isNotEmpty() && preloading.get()) {
                val url = synchronized(pendingUrls) {
                    pendingUrls.removeFirst()
                }
                // An already valid cached style answers its callbacks at once on this background
                // thread, with no load.
                if (StyleModelCache.isValidStyleModel(url)) {
                    synchronized(preloadCallbacks) {
                        // Removing the list before notifying keeps a later pass over the same URL
                        // from answering the same callbacks again.
                        val list = preloadCallbacks.remove(url)
                        list?.forEach {
                            it.onSuccess(url)
                        }
                    }
                    continue
                }
                val params = LoadStyleParams(url)
                // Load results are handed off through runTask before the callbacks are answered.
                StyleManager.loadStyleWithUrlSync(object : StyleManager.IOnLoadViewModelListener {
                    override fun getParams(): LoadStyleParams = params
                    override fun onLoadFailure(url: String, errorCode: Int, message: String) {
                        val errorMessage = "$url 缓存失败! errorCode: $errorCode $message"
                        logError(errorMessage)
                        runTask {
                            synchronized(preloadCallbacks) {
                                val list = preloadCallbacks.remove(url)
                                list?.forEach {
                                    it.onFailed(errorCode, errorMessage)
                                }
                            }
                        }
                    }

                    override fun onLoadSuccess(url: String, model: StyleModel) {
                        runTask {
                            synchronized(preloadCallbacks) {
                                val list = preloadCallbacks.remove(url)
                                list?.forEach {
                                    it.onSuccess(url)
                                }
                            }
                        }
                    }
                })
            }

            // 预加载结束，重置状态
            preloading.compareAndSet(true, false)
            // The flag is cleared before this check. A URL enqueued after the loop's last empty
            // check saw the flag still true and started nothing, so this restarts the loop. The
            // compareAndSet keeps a second loop from starting if enqueueUrls has already launched
            // one.
            if (synchronized(pendingUrls) { pendingUrls.isNotEmpty() } && preloading.compareAndSet(false, true)) {
                // Launches a new coroutine rather than looping inside this one.
                startPreloadLoop()
            }
        }
    }

    /**
     * 获取内存中的 meta data
     * @param url 卡片地址
     * @param data 卡片的 Data 数据
     * @return 内存中的 MetaData 数据
     */
    fun getMetaData(url: String, data: Map<String, Any?>?): IMetaData? {
        // Reads without removing, unlike getPersistedMetaData.
        val signData = buildCacheKey(url, data)
        if (signData.isNullOrBlank()) return null

        return metaDataRepository[signData]
    }

    /**
     * 移除内存中的 meta data
     * @param data 需要被移除的数据
     */
    fun removeMetaData(data: IMetaData?) {
        // Removal uses the meta data's own encryptedData as the key.
        val key = data?.encryptedData
        if (data == null || key.isNullOrBlank()) return

        metaDataRepository.remove(key)
    }

    /**
     * 预加载指定 url 的 meta data
     * @param request 请求参数
     * @param timeout 超时时间， <= 0 代表不启动超时
     * @param callback 执行回调
     */
    fun preloadMetaData(request: WKRequest, timeout: Long, callback: (WKResponse<IMetaData>) -> Unit) {
        // 超时控制
        var hasTimeOut = false
        // Stays null when timeout <= 0, so no timeout message is posted and the result paths have
        // nothing to cancel.
        var timeToken: String? = null
        if (timeout > 0) {
            // On expiry, hasTimeOut is set and the caller gets TIMEOUT. Each result path below
            // skips its callback once hasTimeOut is set, and otherwise cancels this pending
            // message.
            timeToken = postDelayedTimeout(timeout) {
                hasTimeOut = true
                val response = WKResponse<IMetaData>().apply {
                    this.statusCode = ErrorCode.TIMEOUT
                    this.message = "任务超时"
                    this.request = request
                    this.data = null
                }
                logError(response.message)
                callback(response)
            }
        }
        logDebug("开始预加载: ${request.url}")

        // 读取缓存
        val cache = getCachedMetaData(request.signature)
        // The cache is looked up by request.signature, and a hit answers synchronously on the
        // calling thread.
        if (cache?.isSuccess == true) {
            if (!hasTimeOut) {
                timeToken?.apply { if (isNotBlank()) removeTimeoutMessage(this) }
                logDebug("预加载读缓存成功: ${cache.url}")
                callback(WKResponse<IMetaData>().apply {
                    statusCode = ErrorCode.SUCCESS
                    this.request = request
                    data = cache
                })
            }
            // Returns even after a timeout, so a cache hit never starts a load.
            return
        }

        // If the context cannot be resolved, the caller is answered with a failure response.
        val context = try {
            // Falls back to the global config context; anything thrown while resolving it is
            // treated as a missing context.
            request.context ?: MagicCube.config.context
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
        if (context == null) {
            if (!hasTimeOut) {
                timeToken?.apply { if (isNotBlank()) removeTimeoutMessage(this) }
                val response = WKResponse<IMetaData>().apply {
                    statusCode = ErrorCode.PARAMS_EMPTY
                    this.request = request
                    this.message = "预加载失败，context 为空"
                    data = null
                }
                logError(response.message)
                callback(response)
            }
            return
        }

        // loadCard receives no data directly; the request's data reaches the card through the
        // engine initializer's Data.
        val cardService = CardService(null)
        val engineInitializer = JSEngineInitializer(context)
        engineInitializer.setData(Data(request.data))
        cardService.loadCard(
            cardUrl = request.url,
            data = null,
            engineInitializer = engineInitializer,
            success = { styleModel, jsEngine, realParams ->
                if (!hasTimeOut) {
                    timeToken?.apply { if (isNotBlank()) removeTimeoutMessage(this) }
                    val metaData = WKMetaData(request).apply {
                        statusCode = ErrorCode.SUCCESS
                        statusMessage = ""
                        this.styleModel = styleModel
                        this.jsEngine = jsEngine
                    }
                    logDebug("预加载成功: ${styleModel.styleUrl}")
                    // When the load reports real params, they replace the request data held on the
                    // meta data.
                    if (!realParams.isNullOrEmpty()) {
                        metaData.data.clear()
                        metaData.data.putAll(realParams)
                    }
                    // Only cacheable requests are stored here, whereas preloadToMemory stores
                    // every success.
                    if (request.isCacheable) {
                        storeMetaData(request.signature, metaData)
                    }
                    callback(WKResponse<IMetaData>().apply {
                        statusCode = ErrorCode.SUCCESS
                        this.request = request
                        data = metaData
                    })
                }
            },
            failed = { url, code, message ->
                if (!hasTimeOut) {
                    timeToken?.apply { if (isNotBlank()) removeTimeoutMessage(this) }
                    val response = WKResponse<IMetaData>().apply {
                        statusCode = code
                        this.request = request
                        // A null failure message is replaced with a default text.
                        this.message = message ?: "预加载出现，未知错误"
                        data = null
                    }
                    logError("预加载失败[${response.message}] $url ")
                    callback(response)
                }
            })
    }

    /**
     * 批量预加载一个列表
     * @param requests 请求参数列表
     * @param timeout 超时时间， <= 0 代表不启动超时
     * @param callback
     */
    fun preloadMetaDataList(requests: List<WKRequest>, timeout: Long, callback: (WKResponse<List<WKResponse<IMetaData>>>) -> Unit) {
        // An empty batch is answered at once with PARAMS_EMPTY and an empty list, and no timeout
        // is posted.
        if (requests.isEmpty()) {
            val response = WKResponse<List<WKResponse<IMetaData>>>().apply {
                data = ArrayList()
                statusCode = ErrorCode.PARAMS_EMPTY
                message = "批量预加载 meta data 失败，requests 为空"
            }
            logError(response.message)
            callback(response)
            return
        }
        // Keyed by request index, so valueAt walks results in request order. For example, if
        // requests 2, 0, 1 finish in that order, the list is still 0, 1, 2.
        val responses = SparseArray<WKResponse<IMetaData>>(requests.size)
        var hasTimeOut = false
        var toTimeoutToken: String? = null
        if (timeout > 0) {
            // On timeout, the caller gets only the responses finished so far, in index order.
            toTimeoutToken = postDelayedTimeout(timeout) {
                hasTimeOut = true
                val list = ArrayList<WKResponse<IMetaData>>(responses.size())
                for (index in 0 until responses.size()) {
                    list.add(responses.valueAt(index))
                }
                val response = WKResponse<List<WKResponse<IMetaData>>>().apply {
                    statusCode = ErrorCode.TIMEOUT
                    message = "批量预加载任务超时"
                    data = list
                }
                logError(response.message)
                callback(response)
            }
        }
        val startPreloadTime = System.currentTimeMillis()

        requests.forEachIndexed { index, request ->
            preloadMetaData(request, 0) {
                // Results that arrive after the batch timed out are ignored.
                if (hasTimeOut) return@preloadMetaData
                responses.put(index, it)
                // Completion is detected by count: the response that fills the last free index
                // sends the final list.
                if (responses.size() == requests.size) {
                    toTimeoutToken?.apply { if (isNotBlank()) removeTimeoutMessage(this) }
                    logDebug("批量预加载完成! ${System.currentTimeMillis() - startPreloadTime}")
                    val list = ArrayList<WKResponse<IMetaData>>(responses.size())
                    for (index in 0 until responses.size()) {
                        list.add(responses.valueAt(index))
                    }
                    callback(WKResponse<List<WKResponse<IMetaData>>>().apply {
                        data = list
                        // SUCCESS here only means every request answered; each inner response
                        // carries its own status and may be a failure.
                        statusCode = ErrorCode.SUCCESS
                    })
                }
            }
        }
    }

    /**
     * 进行预加载，预加载成功的数据会缓存在内存中
     * @param requests 预加载的列表
     * @param callback 回调
     */
    fun preloadToMemory(requests: List<WKRequest>, callback: ((WKResponse<List<WKResponse<IMetaData>>>) -> Unit)? = null) {
        // A timeout of -1 means the batch waits for every request.
        preloadMetaDataList(requests, -1) {
            it.data?.forEach { response ->
                val metaData = response.data
                val signData = response.request?.signature
                // Every success is stored under its signature, even when the request is not
                // cacheable; blank signatures are dropped by storeMetaData.
                if (response.isSuccess) {
                    storeMetaData(signData, metaData)
                }
            }
            callback?.invoke(it)
        }
    }

    /**
     * 直接从内存中获取 meta data 数据，同时将内存中的 meta data 数据删除
     * @param url 卡片地址
     * @param data 卡片数据
     * @return 返回内存中的预加载数据
     */
    fun getPersistedMetaData(url: String, data: Map<String, Any?>?): IMetaData? {
        val signData = buildCacheKey(url, data)
        if (signData.isNullOrBlank()) return null
        // Take-once read: the entry is removed as it is returned, so a second call with the same
        // url and data gets null.
        return metaDataRepository.remove(signData)
    }

    /**
     * 缓存 StyleModel 数据
     * @param style 缓存数据
     */
    @Throws(Exception::class)
    fun cacheStyleJson(style: String) {
        // The style is keyed by a hash of its own text; a null hash leaves an empty string as the
        // key.
        val styleUrl = EncryptUtils.hash(style) ?: ""
        // 构造 StyleModel
        val styleModel = StyleModel().apply {
            styleString = style
            this.styleUrl = styleUrl
        }
        // Parsing can throw, as declared by @Throws; if it does, nothing is saved to the cache.
        styleModel.layoutModel = styleModel.parseViewModel()
        StyleManager.saveStyleToCache(styleUrl, styleModel)
    }

    /**
     * 预加载 Url
     * @param url 卡片地址
     * @param preloadCallback 回调
     */
    fun preloadUrl(url: String, preloadCallback: IPreloadStyleCallback) {
        if (url.isBlank()) {
            // A blank URL fails at once with code 198 and is never queued.
            preloadCallback.onFailed(198, "url 是空")
            return
        }
        synchronized(preloadCallbacks) {
            var list = preloadCallbacks[url]
            if (list == null) {
                list = ArrayList<IPreloadStyleCallback>()
            }
            // Registering the same callback twice for a URL returns here without queueing the URL
            // again.
            if (list.contains(preloadCallback)) return// 已存在该回调
            list.add(preloadCallback)
            preloadCallbacks[url] = list
        }
        // The URL is queued even if it is already pending; a later pass over it finds its callback
        // list already removed, so no callback fires twice.
        enqueueUrls(listOf(url))
    }

    /**
     * 进队列
     */
    fun enqueueUrls(urls: List<String>) {
        if (urls.isEmpty()) return
        synchronized(pendingUrls) { pendingUrls.addAll(urls) }
        // Only the caller that flips the flag from false to true launches the loop; the others
        // rely on the running loop to drain their URLs.
        if (preloading.compareAndSet(false, true)) { // 启动成功
            startPreloadLoop()
        }
    }
}
