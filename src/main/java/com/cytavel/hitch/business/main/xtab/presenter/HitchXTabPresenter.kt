/*
 * Contract between the xTab presenter and its view: the presenter loads page info, and the view
 * shows errors, loading state and the tab URL.
 */
package com.cytavel.hitch.business.main.xtab.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface HitchXTabPresenter : BasePresenter {

    fun loadXTabPageInfo()

    interface View : ErrorMessageView, LoadingView {
        fun showTabUrl(url: String?)
    }

}
