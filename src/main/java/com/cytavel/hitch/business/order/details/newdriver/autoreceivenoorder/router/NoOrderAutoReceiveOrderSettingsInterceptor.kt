package com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.router

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * Interceptor of the route /no_order_auto_receive_page (auto-receive settings of a driver without a journey). The tree names no condition for
 * it (no caller, page or comment), so every request goes on to the page.
 */
class NoOrderAutoReceiveOrderSettingsInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        callback.onNext()
    }
}
