/*
 * Fetches the user's Zmxy account info over the network for the shared cached-loader base class,
 * sending the current adCode and cityCode from LocationManager with each request. connect builds
 * the request, calls the service and awaits its HiResponse, while getCacheTime supplies the cache
 * time the base class reads.
 */
package com.cytavel.platform.accountinfo.userzmxy

import android.content.Context

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest

object UserZmxyAccountInfoLoader : BaseCacheUserInfo<UserZmxyAccountInfo>() {

    override suspend fun connect(context: Context): HiResponse<UserZmxyAccountInfo> {
        val service = UserInfoNetClient.createService(UserInfoService::class.java)
        val request = UserZmxyAccountRequest().apply {
            adCode = LocationManager.getInstance().curAdCode
            cityCode = LocationManager.getInstance().curCityCode
        }
        val deferred = service.getUserZmxyAccount(request)
        return deferred.await()
    }

    override fun getCacheTime(): Int {
        // 5 * 1000 = 5000, more than the 2 * 1000 = 2000 used by both wallet loaders.
        return 5 * 1000
    }
}
