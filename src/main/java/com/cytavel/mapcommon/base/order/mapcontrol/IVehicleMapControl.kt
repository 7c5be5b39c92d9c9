package com.cytavel.mapcommon.base.order.mapcontrol

import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.vehiclemap.base.IVehicleMapDelegate

/**
 * 地图操作基类标准
 */

interface IVehicleMapControl {

    /**
     * 释放操作
     */
    fun release()

    /**
     * 绑定订单操作
     */
    fun attachOrder(vehicleMapDelegate: IVehicleMapDelegate, orderEntity: VehiclePaxOrderEntity)
}
