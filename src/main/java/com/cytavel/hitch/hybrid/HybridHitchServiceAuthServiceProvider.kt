/*
 * Acts as a no-argument function that looks up the driver auth method service through the manager
 * on every call.
 */
package com.cytavel.hitch.hybrid

import com.cytavel.routerprotocol.service.driverauth.DriverAuthServiceManager
import com.cytavel.routerprotocol.service.driverauth.services.IDriverAuthMethodService

internal object HybridHitchServiceAuthServiceProvider : () -> IDriverAuthMethodService? {

    override fun invoke(): IDriverAuthMethodService? {
        // Yields null when no business service is available.
        return DriverAuthServiceManager.getDriverAuthBusinessService()?.getDriverAuthMethodService()
    }

}
