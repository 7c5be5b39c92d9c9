package com.cytavel.networking.http.core

import android.widget.Toast
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs the call and hands back its HiResponse; a failure becomes a HiResponse with exception set
 * (the codes of awaitHiResponse), so callers check code instead of catching. The answer may be
 * declared with a nullable or wider data type, as for awaitWithOptions. A token error always
 * reaches callback, so checkLoginStatus is taken for the callers' sake and changes nothing here.
 */
suspend fun <T> Call<out HiResponse<out T?>?>.await(callback: ApiCallback? = null, checkLoginStatus: Boolean = false, retToast: Boolean = false): HiResponse<T> {
    val call = typed<T>()
    val value = suspendCancellableCoroutine<HiResponse<T>> { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback<HiResponse<T>> {
            override fun onResponse(call: Call<HiResponse<T>>, response: Response<HiResponse<T>>) {
                val body = response.body()
                continuation.resume(
                    when {
                        !response.isSuccessful -> failure(HttpException(response))
                        body == null -> failure(DataErrorException("empty body"))
                        else -> body
                    }
                )
            }

            override fun onFailure(call: Call<HiResponse<T>>, t: Throwable) {
                continuation.resume(failure(t))
            }
        })
    }
    if (value.isTokenError) {
        withContext(Dispatchers.Main) { (callback as? NotLoginCallback)?.notLoginOrTokenInvalid() }
    } else if (value.isApiFailed) {
        withContext(Dispatchers.Main) {
            (callback as? ApiFailedCallback)?.onApiFailed(value.code, value.msg)
            // retToast shows the server's failure message to the user.
            if (retToast && !value.msg.isNullOrEmpty()) Toast.makeText(FetchProxy.context, value.msg, Toast.LENGTH_SHORT).show()
        }
    }
    return value
}

suspend fun <T> await(call: Call<HiResponse<T>>): HiResponse<T> = call.await()

internal fun <T> failure(e: Throwable): HiResponse<T> {
    val cast = HiResponse<T>()
    cast.code = when (e) {
        is DataErrorException -> -10002
        is HttpException, is IOException, is HttpErrorCodeException -> -10001
        else -> -999999
    }
    cast.msg = ""
    cast.exception = true
    return cast
}

object KotlinExtensions {
    @JvmStatic
    suspend fun <T> await(call: Call<HiResponse<T>>): HiResponse<T> = call.await()
}

/**
 * The answer of a gateway call; a transport error, an HTTP error status (HttpException) or an
 * empty body (DataErrorException) is thrown. With enqueue the call runs on OkHttp's dispatcher,
 * else it is executed on the IO dispatcher.
 */
private suspend fun <T> Call<HiResponse<T>>.fetch(enqueue: Boolean): HiResponse<T> {
    val call = this
    val response = if (enqueue) {
        suspendCancellableCoroutine<Response<HiResponse<T>>> { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback<HiResponse<T>> {
                override fun onResponse(call: Call<HiResponse<T>>, response: Response<HiResponse<T>>) {
                    continuation.resume(response)
                }

                override fun onFailure(call: Call<HiResponse<T>>, t: Throwable) {
                    continuation.resumeWith(Result.failure(t))
                }
            })
        }
    } else {
        withContext(Dispatchers.IO) { call.execute() }
    }
    if (!response.isSuccessful) throw HttpException(response)
    return response.body() ?: throw DataErrorException("empty body")
}

/** Tells callback of a token error, and of an API failure when apiFailed is set, on the main thread. */
private suspend fun <T> HiResponse<T>.deliver(callback: ApiCallback?, apiFailed: Boolean): HiResponse<T> {
    if (isTokenError) {
        withContext(Dispatchers.Main) { (callback as? NotLoginCallback)?.notLoginOrTokenInvalid() }
    } else if (apiFailed && isApiFailed) {
        withContext(Dispatchers.Main) { (callback as? ApiFailedCallback)?.onApiFailed(code, msg) }
    }
    return this
}

/** The service's call, whose answer may be declared with a nullable or wider data type. */
@Suppress("UNCHECKED_CAST")
private fun <T> Call<*>.typed(): Call<HiResponse<T>> = this as Call<HiResponse<T>>

private suspend fun <T> Call<HiResponse<T>>.options(
    callback: ApiCallback?,
    enqueue: Boolean,
    apiFailed: Boolean,
    onlyDataSource: Boolean
): HiResponse<T> {
    val value = try {
        fetch(enqueue)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        failure<T>(e)
    }
    return if (onlyDataSource) value else value.deliver(callback, apiFailed)
}

/**
 * The call's HiResponse, a failure turned into one (see failure). onlyDataSource hands back the
 * answer alone, telling callback nothing; disableApiFailedCallback keeps API failures from it.
 * isLong and disableDrpEnvelope are taken for the callers' sake and change nothing here.
 */
suspend fun <T> Call<out HiResponse<out T?>>.awaitWithOptions(
    callback: ApiCallback? = null,
    enqueue: Boolean = false,
    isLong: Boolean = false,
    disableDrpEnvelope: Boolean = false,
    disableApiFailedCallback: Boolean = false,
    onlyDataSource: Boolean = false
): HiResponse<T> = typed<T>().options(callback, enqueue, !disableApiFailedCallback, onlyDataSource)

/** awaitWithOptions with the callback; the networking layer shows no loading view itself. */
suspend fun <T> Call<out HiResponse<out T?>>.awaitWithCallback(callback: ApiCallback? = null, needShowLoading: Boolean = false): HiResponse<T> =
    typed<T>().options(callback, false, true, false)

/** Encryption follows Config.cryptoEnabled, which CryptoInterceptor reads for every call. */
suspend fun <T> Call<out HiResponse<out T?>>.awaitResponse(callback: ApiCallback? = null, encrypt: Boolean = false): HiResponse<T> =
    typed<T>().options(callback, false, true, false)

/** Without catch a failure is thrown instead of being turned into a HiResponse. */
@JvmName("awaitResponseOf")
suspend fun <T> awaitResponse(call: Call<out HiResponse<out T?>>, callback: ApiCallback? = null, catch: Boolean = false): HiResponse<T> =
    if (catch) call.typed<T>().options(callback, false, true, false) else call.typed<T>().fetch(false).deliver(callback, true)

/** silent tells callback nothing; API failures reach it only with checkResult. */
suspend fun <T> Call<out HiResponse<out T?>>.awaitResult(
    callback: ApiCallback? = null,
    isShowLoading: Boolean = false,
    silent: Boolean = false,
    checkResult: Boolean = false
): HiResponse<T> = typed<T>().options(callback, false, checkResult, silent)

/** The four flags are not used, as with Deferred.awaitHiResponse. */
suspend fun <T> Call<out HiResponse<out T?>>.awaitWithDialog(
    callback: ApiCallback?,
    reservedFirst: Boolean,
    reservedSecond: Boolean,
    reservedThird: Boolean,
    reservedFourth: Boolean
): HiResponse<T> = typed<T>().options(callback, false, true, false)

suspend fun <T> Call<out HiResponse<out T?>>.awaitHi(): HiResponse<T> = typed<T>().options(null, false, true, false)

suspend fun <T> Call<out HiResponse<out T?>>.awaitByResult(): HiResponse<T> = typed<T>().options(null, false, true, false)

suspend fun <T> Call<out HiResponse<out T?>>.suspendForResponse(): HiResponse<T> = typed<T>().options(null, true, true, false)

/** Executes the call on the IO dispatcher. */
suspend fun <T> Call<out HiResponse<out T?>>.executeForResponse(): HiResponse<T> = typed<T>().options(null, false, true, false)

suspend fun <T> Call<out HiResponse<out T?>>.sendRequest(callback: ApiCallback? = null): HiResponse<T> =
    typed<T>().options(callback, true, true, false)

/**
 * With needToken a request that carries no token is answered with the token error (-10003) and
 * callback told, without going to the network.
 */
suspend fun <T> Call<out HiResponse<out T?>>.sendRequestV2(callback: ApiCallback? = null, needToken: Boolean = false): HiResponse<T> {
    if (needToken && (request().body() as? RequestBodyProxy)?.token.isNullOrEmpty()) {
        return HiResponse<T>(-10003, "登录失效", null).deliver(callback, true)
    }
    return typed<T>().options(callback, true, true, false)
}

/** Deferred.awaitHiResponse for a Deferred that may answer null, which is handed back as it is. */
suspend fun <T> Deferred<HiResponse<T>?>.awaitExt(callback: ApiCallback? = null): HiResponse<T>? =
    try {
        await()?.deliver(callback, true)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        failure(e)
    }

/** A call whose answer is a HiResponse, typed by its caller as T. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Call<T>.awaitHiResponse(callback: ApiCallback? = null): T =
    typed<Any?>().options(callback, true, true, false) as T
