package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckResult

/**
 * Deletion of an account the user is not signed in to: the rules page asks for its hint first, then
 * checks the account by phone number (or by its encrypted id) on the user's tap.
 */
interface OfflineDeleteAccountCheckInitPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showSubmitHint(text: String?)
    }

    fun checkInit()

    fun checkByPhoneNumber(phoneNumber: String, checkResult: DeleteAccountCheckResult?)

    fun checkByEncryptUid(phoneNumber: String, encryptUid: String, checkResult: DeleteAccountCheckResult?)
}
