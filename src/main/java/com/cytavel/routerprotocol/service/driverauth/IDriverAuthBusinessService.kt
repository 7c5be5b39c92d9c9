/*
 * Hands out the driver-auth IDriverAuthMethodService; DriverAuthServiceManager fetches
 * implementations of this interface by name.
 */
package com.cytavel.routerprotocol.service.driverauth

import com.cytavel.routerprotocol.service.driverauth.services.IDriverAuthMethodService

interface IDriverAuthBusinessService {
    fun getDriverAuthMethodService(): IDriverAuthMethodService
}
