package com.cytavel.vehiclemap.component.polygon

/**
 * @description:图形工厂
 */
interface IPolygonFactory {

    /**
     * 创建polygon
     */
    fun createPolygon(options: VehiclePolygonOptions): IVehiclePolygon

}
