/*
 * Declares the map, navigation-state and page-registration operations that an order detail screen
 * implementation must provide.
 */
package com.cytavel.hitch.business.order.details.pool

interface IHitchDriverPoolAfterOrderDetail {
    fun registerCtiPage()
    fun hasPackageOrderJourney(id: String): Boolean
    fun setMapMode()
    fun refreshMap()
    fun hideMapOverlay()
    fun setMapPadding(top: Int, bottom: Int, left: Int, right: Int)
    fun getNaviState(): Int
}
