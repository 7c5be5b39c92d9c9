package com.cytavel.vehiclemap.component.poi

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import java.io.Serializable

/**
 * 车辆地图SDK-POI: 地图坐标(mapLat/mapLon)与定位坐标(lat/lon)、地址、城市与区域编码
 */
class VehiclePoi(
    var mapLat: Double = 0.0,
    var mapLon: Double = 0.0,
    var lon: Double = 0.0,
    var lat: Double = 0.0,
    var longAddr: String = "",
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var adCode: String = "",
    var adName: String = "",
    var poiId: String = "",
    var poiType: String? = "",
    var recommend: Boolean = false,
    var originalShortAddr: String = ""
) : VehicleBasePoi<VehiclePoi>(), Serializable {
    /** Where this POI stands on the vehicle map */
    val vehicleLatLng: VehicleLatLng
        get() = VehicleLatLng(lat, lon)
}
