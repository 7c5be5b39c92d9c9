/*
 * Each call yields a new, empty map from string keys to VehicleUserPositionManager, presized to
 * capacity 4 but able to grow.
 */
package com.cytavel.maphitch

import com.cytavel.mapcommon.util.VehicleUserPositionManager
import java.util.HashMap

/**
 * 乘客定位管理器集合的懒初始化工厂。
 */
internal object PaxPositionManagerMapFactory : () -> HashMap<String, VehicleUserPositionManager> {
    override fun invoke(): HashMap<String, VehicleUserPositionManager> =
        HashMap<String, VehicleUserPositionManager>(4)
}
