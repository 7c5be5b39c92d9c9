/*
 * Looks up the local city info service through HelloRouter; the result may be null.
 */
package com.cytavel.mapcommon.map

import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

fun PlatformMapFragment.getPlatformCityInfo(): ILocalCityInfoService? {
    return HelloRouter.getService(ILocalCityInfoService::class.java)
}
