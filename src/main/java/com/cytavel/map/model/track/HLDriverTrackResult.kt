package com.cytavel.map.model.track

/**
 * 司机轨迹查询结果
 * @see HLTrackPoint
 */
class HLDriverTrackResult : HLBaseTrackResult() {

    /**
     * 查询条件
     */
    var driverTrackQuery: HLDriverTrackQuery? = null
}
