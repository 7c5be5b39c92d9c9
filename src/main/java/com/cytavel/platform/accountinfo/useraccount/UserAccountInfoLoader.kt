/*
 * Loads the user account info for the cache base class in the same way as the autopay loader, but
 * with a cache time of 5000. Once the response arrives, a successful result whose account status
 * is neither -2 nor -1 clears the stored deposit success preferences. A failed load, or a status
 * of -2 or -1, leaves them untouched. The result is then returned unchanged.
 */
package com.cytavel.platform.accountinfo.useraccount

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.accountinfo.BaseCacheUserInfo
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.net.UserInfoService
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.publicbundle.sp.SPHandle

object UserAccountInfoLoader : BaseCacheUserInfo<UserAccountInfo>() {

    override fun getCacheTime(): Int = 5000

    override suspend fun connect(context: Context): HiResponse<UserAccountInfo> {
        val request =
            UserInfoNetClient.createService(UserInfoService::class.java)
                .getUserAccountInfo(
                    UserAccountRequest().apply {
                        adCode = LocationManager.getInstance().curAdCode
                        cityCode = LocationManager.getInstance().curCityCode
                    }
                )
        val result = request.await()
        // Statuses other than -2 and -1 reset the stored deposit success state
        if (result.isSuccess && result.data!!.accountStatus != -2 && result.data!!.accountStatus != -1) {
            // The clear finishes before the result is handed back to the base class.
            SPHandle.getInstance(context, "sp_last_deposit_success").clear()
        }
        return result
    }
}
