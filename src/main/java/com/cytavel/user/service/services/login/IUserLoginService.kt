package com.cytavel.user.service.services.login

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.login.model.LoginParams

/**
 * The user module's popup login, started with the caller's login params.
 */
interface IUserLoginService {

    fun startLogin(context: Context, loginParams: LoginParams)

    fun startLoginInActivity(activity: Activity, loginParams: LoginParams)
}
