package com.cytavel.ads.config

/** The app's login, for the ads that need a signed-in user. */
interface IOnAdsHandler {
    fun hasLogin(): Boolean

    fun gotoLogin(callback: IOnLoginCallback)
}
