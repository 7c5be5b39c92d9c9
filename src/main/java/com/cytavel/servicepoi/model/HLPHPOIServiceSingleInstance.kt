package com.cytavel.servicepoi.model

/**
 * 单例配置数据源
 */
object HLPHPOIServiceSingleInstance {
    /**
     * Entries last until removed; the same key replaces earlier entries.
     */
    val dataSourceMap: MutableMap<String, IHLPHPOIDataSource> by lazy { mutableMapOf() }
    val callbackMap: MutableMap<String, (HLPHPOIAddress) -> Unit> by lazy { mutableMapOf() }
}
