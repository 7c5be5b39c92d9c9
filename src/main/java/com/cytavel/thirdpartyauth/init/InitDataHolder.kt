/*
 * Process-wide holder for the auth module's state: the context, platform configurations keyed by
 * name, created platform instances, and platform classes found by annotation, which
 * ThirdPartyAuthApi reads and fills lazily.
 */
package com.cytavel.thirdpartyauth.init

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.module.base.BasePlatform

@SuppressLint("StaticFieldLeak")
object InitDataHolder {

    var context: Context? = null
    /**
     * 配置集合 用来保存所有配置的三方授权平台配置数据
     */
    var configMap: MutableMap<String, PlatformConfig> = mutableMapOf()

    /**
     * 实例化平台集合 保存所有实例化后的三方授权平台
     */
    var platformMap: MutableMap<String, BasePlatform<*>> = mutableMapOf()

    /**
     * 注解类集合 根据业务标记注解找到的所有注解类
     */
    var annotationClassMap: MutableMap<String, Class<BasePlatform<*>>> = mutableMapOf()

}
