/*
 * Awaits a Deferred HiResponse without throwing anything except cancellation. A token error or an
 * API failure in the returned value triggers the matching callback on the main dispatcher before
 * the value is returned. Any other exception becomes an empty HiResponse with exception set and a
 * code chosen by exception type. The two shorter overloads forward with false flags.
 */
package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun <T> Deferred<HiResponse<T>>.awaitHiResponse(): HiResponse<T> =
        awaitHiResponse(null, false, false, false, false)

suspend fun <T> Deferred<HiResponse<T>>.awaitHiResponse(
        callback: ApiCallback? = null
): HiResponse<T> = awaitHiResponse(callback, false, false, false, false)

/**
 * Deferred对HiResponse的封装
 * Deferred能够使用await方法在协程中返回值
 * 此处对value处理，从而让一个调用接口的协程方法不需要try catch
 */
suspend fun <T> Deferred<HiResponse<T>>.awaitHiResponse(
        callback: ApiCallback? = null,
        // 以下标志当前未使用
        reservedFirst: Boolean,
        reservedSecond: Boolean,
        reservedThird: Boolean,
        reservedFourth: Boolean
): HiResponse<T> {
    try {
        val value = await()
        if (value.isTokenError()) {
            // Dispatchers.Main requires a main dispatcher. The callback runs on it, and the
            // function waits for the callback to finish. A null callback, or one that lacks the
            // matching interface, is ignored.
            withContext(Dispatchers.Main) {
                if (callback is NotLoginCallback) {
                    callback.notLoginOrTokenInvalid()
                }
            }
        } else if (value.isApiFailed()) {
            withContext(Dispatchers.Main) {
                if (callback is ApiFailedCallback) {
                    callback.onApiFailed(value.code, value.msg)
                }
            }
        }
        return value
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still cancels instead of returning an error
        // response.
        if (e is CancellationException) throw e
        e.printStackTrace()
        val cast = HiResponse<T>()
        // Branches are tried in order. For example, a DataErrorException gives -10002 and an
        // HttpException gives -10001, while anything unlisted gives -999999.
        cast.code = when (e) {
            is DataErrorException -> -10002
            is HttpException -> -10001
            is IOException -> -10001
            is HttpErrorCodeException -> -10001
            else -> -999999
        }
        cast.msg = ""
        cast.exception = true
        return cast
    }
}
