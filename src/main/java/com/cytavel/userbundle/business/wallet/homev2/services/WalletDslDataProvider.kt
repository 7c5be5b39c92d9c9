/*
 * Builds the wallet module request from the selected local city and the device location, then
 * fetches the module list. The public loadData fills the request, and the private overload
 * launches an IO coroutine. loadDataTask sends the call and switches to the main thread to report
 * success or failure through the callback. onDestroy destroys the lazily created coroutine
 * support.
 */
package com.cytavel.userbundle.business.wallet.homev2.services

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletDslDataProvider(private val context: Context?) : IDataProvider {

    companion object

    /**
     * Created on first use, by either loadData or onDestroy.
     */
    private val coroutineSupport by lazy {
        CoroutineSupport()
    }

    override fun loadData(param: RequestParam?, callback: IDataProvider.DataCallback) {
        // With no context the method returns without invoking the callback, so the caller receives
        // neither success nor failure.
        val localContext = context ?: return
        val localCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
        val localCityInfo = localCityInfoService?.getLocalCityInfo(localContext)
        val moduleDslRequest = ModuleDslRequest()
        // Without city info the codes fall back to empty strings and lat/lng stay null.
        moduleDslRequest.cityCode = localCityInfo?.cityCode ?: ""
        moduleDslRequest.adCode = localCityInfo?.adCode ?: ""
        moduleDslRequest.lat = localCityInfo?.latitude
        moduleDslRequest.lng = localCityInfo?.longitude
        // Origin codes come from the current device location, kept apart from the selected city
        // above.
        moduleDslRequest.originAdCode = LocationManager.getInstance().curAdCode
        moduleDslRequest.originCityCode = LocationManager.getInstance().curCityCode
        //判断是否有定位权限
        if (LocationManagerUtil.hasLocationPermission(localContext)) {
            //城市和定位城市一样，lat，lng找定位的
            if (moduleDslRequest.cityCode == moduleDslRequest.originCityCode) {
                // Only with location permission and a selected city equal to the located city are
                // the coordinates replaced by the device's current ones; otherwise the city info
                // coordinates stay.
                moduleDslRequest.lat = LocationManager.getInstance().curLatLng.latitude.toString()
                moduleDslRequest.lng = LocationManager.getInstance().curLatLng.longitude.toString()
            }
        }
        loadData(moduleDslRequest, callback)
    }

    private fun loadData(request: ModuleDslRequest, callBack: IDataProvider.DataCallback) {
        coroutineSupport.launch(Dispatchers.IO) {
            loadDataTask(request, callBack)
        }
    }

    /**
     * Sends the wallet data request and hands its modules, or the failure, to the callback on the
     * main thread.
     */
    private suspend fun loadDataTask(request: ModuleDslRequest, callBack: IDataProvider.DataCallback) {
        val response = try {
            UserNetClient.createPlatformService(WalletService::class.java).getWalletData(request).await()
        } catch (e: Exception) {
            // -1 is reported when the call throws, instead of a server response code.
            withContext(Dispatchers.Main) { callBack.onFailure(-1, e.message) }
            return
        }
        withContext(Dispatchers.Main) {
            if (response.isSuccess) {
                // A successful response with null data is delivered as an empty list.
                callBack.onSuccess(response.data ?: emptyList())
            } else {
                callBack.onFailure(response.code, response.msg)
            }
        }
    }

    fun getContext() = context

    override fun onDestroy() {
        // If no request ever ran, the lazy delegate creates the support here only to destroy it.
        coroutineSupport.destroy()
    }

}
