package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity

/**
 * Contract between the feedback business picker and its presenter.
 */
interface SelectBizPresenter : BasePresenter {

    /** Loads the feedback businesses; the one of the given type comes back selected. */
    fun loadBizList(type: Int)

    interface View : ErrorMessageView {
        fun showBizList(list: MutableList<BizEntity>)
    }
}
