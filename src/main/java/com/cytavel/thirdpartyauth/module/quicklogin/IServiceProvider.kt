package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.listener.AuthListener

/** A carrier one-tap login SDK behind a QuickLoginPlatform: its start, login token and masked phone. */
interface IServiceProvider<T> {
    fun init(context: Context)

    fun getLoginToken(listener: AuthListener<T>)

    fun getPhoneInfo(listener: AuthListener<T>)
}
