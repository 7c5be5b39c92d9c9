package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Contract between the feedback page and its presenter.
 */
interface SuggestionPresenter : BasePresenter {

    fun initData(businessType: Int, businessName: String, labels: List<String>?, imagePath: String?)

    fun changeBusiness()

    fun updateBusiness(businessType: Int, businessName: String, labels: List<String>?)

    fun selectLabel(label: String, selected: Boolean)

    fun submit(content: String, imagePaths: List<String>)

    interface View : ErrorMessageView, LoadingView {
        fun setBusinessName(name: String)
        fun addImage(imagePath: String)
        fun startSelectBusiness(selectBusiness: Int)
        fun showLabels(labels: List<String>)
        fun onFinishRequested()
    }
}
