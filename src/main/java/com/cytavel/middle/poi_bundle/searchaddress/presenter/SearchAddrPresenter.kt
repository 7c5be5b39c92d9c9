/*
 * Defines the contract between the address-search presenter and its host screen. The presenter
 * takes the launch intent and activity results. The view can finish, return a result either as a
 * PoiResultEvent or as a plain SearchResultItem, and show errors.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface SearchAddrPresenter : BasePresenter {

    fun handleIntent(intent: Intent)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    interface View : ErrorMessageView {

        fun finish()

        fun setResult(poiResultEvent: PoiResultEvent)

        fun setResult(searchResult: SearchResultItem)
    }
}
