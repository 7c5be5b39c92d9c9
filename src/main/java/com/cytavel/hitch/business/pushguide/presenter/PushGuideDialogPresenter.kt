/*
 * Declares the push guide presenter contract, whose view shows the guide dialog and is told
 * whether the user is a driver.
 */
package com.cytavel.hitch.business.pushguide.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface PushGuideDialogPresenter : BasePresenter {
    fun checkShouldShowDialog()
    fun openPushSettings()
    fun dismissPushGuide()

    interface View : ErrorMessageView {
        fun showPushGuideDialog(isDriver: Boolean)
    }
}
