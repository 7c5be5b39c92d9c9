/*
 * Bundles one search response: an optional tip banner, the POI list, empty-state info, and the
 * source, trace-id and ranking strings.
 */
package com.cytavel.servicepoi.model

/**
 * Every field defaults to null, so callers must null-check each part.
 */
data class HLPHPOISearchResult(

        // 提示语
        val tip: HLPHPOISearchResultTip? = null,

        // 结果列表
        val poiList: List<HLPHPOIAddress>? = null,

        // 空态数据
        val emptyInfo: HLPHPOISearchEmptyInfo? = null,

        // 结果来源
        val dataSource: String? = null,

        // 本次检索的追踪id
        val searchTraceId: String? = null,

        // 结果排序权重
        val weightRank: String? = null

)
