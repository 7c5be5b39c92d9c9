package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.router

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * Interceptor of the route AutoReceiveOrderPage (auto-receive settings of a driver's journey). The tree names no condition for
 * it (no caller, page or comment), so every request goes on to the page.
 */
class HaveOrderAutoReceiveOrderSettingsInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        callback.onNext()
    }
}
