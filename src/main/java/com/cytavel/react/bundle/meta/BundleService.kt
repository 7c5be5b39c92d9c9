/*
 * Builds service proxies bound to the ECOTAXI business type through the shared FetchManager.
 */
package com.cytavel.react.bundle.meta

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

class BundleService {

  companion object {
    /**
     * Reified T lets the call site name the interface, as in createService<BundleApiService>().
     */
    inline fun <reified T> createService(): T {
      return FetchManager.getInstance()
          .loadBizType(BizTypeEnum.ECOTAXI.bizType)
          .create(T::class.java)
    }
  }
}
