/*
 * Builds the version-check request from app configuration and caller parameters, sends it through
 * the shared Retrofit instance, and reduces every outcome to one callback. InitDataHolder must
 * already hold appConfig and context before asyncPost runs. Transport failures reach onError with
 * their throwable. Every other failure reaches onError(null), including a missing Retrofit, a
 * non-2xx status, an empty body, a nonzero code or null data.
 */
package com.cytavel.versionupdate.module.httpservice

import com.google.gson.Gson
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.RequestModel
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @see IHttpUpdateService
 */
class HttpUpdateService : IHttpUpdateService {

    override fun asyncGet(params: Map<String, Any?>?, callBack: IHttpUpdateService.Callback) {

    }

    override fun asyncPost(params: Map<String, Any?>?, callBack: IHttpUpdateService.Callback) {
        // Only BusinessType is copied into the request tag; any other key in params is ignored
        // except userId below.
        val buisnessParams = mutableMapOf<String, Any>()
        params?.get("BusinessType")?.let {
            buisnessParams["BusinessType"] = it
        }
        // Missing app info falls back to "0" for systemCode and to empty strings elsewhere, so the
        // request is always built even without appInfo.
        val requestModel = RequestModel(
            systemCode = InitDataHolder.appConfig.appInfo?.systemCode?: "0",
            appVersion = UpdateUtils.getAppVersionName(InitDataHolder.context) ?: "",
            sourceId = InitDataHolder.appConfig.appInfo?.sourceId ?: "",
            adCode = InitDataHolder.appConfig.appInfo?.adCode ?: "",
            cdCode = InitDataHolder.appConfig.appInfo?.cityCode ?: "",
            cityGuid = InitDataHolder.appConfig.appInfo?.cityGuid ?: "",
            tag = buisnessParams,
            userId = params?.get("userId") as String?,
            testId = GraynessRecord.fetchTestId(InitDataHolder.context)
        ).also {
            it.deviceAbi = InitDataHolder.appConfig.deviceAbi
        }
        HiLogger.log("HttpUpdateService,", Gson().toJson(requestModel))
        InitDataHolder.appConfig.retrofit?.let {
            it.create(AppUpdateNetService::class.java).getVersionUpdateInfo(requestModel).enqueue(object : Callback<HiResponse<UpdateInfo>> {
                override fun onFailure(call: Call<HiResponse<UpdateInfo>>, t: Throwable) {
                    callBack.onError(t)
                }

                override fun onResponse(
                    call: Call<HiResponse<UpdateInfo>>,
                    response: Response<HiResponse<UpdateInfo>>
                ) {
                    // Success needs all of HTTP 2xx, a non-null body, code 0 and non-null data;
                    // for example a 200 with code 1 still ends in onError(null).
                    if (response.isSuccessful && response.body() != null) {
                        response.body()?.let { res ->
                            if (res.code == 0 && res.data != null) {
                                callBack.onSuccess(res.data)
                            } else {
                                callBack.onError(null)
                            }
                        }
                    } else {
                        callBack.onError(null)
                    }
                }
            })
        } ?: callBack.onError(null)
    }


}
