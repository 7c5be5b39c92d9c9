/*
 * Holds the fields every track query inherits. All start empty except correctionResult, which
 * starts as FIT, and only bizType is nullable.
 */
package com.cytavel.map.model.track

/**
 * 轨迹查询基类
 * @see HLDriverTrackQuery
 */
open class HLBaseTrackQuery {

    var appKey: String = ""

    var secretKey: String = ""

    /**
     * 业务标识
     */
    var businessIdentify: String = ""

    /**
     * 业务类型
     */
    var bizType: String? = ""

    /**
     * 轨迹查询id
     */
    var trackId: String = ""

    /**
     * 纠偏结果
     */
    var correctionResult: String = "FIT"
}
