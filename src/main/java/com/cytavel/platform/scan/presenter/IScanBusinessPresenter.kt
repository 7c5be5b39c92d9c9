/*
 * Pairs a presenter that can be told to refresh with a view that shows errors, loading state and a
 * magic box built from a URL and request body.
 */
package com.cytavel.platform.scan.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface IScanBusinessPresenter : BasePresenter {

    interface IView: ErrorMessageView, LoadingView {
        fun loadMagicBox(url: String?, reqBody: Map<String, Any>?)
    }

    fun refresh()
}
