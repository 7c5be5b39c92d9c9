package com.cytavel.userbundle.business.login.wechatlogin.presenter

import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.NewLoginPresenter

/**
 * Starts a WeChat login and reports the outcome through WeChatLoginResult rather than through a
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
     * Both callbacks get the response code and the returned login info, on failure as well as on
     * success.
     */
    interface WeChatLoginResult {
        /**
         * 登录成功
         *
         * @param code 返回码
         * @param loginInfo 返回信息
         */
        fun onLoginSuccess(code: Int, loginInfo: LoginInfo)

        /**
         * 登录失败
         *
         * @param code 返回码
         * @param loginInfo 返回信息
         */
        fun onLoginFailed(code: Int, loginInfo: LoginInfo)
    }

}
