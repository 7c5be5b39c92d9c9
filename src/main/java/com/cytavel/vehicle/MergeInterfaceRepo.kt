/*
 * Serves results for single actions out of one batched request. Subclasses supply the biz type,
 * batch key, request and per-action parameters, and fetchMergeResult sends every action together
 * through MergeInterfaceTask. Results are cached on two levels: raw data by batch key and action
 * key, and converted responses by action key, which are moved there on first read. Both caches are
 * cleared, and the task is invalidated, whenever the token from cToken differs from the one
 * recorded at the last stored fetch.
 */
package com.cytavel.vehicle

import android.os.Build
import android.text.TextUtils
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.model.ActionKey
import com.cytavel.vehicle.model.MergeInterfaceRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize

abstract class MergeInterfaceRepo {

    // 不要修改
    private val mapper = ObjectMapper().apply {
        setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
        // 设置反序列化接收未知字段不失败
        configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        // " "可以转换为对象
        configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
        // 允许控制字符
        configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
    }

    /**
     * The token is stored only after a successful response is cached. It starts null, so the first
     * call always clears the caches and invalidates the task.
     */
    private var mFetchToken: String? = null

    private suspend fun cToken(): String {
        return withContext(Dispatchers.IO) { "" }
    }

    /**
     * Holds one service per biz type, so FetchManager loads each biz type only once.
     */
    private val apiServiceMap = hashMapOf<String, MergeInterfaceService>()

    /**
     * 聚合接口BizType
     */
    abstract fun getInterfaceName(): String

    /**
     * 聚合接口的值
     */
    abstract fun getBatchKey(): String

    /**
     * 构建聚合接口请求
     */
    abstract fun buildRequest(): MergeInterfaceRequest

    /**
     * 拿到聚合接口的映射实体
     */
    abstract fun getActionParams(): HashMap<String, HashMap<String, *>>

    /**
     * Maps batch key to action key to raw response, and an entry is removed once it is converted
     * into entityInterfaceDataMap.
     */
    private val mergeInterfaceDataMap = hashMapOf<String, HashMap<String, HiResponse<*>>>()

    /**
     * Keyed by action key alone, so the same action under different batch keys shares one slot.
     */
    private val entityInterfaceDataMap = hashMapOf<String, HiResponse<*>>()

    private fun createService(): MergeInterfaceService {
        val bizType = getInterfaceName()
        return apiServiceMap[bizType] ?: FetchManager.getInstance().loadBizType(bizType)
            .create(MergeInterfaceService::class.java).apply {
                apiServiceMap[bizType] = this
            }
    }

    /**
     * 调用聚合接口获取结果
     */
    suspend fun <R : Any> fetchMergeResult(
        actionValue: String,
        responseClass: Class<R>
    ): HiResponse<R?> {
        // Android API LEVEL 24 以下不支持聚合接口调用...
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Returns before any cache is read or cleared.
            return HiResponse(-999999, "系统版本太低，不支持聚合接口调用...", null)
        }
        val token = cToken()
        if (token != mFetchToken) {
            // 清除所有数据
            MergeInterfaceTask.newInstance(getBatchKey(), createService())
                .invalidation()
            mergeInterfaceDataMap.clear()
            entityInterfaceDataMap.clear()
        }

        // 先查找是否有单个接口的结果
        entityInterfaceDataMap[actionValue]?.let {
            // An entity-cache hit needs no network call. R is erased at runtime, so the cast here
            // is unchecked.
            return HiResponse(it.code, it.msg, (it.data as? R))
        }

        val mergeInterfaceActionValue = getBatchKey()
        // 当前聚合接口的缓存数据
        val currentMergeData = mergeInterfaceDataMap[mergeInterfaceActionValue]
        val mergeInterfaceData = currentMergeData?.let {
            it[actionValue]
        }

        // A raw hit is converted, stored in the entity map and dropped from the raw map. A failed
        // conversion caches code 9999 with the exception message and null data.
        if (mergeInterfaceData != null) {
            return HiResponse<R?>(mergeInterfaceData.code, mergeInterfaceData.msg, null).apply {
                this.data = try {
                    mapper.convertValue(mergeInterfaceData.data, responseClass)
                } catch (e: Throwable) {
                    this.code = 9999
                    this.msg = e.message
                    null
                }

                entityInterfaceDataMap[actionValue] = this
                // 移除该结果
                currentMergeData?.remove(actionValue)
            }
        }

        // 执行聚合接口
        val mergeInterfaceRequest = buildRequest()
        // Entries with an empty action key are skipped, and so are parameters with an empty key or
        // a null value.
        getActionParams().forEach { actionParam ->
            if (!TextUtils.isEmpty(actionParam.key)) {
                mergeInterfaceRequest.actionKeys.add(
                    ActionKey().apply {
                        actionKey = actionParam.key
                        actionParam.value.forEach {
                            if (!TextUtils.isEmpty(it.key) && it.value != null) {
                                this.requestParam[it.key] = it.value!!
                            }
                        }
                    }
                )
            }
        }
        val mergeInterfaceTask =
            MergeInterfaceTask.newInstance(mergeInterfaceActionValue, createService())
        val mergeInterfaceResponse =
            mergeInterfaceTask.getMergeInterfaceData(mergeInterfaceRequest)

        // If the token changed during the request, the result is discarded and nothing is cached.
        if (token != cToken()) {
            return HiResponse(9999, "登录状态变化，请求失效", null)
        }

        // Worked example: a call for "a" fetches the batch, caches all actions and moves "a" to
        // the entity map. A later call for "b" is served from the raw map, and a repeat call for
        // "a" comes from the entity map.
        return if (mergeInterfaceResponse.isSuccess) {
            val cacheData = hashMapOf<String, HiResponse<*>>()
            mergeInterfaceResponse.data?.run {
                // 数据入本地仓库
                filterNotNull().forEach {
                    if (!TextUtils.isEmpty(it.actionKey)) {
                        cacheData[it.actionKey] = it.response
                    }
                }

                mergeInterfaceDataMap[mergeInterfaceActionValue] = cacheData
                mFetchToken = token
                val singleInterfaceData = cacheData[actionValue]
                // When the requested action is missing, the batch code and message come back with
                // null data, while the other actions stay cached.
                if (singleInterfaceData == null) {
                    HiResponse<R?>(mergeInterfaceResponse.code, mergeInterfaceResponse.msg, null)
                } else {
                    HiResponse<R?>(
                        singleInterfaceData.code,
                        singleInterfaceData.msg,
                        null
                    ).apply {
                        this.data = try {
                            mapper.convertValue(singleInterfaceData.data, responseClass)
                        } catch (e: Throwable) {
                            this.code = 9999
                            this.msg = e.message
                            null
                        }
                        entityInterfaceDataMap[actionValue] = this
                        // 移除该结果
                        currentMergeData?.remove(
                            actionValue
                        )
                    }
                }
            } ?: run {
                // A success with no data list caches nothing and leaves the stored token
                // unchanged.
                HiResponse(mergeInterfaceResponse.code, mergeInterfaceResponse.msg, null)
            }
        } else {
            // A failed batch caches nothing.
            HiResponse(mergeInterfaceResponse.code, mergeInterfaceResponse.msg, null)
        }
    }
}
