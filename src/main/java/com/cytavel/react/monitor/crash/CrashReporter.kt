/*
 * Turns JavaScript errors from three entry points into one h5Error log entry and uploads it. Each
 * entry point supplies a name, stack and message. sendH5Error then adds new trace and page session
 * ids, the next counter value, base params and a split timestamp. It sends the JSON-serialized
 * request through RequestManager.reportWithOkHttp.
 */
package com.cytavel.react.monitor.crash

import com.facebook.react.common.JavascriptException
import com.facebook.react.devsupport.JSException
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.react.utils.ShortId
import java.util.concurrent.atomic.AtomicInteger

/**
 * H5 JS 异常捕获并上传日志
 */
class CrashReporter {

    companion object {
        /**
         * Shared by every report in the process; each send increments it first, so sequence ids
         * start at "1".
         */
        var counter = AtomicInteger()
        fun reportJavascriptException(e: JavascriptException) {
            val dataJson = e.extraDataAsJson ?: "{}"
            val json = JsonUtils.fromJson(dataJson, ExtraDataJson::class.java)
            val errorName = parseErrorName(json.rawStack)
            // The message is taken from the first line of the raw stack.
            val errorMsg = parseErrorMessage(json.rawStack)
            sendH5Error(errorName, json.rawStack, errorMsg)
        }

        fun reportJSException(e: JSException) {
            val errorName = parseErrorName(e.stack)
            sendH5Error(errorName, e.stack, e.message ?: "")
        }

        fun report(exceptionInfo: JSExceptionData) {
            // Base params here come from the exception data instead of the default builder.
            sendH5Error(exceptionInfo.errorName, exceptionInfo.stack, exceptionInfo.message,
                BaseParamsBuilder.buildBaseParams(exceptionInfo))
        }

        private fun sendH5Error(
            errorName: String,
            errorStack: String,
            errorMessage: String,
            baseParams: BaseParams = BaseParamsBuilder.buildParams()
        ) {
            val traceId = ShortId.generate()
            val pageSessionId = ShortId.generate()
            // Split into whole seconds and leftover nanos: 12345 ms gives seconds 12 and nanos
            // 345000000.
            val currMillis = System.currentTimeMillis()
            val request = CrashRequest(
                info = listOf(
                    ErrorLogInfo(
                        logerType = "h5Error",
                        logid = traceId,
                        info = ErrorDetailInfo(
                            categoryId = "default",
                            pageSessionId = pageSessionId,
                            pagePath = "index.js",
                            detailProperties = ErrorProperties(
                                type = errorName,
                                stack = errorStack,
                                errorMessage = errorMessage
                            ),
                            sequenceId = "${counter.incrementAndGet()}"
                        ),
                        baseparams = baseParams,
                        timestamp = Timestamp(
                            seconds = currMillis / 1000,
                            nanos = ((currMillis % 1000) * 1000000).toInt()
                        )
                    )
                )
            )
            val actualRequestBody = JsonUtils.toJson(request)
            RequestManager.reportWithOkHttp(actualRequestBody)
        }

        /**
         * Returns the text before the first colon, so "TypeError: x is undefined" gives
         * "TypeError"; no colon (index -1) or a leading colon gives "JSError".
         */
        private fun parseErrorName(stack: String): String {
            // 解析JS异常名称
            var index = stack.indexOfFirst { o ->
                o == ':'
            }
            if (index - 1 < 0) return "JSError"
            return stack.substring(0..(index - 1))
        }

        /**
         * Returns the first line, so "boom\n at f" gives "boom"; a stack with no newline, or
         * starting with one, gives "unknown error".
         */
        private fun parseErrorMessage(rawStack: String): String {
            var index = rawStack.indexOfFirst { o ->
                o == '\n'
            }
            if (index - 1 < 0) return "unknown error"
            return rawStack.substring(0..(index - 1))
        }

    }
}
