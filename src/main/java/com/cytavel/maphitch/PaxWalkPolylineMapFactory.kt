/*
 * Each call returns a new, empty map from string keys to AMap Polyline objects.
 */
package com.cytavel.maphitch

import com.amap.api.maps.model.Polyline
import java.util.HashMap

/**
 * 乘客步行路径集合的懒初始化工厂。
 */
internal object PaxWalkPolylineMapFactory : () -> HashMap<String, Polyline> {
    override fun invoke(): HashMap<String, Polyline> =
        HashMap<String, Polyline>(4)
}
