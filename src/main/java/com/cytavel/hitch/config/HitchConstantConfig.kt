package com.cytavel.hitch.config

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 常量配置
 */
object HitchConstantConfig {
    /**
     * APP包名
     */
    @JvmField
    val PACKAGE_NAME = "com.syvoro.easybike"

    /** The customer-service number, as the hitch module of the config center holds it; empty until set. */
    val configCenterValueD: String
        get() = hitchConfig().getString("configCenterValueD", "").orEmpty()

    /** The safety line that the order-share safe-call dialog dials, as the hitch module of the config center holds it. */
    val configCenterValueE: String
        get() = hitchConfig().getString("configCenterValueE", "").orEmpty()

    /** The distance in metres within which a picked point attaches to a recommended spot. */
    val configCenterValueF: Int
        get() = hitchConfig().getNumber("configCenterValueF", 0)?.toInt() ?: 0

    private fun hitchConfig() = ConfigCenterManager.getInstance().getModuleConfig("hitch")

    private var driverOrderSoundEnabled: Boolean? = null

    /**
     * Whether the passenger home fetches a recommended end address: null until set, false once the
     * user closed the recommendation, true again after the start moved to another city.
     */
    val isDriverOrderSoundEnabled: Boolean?
        get() = driverOrderSoundEnabled

    fun setDriverOrderSoundEnabled(enabled: Boolean) {
        driverOrderSoundEnabled = enabled
    }
}
