/*
 * Routes function events to receiver objects and calls the named method on each one by reflection.
 * process resolves the target, finds the method, picks receivers by page id or by target, builds
 * the argument list, then invokes the method once per receiver. resolveArguments maps annotated
 * parameter aliases to values in functionParams and caches each method's aliases. For invoke
 * events on the non-page path, each return value is sent back as a result event. Failures come
 * back as error codes rather than thrown exceptions.
 */
package com.teldatro.cti.handler

import android.text.TextUtils
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIFunctionInvokeEvent
import com.teldatro.cti.events.model.CTIFunctionResultEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.handler.model.findMethodInfo
import com.teldatro.cti.track.CTITrackManager
import com.teldatro.cti.utils.CTILogUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.JsonUtils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CTIFunctionEventHandler : ICTIEventHandler {

    /**
     * 参数别名缓存
     */
    private val mCacheParameterAlias: MutableMap<Method, LinkedList<String>?> by lazy {
        mutableMapOf()
    }

    /**
     * 根据注解别名解析为方法参数（有参数没有注解时返回null，方法将不会执行）
     */
    @Synchronized
    private fun resolveArguments(method: Method, event: CTIFunctionEvent): List<Any?>? {
        if (method.parameterTypes.size != method.parameterAnnotations.size) {
            // 参数个数不匹配
            return null
        }
        var alias: LinkedList<String>? = null
        if (!mCacheParameterAlias.containsKey(method)) {
            // 缓存中没有，取参数的别名
            alias = LinkedList<String>()
            for (annotations in method.parameterAnnotations) {
                // Every parameter must carry CTIEventParams, including a CTIHandlerContext
                // parameter. If any one lacks it, the whole method is rejected.
                val param = annotations.firstOrNull { it is CTIEventParams } as? CTIEventParams
                    ?: run {
                        // 有参数没有注解（缓存一下，避免下次再执行查找）
                        mCacheParameterAlias[method] = null
                        return null
                    }
                alias.add(param.alias)
            }
            // An empty alias list is not cached, but it is still non-null, so a zero-parameter
            // method resolves to an empty argument list.
            if (alias.isNotEmpty()) {
                // 有别名的方法才缓存
                mCacheParameterAlias[method] = alias
            }
        } else {
            alias = mCacheParameterAlias[method]
        }
        if (alias == null) {
            return null
        }
        val arguments = LinkedList<Any?>()
        for ((index, parameter) in method.parameterTypes.withIndex()) {
            // Context parameters get a fresh CTIHandlerContext wrapping the event, and their alias
            // is never looked up.
            if (parameter == CTIHandlerContext::class.java) {
                arguments.add(CTIHandlerContext(event))
            } else {
                // Example: for parameters (@CTIEventParams("id") String, CTIHandlerContext) and
                // functionParams {"id": "7"}, the result is ["7", context].
                val value = event.functionParams[alias[index]]
                if (value == null) {
                    arguments.add(null)
                    continue
                }
                // Primitive and String values are passed through as stored, with no type
                // conversion.
                if (parameter.isPrimitive || parameter == String::class.java) {
                    arguments.add(value)
                } else {
                    // 如果不是String则先转换为字符串
                    val json = if (value !is String) JsonUtils.toJson(value) else value
                    // Other types make a round trip through JSON into the declared parameter
                    // class.
                    val entity = if (json != null) JsonUtils.fromJson(json, parameter) else null
                    // 转换失败则直接不传参
                    if (entity != null) {
                        arguments.add(entity)
                    }
                }
            }
        }
        return arguments
    }

    override suspend fun process(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        val fEvent = event as? CTIFunctionEvent ?: return (Constant.Result.ERROR_40210401 to event)
        // 生成类的识别信息
        val info =
            CTIManagerCenter.parseTargetInfo(fEvent.targetName) ?: return (Constant.Result.ERROR_40210101 to event)
        // 查找方法
        val methodInfo = info.findMethodInfo(fEvent.functionName)
        if (methodInfo?.method == null) {
            // 没有找到这个方法
            return (Constant.Result.ERROR_40210201 to event)
        }
        try {
            // Page events with a non-empty pageId target only that page's receivers. The other
            // path uses every receiver registered for the target.
            if (fEvent is CTIPageEvent && !TextUtils.isEmpty(fEvent.pageId)) {
                // 获取页面下的接收者
                val receivers = CTIManagerCenter.findPageReceivers(fEvent.pageId)
                    ?.mapNotNull { it.get() }
                    ?.takeIf { it.isNotEmpty() }
                    ?: run {
                        // 没有这个方法的接收者
                        return (Constant.Result.ERROR_40210401 to event)
                    }
                // 构建参数
                val arguments = withContext(Dispatchers.IO) {
                    // Runs resolveArguments off the caller's thread. A null result means the
                    // parameters could not be matched.
                    resolveArguments(methodInfo.method!!, fEvent)
                } ?: run {
                    // 参数匹配失败
                    return (Constant.Result.ERROR_40210201 to event)
                }

                receivers.forEach {
                    // Needed so methods that are not public can still be invoked.
                    methodInfo.method!!.isAccessible = true
                    // The track id is the event id, or an empty string when there is none.
                    CTITrackManager.setTrackId(event.eventId ?: "")
                    try {
                        // 调起函数
                        methodInfo.method!!.invoke(it, *arguments.toTypedArray())
                    } finally {
                        // Clearing happens in finally, so a throwing receiver does not leave its
                        // id set. The exception still escapes forEach, so later receivers are
                        // skipped.
                        CTITrackManager.clearTrackId()
                    }
                }
                // The page path never emits result events, even for invoke events.
                return (Constant.Result.Success(0) to event)
            }
            // 获取接收者
            val receivers = CTIManagerCenter.findReceivers(info)
                ?.mapNotNull { it.get() }
                ?.takeIf { it.isNotEmpty() }
                ?: run {
                    // 没有这个方法的接收者
                    return (Constant.Result.ERROR_40210401 to event)
                }
            // 构建参数
            val arguments = withContext(Dispatchers.IO) {
                resolveArguments(methodInfo.method!!, fEvent)
            } ?: run {
                // 参数匹配失败
                return (Constant.Result.ERROR_40210201 to event)
            }

            receivers.forEach {
                methodInfo.method!!.isAccessible = true
                CTITrackManager.setTrackId(event.eventId ?: "")
                try {
                    // 调起函数
                    val result = methodInfo.method!!.invoke(it, *arguments.toTypedArray())
                    // invoke事件需要把返回值作为结果事件分发回去
                    if (fEvent is CTIFunctionInvokeEvent) {
                        // A result event is built per receiver. The return value goes under
                        // "result", or the map is empty for a null return. If fromInvokeEvent
                        // returns null, nothing is dispatched.
                        CTIFunctionResultEvent.fromInvokeEvent(
                            invokeEvent = fEvent,
                            functionParams = if (result == null) {
                                emptyMap()
                            } else {
                                mapOf("result" to result)
                            }
                        )?.let { res1 ->
                            val context = CTIHandlerContext(fEvent)
                            context.dispatch(res1)
                        }
                    }
                } finally {
                    CTITrackManager.clearTrackId()
                }
            }
            return (Constant.Result.Success(0) to event)
        } catch (throwable: InvocationTargetException) {
            // targetException is the exception thrown inside the invoked method. It is unwrapped
            // so the error carries the receiver's own message.
            val cause = throwable.targetException
            CTILogUtils.logException(event, 40210501, cause ?: throwable)
            return Pair(
                first = Constant.Result.Error(
                    code = 40210501,
                    message = cause.message ?: "",
                    exception = cause ?: throwable
                ),
                second = event
            )
        } catch (e: Exception) {
            // Any other failure, such as a reflection error, gets the same error code with the raw
            // exception.
            CTILogUtils.logException(event, 40210501, e)
            return Pair(
                first = Constant.Result.Error(
                    code = 40210501,
                    message = e.message ?: "",
                    exception = e
                ),
                second = event
            )
        }
    }

    /**
     * Matches the cast in process, so events accepted here pass its first check.
     */
    override fun canHandle(event: CTIEvent): Boolean {
        return event is CTIFunctionEvent
    }
}
