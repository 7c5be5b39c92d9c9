/*
 * Integer result codes that AntiSpeedAndProvider passes to its onSuccess and onFail callbacks.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.constant

object LocationConst {
    // 位置权限被拒绝
    const val PERMISSION_DENIED = 0x6B
    // 虚假定位
    const val MOCK_LOCATION = 0x6D
    // 真实定位
    const val REAL_LOCATION = 0x6E
    const val UNAVAILABLE = 0x70
    // 其他异常
    const val ERROR = 0x71
}
