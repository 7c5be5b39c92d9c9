package com.cytavel.vehiclemap.component.poi

/**
 * 车辆地图SDK-基类POI
 */
open class VehicleBasePoi<T>(
    var isSelected: Boolean = false, // 是否选中
    var subPOIs: List<T>? = null, // VehiclePoi/下一级
    var rootPOI: T? = null, // VehiclePoi/上一级
    var isRootPoi: Boolean = false // 是否是根POI
)
