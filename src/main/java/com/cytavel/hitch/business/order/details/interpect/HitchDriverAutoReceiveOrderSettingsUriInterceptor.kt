package com.cytavel.hitch.business.order.details.interpect

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * Interceptor of the route AutoReceiveOrderPage (the driver's auto-receive settings, which reads its query itself). The tree names no condition for
 * it (no caller, page or comment), so every request goes on to the page.
 */
class HitchDriverAutoReceiveOrderSettingsUriInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        callback.onNext()
    }
}
