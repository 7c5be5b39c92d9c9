/*
 * Base track result: errorInfo is null unless set, and track starts empty.
 */
package com.cytavel.map.model.track

import com.cytavel.map.model.base.HLLBSErrorInfo

/**
 * 轨迹查询结果基类
 * @see HLDriverTrackResult
 */
open class HLBaseTrackResult {

    var errorInfo: HLLBSErrorInfo? = null

    /**
     * 轨迹点
     */
    var track: ArrayList<HLTrackPoint> = arrayListOf()
}
