/*
 * Decides whether a delivery is too far to serve by measuring the straight-line distance between
 * the sender and receiver coordinates and comparing it with a kilometre limit from ConfigRepo.
 */
package com.cytavel.express.service

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.routerprotocol.service.express.services.IAddressService
import com.cytavel.vehicle.ext.toDoubleOrDefault

class AddressService: IAddressService {
    /**
     * Coordinates that fail to parse fall back to 0.0, so a bad string is measured against
     * latitude 0, longitude 0.
     */
    override fun isOverDistance(sendLon: String, sendLat: String, receiveLon: String, receiveLat: String): Pair<Boolean, String> {

        // 单位：米
        val distance = AMapUtils.calculateLineDistance(
            LatLng(
                receiveLat.toDoubleOrDefault(0.0),
                receiveLon.toDoubleOrDefault(0.0)
            ), LatLng(
                sendLat.toDoubleOrDefault(0.0),
                sendLon.toDoubleOrDefault(0.0)
            )
        ).toInt() / 1000 // 单位：公里

        val canAddressDistance = ConfigRepo.distanceLimit2
        // Metres are truncated to whole kilometres before the comparison, so with a limit of 5,
        // 5999 m becomes 5 and is not over.
        return if (distance > canAddressDistance) {
            true to "距离超过${canAddressDistance}公里，暂不支持送货服务"
        } else {
            false to ""
        }
    }

}
