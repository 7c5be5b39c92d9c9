/*
 * Builds one ApiService lazily on the first getService call and returns that same instance every
 * time.
 */
package com.cytavel.rewardad.service.api

/**
 * Title: ServiceFactory
 * Description:  服务工厂类
 */
object ServiceFactory {

    private val apiService by lazy { createApiService() }

    fun getService(): ApiService {
        return apiService
    }
}
