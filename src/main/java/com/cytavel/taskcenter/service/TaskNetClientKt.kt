/*
 * Suspending wrappers that await a Deferred or a Retrofit Call with the networking library's await
 * helpers and return the result as they get it, passing the optional callback through.
 */
@file:JvmName("TaskNetClientKt")

package com.cytavel.taskcenter.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitExt
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiCallback

import kotlinx.coroutines.Deferred

import retrofit2.Call

/**
 * The result comes from awaitExt and may be null.
 */
suspend fun <T> Deferred<HiResponse<T>?>.awaitHiResponseDeferWrapper(callback: ApiCallback? = null, tag: String): HiResponse<T>? {
    val start = System.currentTimeMillis()
    val response = awaitExt(callback)
    return response
}

/**
 * The return type is the Call's own type T, so for fetchTaskList the caller gets the HiResponse
 * itself.
 */
suspend fun <T> Call<T>.awaitHiResponseWrapper(callback: ApiCallback? = null, tag: String): T {
    val start = System.currentTimeMillis()
    val response = awaitHiResponse(callback)
    val isHiResponse = response is HiResponse<*>
    return response
}
