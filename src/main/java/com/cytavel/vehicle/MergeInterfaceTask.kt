/*
 * Keeps one aggregated response per task, with one task kept per action string.
 * getMergeInterfaceData lets callers through one at a time and reuses a cached successful
 * response. Otherwise it reads annotations on the request's class and fetches either from the
 * service or, when all three annotation values exist, through the CDN fetch. invalidation clears
 * the cache so the next call fetches again.
 */
package com.cytavel.vehicle

import androidx.annotation.MainThread
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.annotation.CDNActionValue
import com.cytavel.vehicle.model.MergeInterfaceRequest
import com.cytavel.vehicle.model.MergeInterfaceResponse
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 *  聚合接口任务
 */
class MergeInterfaceTask private constructor(private val service: MergeInterfaceService) {
    @Volatile
    private var response: HiResponse<ArrayList<MergeInterfaceResponse>>? = null
    private val mutex = Mutex()

    companion object {
        // Guarded by @Synchronized on newInstance; the service passed with an already-used key is
        // ignored.
        private val instanceMap = HashMap<String, MergeInterfaceTask>()
        // Shared by all instances; per class it holds action name, CDN value and biz type, any of
        // which may be null.
        private val mCacheAnnotationMap: ConcurrentHashMap<Class<*>, Triple<String?, String?, BizTypeEnum?>>
        by lazy {
            ConcurrentHashMap<Class<*>, Triple<String?, String?, BizTypeEnum?>>()
        }

        // A second call with the same key returns the task built by the first call, with the first
        // call's service.
        @Synchronized
        fun newInstance(actionValue: String, service: MergeInterfaceService): MergeInterfaceTask {
            var task = instanceMap[actionValue]
            if (task == null) {
                task = MergeInterfaceTask(service)
                instanceMap[actionValue] = task
            }
            return task
        }
    }

    /**
     * 获取CDN配置
     */
    private fun parseAnnotationInfo(clazz: Class<*>): Triple<String?, String?, BizTypeEnum?>? {
        return try {
            // Triples whose values are all null are cached too, so each class's annotations are
            // read only once.
            if (mCacheAnnotationMap.containsKey(clazz)) {
                mCacheAnnotationMap[clazz]
            } else {

                // A missing annotation or a reflection error gives null here instead of failing
                // the whole lookup.
                val actionName = try {
                    if (clazz.isAnnotationPresent(ActionValue::class.java)) {
                        val annotation: ActionValue? = clazz.getAnnotation(ActionValue::class.java)
                        annotation?.value
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    null
                }
                val cdnInfo = try {
                    if (clazz.isAnnotationPresent(CDNActionValue::class.java)) {
                        val cdnAnnotation: CDNActionValue? = clazz.getAnnotation(CDNActionValue::class.java)
                        cdnAnnotation?.let {
                            Pair(it.value, it.bizType)
                        }
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    null
                }
                // Example: a class with only ActionValue gives Triple(name, null, null), which
                // later takes the service path.
                val triple = Triple(actionName, cdnInfo?.first, cdnInfo?.second)
                mCacheAnnotationMap[clazz] = triple
                triple
            }
        } catch (e: Throwable) {
            // Null info is treated by the caller like missing annotations, so the service is used.
            null
        }
    }

    /**
     * 获取云端聚合接口数据
     */
    suspend fun getMergeInterfaceData(request: MergeInterfaceRequest): HiResponse<ArrayList<MergeInterfaceResponse>> {
        // Concurrent callers wait here for the first fetch and then reuse its result instead of
        // fetching again.
        mutex.withLock {
            // Only a success is reused; a null or failed response is fetched again on the next
            // call.
            if (null == response || response?.isSuccess != true) {

                val info = withContext(Dispatchers.Default) {
                    parseAnnotationInfo(request.javaClass)
                }

                // The CDN path needs a non-null biz type plus non-empty action name and CDN value.
                if (info?.third == null || info.first.isNullOrEmpty() || info.second.isNullOrEmpty()) {
                    response = service.getMergeInterfaceData(request).await()
                } else {
                    // Only the request's actionKeys are forwarded as CDN parameters.
                    val cdnRequest = VehicleCDNRequest(info.first!!, info.second!!, mapOf("actionKeys" to request.actionKeys))
                    VehicleCDNFetch.combineFetch(cdnRequest, info.third!!).apply {
                        // Copies code and msg; null data becomes an empty list.
                        response = HiResponse(
                                code,
                                msg,
                                arrayListOf<MergeInterfaceResponse>().apply {
                                    addAll(data ?: emptyList())
                                })
                    }
                }
            }
        }
        // Read after the lock is released; if response is null here, a fixed failure response with
        // code -999999 is returned.
        return response ?: HiResponse(-999999, "聚合接口调用失败...", null)
    }

    /**
     *   聚合接口重置
     */
    @MainThread
    fun invalidation() {
        // Forces the next call to fetch again, even after a success.
        response = null
    }
}
