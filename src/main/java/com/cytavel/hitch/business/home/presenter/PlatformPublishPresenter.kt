/*
 * Contract for the platform publish page: the presenter takes a location and a keyword and asks
 * for a recommended address. The view shows a title, an end address that can be null, and an open
 * status.
 */
package com.cytavel.hitch.business.home.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.passenger.model.api.StartAddress

/**
 * 平台发布
 */
interface PlatformPublishPresenter:BasePresenter {
    interface View {


        fun showTitle(title: String)

        fun showEndRecommendAddress(address: StartAddress?)

        fun openStatus(status: Boolean)

    }

    fun requestRecommendAddress()

    fun setLocation(latLng: LatLng)

    fun setKeyword(title: String)
}
