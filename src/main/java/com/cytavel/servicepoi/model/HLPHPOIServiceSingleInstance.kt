/*
 * Process-wide singleton holding lazily created, string-keyed mutable maps of data sources and
 * selection callbacks.
 */
package com.cytavel.servicepoi.model

/**
 * 单例配置数据源
 */
object HLPHPOIServiceSingleInstance {
    val dataSourceMap: MutableMap<String, IHLPHPOIDataSource> by lazy { mutableMapOf() }
    /**
     * The callback may be handed null instead of an address.
     */
    val callbackMap: MutableMap<String, (HLPHPOIAddress?) -> Unit> by lazy { mutableMapOf() }
    // 城市/地点选择结果的回调
    val callbackMap2: MutableMap<String, (POISelectResult) -> Unit> by lazy { mutableMapOf() }
}
