package com.cytavel.poi.business.search.view.addresssearch

/**
 * What the user does in the address search bar. A position is 0 for the page's address input and
 * n for the n-th waypoint input.
 */
interface AddressSearchViewListener {
    fun onPoiSearchQueryChanged(newQuery: String, textSource: Int)
    fun onPoiTextEditEnd(position: Int, changed: Boolean)
    fun onClearFocus(position: Int)
    fun onCitySearchQueryChanged(newQuery: String)
    fun onConfirmClick()
    fun onAddWaypointClick()
    fun onWaypointRemoved(position: Int)
    fun onStartEditPoi()
    fun onStartEditCity()
    fun onMapSelectClick()
    fun onClearButtonClicked(position: Int)
    fun onMoveWaypoint(fromPosition: Int, toPosition: Int)
}
