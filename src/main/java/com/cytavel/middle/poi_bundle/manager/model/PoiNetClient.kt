/*
 * Builds network service interfaces through FetchManager by loading a business type and creating
 * the requested interface from it. The location type is the default, and the hitch service uses
 * its own type.
 */
package com.cytavel.middle.poi_bundle.manager.model

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.poi_bundle.manager.model.service.HitchService
import com.cytavel.middle.poi_bundle.manager.model.service.LBSMapService

object PoiNetClient {

    // get the default service class S
    private inline fun <reified S> getService(): S {
        val bizType = BizTypeEnum.LOCATION.bizType
        // S must be reified so that its Java class can be passed to create. Reification only works
        // because the function is inline.
        return FetchManager.getInstance().loadBizType(bizType).create(S::class.java)
    }

    // get the specified service class S of bizType
    private inline fun <reified S> getService(bizType: String): S {
        // The bizType string is passed to loadBizType as is, with no check of its value.
        return FetchManager.getInstance().loadBizType(bizType).create(S::class.java)
    }

    // get hitch service
    val hitchService: HitchService get() {
        val bizType = BizTypeEnum.HITCH.bizType
        // Because this is a getter, each access repeats the load and create calls, and nothing is
        // stored in this object.
        return FetchManager.getInstance().loadBizType(bizType).create(HitchService::class.java)
    }

    // get LBS map service
    val lBSMapService: LBSMapService get() {
        // This uses the same location type as the default getService.
        val bizType = BizTypeEnum.LOCATION.bizType
        return FetchManager.getInstance().loadBizType(bizType).create(LBSMapService::class.java)
    }
}
