/*
 * Each call builds a new AMap BitmapDescriptor from the drawable hl_vehicle_map_walk_route, so
 * caching the result avoids loading it again.
 */
package com.cytavel.maphitch

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.hellobikeatlas.R

/**
 * 步行路径纹理图标的懒初始化工厂。
 */
internal object WalkBitmapDescriptorFactory : () -> BitmapDescriptor {
    override fun invoke(): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_walk_route)
}
