/*
 * The entry contract of the transit code module, handing out the service that holds its methods.
 */
package com.cytavel.routerprotocol.service.transitcodebundle

import com.cytavel.routerprotocol.service.transitcodebundle.services.ITransitCodeMethodService

interface ITransitCodeBusinessService {

    fun getMethodService(): ITransitCodeMethodService

}
