/*
 * A function object that returns the POI method service, fetching it from HLPHPOIServiceManager on
 * each call rather than caching it.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.service.IHLPHPOIMethodService

internal object HitchPassengerPoiServiceProvider : () -> IHLPHPOIMethodService {

    override fun invoke(): IHLPHPOIMethodService {
        return HLPHPOIServiceManager.getBusinessService().getPoiMethodService()
    }
}
