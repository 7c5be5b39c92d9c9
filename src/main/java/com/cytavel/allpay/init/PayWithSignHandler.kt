/*
 * Defines what the pay code asks its host for. It covers experiment settings, resolved against a
 * Context, and signing data such as status, key, channel mappings, query configs and a retry
 * count. The map getters may return null, while the scalar sign getters must return values.
 */
package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

interface PayWithSignHandler {
    /**
     * 获取实验配置
     */
    fun getExperiments(context: Context): Map<String, ExperimentSimple>?

    /**
     * 获取实验版本
     */
    fun getExperimentVersion(context: Context, experimentId: String, defaultVersionID: String): String?

    /**
     * 是否选中实验
     */
    fun isExperimentValid(context: Context, experiment: ExperimentSimple): Boolean

    /**
     * 签约标识
     */
    fun getSignStatus(): Int

    fun getSignType(): Int

    fun getSignVersion(): Int

    /**
     * Non-nullable, unlike the map getters, so an implementation has to return some string.
     */
    fun getSignKey(): String

    /**
     * 签约渠道与产品
     */
    fun getSignChannelMap(): Map<String, String>?

    /**
     * 渠道查询配置
     */
    fun getChannelQueryConfigs(): Map<String, ChannelQueryConfig>?

    /**
     * 签约结果查询的重试次数
     */
    val retryCount: Int

    /**
     * 收银台样式，按调用页面 id 取值，"default" 为缺省
     */
    fun getChannelParams(): Map<String, String>?
}
