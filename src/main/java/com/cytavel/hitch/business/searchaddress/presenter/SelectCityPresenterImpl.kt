/*
 * Loads the city picker's data for one search type and filters cities by typed text. loadCities
 * starts two independent coroutines, so the open and hot lists may reach the View in either order.
 * A request whose result is not successful shows nothing for that list.
 */
package com.cytavel.hitch.business.searchaddress.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.utils.getCurrentCityCode

import java.util.ArrayList

import kotlinx.coroutines.launch

class SelectCityPresenterImpl(mContext: Context, view: SelectCityPresenter.View, var searchType: Int, var startCityCode: String?)
    : AbstractMustLoginPresenter(mContext, view), SelectCityPresenter {
    var mContext: Context = mContext
    var view: SelectCityPresenter.View = view

    /**
     * A city is kept when its name or its spelling contains the lowercased query. Null fields
     * never match. An empty query keeps every city that has a non-null name or spelling. The
     * method always returns a list, which may be empty.
     */
    private fun filterCities2(content: String, cityInfos: ArrayList<CityInfo>): ArrayList<CityInfo>? {
        val adapterList = ArrayList<CityInfo>()
        for (i in cityInfos) {
            if (i.cityName?.contains(content.lowercase()) == true || i.spelling?.contains(content.lowercase()) == true) {
                adapterList.add(i)
            }
        }
        return adapterList
    }

    override fun loadCities() {
        coroutine.launch {
            // Only START sends "1". END prefers the start city and falls back to
            // getCurrentCityCode() when startCityCode is null; every other type uses the current
            // city. This request's data goes to showOpenCities.
            var isHomeScreen = if (searchType == SearchType.START.type) "1" else "0"
            val cityCode = if (searchType == SearchType.END.type) {
                startCityCode ?: getCurrentCityCode()
            } else {
                getCurrentCityCode()
            }
            val result = HitchCommonRepo.getHotCity(cityCode, isHomeScreen, this@SelectCityPresenterImpl)
            if (result.isSuccess) {
                view.showOpenCities(result.data)
            }
        }

        coroutine.launch {
            if (searchType == SearchType.START.type) {
                val result = HitchCommonRepo.getStartCitys(this@SelectCityPresenterImpl)
                if (result.isSuccess) {
                    view.showHotCities(result.data.openCities ?: arrayListOf())
                }
            } else if (searchType == SearchType.EXPRESS_START.type) {
                val result = HitchCommonRepo.getExpressStartCity(this@SelectCityPresenterImpl)
                if (result.isSuccess) {
                    view.showHotCities(result.data.openCities ?: arrayListOf())
                }
            } else {
                // Any type other than START and EXPRESS_START, END included, lands here and reads
                // the cities field rather than openCities.
                val result = HitchCommonRepo.getEndCity(this@SelectCityPresenterImpl)
                if (result.isSuccess) {
                    view.showHotCities(result.data.cities ?: arrayListOf())
                }
            }
        }
    }

    override fun filterCities(content: String, cityInfos: ArrayList<CityInfo>) {
        // An empty source list skips filtering and shows an empty result.
        if (cityInfos.isEmpty()) {
            view.showFilteredCities(arrayListOf())
        } else {
            val filterList = filterCities2(content, cityInfos)
            view.showFilteredCities(filterList ?: arrayListOf())
        }
    }
}
