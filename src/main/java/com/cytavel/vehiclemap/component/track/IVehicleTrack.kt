package com.cytavel.vehiclemap.component.track

/**
 * 轨迹绘制；地图代理按地图实现给出
 */
interface IVehicleTrack
