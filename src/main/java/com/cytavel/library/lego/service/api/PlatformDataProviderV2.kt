package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.IDataProviderExtension
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Loads a Lego page's modules from the platform gateway (ComposeRequest), with the page's extra
 * parameters and the user's place. Without a context nothing is requested.
 */
class PlatformDataProviderV2(private val context: Context?) : IDataProvider, IDataProviderExtension {

    private val params = HashMap<String, Any?>()

    private val coroutineSupport by lazy { CoroutineSupport() }

    fun addParam(key: String, value: Any?): PlatformDataProviderV2 {
        params[key] = value
        return this
    }

    fun addParams(params: Map<String, Any?>?): PlatformDataProviderV2 {
        params?.let { this.params.putAll(it) }
        return this
    }

    /** The same as [addParam], in the builder form pages use. */
    fun with(key: String, value: Any?): PlatformDataProviderV2 = addParam(key, value)

    override fun putExtras(extras: Map<String, Any?>?) {
        addParams(extras)
    }

    override fun putExtra(key: String, value: Any?) {
        addParam(key, value)
    }

    override fun loadData(param: RequestParam?, callback: IDataProvider.DataCallback) {
        context ?: return
        val request = ComposeRequest(param?.pageKey)
        request.moduleKey = param?.moduleKeys
        request.params = HashMap(params)
        try {
            request.uid = DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""
        } catch (e: Exception) {
        }
        val location = LocationManager.getInstance()
        location.curLatLng?.let {
            request.lat = it.latitude.toString()
            request.lng = it.longitude.toString()
        }
        request.originCityCode = location.curCityCode ?: ""
        request.originAdCode = location.curAdCode ?: ""
        request.cityCode = location.curCityCode ?: ""
        request.adCode = location.curAdCode ?: ""
        coroutineSupport.launch {
            val response = try {
                FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
                    .create(LegoService::class.java).compose(request).await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                callback.onFailure(-1, e.message)
                return@launch
            }
            if (response.isSuccess) {
                callback.onSuccess(response.data ?: emptyList())
            } else {
                callback.onFailure(response.code, response.msg)
            }
        }
    }

    override fun onDestroy() {
        coroutineSupport.destroy()
    }
}
