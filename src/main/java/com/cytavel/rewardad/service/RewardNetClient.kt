/*
 * Suspend extensions that await a Deferred or a Retrofit Call through awaitHiResponse, pass the
 * optional ApiCallback along, and return the awaited result to the caller.
 */
package com.cytavel.rewardad.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.Deferred
import retrofit2.Call

suspend fun <T> Deferred<HiResponse<T>>.awaitDeferredResponse(
    callback: ApiCallback? = null,
    tag: String
): HiResponse<T> {
    val start = System.currentTimeMillis()
    return awaitHiResponse(callback)
}

suspend fun <T> Call<T>.awaitCallResponse(
    callback: ApiCallback? = null,
    tag: String
): T {
    val start = System.currentTimeMillis()
    return awaitHiResponse(callback).apply {
        if (this is HiResponse<*>) {
        }
    }
}
