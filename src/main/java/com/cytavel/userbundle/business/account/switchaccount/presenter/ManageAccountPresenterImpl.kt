/*
 * Implements the account-management presenter on top of AbstractPresenter, which supplies the
 * context that LoginInfoListSave needs.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

class ManageAccountPresenterImpl(context: Context,  val view: ManageAccountPresenter.View) :
    AbstractPresenter(context, view),
    ManageAccountPresenter {

    override fun saveLoginInfo(loginInfo: LoginInfo?) {
        // Removes the given entry from the stored login list, and a null entry is ignored.
        loginInfo?.let { LoginInfoListSave.removeLoginInfo(context, it) }
    }
}
