/*
 * Combines Retrofit and ad configuration with mutable state: an OkHttp client slot, a release
 * flag, bound ad info and a module-internal login handler.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.RetrofitConfig
import okhttp3.OkHttpClient

abstract class BaseAdsConfig : RetrofitConfig, AdsConfig {

    var client: OkHttpClient? = null

    var isRelease = false

    var adsInfo : AdsInfo? = null

    fun bindAdsInfo(adsInfo : AdsInfo){
        this.adsInfo = adsInfo
    }

    internal var loginHandler : IOnAdsHandler? = null

    fun bindLoginHandler(handler: IOnAdsHandler){
        this.loginHandler = handler
    }

}
