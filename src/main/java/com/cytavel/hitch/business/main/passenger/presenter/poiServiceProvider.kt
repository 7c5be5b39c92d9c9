package com.cytavel.hitch.business.main.passenger.presenter

import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.service.IHLPHPOIMethodService

/**
 * Resolves the POI method service from the business service manager anew on each call, with no
 * caching.
 */
internal val poiServiceProvider: () -> IHLPHPOIMethodService = {
    HLPHPOIServiceManager.getBusinessService().getPoiMethodService()
}
