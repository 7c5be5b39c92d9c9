/*
 * An abstract MVI view model that ties one page to the CTI event center. Its state type S comes
 * from the subclass's generic argument. init registers the page as a receiver and sends a
 * page-init event. The center then calls onPageChange with either a whole state as JSON or a JSON
 * patch, and both paths end in onStateChanged. After the first page change, new uiState values are
 * serialized off the main thread into lastPatch and gzipped to a backup file, which a later init
 * reads to warm the deserializer. The tracking methods go through CTIAutoTrackTool, and onCleared
 * undoes the registrations.
 */
package com.teldatro.cti.pagestate

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.jsonpatch.CompatibilityFlags
import com.cytavel.jsonpatch.JsonPatch
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.mvi.core.UIState
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIPageActionEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.events.model.createPageActionEvent
import com.teldatro.cti.events.model.createPageInitEvent
import com.teldatro.cti.ubt.sendUbtEvent
import com.teldatro.cti.ubt.autotrack.CTIAutoTrackTool
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackRoot
import com.teldatro.cti.utils.CTILogUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.JsonUtils
import com.teldatro.cti.utils.generatePageId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.Buffer
import okio.GzipSink
import okio.GzipSource
import okio.buffer
import okio.sink
import okio.source
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.map.type.SimpleType
import org.codehaus.jackson.node.ArrayNode
import org.codehaus.jackson.type.JavaType
import java.io.File
import java.lang.reflect.ParameterizedType
import java.util.EnumSet
import java.util.HashMap
import kotlin.system.measureTimeMillis

abstract class CTIViewModel<S : UIState, A : UIAction, E : UISingleEvent>(application: Application) : MVIAndroidViewModel<S, A, E>(application) {
    companion object {
        /**
         * One mapper is shared by every instance and is created on first access.
         */
        private val objectMapper = lazy { JsonUtils.getObjectMapper() }
        /**
         * Maps each subclass to its alias, shared across instances and only touched inside the
         * synchronized block in mPageName.
         */
        private val cachePageAlias = lazy { mutableMapOf<Class<*>, String>() }
        private val objectMapperInstance
            get() = objectMapper.value
        private val cachePageAliasInstance
            get() = cachePageAlias.value
    }

    /**
     * Pairs a state's hashCode with that state's JsonNode, so applyJsonPatch can patch the cached
     * node instead of serializing again. It is written from onPageChange, from the observer
     * coroutine and from onLowMemory.
     */
    @Volatile
    private var lastPatch: Pair<Int, JsonNode>? = null
    /**
     * Only the newest serialization job is kept; starting a new one cancels the previous one.
     */
    private var asyncJob: Job? = null

    /**
     * Makes the warm-up and the receiver registration in init run once per instance, while the
     * page-init event is sent on every call.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * Lets onCleared remove the observer only if onPageChange actually added it.
     */
    @Volatile
    private var observing: Boolean = false

    private val mCTIAutoTrackTool by lazy {
        CTIAutoTrackTool()
    }

    /**
     * getExternalFilesDir may return null or throw, so either case falls back to the internal
     * filesDir; an external directory that does not exist is also skipped.
     */
    private val mFileDir by lazy {
        val externalFilesDir: File? = try {
            application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        } catch (e: Exception) {
            null
        }
        (if (externalFilesDir != null && externalFilesDir.exists()) externalFilesDir else null)
        ?: application.filesDir
    }

    private val mAsyncJsonPatchObserver by lazy {
        Observer<S> {
            // A matching hash means the JsonNode already exists. onPageChange stores it in
            // lastPatch before setting the state, so the echo of its own update is skipped here.
            if (it != null && lastPatch?.first != it.hashCode()) {
                asyncJob?.cancel()
                asyncJob = null
                asyncJob = viewModelScope.launch {
                    val jsonNode = computeJsonNode(it)
                    // If the state changed during serialization, the node belongs to an outdated
                    // state and is dropped.
                    if (jsonNode != null && uiState.value == it) {
                        lastPatch = Pair(it.hashCode(), jsonNode)
                    }
                }
            }
        }
    }

    private val mApplication by lazy {
        try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Under memory pressure the cached node and the tracking data are discarded; the next patch
     * then serializes the current state again.
     */
    private val mComponentCallbacks by lazy {
        object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {}
            override fun onLowMemory() {
                lastPatch = null
                mCTIAutoTrackTool.reset()
            }
        }
    }

    private val mUiStateType by lazy {
        //解析ViewModel上面的所有泛型，
        // * 假如是 <State,A,E> 为例，
        // 里面会有 state、 A、 E，
        //所以actualTypeArguments[0]就是 state
        val type =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // The cast fails with ClassCastException if the first type argument is itself
        // parameterized, for example List<X>.
        SimpleType.construct(type as Class<*>)
    }

    private val mPageName: String by lazy {
        // The lock covers the lookup and the insert together, so concurrent first accesses from
        // different instances cannot interleave on the shared map.
        synchronized(cachePageAliasInstance) {
            val alias = cachePageAliasInstance.getOrElse(javaClass) {
                val eventTarget = javaClass.getAnnotation(CTIEventTarget::class.java)
                val aliasName = eventTarget?.alias
                if (aliasName == null) {
                    // A missing annotation or alias throws here, on the first access of the page
                    // name.
                    throw RuntimeException("必须设置 @CTIEventTarget(alias = )")
                } else {
                    cachePageAliasInstance[javaClass] = aliasName
                    aliasName
                }
            }
            alias
        }
    }

    /**
     * Computed once per instance, so every event this view model sends carries the same page id.
     */
    private val mPageId: String by lazy { generatePageId(mPageName) }

    private val mBizType: String by lazy {
        getBizTypeName()
    }

    init {
        CTILogUtils.logMessage("【${this@CTIViewModel.javaClass.simpleName}】CTIViewModel Init")
        // Utils.getApp may throw, leaving mApplication null, in which case low-memory handling is
        // never registered.
        mApplication?.registerComponentCallbacks(mComponentCallbacks)
    }

    abstract fun getBizTypeName(): String

    /**
     * 在CTI框架中，并非所有UI更新都依赖变更事件，
     * 主要有以下两种更新场景等：
     * 1. 初始化：
     * 页面首次渲染时不依赖绑定事件，需手动更新UI状态和数据。
     */
    fun init(initParams: Map<String, Any?> = emptyMap(), isShowLoading: Boolean = true) {
        if (!initialized) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        val measureTimeMillis = measureTimeMillis {
                            // The file name is the MD5 of the state class name, the same name
                            // computeJsonNode writes, so all view models with the same state type
                            // share one backup file.
                            val md5Str = MD5Utils.md5(mUiStateType.rawClass.name)
                            val backupFile = File(mFileDir, md5Str)
                            if (backupFile.exists()) {
                                val buffer = Buffer()
                                val resultBuffer = Buffer()
                                val gzipSource = GzipSource(backupFile.source().buffer())
                                try {
                                    // Reads decompressed data in chunks of up to 1024 bytes until
                                    // read returns -1. The source is closed on error, and the
                                    // outer catch then swallows the error.
                                    while (0 < gzipSource.read(resultBuffer, 1024)) {
                                        buffer.write(resultBuffer.readByteArray())
                                    }
                                } catch (e: Throwable) {
                                    gzipSource.close()
                                    throw e
                                }
                                gzipSource.close()
                                // The parsed state is discarded; reading real data only makes the
                                // mapper build and cache the deserializer for S.
                                if (0 < buffer.size) {
                                    //预热状态类型的反序列化器
                                    objectMapperInstance.readValue<S>(
                                        buffer.readByteArray(),
                                        mUiStateType
                                    )
                                }
                            } else {
                                //预热状态类型的反序列化器
                                objectMapperInstance.deserializerProvider
                                    ?.findTypedValueDeserializer(
                                        objectMapperInstance.deserializationConfig,
                                        mUiStateType,
                                        null
                                    )
                            }
                        }
                        CTILogUtils.logMessage("【${this@CTIViewModel.javaClass.simpleName}】MeasureTimeMillis findTypedValueDeserializer = $measureTimeMillis")
                    } catch (e: Exception) {
                    }
                }
            }
            /**
             * 动态注册页面管理器
             */
            val measureTimeMillis = measureTimeMillis {
                // Runs on the caller's thread, unlike the warm-up, so the page can receive events
                // as soon as init returns.
                CTIManagerCenter.registerPageReceiver(this, mPageId)
            }
            CTILogUtils.logMessage("【${this@CTIViewModel.javaClass.simpleName}】MeasureTimeMillis registerPage = $measureTimeMillis")
            initialized = true
        }

        // Runs on every call, so calling init again re-sends the page-init event and triggers
        // onResult again.
        viewModelScope.launch {
            if (isShowLoading) {
                showLoading();
            }
            // The cast is unchecked and does not filter null values out of initParams.
            onResult(sendEvent(createPageInitEvent(mPageName, mPageId, initParams as Map<String, Any>)))
            if (isShowLoading) {
                hideLoading()
            }
        }
    }

    /**
     * 2. 页面事件触发：
     *    当Native页面监听到触发了页面变更事件，
     *    自动调用相应的监听回调方法，触发UI更新。
     * 页面变更事件分两种格式：
     *  json_patch、json_object
     */
    open fun onStateChanged(state: S) {
        // Subclasses override this to inspect or transform each incoming state before it is
        // published.
        setUiState(state)
    }

    /**
     * The center binds the arguments by their alias names: state is the payload, formatType
     * selects patch or object, and autoTrackRoot carries the tracking structure.
     */
    @CTIEventMethod(alias = "PageChangeFunction")
    fun onPageChange(
        @CTIEventParams(alias = "state") state: JsonNode?,
        @CTIEventParams(alias = "formatType") format: String?,
        @CTIEventParams(alias = "autoTrackRoot") cTIAutoTrackRoot: CTIAutoTrackRoot? /*自动埋点结构体*/
    ) {
        if (!observing) {
            observing = true
            // observeForever is not tied to a lifecycle, so the observer stays until onCleared
            // removes it.
            uiState.observeForever(mAsyncJsonPatchObserver)
        }
        val measureTimeMillis = measureTimeMillis {
            // The finally block applies the state even if applyTrackRoot throws, though that
            // exception still propagates afterwards.
            try {
                cTIAutoTrackRoot?.let {
                    val autoRefreshMeasureTimeMillis = measureTimeMillis {
                        mCTIAutoTrackTool.applyTrackRoot(it)
                    }
                    CTILogUtils.logMessage("【${this@CTIViewModel.javaClass.simpleName}】CTIAutoTrackTool【${it.formatType}】refresh measureTimeMillis = $autoRefreshMeasureTimeMillis")
                }
            } finally {
                if (state != null) {
                    // Any other format, including null, is treated as a complete state object.
                    if (format == "json_patch") {
                        applyJsonPatch(state)
                    } else {
                        val readValue: S =
                            objectMapperInstance.readValue(state, mUiStateType)
                        // Recording the pair before onStateChanged lets the observer skip the new
                        // value. For example, a state with hash 42 stores (42, node), and when the
                        // observer later sees hash 42 it launches nothing.
                        lastPatch = Pair(readValue.hashCode(), state)
                        onStateChanged(readValue)
                    }
                }
            }
        }
        CTILogUtils.logMessage("【${this@CTIViewModel.javaClass.simpleName}】PageChangeFunction【$format】measureTimeMillis = $measureTimeMillis")
    }

    //将状态序列化为 JsonNode，并以 gzip 形式备份到文件
    private suspend fun computeJsonNode(s: S): JsonNode? {
        return withContext(Dispatchers.IO) {
            try {
                val writeValueAsString = objectMapperInstance.writeValueAsString(s)
                if (writeValueAsString != null) {
                    try {
                        val md5Str = MD5Utils.md5(mUiStateType.rawClass.name)
                        val buffer = Buffer()
                        buffer.writeUtf8(writeValueAsString)
                        val gzipSink = GzipSink(File(mFileDir, "$md5Str.backup").sink().buffer())
                        try {
                            gzipSink.write(buffer, buffer.size)
                            gzipSink.flush()
                        } finally {
                            gzipSink.close()
                        }
                        FileUtils.moveFile(File(mFileDir, "$md5Str.backup"), File(mFileDir, md5Str), null)
                    } catch (e: Exception) {
                    }
                }
                objectMapperInstance.readTree(writeValueAsString)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Does nothing when there is no current state or the patch is not a JSON array of operations.
     */
    private fun applyJsonPatch(patchNode: JsonNode) {
        uiState.value?.let { s ->
            if (patchNode is ArrayNode) {
                val jsonNode: JsonNode =
                    if (lastPatch?.first == s.hashCode()) {
                        // 复用使用 jsonPath 的 jsonNode，避免重复序列化反序列
                        lastPatch!!.second
                    } else {
                        objectMapperInstance.readTree(objectMapperInstance.writeValueAsString(s))
                    }

                // Every CompatibilityFlags value is enabled for the patch.
                val result = JsonPatch.apply(
                    patchNode, jsonNode,
                    EnumSet.allOf(CompatibilityFlags::class.java)
                )
                val jsonPatch: S =
                    objectMapperInstance.readValue(result, mUiStateType as JavaType)
                // Stored before onStateChanged for the same reason as in onPageChange: the
                // observer then skips this value.
                lastPatch = Pair(jsonPatch.hashCode(), result)
                onStateChanged(jsonPatch)
            }
        }
    }


    /**
     * Receives the result of the page-init event sent by init; does nothing unless overridden.
     */
    open fun onResult(result: Constant.Result) {}

    /**
     * 3. 发送事件
     * 具备依赖注入的能力，
     * 如果是页面事件且页面名称、页面id为空，将页面名称，页面id自动注入到事件中。
     */
    suspend fun sendEvent(cTIEvent: CTIEvent?): Constant.Result {
        // Only blank fields are filled in, so an event already aimed at another page keeps its
        // target.
        if (cTIEvent is CTIPageEvent) {
            if (cTIEvent.pageId.isEmpty()) {
                cTIEvent.pageId = mPageId
            }
            if (cTIEvent.pageName.isEmpty()) {
                cTIEvent.pageName = mPageName
            }
        }
        return CTIManagerCenter.sendEvent(cTIEvent!!, mBizType)
    }

    /**
     * Accepts types 0 through 3 and throws otherwise. Before each track call it merges
     * getInitBusinessParams into the tool, and it returns the tool's result, which the page-view
     * methods use to decide on a fallback.
     */
    private fun trackUbt(key: String, type: Int, id: String): Boolean =
        if (type < 0 || 3 < type) {
            throw RuntimeException(
                "输入正确的埋点类型，" +
                        "const val UBT_TYPE_CLICK = 0 // 点击\n" +
                        "        const val UBT_TYPE_PAGE = 1 // pageView\n" +
                        "        const val UBT_TYPE_PAGE_OUT = 2 // pageOut\n" +
                        "        const val UBT_TYPE_EXPOSE = 3 // 曝光"
            )
        } else {
            mCTIAutoTrackTool.putLocalBusinessParams(getInitBusinessParams())
            mCTIAutoTrackTool.trackWithKey(key, type, id)
        }

    fun createPageActionEvent(actionName: String, params: Map<String, Any>): CTIPageActionEvent {
        return createPageActionEvent(mPageName, mPageId, actionName, params)
    }

    fun trackEvent(trackKey: String, type: Int) {
        trackUbt(trackKey, type, "")
    }

    fun trackEventWithItem(trackKey: String, itemKey: String, type: Int) {
        trackUbt(trackKey, type, itemKey)
    }

    /**
     * info goes both to the auto-track tool and to the fallback PageViewEvent, which is sent only
     * when the tool reports false.
     */
    fun trackPageView(info: HashMap<String, String>?) {
        info?.let {
            mCTIAutoTrackTool.putLocalBusinessParams(info)
        }
        if (!trackUbt("pageview", 1, "")) {
            sendUbtEvent {
                PageViewEvent(
                    getPageBizType(),
                    getPageNameForTrack()
                ).apply {
                    info?.let {
                        putAllBusinessInfo(info)
                    }
                }
            }
        }
    }

    //出现在页面退出的时候
    fun trackPageViewOut(info: HashMap<String, String>?) {
        info?.let {
            mCTIAutoTrackTool.putLocalBusinessParams(info)
        }
        // Same flow as trackPageView, using type 2 and a PageViewOutEvent as the fallback.
        if (!trackUbt("pageviewOut", 2, "")) {
            sendUbtEvent {
                PageViewOutEvent(
                    getPageBizType(),
                    getPageNameForTrack()
                ).apply {
                    info?.let {
                        putAllBusinessInfo(info)
                    }
                }
            }
        }
    }

    open fun getPageNameForTrack(): String {
        return mPageName
    }

    open fun getPageBizType(): String {
        return mBizType
    }

    /**
     * Called on every trackUbt, so overrides should be cheap.
     */
    open fun getInitBusinessParams(): Map<String, String> {
        return mapOf()
    }

    /**
     * 页面曝光业务系统自动埋点，需要外部调用此方法, 一般写在 FragmentResume 方法里面
     */
    fun trackPageViewEvent() {
        // Unlike trackPageView, a false result from the tool sends no fallback event.
        trackUbt("pageview", 1, "")
    }

    /**
     * 页面退出业务系统自动埋点，需要外部调用此方法, 一般写在 FragmentPause 方法里面
     */
    fun trackPageViewOutEvent() {
        trackUbt("pageviewOut", 2, "")
    }


    /**
     * 4. 外部数据初始化
     */
    fun initFromUri(uri: Uri, loading: Boolean = true) {
        // If there are no query parameters, init is not called at all, so no page is registered
        // and no page-init event is sent.
        val queryParameterNames = uri.queryParameterNames
        if (!queryParameterNames.isNullOrEmpty()) {
            val size = queryParameterNames.size
            // Sized so that default load factor 0.75 holds every entry; for example, 3 parameters
            // give capacity 4.
            val hashMap = HashMap<String, String>(size * 4 / 3)
            queryParameterNames.forEach {
                // getQueryParameter returns the first value of a repeated key, and a key without a
                // value is stored as an empty string.
                val orEmpty = uri.getQueryParameter(it).orEmpty()
                hashMap[it] = orEmpty
            }

            // The subclass receives all query values as one map under the key initBean.
            init(mapOf("initBean" to hashMap), loading)
        }
    }

    /**
     * Each step undoes a registration: the observer from onPageChange, the callbacks from the
     * constructor, the tracking state and the receiver from init.
     */
    override fun onCleared() {
        if (observing) {
            uiState.removeObserver(mAsyncJsonPatchObserver)
        }
        mApplication?.unregisterComponentCallbacks(mComponentCallbacks)
        mCTIAutoTrackTool.reset()
        CTIManagerCenter.unregisterReceiver(this)
        super.onCleared()
    }
}
