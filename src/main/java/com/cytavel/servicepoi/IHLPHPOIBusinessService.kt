/*
 * Abstraction of business capabilities, exposing the POI method service.
 */
package com.cytavel.servicepoi

import com.cytavel.servicepoi.service.IHLPHPOIMethodService

/**
 * 业务相关能力抽象
 */
interface IHLPHPOIBusinessService {

    fun getPoiMethodService(): IHLPHPOIMethodService
}
