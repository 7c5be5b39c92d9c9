package com.cytavel.configcenterclient.abtest.db

/**
 * 透出缓存
 * moduleCode => 配置中心的businessCode
 * keyCode    => 业务方的 key
 * result     => 透出字段
 * md5        => 配置数据，用于标识更新
 *
 */
data class TweakCache(

        val moduleCode: String,
        val keyCode: String,
        var result: String,
        var md5: String
)
