/*
 * Declares a presenter with no members beyond BasePresenter, paired with a view that has one
 * callback for the complaint entry.
 */
package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.details.model.entity.ComplainErr
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus

interface HitchMoreOperationPresent : BasePresenter{

    /**
     * Every parameter of showComplainText has a default except complainText, so callers can pass
     * only a text or add the status, the new-version flag and an error.
     */
    interface View : ErrorMessageView, LoadingView, MessageView, BaseView {
        /**
         * @description 显示投诉文字
         */
        fun showComplainText(complain: ComplainStatus? = null, complainText:String, complainVersionNew:Boolean = false,mComplainErr: ComplainErr? = null )


    }

}
