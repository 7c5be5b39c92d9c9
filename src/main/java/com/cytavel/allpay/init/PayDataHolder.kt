/*
 * Fixed SDK and protocol version strings, exposed as Java static fields.
 */
package com.cytavel.allpay.init

import kotlin.jvm.JvmField

object PayDataHolder {
    @JvmField
    val sdkVersion = "1.52.0"
    @JvmField
    val protocolVersion = "1.5.0"
    /** 支付内核版本，即 SDK 版本 */
    @JvmField
    val pluginVersion = sdkVersion
}
