/*
 * Extends HLBaseTrackResult with a nullable driver track query and a non-null toll road list that
 * starts empty.
 */
package com.cytavel.map.model.track

/**
 * 查询车主轨迹的回调Result
 */
class HLTrackByDriOrderIdResult : HLBaseTrackResult() {
    var driverTrackQuery: HLTrackByDriOrderIdQuery? = null
    /**
     * 车主行程路过的收费站、城市快速路等信息，数据详见TollRoadInfo
     */
    var tollRoadInfoList: ArrayList<TollRoadInfo> = arrayListOf()
}
