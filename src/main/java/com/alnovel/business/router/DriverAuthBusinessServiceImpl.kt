/*
 * Supplies driver-auth method services by looking up BaseDriverAuthCommonMethodImpl registrations
 * through the Router and wrapping the chosen one in a DriverAuthMethodServiceImpl.
 */
package com.alnovel.business.router

import com.cytavel.routerprotocol.service.driverauth.IDriverAuthBusinessService
import com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl
import com.cytavel.routerprotocol.service.driverauth.services.IDriverAuthMethodService
import com.sankuai.waimai.router.Router

class DriverAuthBusinessServiceImpl : IDriverAuthBusinessService {
    /**
     * Overwritten on every getDriverAuthMethodService call, so it holds the most recent lookup
     * result, which may be null.
     */
    var commonMethod: BaseDriverAuthCommonMethodImpl? = null

    // Prefers an implementation that cannot be overridden, otherwise falls back to an overridable one
    private fun getCommonMethodImpl(): BaseDriverAuthCommonMethodImpl? {
        val methodImpl = Router.getAllServices(BaseDriverAuthCommonMethodImpl::class.java) ?: return null
        // When several implementations qualify, the first in the returned list wins. The result is
        // null when the list is empty.
        return methodImpl.firstOrNull { !it.canOverride() } ?: methodImpl.firstOrNull { it.canOverride() }
    }

    override fun getDriverAuthMethodService(): IDriverAuthMethodService? {
        commonMethod = getCommonMethodImpl()
        // A new wrapper is built on each call, even when no implementation was found.
        return DriverAuthMethodServiceImpl(commonMethod)
    }
}
