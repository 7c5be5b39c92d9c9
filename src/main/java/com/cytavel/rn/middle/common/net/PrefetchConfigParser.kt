/*
 * Turns a JSON list of component prefetch configs into ready-to-send API requests and runs a
 * callback for each one. executeWithEachPreRequest parses on the IO dispatcher through
 * doRealParse. That step picks the entry named entryName, fills {name} placeholders in params from
 * the page URI's query, converts the params by action and lets a business interceptor adjust them.
 * The result is kept in componentConfig. parsed turns true after the first attempt, so a failed
 * parse is not retried and later calls simply run nothing.
 */
package com.cytavel.rn.middle.common.net

import android.net.Uri
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.rn.middle.common.JsonConverterUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.codehaus.jackson.type.TypeReference
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 预加载配置解析器，负责根据配置列表和当前页面 URI 解析
 * 占位符里的参数，并在协程环境中对每个预请求执行回调。
 */
class PrefetchConfigParser(
    private val rawJson: String,
    private val entryName: String,
    private val uri: Uri?
) {

    /**
     * Group 1 is the text between the braces, so "{orderId}" yields orderId; empty braces "{}" do
     * not match.
     */
    private val placeholderPattern: Pattern = Pattern.compile("\\{([^}]+)\\}")

    private var parsed: Boolean = false

    private var componentConfig: ComponentConfig? = null

    /**
     * 在协程中完成配置解析（规则过滤 + 占位符替换），
     * 并对每个 API 请求进行业务级别的预请求修改。
     */
    private suspend fun doRealParse() {
        try {
            val list = JsonUtils.fromJson(
                rawJson,
                object : TypeReference<List<ComponentConfig>>() {}
            ) as List<ComponentConfig>?
            val config = list?.firstOrNull { it.name == entryName } ?: return   //根据entryName找到对应的配置

            val apiList = config.apis.map { apiConfig ->
                val resolvedParams = apiConfig.params.mapNotNull { (key, value) ->
                    if (value.hasPlaceholder()) {
                        // A value that resolves to an empty string is dropped. "{orderId}" with no
                        // orderId in the query disappears, while "id_{orderId}" becomes "id_" and
                        // is kept.
                        val parsedValue = (value as String).replacePlaceholders()
                        if (parsedValue.isEmpty()) null else key to parsedValue
                    } else key to value
                }.toMap()
                // Read from the unresolved params, so a placeholder inside action is not filled
                // for this conversion.
                val action = apiConfig.params["action"] as? String ?: ""
                // 按 action 对参数做转换
                val convertedParams = JsonConverterUtils.toRequestParams(resolvedParams, CommonApiModel(action))

                val processedParams = RNNetBizRequestUtil.applyPreRequest(
                    convertedParams,
                    apiConfig.gateWay
                )
                //重新组装数据
                apiConfig.copy(params = processedParams.filterValues { it != null } as Map<String, Any>)
            }
            componentConfig = config.copy(apis = apiList)
        } catch (ex: Exception) {
            ex.printStackTrace()
            componentConfig = null
        }
    }

    /**
     * 在协程中对解析后的每个 API 执行一次提供的回调（例如发送网络请求）。
     * 只会解析一次配置，之后复用解析结果。
     */
    suspend fun executeWithEachPreRequest(block: suspend (ApiConfig) -> Unit) {
        // 解析阶段放到 IO 线程
        if (!parsed) {
            withContext(Dispatchers.IO) {
                doRealParse()
            }
            parsed = true
        }

        val config = componentConfig ?: return  //没有配置，直接返回
        for (api in config.apis) {
            try {
                // A failure in one API is logged and the loop moves on to the next.
                // CancellationException is rethrown so the calling coroutine still stops.
                block(api)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun Any?.hasPlaceholder(): Boolean =
        this is String && placeholderPattern.matcher(this).find()

    private fun String.replacePlaceholders(): String {
        val matcher = placeholderPattern.matcher(this)
        val sb = StringBuffer()
        while (matcher.find()) {
            val key = matcher.group(1).orEmpty()
            val value = getQueryParam(key) ?: ""
            // quoteReplacement keeps any $ or \ in query values literal. A missing parameter, or a
            // null uri, inserts an empty string.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value))
        }
        matcher.appendTail(sb)
        return sb.toString()
    }

    private fun getQueryParam(key: String): String? {
        return uri?.getQueryParameter(key)
    }

}
