/*
 * Adds an optional track id query to the base track result.
 */
package com.cytavel.map.model.track

class HLTrackByIdResult : HLBaseTrackResult() {
    /**
     *  轨迹id查询条件
     */
    var trackQuery: HLBaseTrackQuery? = null
}
