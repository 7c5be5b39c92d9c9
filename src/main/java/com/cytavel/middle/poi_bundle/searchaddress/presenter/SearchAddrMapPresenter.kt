/*
 * Declares the contract between a map-based address search screen and its presenter. The View gets
 * callbacks for the top bubble, location failure, refresh animation start and stop, the initial
 * hint and bottom texts, and the address and top messages, and it reports its business type. The
 * presenter initialises, runs location and searches, clears history and exposes the search result
 * and parameter maps.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface SearchAddrMapPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView {
        fun onTopBobbleShow(show: Boolean)
        fun onLocationFail()
        fun startRefreshAnim()
        fun startRefreshAnimFormTime(time : Long)
        fun stopRefreshAnim()
        fun getBusinessType():Int
        fun onInitText(hint: String, bottomText: String)
        fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String)
        fun showTopMsg(topMsg:String)
    }


    fun init()
    fun startSearch(
            searchType: Int,
            searchHisInfo: SearchHisInfo?,
            cityInfo: CityInfo?,
            businessParams: Map<String, String>
    )
    fun startLocation()
    fun refreshLocation()
    fun stopRefresh()
    override fun onResume()
    fun clearHistory()
    fun getSearchResult():SearchResultItem?
    fun getCommonParams():HashMap<String, String>
    fun getExtraParams():HashMap<String, String>
}
