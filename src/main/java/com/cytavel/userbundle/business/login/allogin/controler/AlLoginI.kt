package com.cytavel.userbundle.business.login.allogin.controler

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/** Logs in with an Alipay auth and reports each step of the request through AlLoginResult. */
interface AlLoginI {

    fun aliLogin(action: LoginAuthAction, result: AlLoginResult?)

    interface AlLoginResult {
        fun onStart()

        /** Every answer, whatever its outcome, before onSuccess or onFail. */
        fun onResult(resp: HiResponse<LoginInfo>?)

        fun onFail(resp: HiResponse<LoginInfo>?)

        fun onSuccess(resp: HiResponse<LoginInfo>?)
    }
}
