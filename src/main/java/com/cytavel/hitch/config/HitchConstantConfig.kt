package com.cytavel.hitch.config

/**
 * 常量配置
 */
object HitchConstantConfig {
    /**
     * APP包名
     */
    @JvmField
    val PACKAGE_NAME = "com.syvoro.easybike"
}
