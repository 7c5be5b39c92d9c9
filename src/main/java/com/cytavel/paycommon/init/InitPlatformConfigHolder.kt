/*
 * Holds a process-wide map from platform key to payment platform configuration.
 */
package com.cytavel.paycommon.init

import com.cytavel.paycommon.init.config.PayPlatformConfig

/**
 *@desc :初始化配置持有者
 */
object InitPlatformConfigHolder {
    var configMap: Map<String, PayPlatformConfig> = mutableMapOf()
}
