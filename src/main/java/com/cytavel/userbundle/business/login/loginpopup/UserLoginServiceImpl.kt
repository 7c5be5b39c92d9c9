package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.login.IUserLoginService
import com.cytavel.user.service.services.login.model.LoginParams
import com.sankuai.waimai.router.annotation.RouterService

/**
 * The user module's login service: opens the login popup with the caller's params.
 */
@RouterService(interfaces = [IUserLoginService::class], singleton = true)
class UserLoginServiceImpl : IUserLoginService {

    override fun startLogin(context: Context, loginParams: LoginParams) {
        LoginPopupHelper(context, loginParams).launchLoginPopup()
    }

    override fun startLoginInActivity(activity: Activity, loginParams: LoginParams) {
        LoginPopupHelper(activity, loginParams).launchLoginPopup()
    }
}
