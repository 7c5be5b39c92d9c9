/*
 * A suspending query for transit card information; the result may be null.
 */
package com.cytavel.routerprotocol.service.transitcodebundle.services

import com.cytavel.routerprotocol.service.transitcodebundle.services.model.TransitCardsInfo

interface ITransitCodeMethodService {

    suspend fun queryCards(): TransitCardsInfo?

}
