package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.http.exception.HttpErrorCodeException
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs the call and hands back its HiResponse; a failure becomes a HiResponse with exception set
 * (the codes of awaitHiResponse), so callers check code instead of catching.
 */
suspend fun <T> Call<HiResponse<T>>.await(callback: ApiCallback? = null): HiResponse<T> {
    val value = suspendCancellableCoroutine<HiResponse<T>> { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback<HiResponse<T>> {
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
        withContext(Dispatchers.Main) { (callback as? ApiFailedCallback)?.onApiFailed(value.code, value.msg) }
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
