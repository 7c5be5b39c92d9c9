/*
 * Hands out the POI module's Retrofit services, each built by HLPHPOINetClient under the HITCH
 * business type.
 */
package com.cytavel.poi.data.net

import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressService
import com.cytavel.poi.data.business.search.repo.HLPHPOICityService
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchService

/**
 * POI模块 网络工具类
 */
object HLPHPOINet {

    /**
     * Nothing is cached here; each call asks createService again.
     */
    fun cityService(): HLPHPOICityService = HLPHPOINetClient.createService()

    fun searchService(): HLPHPOISearchService = HLPHPOINetClient.createService()

    fun commonAddressService(): HLPHPOICommonAddressService = HLPHPOINetClient.createService()
}
