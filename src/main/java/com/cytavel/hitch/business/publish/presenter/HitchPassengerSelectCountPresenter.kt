/*
 * Declares a presenter with nothing beyond BasePresenter, whose View combines error, loading and
 * message display without adding members.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface HitchPassengerSelectCountPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView {
    }
}
