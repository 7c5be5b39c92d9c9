/*
 * Exposes the passenger-side method service, reached through
 * EcoPaxServiceManager.getPaxBusinessService.
 */
package com.cytavel.routerprotocol.service.ecopax

import com.cytavel.routerprotocol.service.ecopax.services.IEcoPaxMethodService

/**
 * 乘客端 Business Service
 *
 */
interface IEcoPaxBusinessService {

    fun getMethodService() : IEcoPaxMethodService

}
