/*
 * Loads the user's saved home and company addresses from HitchCommonRepo on the presenter's
 * coroutine, converts them to SearchHisInfo and pushes them to the view. Setting either address
 * opens the search screen with its own request code. When that screen returns RESULT_OK for one of
 * those codes, onActivityResult reloads the data without the loading view.
 */
package com.cytavel.hitch.business.searchaddress.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.model.entity.FrequentAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

import kotlinx.coroutines.launch

class FrequentAddressPresenterImpl(context: Context, var view: FrequentAddressPresenter.View?) :
        AbstractMustLoginPresenter(context, view), FrequentAddressPresenter {
    companion object {
        /**
         * The request codes let onActivityResult tell this presenter's picker results apart from
         * others.
         */
        private const val HOME_REQUEST_CODE = 256
        private const val COMPANY_REQUEST_CODE = 257
    }

    override fun loadData(needShowLoading: Boolean) {
        if (needShowLoading) view?.showLoading()
        coroutine.launch {
            val result = HitchCommonRepo.getFrequentAddress(this@FrequentAddressPresenterImpl)
            if (result.isSuccess) {
                view?.hideLoading()
                // If the data exists but both addresses are null, the view gets no show call at
                // all, not even showEmptyAddress.
                if (result.data == null) {
                    view?.showEmptyAddress()
                } else {
                    result.data?.homeAddress?.let {
                        view?.showHomeAddress(it.convert())
                    }
                    result.data?.companyAddress?.let {
                        view?.showCompanyAddress(it.convert())
                    }
                }
            }
        }
    }

    private fun FrequentAddress.convert(): SearchHisInfo {
        return SearchHisInfo().also {
            it.adCode = adCode
            it.cityCode = cityCode
            it.lat = lat?.toDouble() ?: 0.0
            it.lng = lon?.toDouble() ?: 0.0
            it.name = shortAddr
            it.address = longAddr
            it.poiId = poiId
        }
    }

    override fun setHomeAddress() {
        coroutine.launch {
            // The context must be an Activity, or this cast throws a ClassCastException.
            SearchAddressManager.startSearchActivity(context as Activity, SearchType.HOME.type, "", HOME_REQUEST_CODE, source = 3, fromType = 4)
        }
    }

    override fun setCompanyAddress() {
        coroutine.launch {
            SearchAddressManager.startSearchActivity(context as Activity, SearchType.COMPANY.type, "", COMPANY_REQUEST_CODE, source = 3, fromType = 4)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other code, or any result other than RESULT_OK, such as a cancelled picker, leaves
        // the shown addresses unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode in listOf(HOME_REQUEST_CODE, COMPANY_REQUEST_CODE)) {
            loadData(false)
        }
    }


}
