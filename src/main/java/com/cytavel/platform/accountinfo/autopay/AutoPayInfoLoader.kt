/*
 * Fetches the autopay info for the cache base class: connect builds an AutoPayRequest stamped with
 * the current ad code and city code from LocationManager, sends it through UserInfoService, and
 * suspends until the response arrives.
 */
package com.cytavel.platform.accountinfo.autopay

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.net.UserInfoService

object AutoPayInfoLoader : BaseCacheUserInfo<AutoPayInfo>() {

    override fun getCacheTime(): Int = 3000

    override suspend fun connect(context: Context): HiResponse<AutoPayInfo> {
        // UserInfoNetClient.setRetrofit must already have run, or createService throws on the
        // uninitialized lateinit field.
        val request = UserInfoNetClient.createService(UserInfoService::class.java).getAutoPayInfo(
            AutoPayRequest().apply {
                adCode = LocationManager.getInstance().curAdCode
                cityCode = LocationManager.getInstance().curCityCode
            }
        )
        return request.await()
    }
}
