/*
 * Sends a WeChat login request in the presenter's coroutine scope and passes each stage to the
 * caller's WeChatLoginResult. The request goes through a LoginService built by UserNetClient, and
 * the awaited response's isSuccess picks the final callback.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

/**
 * The cast requires a passed view to also implement ErrorMessageView. Otherwise construction
 * throws ClassCastException. A popup with no view passes null.
 */
class WeChatLoginPresenterImpl(context: Context, view: ILoginCheck.View?) : AbstractMustLoginPresenter(context, view as ErrorMessageView?), WeChatLoginPresenter {


    override fun weChatLogin(action: WeChatLoginAction?, result: WeChatLoginPresenter.WeChatLoginResult?) {
        // Returns at once, and all callbacks run later inside this coroutine.
        coroutine.launch {
            // A null action ends the coroutine before onStart, so the listener gets no callback.
            if (action == null) {
                return@launch
            }
            result?.onStart()
            val resp = UserNetClient.createPlatformService(LoginService::class.java).weChatLogin(action).await()
            // Every response reaches onResult first, so a listener sees each answer twice: here
            // and in onSuccess or onFail.
            result?.onResult(resp)
            if (resp.isSuccess) {
                result?.onSuccess(resp)
            } else {
                result?.onFail(resp)
            }
        }
    }

}
