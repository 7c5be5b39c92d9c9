/*
 * Presenter that fetches xTab page info from the market repo inside a coroutine and forwards the
 * tab URL to its view when the call succeeds.
 */
package com.cytavel.hitch.business.main.xtab.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchMarketRepo

import kotlinx.coroutines.launch

class HitchXTabPresenterImpl(context: Context,
                             var view: HitchXTabPresenter.View) : AbstractMustLoginPresenter(context, view), HitchXTabPresenter {

    override fun loadXTabPageInfo() {
        // Runs in the coroutine scope inherited from AbstractMustLoginPresenter.
        coroutine.launch {
            val response = HitchMarketRepo.getXTabPageInfo(this@HitchXTabPresenterImpl)
            // A failed response makes no view call here.
            if (response.isSuccess()) {
                // Null data or a null tabUrl leaves the view untouched.
                response.data?.tabUrl?.let { view.showTabUrl(it) }
            }
        }
    }

}
