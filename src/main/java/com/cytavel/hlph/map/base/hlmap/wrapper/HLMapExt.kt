/*
 * Adds particle overlays to an HLMap by casting its underlying map object to AMap and delegating
 * the call to it.
 */
package com.cytavel.hlph.map.base.hlmap.wrapper

import com.amap.api.maps.AMap
import com.amap.api.maps.model.particle.ParticleOverlay
import com.amap.api.maps.model.particle.ParticleOverlayOptions
import com.cytavel.map.maps.HLMap

/**
 * 通过底层高德地图实例添加粒子遮罩
 */
fun HLMap.addParticleOverlay(options: ParticleOverlayOptions): ParticleOverlay? {
    return (getMap() as AMap).addParticleOverlay(options)
}
