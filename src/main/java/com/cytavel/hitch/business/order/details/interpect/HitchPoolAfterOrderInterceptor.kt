/*
 * Router interceptor that, when the request URI has isSingleTask set to true, adds single-top and
 * clear-top activity flags and then always passes the request on to the next interceptor.
 */
package com.cytavel.hitch.business.order.details.interpect

import android.content.Intent
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

class HitchPoolAfterOrderInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        if (request.getUri().getBooleanQueryParameter("isSingleTask", false)) {
            // ORs the new flags onto any flags already stored under that key, so earlier flags are
            // kept.
            request.setIntentFlags(
                request.getIntField("com.sankuai.waimai.router.activity.flags", 0) or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        }
        callback.onNext()
    }
}
