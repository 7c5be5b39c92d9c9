package com.rentatix.sinan.engine

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * What the template engine is started with: the CDN client and base URL that template files are
 * read from, the gateway Retrofit for survey requests, and the handler that opens links.
 */
class Config private constructor(builder: Builder) {
    val okHttpClient: OkHttpClient = builder.okHttpClient ?: OkHttpClient()
    val platformRetrofit: Retrofit = builder.retrofit!!
    val templateBaseUrl: String = builder.baseUrl ?: ""
    val snLinkStarter: SNLinkStarter = builder.urlHandler!!

    class Builder {
        internal var okHttpClient: OkHttpClient? = null
        internal var retrofit: Retrofit? = null
        internal var baseUrl: String? = null
        internal var urlHandler: SNLinkStarter? = null

        fun okHttpClient(client: OkHttpClient) = apply { okHttpClient = client }
        fun retrofit(retrofit: Retrofit) = apply { this.retrofit = retrofit }
        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun urlHandler(handler: SNLinkStarter) = apply { urlHandler = handler }
        fun build() = Config(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
