package com.cytavel.logger.lifecycle

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.logger.entity.ApiRequest
import com.cytavel.logger.fetcher.HelloLogCore
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Hands out the record of a failed call, stamped with the page on top, and writes it to the "api"
 * log once it is filled. Each thread fills its own.
 */
object LifeCycleHelper {

    private val pending = ThreadLocal<ApiRequest>()

    @JvmStatic
    fun getApiRequest(): ApiRequest? {
        val request = ApiRequest()
        request.page = ActivityUtils.getTopActivity()?.javaClass?.simpleName ?: ""
        pending.set(request)
        return request
    }

    @JvmStatic
    fun flushApiRequest() {
        val request = pending.get() ?: return
        pending.remove()
        HelloLogCore.instance.log("api", JsonUtils.toJson(request))
    }
}
