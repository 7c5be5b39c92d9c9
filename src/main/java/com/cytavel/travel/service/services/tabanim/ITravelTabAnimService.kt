package com.cytavel.travel.service.services.tabanim

/**
 * Router service that switches the travel tab's animation on or off.
 */
interface ITravelTabAnimService {
    fun setAnimEnabled(enabled: Boolean)
}
