package com.cytavel.vehiclemap.component.track

import com.cytavel.vehiclemap.component.map.VehicleMapGD

/**
 * 高德地图上的轨迹
 */
class VehicleTrackUtil(val vehicleMapGD: VehicleMapGD) : IVehicleTrack
