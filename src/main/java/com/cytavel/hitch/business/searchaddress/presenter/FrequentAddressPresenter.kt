/*
 * Defines the contract between the frequent-address screen and its presenter. The presenter loads
 * the home and company addresses and opens a picker for each one, and the View shows them.
 */
package com.cytavel.hitch.business.searchaddress.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

interface FrequentAddressPresenter : BasePresenter {
    /**
     * Defaults to true; pass false to refresh without the loading view.
     */
    fun loadData(needShowLoading: Boolean = true)

    fun setHomeAddress()

    fun setCompanyAddress()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    interface View : ErrorMessageView, LoadingView {
        fun showHomeAddress(address: SearchHisInfo)

        fun showCompanyAddress(address: SearchHisInfo)

        fun showEmptyAddress()
    }
}
