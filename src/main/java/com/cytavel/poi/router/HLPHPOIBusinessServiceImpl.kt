/*
 * Returns a new HLPHPOIMethodServiceImpl each time it is asked for the POI method service.
 */
package com.cytavel.poi.router

import com.cytavel.servicepoi.IHLPHPOIBusinessService
import com.cytavel.servicepoi.service.IHLPHPOIMethodService

internal class HLPHPOIBusinessServiceImpl: IHLPHPOIBusinessService {
    override fun getPoiMethodService(): IHLPHPOIMethodService {
        return HLPHPOIMethodServiceImpl()
    }
}
