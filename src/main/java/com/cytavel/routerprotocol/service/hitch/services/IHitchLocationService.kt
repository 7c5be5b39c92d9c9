package com.cytavel.routerprotocol.service.hitch.services

/**
 * Location reporting of the hitch journeys in progress, started from the home pages.
 */
interface IHitchLocationService {

    /**
     * Starts reporting unless it already runs.
     */
    fun startLocation()
}
