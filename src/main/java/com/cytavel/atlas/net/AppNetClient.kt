/*
 * Builds service implementations through the gateway fetch manager's platform business type.
 */
package com.cytavel.atlas.net

import com.cytavel.gateway.FetchManager

object AppNetClient {

    fun <T> createService(serviceClass: Class<T>): T =
        FetchManager.getInstance().loadBizType("platform").create(serviceClass)
}
