/*
 * Implements the map location service that the router hands out under the shared key, passing
 * requests through to the location managers. The snapshot getters and both request methods first
 * require a non-null business type and business scene; stopLocation does not check them. The two
 * request methods copy the business info and caller options into manager-specific parameter
 * objects. They wrap the caller's listener so that only an error code of exactly 0 counts as
 * success. stopLocation sends the same business, scene and SDK-type fields that startLocation
 * sent, without the interval or the address flag.
 */
package com.cytavel.map.location.service

import android.content.Context
import com.cytavel.map.location.HLLocationDataManager
import com.cytavel.map.location.HLOnceLocationManager
import com.cytavel.map.location.HLUpdateLocationManager
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.OnceLocationParams
import com.cytavel.map.location.model.UpdateLocationParams
import com.cytavel.map.location.service.config.LocationServiceConfig.MAP_LOCATION_SERVICE_IMPL_KEY
import com.cytavel.map.location.service.inter.HelloLocationListener
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationParams
import com.cytavel.map.location.service.services.IMapLocationService
import com.sankuai.waimai.router.annotation.RouterService

/**
 * The key must equal the one LocationServiceManager passes to Router.getService, or the lookup
 * finds no implementation.
 */
@RouterService(interfaces = [IMapLocationService::class], key = [MAP_LOCATION_SERVICE_IMPL_KEY])
class LocationServiceImpl : IMapLocationService {
    /**
     * Returns HLLocationDataManager's current location only when both business fields are set;
     * otherwise it returns null without calling the manager.
     */
    override fun getLocationData(businessInfo: LocationBusinessInfo): HelloLocationBean? {
        return if (businessInfo.businessType != null && businessInfo.businessScene != null) {
            HLLocationDataManager.getLocation()
        } else null
    }

    override fun getLocationLatLng(businessInfo: LocationBusinessInfo): HelloLocationLatLng? {
        return if (businessInfo.businessType != null && businessInfo.businessScene != null) {
            HLLocationDataManager.getLocationLatLng()
        } else null
    }

    override fun getOnceLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: HelloLocationListener?
    ) {
        // A missing type or scene is reported as code -1, with a message asking the caller to pass
        // both; with a null listener the call just returns.
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            listener?.onLocationFailed(-1, "请传入业务线类型以及业务场景")
            return
        }
        val locationParams = OnceLocationParams()
        // The business type is sent as its enum ordinal, so reordering that enum's constants
        // changes the number the manager receives.
        locationParams.business = businessInfo.businessType?.ordinal
        locationParams.businessIdentify = businessInfo.businessScene
        // Reverse-geocoded address data is requested only when the caller enabled it.
        locationParams.needAddress = params.enableReGeoInfo
        locationParams.locationSdkType = businessInfo.locationSdkType
        HLOnceLocationManager.getOnceLocation(
            context,
            locationParams
        ) { onceLocationBean: OnceLocationBean? ->
            if (onceLocationBean?.errorCode != null && onceLocationBean.errorCode == 0) {
                listener?.onLocationSuccess(OnceLocationBean.convertHelloLocationBean(onceLocationBean))
            } else {
                listener?.onLocationFailed(
                    onceLocationBean?.errorCode ?: -1,
                    onceLocationBean?.errorMsg ?: ""
                )
            }
        }
    }

    override fun startLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: HelloLocationListener?
    ) {
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            listener?.onLocationFailed(-1, "请传入业务线类型以及业务场景")
            return
        }
        val locationParams = UpdateLocationParams()
        locationParams.business = businessInfo.businessType?.ordinal
        locationParams.businessIdentify = businessInfo.businessScene
        locationParams.needAddress = params.enableReGeoInfo
        locationParams.locationSdkType = businessInfo.locationSdkType
        // Only continuous updates carry an interval; one-shot requests leave it out.
        locationParams.interval = params.interval
        HLUpdateLocationManager.startUpdateLocation(
            context,
            locationParams
        ) { onceLocationBean: OnceLocationBean? ->
            if (onceLocationBean?.errorCode != null && onceLocationBean.errorCode == 0) {
                listener?.onLocationSuccess(OnceLocationBean.convertHelloLocationBean(onceLocationBean))
            } else {
                listener?.onLocationFailed(
                    onceLocationBean?.errorCode ?: -1,
                    onceLocationBean?.errorMsg ?: ""
                )
            }
        }
    }

    /**
     * Unlike startLocation, there is no null check here, so a missing business type is passed on
     * as a null business.
     */
    override fun stopLocation(context: Context, businessInfo: LocationBusinessInfo) {
        val locationParams = UpdateLocationParams()
        locationParams.business = businessInfo.businessType?.ordinal
        locationParams.businessIdentify = businessInfo.businessScene
        locationParams.locationSdkType = businessInfo.locationSdkType
        HLUpdateLocationManager.stopUpdateLocation(locationParams)
    }
}
