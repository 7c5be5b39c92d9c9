package com.cytavel.userbundle.business.login.wechatlogin.presenter

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter

/**
 * Starts a WeChat login and reports each step through WeChatLoginResult rather than through a
 * view callback.
 */
interface WeChatLoginPresenter {

    /**
     * 微信登录
     * @param action 微信登录参数
     * @param result 登录结果
     */
    fun weChatLogin(action: WeChatLoginAction?, result: WeChatLoginResult?)


    /**
     * Redeclares the inherited finish so this view exposes it directly.
     */
    interface View : ILoginCheck.View, NewLoginPresenter.View {
        /**
         * 界面退出
         */
        override fun finish()
    }

    /**
     * Each step of the request: onStart before it goes out, onResult with every answer, then
     * onSuccess or onFail by the answer's isSuccess.
     */
    interface WeChatLoginResult {
        fun onStart()

        fun onResult(resp: HiResponse<LoginInfo>?)

        fun onFail(resp: HiResponse<LoginInfo>?)

        fun onSuccess(resp: HiResponse<LoginInfo>?)
    }

}
