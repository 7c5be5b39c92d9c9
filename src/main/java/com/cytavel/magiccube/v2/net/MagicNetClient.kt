package com.cytavel.magiccube.v2.net

import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The gateway requests of a card's script (the ajax bridge): [action] of the gateway module [module]. */
object MagicNetClient {

    interface IMagicFetch {
        @POST(".")
        fun fetch(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<HiResponse<Any>>
    }

    suspend fun post(module: String, action: String, params: Map<String, Any?>): HiResponse<Any> {
        val body = HashMap(params).apply { put("action", action) }
        return FetchManager.getInstance().loadBizType(module).create(IMagicFetch::class.java).fetch(body).await()
    }
}
