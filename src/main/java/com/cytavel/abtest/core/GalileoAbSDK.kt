/*
 * Sends A/B experiment requests and feedback through one Retrofit AbService, which is built in
 * init with a base URL chosen by envTag. Results come back in three ways: a suspend call, an
 * OnResult callback, or a lambda. The lambda form passes its result through the callback form.
 * Only the suspend methods copy location data from InitDataHolder.config into the request before
 * sending it.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.config.InitDataHolder
import com.cytavel.abtest.core.net.AbService
import com.cytavel.abtest.core.net.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GalileoAbSDK(envTag: String) {
  private val service: AbService

  init {
    val provider: NetworkingProvider = object : NetworkingProvider {
      override fun url(): String {
        // The stand-in backend, where one runs, takes every environment's place
        System.getProperty("cytavel.backend")?.let { return it }
        // Base URL for the environment tag, falling back to "pro"
        val urls = Config.baseUrls
        // If envTag is not a key in Config.baseUrls, the "pro" entry is used instead; for example,
        // a "test" tag with no entry resolves to urls["pro"]. If "pro" is missing too, the !!
        // below throws a NullPointerException.
        var baseUrl = urls[envTag]
        if (baseUrl == null) {
          baseUrl = urls["pro"]
        }
        return baseUrl!!
      }

      override fun onTestFailed() {
      }
    }
    // The service is created once per instance and shared by every request method below.
    service = Fetch.getRetrofit(provider).create(AbService::class.java)
  }


  suspend fun getAbTestResult(request: AbRequest): HiResponse<List<Experiment>> {
    // Each location field falls back to "" or 0.0 when config or locationInfo is null. It
    // overwrites any value the caller set, so a null config sends lat 0.0 and lng 0.0.
    request.adCode = InitDataHolder.config?.locationInfo?.getAdCode()?:""
    request.cityCode = InitDataHolder.config?.locationInfo?.getCityCode()?:""
    request.lat = InitDataHolder.config?.locationInfo?.getLatitude()?:0.0
    request.lng = InitDataHolder.config?.locationInfo?.getLongitude()?:0.0
    // The HiResponse is returned as received, without checking whether it succeeded.
    return service.getAbTestResult(request).await()
  }

  fun getAbTestResult(request: AbRequest, onResult: OnResult<List<Experiment>>) {
    // The call is enqueued asynchronously, and the request is sent with whatever location fields
    // the caller set.
    service.getAbTestResult(request).enqueue(object : Callback<HiResponse<List<Experiment>>> {
      override fun onFailure(call: Call<HiResponse<List<Experiment>>>, t: Throwable) {
        com.talrelia.cknetworking.logger.Logger.d("abtest", "onFailure")
        onResult.onResult(null)
      }

      override fun onResponse(
        call: Call<HiResponse<List<Experiment>>>,
        response: Response<HiResponse<List<Experiment>>>
      ) {

        val isSuccessful = response.isSuccessful
        com.talrelia.cknetworking.logger.Logger.d("abtest", "onResponse , $isSuccessful");
        // onResult gets null on a transport failure or a non-2xx status. Otherwise it gets the
        // body's data, which can itself be null.
        onResult.onResult(if (isSuccessful) response.body()?.data else null)
      }

    })
  }

  /**
   * Wraps the lambda in an OnResult so it shares the callback path above.
   */
  fun getAbTestResult(request: AbRequest, onResult: (List<Experiment>?) -> Unit) {
    getAbTestResult(request, object : OnResult<List<Experiment>> {
      override fun onResult(data: List<Experiment>?) {
        onResult.invoke(data)
      }
    })
  }

  /**
   *
   * AB 实验结果获取,单次实验结果获取方法
   */
  suspend fun getAbTestResultSingle(request: AbRequest): ExperimentRespInfo  {
    request.adCode = InitDataHolder.config?.locationInfo?.getAdCode()?:""
    request.cityCode = InitDataHolder.config?.locationInfo?.getCityCode()?:""
    request.lat = InitDataHolder.config?.locationInfo?.getLatitude()?:0.0
    request.lng = InitDataHolder.config?.locationInfo?.getLongitude()?:0.0
    val response =service.getAbTestResultSingle(request).await()
    val ret = ExperimentRespInfo()
    // The code is always copied. experiment is set only when isSuccess is true, and msg only when
    // it is false.
    ret.code = response.code
    if(response.isSuccess){
      ret.experiment = response.data
    }else{
      ret.msg = response.msg
    }
    return ret
  }
  /**
   *
   * 实验日志提交接口
   */
  suspend fun feedbackAbTestResult(request: AbFeedbackRequest) : String? {
    val response = service.feedback(request).await()
    // Gives null whenever isSuccess is false, so a failure looks the same as a successful reply
    // with null data.
    return if(response.isSuccess) response.data else null
  }
}
