package com.cytavel.userbundle.business.login.allogin.controler

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/** The view must also be an ErrorMessageView, as for WeChatLoginPresenterImpl. */
class AlLoginImpl(context: Context, view: ILoginCheck.View) :
    AbstractMustLoginPresenter(context, view as ErrorMessageView), AlLoginI {

    override fun aliLogin(action: LoginAuthAction, result: AlLoginI.AlLoginResult?) {
        result?.onStart()
        coroutine.launch {
            val resp = UserNetClient.createPlatformService(LoginService::class.java).aliLogin(action).await()
            result?.onResult(resp)
            if (resp.isSuccess) {
                result?.onSuccess(resp)
            } else {
                result?.onFail(resp)
            }
        }
    }
}
