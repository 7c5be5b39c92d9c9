package com.cytavel.travel.service

import com.cytavel.travel.service.services.TravelTab.TravelTabStyleService

/**
 * Entry to the travel module's services; hitch sets the travel tab style through it.
 */
object TravelModuleServiceManager {

    private val travelModuleService = TravelModuleService()

    @JvmStatic
    fun getTravelModuleService(): TravelModuleService = travelModuleService
}

class TravelModuleService {

    private val travelTabStyleService = TravelTabStyleService()

    fun getTravelTabStyleService(): TravelTabStyleService = travelTabStyleService
}
