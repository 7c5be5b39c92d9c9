/*
 * Declares how the city picker loads cities and filters them by typed text. Results return through
 * the View as hot, open or filtered lists, and the View also reports errors.
 */
package com.cytavel.hitch.business.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.CityInfo

import java.util.ArrayList

interface SelectCityPresenter : BasePresenter {
    interface View : ErrorMessageView {

        fun showHotCities(cities: ArrayList<CityInfo>)

        fun showOpenCities(list: MutableList<CityInfo>)

        fun showFilteredCities(cityInfos: ArrayList<CityInfo>)
    }

    fun loadCities()

    fun filterCities(content: String, cityInfos: ArrayList<CityInfo>)
}
