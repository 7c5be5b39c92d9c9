/*
 * Holds a page's auto-track configuration, turns its track entries into UBT events and fills in
 * their business parameters. Configuration arrives through applyTrackRoot, either as a whole
 * CTIAutoTrackInfo or as a JSON Patch array applied to a JSON-tree copy of the current info. That
 * tree is cached with the hashCode of the info it came from: a background job builds it after a
 * whole replacement, and it is refreshed directly after each patch. trackWithKey finds an entry by
 * the hash of "key#index", picks an event type from ubtType and attaches parameters from
 * buildTrackParams, which prefers values set through putLocalBusinessParams. applyTrackRoot,
 * putLocalBusinessParams, trackWithKey and reset lock the instance, and the background job takes
 * the same lock before it stores its result.
 */
package com.teldatro.cti.ubt.autotrack

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.jsonpatch.CompatibilityFlags
import com.cytavel.jsonpatch.JsonPatch
import com.teldatro.cti.pagestate.jsonpatch.JsonPatchOp
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackInfo
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackItemInfo
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackRoot
import com.teldatro.cti.ubt.sendUbtEvent
import com.teldatro.cti.utils.CTILogUtils
import com.teldatro.cti.utils.JsonUtils
import java.io.IOException
import java.util.EnumSet
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.node.ArrayNode

/**
 * 负责数据的解析和处理，以及自动给埋点传参
 * 本地业务参数优先级高于本地配置 > 服务端配置参数（轨迹绑定》服务端统一）
 */
class CTIAutoTrackTool(
    autoTrackInfo: CTIAutoTrackInfo = CTIAutoTrackInfo()
) {

    /**
     * Pairs the cached tree with the hashCode of the CTIAutoTrackInfo it was built from; readers
     * compare that hash with the current trackInfo before reusing the tree, and null means nothing
     * can be reused.
     */
    @Volatile
    private var cachedJsonNode: Pair<Int, JsonNode>? = null
    /**
     * Holds the job started by updateJsonNodeAsync; cancelPendingJob cancels it before a new one
     * is launched and on reset.
     */
    @Volatile
    private var asyncJob: Job? = null

    /**
     * 轨迹信息缓存起来
     */
    @Volatile
    var trackInfo = autoTrackInfo

    /**
     * 本地业务参数，如果发现有本地自己设置的业务参数，则优先使用
     *
     * key 为参数名，或由 [AutoTrackUtils.buildTrackKey] 生成以只用于单个埋点
     */
    private val localBusinessParams by lazy {
        // Written only by the synchronized putLocalBusinessParams, and no code here removes
        // entries.
        mutableMapOf<String, String>()
    }

    /**
     * 按 [CTIAutoTrackItemInfo.trackBizParamsKeys] 定义的 key 查找参数值，
     * 依次查找本地埋点专属参数、本地参数、埋点私有参数和全局参数
     */
    private fun buildTrackParams(
        info: CTIAutoTrackItemInfo,
        key: String?
    ): HashMap<String, String> {
        val result = HashMap<String, String>()
        // For each key the first non-null source wins. For example, with key "city" on track
        // "hello" the order is "@hellocity@" in local params, then "city" in local params, then
        // the item's privateTrackBizParams, then trackInfo.fetchBizParams.
        info.trackBizParamsKeys.forEach {
            val bizValueForTrack = localBusinessParams[AutoTrackUtils.buildTrackKey(info.key, it)]
                ?: localBusinessParams[it]
                ?: info.privateTrackBizParams[it]
                ?: trackInfo.fetchBizParams(it)

            // A key that has no value in any source is left out of the result rather than sent
            // empty.
            if (bizValueForTrack != null) {
                result[it] = bizValueForTrack.toString()
            }
        }

        // Entries from listTrackParams are added last, so they overwrite any same-named parameter
        // found above.
        if (key.isNullOrEmpty().not()) {
            info.listTrackParams(key!!)?.let {
                result.putAll(it)
            }
        }
        return result
    }

    companion object {

        private const val TAG = "CTIAutoTrackTool"
        private val objectMapper: ObjectMapper by lazy {
            JsonUtils.objectMapper()
        }
        /**
         * Shared by every instance through the companion; as a MainScope, its coroutines start on
         * the main dispatcher.
         */
        private val scope: CoroutineScope by lazy {
            MainScope()
        }

        /**
         * Builds a fresh tool, applies a "replace" patch and then, after 100 ms, an "add" patch at
         * /tracks/hello, logging the tracks after each; under JSON Patch an "add" to an existing
         * object member replaces that member.
         */
        internal fun runTest() {
            val tool = CTIAutoTrackTool()
            scope.launch {
                val objectMapper = objectMapper
                val trackItemInfo = CTIAutoTrackItemInfo(
                    "hello",
                    1,
                )
                 var data = objectMapper.readTree(
                     objectMapper.writeValueAsString(
                         listOf(
                             JsonPatchOp(
                                 "replace",
                                 "/tracks/hello",
                                 null,
                                 trackItemInfo,
                             )
                         )
                     )
                )
                tool.applyTrackRoot(
                    CTIAutoTrackRoot(
                        null,
                        data,
                        "json_patch"
                    )
                )

                CTILogUtils.logMessage(
                    "CTIAutoTrackTool JsonPatch Test1 ${tool.trackInfo.tracks}"
                )

                delay(100L)
                data = objectMapper.readTree(
                    objectMapper.writeValueAsString(
                        listOf(
                            JsonPatchOp(
                                "add",
                                "/tracks/hello",
                                null,
                                CTIAutoTrackItemInfo(
                                    "hello2",
                                    1,
                                )
                            )
                        )
                    )
                )
                tool.applyTrackRoot(
                    CTIAutoTrackRoot(
                        null,
                        data,
                        "json_patch"
                    )
                )
                CTILogUtils.logMessage(
                    "CTIAutoTrackTool JsonPatch Test2 ${tool.trackInfo.tracks}"
                )
            }
        }

    }

    /**
     * 在后台生成轨迹信息的 json 节点，并在轨迹信息未变时缓存起来
     */
    private fun updateJsonNodeAsync(info: CTIAutoTrackInfo) {
        // Cancels the previous job and drops the cached tree first, so a tree built from older
        // info is not paired with the new one.
        this.cancelPendingJob()
        val cachedNode = cachedJsonNode
        if (cachedNode == null || cachedNode.first != info.hashCode()) {
            asyncJob = scope.launch {
                // Serialising and re-reading the info runs on Dispatchers.IO, away from the main
                // thread.
                val jsonNode = withContext(Dispatchers.IO) {
                    objectMapper.readTree(objectMapper.writeValueAsString(info))
                }
                if (jsonNode != null) {
                    // Takes the instance lock that applyTrackRoot holds and stores the tree only
                    // if info is still the current trackInfo; a result for info that has since
                    // been replaced is discarded.
                    synchronized(this@CTIAutoTrackTool) {
                        if (info == trackInfo) {
                            cachedJsonNode = info.hashCode() to jsonNode
                        }
                    }
                }
            }
        }
    }

    private fun cancelPendingJob() {
        asyncJob?.cancel()
        this.cachedJsonNode = null
    }

    /**
     * 数据缓存起来，缓存的json节点一定要时刻是最新的
     */
    @Synchronized
    @Throws(IOException::class)
    fun applyTrackRoot(trackRoot: CTIAutoTrackRoot) {
        // Only "json_patch" reads patchData, and a patch that is not an ArrayNode changes nothing;
        // any other format replaces trackInfo wholesale, but only when trackRoot.trackInfo is
        // non-null.
        if (trackRoot.formatType == "json_patch") {
            (trackRoot.patchData as? ArrayNode)?.let {
                // The cached tree is reused only when its stored hash equals the current trackInfo
                // hash. For example, right after a whole replacement, before the background job
                // finishes, the cache is null, so trackInfo is serialised here synchronously.
                val json = (cachedJsonNode?.takeIf { cachedNode ->
                    cachedNode.first == trackInfo.hashCode()
                }?.second)?.let {
                    it
                } ?: objectMapper.readTree(objectMapper.writeValueAsString(trackInfo))

                val newJsonNode = JsonPatch.apply(it, json, EnumSet.allOf(CompatibilityFlags::class.java))
                // The patched tree becomes the new trackInfo and is cached under that object's
                // hash, so the next patch can start from it without serialising again.
                trackInfo = objectMapper.readValue(newJsonNode, CTIAutoTrackInfo::class.java)
                cachedJsonNode = trackInfo.hashCode() to newJsonNode
            }
        } else {
            trackRoot.trackInfo?.let {
                trackInfo = it
                updateJsonNodeAsync(trackInfo)
            }
        }

    }

    /**
     * 在本地自己可以添加额外的业务参数，用于给全局埋点参数使用
     */
    @Synchronized
    fun putLocalBusinessParams(params: Map<String, String>) {
        // Later calls overwrite earlier values for the same key.
        this.localBusinessParams.putAll(params)
    }

    /**
     * 触发一个轨迹事件，如果找到配置并发出事件，则返回true；否则返回false
     * @param trackKey 事件的key
     * @param index 如果在列表上使用，key 一样是一个，则需要通过index 加以区别
     * @param itemKey 用于获取额外埋点参数的key
     */
    @Synchronized
    fun trackWithKey(
        trackKey: String,
        index: Int,
        itemKey: String? = null
    ): Boolean {
        val categoryId = trackInfo.categoryId
        val pageId = trackInfo.pageId
        // The map key is the decimal text of the String hashCode of "trackKey#index". For example,
        // "hello" with index 1 looks up the hash of "hello#1", so tracksMap must be keyed the same
        // way.
        val trackItemInfo = trackInfo.tracksMap["$trackKey#$index".hashCode().toString()]
        if (trackItemInfo == null) {
            CTILogUtils.logMessageWithTag(
                TAG, "云端服务未下发【$trackKey】埋点"
            )
        }

        // When no entry is found, only a log line is written and the method returns false.
        return trackItemInfo?.run {
            // A ubtType outside 0 to 3 yields no event, so nothing is sent or logged and the
            // method returns false.
            val ubtEvent = when (ubtType) {
                /*
                 * 组件的点击事件
                 */
                0 -> {
                    // 点击事件
                    ClickButtonEvent(
                        categoryId,
                        pageId,
                        trackKey,
                    )
                }
                /**
                 * 进入界面
                 */
                1 -> {
                    PageViewEvent(
                        categoryId,
                        pageId,
                    )
                }
                /*
                 * 离开界面
                 */
                2 -> {
                    PageViewOutEvent(
                        categoryId,
                        pageId,
                    )
                }
                /*
                 * 曝光数据
                 */
                3 -> {
                    ExposeEvent(
                        categoryId,
                        pageId,
                        trackKey,
                        trackKey,
                        1
                    )
                }
                else -> null
            }

            ubtEvent?.let {
                sendUbtEvent {
                    ubtEvent.apply {
                        putAllBusinessInfo(buildTrackParams(trackItemInfo, itemKey))
                    }
                }
                // The log label is chosen from the event's runtime type.
                CTILogUtils.logMessageWithTag(
                    TAG, "${
                        when (ubtEvent) {
                            is PageViewEvent -> "PageView"
                            is PageViewOutEvent -> "PageViewOut"
                            is ClickButtonEvent -> "ClickButton"
                            is ExposeEvent -> "Expose"
                            else -> ""
                        }
                    }埋点【$trackKey】 == 参数 ${ubtEvent.businessInfo} == ${ubtEvent.detailProperties}"
                )
            }
            // The result is true whenever an event object was built, whatever sendUbtEvent then
            // does with it.
            ubtEvent != null
        } ?: false
    }

    /**
     * Not synchronised; it only forces the next json_patch to serialise trackInfo again.
     */
    fun clearCachedJsonNode() {
        this.cachedJsonNode = null
    }

    @Synchronized
    internal fun reset() {
        // Cancels the background job and drops the cached tree; trackInfo and the local parameters
        // are kept.
        cancelPendingJob()
    }
}
