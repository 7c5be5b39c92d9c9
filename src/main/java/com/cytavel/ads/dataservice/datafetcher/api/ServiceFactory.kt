/*
 * Creates each API service on first access, then reuses that instance.
 */
package com.cytavel.ads.dataservice.datafetcher.api

object ServiceFactory {

    //广告服务接口
    val apiService: ApiService by lazy {
        createApiService()
    }

    val downloadService: ApiService by lazy {
        createDownloadService()
    }

}
