package com.cytavel.hitch.business.modifyjourney.router

import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * Interceptor of the route pax_modify_journey (the passenger's modify-journey page). The tree names no condition for
 * it (no caller, page or comment), so every request goes on to the page.
 */
class HitchPaxModifyJourneyInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        callback.onNext()
    }
}
