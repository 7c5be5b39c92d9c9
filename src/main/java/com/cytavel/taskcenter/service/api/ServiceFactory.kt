/*
 * Creates the ApiService proxy through TaskNetClient only when apiService is first read.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.taskcenter.service.TaskNetClient

internal object ServiceFactory {
    private val apiServiceLazy: Lazy<ApiService> = lazy { TaskNetClient.createService(ApiService::class.java) }

    val apiService by apiServiceLazy
}
