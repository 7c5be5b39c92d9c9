/*
 * Defines the contract for a map-based address picker. The presenter loads the map, changes the
 * zoom and locates the user. The View shows POIs and addresses, reports when the map is ready or
 * moved, and gives its current zoom.
 */
package com.cytavel.hitch.business.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface SearchAddrMapPresenter : BasePresenter {
    fun loadMap()

    fun changeZoomLevel(oldZoom: Int)

    fun locateCurrentPosition()

    interface View : BaseView, ErrorMessageView {
        fun showPoiById(poiId: Long)

        fun showAddress(address: String)

        fun showCityAddress(city: String, address: String)

        fun onMapReady()

        fun onMapMoved()

        fun getZoomLevel(): Int
    }
}
