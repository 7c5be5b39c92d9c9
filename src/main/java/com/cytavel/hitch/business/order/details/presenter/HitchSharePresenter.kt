package com.cytavel.hitch.business.order.details.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface HitchSharePresenter : BasePresenter{

    /** Loads the share QR image of the order or route [guid] (of [guidType]) for sending to friends. */
    fun loadBase64ImageForFriends(guid: String, guidType: Int)

    interface View : ErrorMessageView, LoadingView, MessageView, BaseView {

        /**
         * The presenter hands the view a ready share URL.
         */
        fun showShareUrl(url:String)
    }

}
